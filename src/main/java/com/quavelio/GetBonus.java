/*
 * Gets the user's bonus state from the server with blocking network I/O. readJsonString posts the
 * token and userId and returns the reply body, or an empty string on any non-200 status or I/O
 * error. getJSON parses that text and stores status and bonusSum in GameSettings, returning true
 * only when both values were read.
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
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetBonus {
	
	public boolean getJSON(){
		 boolean status=false;
		 String response=readJsonString();
		 if(GameSettings.activeLog)Log.i("GetBonus", ""+response);
			try {
				 // An empty reply makes the JSONObject constructor throw, so the method returns
				 // false and leaves both fields unchanged.
				 JSONObject json=new JSONObject(response);
				 GameSettings.statusActiveBonus=json.getBoolean("status");
				 GameSettings.sumActiveBonus=json.getInt("bonusSum");
				// Reached only after both fields were assigned.
				status=true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		return status;
	}
	
	public String readJsonString(){
		 StringBuilder builder = new StringBuilder();
		    HttpClient client = new DefaultHttpClient();
		    HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+"api/getBonus/");
		    try {
		      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		      nameValuePairs.add(new BasicNameValuePair("token", GameSettings.token));
		      nameValuePairs.add(new BasicNameValuePair("userId", ""+GameSettings.userId));
		      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		      HttpResponse response = client.execute(httpPost);
		      StatusLine statusLine = response.getStatusLine();
		      
		      // Any other code leaves the builder empty, so the caller gets "" and cannot tell it
		      // from an I/O failure.
		      if (statusLine.getStatusCode() == 200) { 		    	  
		        if(GameSettings.activeLog)Log.w("JSON","все заебись, осталось разобрать");
		    	  HttpEntity entity = response.getEntity();
		        InputStream content = entity.getContent();
		        BufferedReader reader = new BufferedReader(
		            new InputStreamReader(content));
		        
		        String line;
		           
		        // readLine drops line breaks, so the lines are joined with no separator, which is
		        // harmless for JSON.
		        while ((line = reader.readLine()) != null) {
		          builder.append(line);
		        }
		      } else {
		    	  if(GameSettings.activeLog)Log.w("JSON", "хуй, ничего не пришло");
		      }
	    } catch (ClientProtocolException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      // A new client is made on each call and shut down here whether the request succeeded or
	      // failed.
	      client.getConnectionManager().shutdown();
	    }
	    return builder.toString();
	}

}
