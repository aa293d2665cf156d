/*
 * Plays one double-up round. readJsonString clears the previous round's result, posts the clicked
 * card index and returns the body. getJSON then stores the revealed cards, win flag, next card and
 * credits in GameSettings. JSON_DOUBLE_PARSED reflects the HTTP status, and getJSON returns false
 * when the body is empty or a key is missing.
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

public class MathParseDouble {
	
	public MathParseDouble(){}
	
	public boolean getJSON () {
		String readedString = readJsonString();
		if(GameSettings.activeLog)Log.i("MathParseDouble", ""+readedString);
		try {
			JSONObject jsonReadString = new JSONObject(readedString);
			JSONArray jsonCards = jsonReadString.getJSONArray("cardCodes");
			for(int i= 0; i<jsonCards.length(); i++){
				// Card codes are shifted down by 2, so code 2 becomes 0; logging by index i lines
				// up because dCards was emptied before the request.
				GameSettings.dCards.add(jsonCards.getInt(i)-2);
				if(GameSettings.activeLog)Log.w("Cards", ""+(GameSettings.dCards.get(i)));
			}
			
			// winDouble was reset to false before the request, so a parse that fails before this
			// line leaves it false.
			GameSettings.winDouble = jsonReadString.getBoolean("win");
			// A nextDoubleCard of 14 is stored as 12.
			GameSettings.nextDoubleCard = jsonReadString.getInt("nextDoubleCard")-2;
			GameSettings.currentCredits = jsonReadString.getInt("currentCredits");
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	
	}
	
	public String readJsonString(){
		if(GameSettings.activeLog)Log.w("MathParseDouble", "request");
		// Cleared before the request, so a failed round never shows the previous round's cards or
		// win.
		GameSettings.winDouble = false;
		GameSettings.dCards.clear();
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+GameSettings.MATH_VERSION);
		  try {

			List<NameValuePair> params = new ArrayList<NameValuePair>(5);
			params.add(new BasicNameValuePair("action", "double"));
			params.add(new BasicNameValuePair("game", GameSettings.gameName));
			params.add(new BasicNameValuePair("userId", ""+GameSettings.userId));
			params.add(new BasicNameValuePair("sessionId", ""+GameSettings.sessionId));
			params.add(new BasicNameValuePair("clickedCardIndex", ""+GameSettings.clickedCard));
			
			
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				// JSON_DOUBLE_PARSED follows the status; an exception before the status is read
				// leaves it unchanged and the body empty.
				GameSettings.JSON_DOUBLE_PARSED = true;
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
				content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				GameSettings.JSON_DOUBLE_PARSED = false;
				if(GameSettings.activeLog)Log.e("MathParseDouble", "Download fail");
			}
		  } catch (ClientProtocolException e) {
			  e.printStackTrace();
		  } catch (IOException e) {
			  e.printStackTrace();
		  } finally {
			  // Runs whatever the outcome, releasing the client's connections.
			  client.getConnectionManager().shutdown();
		  }
		return builder.toString();
	}
}
