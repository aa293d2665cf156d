/*
 * Logs the device in with the game server and copies the reply into static GameSettings fields.
 * getJSON calls readJsonString, which uses getMail to find an e-mail account, posts it with the
 * app version and registration id, and returns the response body. getJSON then reads user, level,
 * cashier, bonus and bet data from that body. The network call blocks the calling thread, and the
 * one scene change, the bonus bar, is posted to the engine's update thread.
 */
package com.quavelio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class LoginServer {
	
	/**
	 * Under a ru_RU locale these replace the server prices by cashier position, so that branch
	 * allows at most six cashier entries; a seventh throws and getJSON returns false.
	 */
	int[] price_ru = {3300,1650,660,330,165,66};
	
	public LoginServer(){
	}
	
	/**
	 * Returns false when the body is empty (no account or a failed request) or a required key is
	 * missing; fields assigned before the failing key keep their new values.
	 */
	public boolean getJSON (Activity act) {
		String readedString = readJsonString(act);
		if(GameSettings.activeLog)Log.i("LoginServer", ""+readedString);
		try {
			JSONObject jsonReadString = new JSONObject(readedString);
			JSONObject jsonReadLevelData = jsonReadString.getJSONObject("levelData");

			
			GameSettings.userId = jsonReadString.getInt("userId");
			GameSettings.currentCredits = jsonReadString.getInt("currentCredits");
			GameSettings.token = jsonReadString.getString("userToken");
			GameSettings.currentLevel = jsonReadLevelData.getInt("levelId");
			GameSettings.currentExp = jsonReadLevelData.getInt("currentExp");
			GameSettings.maxExp = jsonReadLevelData.getInt("expMax");
			
			
			
			
			JSONArray jsonCashier = jsonReadString.getJSONArray("cashier");
			// The five cashier lists are appended to without clearing, so each successful call
			// adds to what earlier calls stored; they stay parallel by index.
			for(int i = 0; i < jsonCashier.length(); i++){
				GameSettings.startCoinsCashier.add(jsonCashier.getJSONObject(i).getInt("startCoins"));
				GameSettings.bonusPercentsCashier.add(jsonCashier.getJSONObject(i).getInt("bonusPercents"));
				GameSettings.totalCoinsCashier.add(jsonCashier.getJSONObject(i).getInt("totalCoins"));
				if(act.getResources().getConfiguration().locale.toString().equals("ru_RU")){
					GameSettings.priceCashier.add((double)price_ru[i]);
				}else{
					GameSettings.priceCashier.add(jsonCashier.getJSONObject(i).getDouble("price"));
				}
				GameSettings.itemIdCashier.add(jsonCashier.getJSONObject(i).getString("itemId"));
			}
			
			int currentBonusStep = 0;
			currentBonusStep = jsonReadString.getJSONObject("bonus").getInt("currentStep");
			GameSettings.currentBonusProgress = 0;
			if(currentBonusStep > 0){
				// Adds 20 per step, so a currentStep of 3 gives 60; a step of 0 or less leaves
				// progress at 0 and leaves the bar untouched.
				for (int i = 0; i<currentBonusStep; i++){
					GameSettings.currentBonusProgress = GameSettings.currentBonusProgress +20;
				}
				// act must be a BaseGameActivity here; the bar is changed on the engine's update
				// thread, where scene entities are updated.
				if(GameScene.bonus_progress!=null){
					((BaseGameActivity) act).getEngine().runOnUpdateThread(new Runnable() {
						
						public void run() {
							try {
								GameScene.bonus_progress.setPercent(GameSettings.currentBonusProgress);
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					});			
				}					
			}
			
			
			if(!jsonReadString.isNull("betsMap")){
				GameSettings.betsFromServer.clear();
				GameSettings.linesMaxFromServer.clear();
				JSONObject jsonBetsMap = jsonReadString.getJSONObject("betsMap");
				// Keys are read as "1", "2" and so on up to the object's length, so they must run
				// in sequence from 1; keys "1" and "2" give two linesMax values and two bet lists.
				// An absent or null betsMap keeps the previous lists.
				for(int i = 1;i<=jsonBetsMap.length(); i++){
					if(GameSettings.activeLog)Log.i("Прием ставок от фрима", jsonBetsMap.getJSONObject(""+i).toString());
					GameSettings.linesMaxFromServer.add(jsonBetsMap.getJSONObject(""+i).getInt("linesMax"));
					
					JSONArray jsonBetsList = jsonBetsMap.getJSONObject(""+i).getJSONArray("betsList");
					ArrayList<Integer> currentBetsFromServer = new ArrayList<Integer>();
					for(int j =0; j<jsonBetsList.length();j++){
						currentBetsFromServer.add(jsonBetsList.getInt(j));
					}
					GameSettings.betsFromServer.add(currentBetsFromServer);
				}				
				
				
			}else{
				if(GameSettings.activeLog)Log.i("Прием ставок от фрима", "нет такого объекта");
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
		
		
	}
	
	/**
	 * Returns the name of the first device account that matches the e-mail pattern, or "noaccount"
	 * when no account matches.
	 */
	String getMail(Activity act){
		String email = "noaccount";
		 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		 AccountManager manager = AccountManager.get(act);
		 Account[] accounts = manager.getAccounts();
		 for (Account account : accounts) {
		    if (emailPattern.matcher(account.name).matches()) {
		      email = account.name;
		      break;
		    }
		 }
		 return email;
	}
	
	public String readJsonString(Activity act){
		StringBuilder builder = new StringBuilder();
		// Stays "none" when the package info cannot be read.
		String versionApp = "none";
		try {
			PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			versionApp = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an e-mail account no request is sent and an empty string is returned.
		if(getMail(act)!="noaccount"){
			if(GameSettings.activeLog)Log.w("LoginServer", "request");
			if(GameSettings.activeLog)Log.i("Email",""+getMail(act));
			HttpClient client = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+"api/login/");
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>(4);
				params.add(new BasicNameValuePair("identity", getMail(act)));
				params.add(new BasicNameValuePair("platformId", "1"));
				params.add(new BasicNameValuePair("accountDeviceId", ""+GameSettings.registrationId));
				params.add(new BasicNameValuePair("version", ""+versionApp));
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 response is read, with its lines joined without separators; any other
				// status leaves the result empty, and an I/O error leaves it empty or partial.
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} else {
					if(GameSettings.activeLog)Log.e("LoginServer", "Download fail");
				}
				} catch (ClientProtocolException e) {
				e.printStackTrace();
				} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whatever the outcome, releasing the client's connections.
				client.getConnectionManager().shutdown();
			}
		}else{
			if(GameSettings.activeLog)Log.e("LoginServer", "нет Email");
		}
		return builder.toString();
		 
	}
}
