/*
 * Fetches the result of a double-up card pick from the game server and copies it into shared
 * GameSettings fields. getJSON calls readJsonString, which posts a form with the action, game
 * name, user and session ids and clicked card index, and returns the reply body. getJSON then
 * parses that body as JSON. The call blocks the calling thread until the reply is read or fails.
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
import org.json.JSONObject;

public class MathParseDouble2 {
	/**
	 * Returns true only when the body parsed and all three keys were read. A failed request gives
	 * an empty string, which the JSONObject constructor rejects, so the result is false and
	 * novoCardDouble and currentCredits keep their old values. A missing key throws after earlier
	 * keys were already written.
	 */
	public boolean getJSON(){
		boolean success = false;
		String jsonStr = readJsonString();
		if (GameSettings.activeLog)
			Log.i("MathParseDouble2", ""+jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			GameSettings.winDouble=json.getBoolean("win");
			GameSettings.novoCardDouble=json.getInt("cardCodes");
			GameSettings.currentCredits=json.getInt("currentCredits");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}			
		return success;
	}
		
		
	public String readJsonString(){ 
		if (GameSettings.activeLog)
        Log.w("MathParseDouble","request");
		// These are cleared before the request, so a failed reply leaves winDouble false and
		// dCards empty rather than holding the previous round's result.
		GameSettings.winDouble=false;
		GameSettings.dCards.clear();
		StringBuilder jsonString = new StringBuilder();
		
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(GameSettings.JSON_SERVER+GameSettings.MATH_VERSION);
        try { 
        	// Add your data            
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("action", "double"));
            nameValuePairs.add(new BasicNameValuePair("game", GameSettings.gameName));
            nameValuePairs.add(new BasicNameValuePair("userId", "" + GameSettings.userId));
            nameValuePairs.add(new BasicNameValuePair("sessionId", "" + GameSettings.sessionId));
            nameValuePairs.add(new BasicNameValuePair("clickedCardIndex", ""+GameSettings.clickedCard));
            
            //отправляем массив
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
                   
            StatusLine statusLine = response.getStatusLine();
            // Only a 200 reply is read; any other status returns an empty string.
            // JSON_DOUBLE_PARSED is not touched when the request throws.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
           	 	GameSettings.JSON_DOUBLE_PARSED=true;
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while((line = reader.readLine()) != null){
                    jsonString.append(line);
                }
            } else{
           	 GameSettings.JSON_DOUBLE_PARSED=false;
           	 if (GameSettings.activeLog)
           	 	Log.e("MathParseDouble","Download fail");
            }
        } catch (ClientProtocolException e) {
       	 	e.printStackTrace();
        } catch (IOException e) {
       	 e.printStackTrace();
        } finally {
       	 // This runs on success and failure alike and closes the connections of the client created
       	 // for this call.
       	 httpclient.getConnectionManager().shutdown();
        }
        return jsonString.toString();
	}
}
