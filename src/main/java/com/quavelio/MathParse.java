/*
 * Plays one slot spin on the server and stores the result in static GameSettings fields.
 * readJsonString posts the bet, line count and session, sets JSON_PARSED from the HTTP status and
 * returns the body. getJSON reads 15 reel symbols, the win, credits, feature flags and level data
 * from it, plus the winning lines and their symbols when there is a win. Server numbering starts
 * at 1 and is shifted to start at 0 here.
 */
package com.quavelio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MathParse {
	
	public MathParse(){}
	
	public boolean getJSON () {
		String readedString = readJsonString();
		if(GameSettings.activeLog)Log.i("MathParse", ""+readedString);
		try {
			JSONObject jsonReadString = new JSONObject(readedString);
			JSONArray jsonCombinations = jsonReadString.getJSONArray("combination");
					// Needs at least 15 entries; a server value of 7 is stored as 6.
					for (int i = 0; i<15;i++){
						GameSettings.combinations[i] = jsonCombinations.getInt(i)-1;
					}
			GameSettings.win = jsonReadString.getInt("win");	
			GameSettings.currentCredits = jsonReadString.getInt("currentCredits");
			GameSettings.bonusGame = jsonReadString.getBoolean("bonus");
			GameSettings.freespinFlag = jsonReadString.getBoolean("freespin");
			// Free spins add to the existing count instead of replacing it.
			GameSettings.countFreespins = GameSettings.countFreespins + jsonReadString.getInt("freespinCounts");
			JSONObject jsonLevelData = jsonReadString.getJSONObject("levelData");
			GameSettings.currentLevel = jsonLevelData.getInt("levelId");
			GameSettings.currentExp = jsonLevelData.getInt("currentExp");
			GameSettings.maxExp = jsonLevelData.getInt("expMax");
			
			// A separate try, so a malformed next-level block is only printed and does not fail
			// the spin result read above; nextGame is set only when slotSysname is present.
			try {
				if(!jsonLevelData.isNull("nextLevelData")){
					if(GameSettings.activeLog)Log.w("Получили новый уровень", "complete");
					JSONObject jsonNextLevelData = jsonLevelData.getJSONObject("nextLevelData");
					GameSettings.nextLevelId = jsonNextLevelData.getInt("levelId");
					GameSettings.nextPrize = jsonNextLevelData.getInt("prize");
					if(!jsonNextLevelData.isNull("slotSysname")){
						GameSettings.nextGame = jsonNextLevelData.getString("slotSysname");
						GameSettings.activeNextGame = true;
					}
					GameSettings.activeNewLevelPopup = true;
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// When win is 0, the win arrays and doubleDillerCard keep their values from the last
			// winning spin.
			if(GameSettings.win > 0){
				JSONArray jsonWinLines = jsonReadString.getJSONArray("winLines");
				JSONObject jsonWinSymbolsOnLines = jsonReadString.getJSONObject("winSymbolsOnLines");
				
				// Resets all 25 lines and their 5 symbol slots to -1, so any slot not filled below
				// reads as empty.
				for (int i =0;i<25; i++){
					GameSettings.winLines[i] = -1;
				}
				for (int i =0; i< 25; i++){
					for (int j = 0; j<5; j++){
						GameSettings.winSymbolsOnLines[i][j] = -1;
					}
				}
				
				for (int i = 0; i < jsonWinLines.length(); i++){
					GameSettings.winLines[i] = jsonWinLines.getInt(i)-1;
					// Symbols are looked up under the server's line number, which starts at 1:
					// winLines [3, 10] are stored as 2 and 9, and their symbols are read under
					// keys "3" and "10".
					JSONArray jsonSymLines = jsonWinSymbolsOnLines.getJSONArray(""+jsonWinLines.getInt(i));
					int[] symbolsOnLine= new int[5];
					for (int k =0; k<5;k++){//flush data
						symbolsOnLine[k] = -1;
					}
					// More than 5 symbols overrun the array, and getJSON returns false.
					for (int j = 0;j<jsonSymLines.length();j++){
						symbolsOnLine[j] = (jsonSymLines.getInt(j)-1);
					}
					// Copies up to the first -1, so [2, 2, 2] gives 1, 1, 1, -1, -1; a server
					// value of 0 becomes -1 and ends the copy there.
					for(int k =0; k<5; k++){
						if(symbolsOnLine[k]!=-1){
							GameSettings.winSymbolsOnLines[i][k]=symbolsOnLine[k];
						}else if (symbolsOnLine[k] == -1){
							break;
						}
					}
				}
				
				// A doubleCard of 14 is stored as 12.
				GameSettings.doubleDillerCard = jsonReadString.getInt("doubleCard")-2;
				
				return true;
			}else{
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	public String readJsonString(){
		if(GameSettings.activeLog)Log.w("MathParse", "request");
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+GameSettings.MATH_VERSION);
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>(7);
			params.add(new BasicNameValuePair("action", "spin"));
			params.add(new BasicNameValuePair("game", GameSettings.gameName));
			params.add(new BasicNameValuePair("userId", ""+GameSettings.userId));
			params.add(new BasicNameValuePair("sessionId", ""+GameSettings.sessionId));
			params.add(new BasicNameValuePair("bet", ""+GameSettings.BET));
			params.add(new BasicNameValuePair("lines", ""+GameSettings.COUNT_PLAY_LINES));		
			if(GameSettings.activeProtection){
				params.add(new BasicNameValuePair("maxBet", "1"));
			}
			
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				// JSON_PARSED follows the status; an exception before the status is read leaves
				// the flag unchanged and the body empty.
				GameSettings.JSON_PARSED = true;
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				GameSettings.JSON_PARSED = false;
				if(GameSettings.activeLog)Log.e("MathParse", "Download fail");
			}
		  } catch (ClientProtocolException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  } finally {
			  client.getConnectionManager().shutdown();
		  }
		return builder.toString();
	}
}
