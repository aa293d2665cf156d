/*
 * An abstract transparent scene base for bonus games; it stores the engine, activity and camera
 * and attaches a bonus popup as its child scene. Subclasses supply showing, hiding, resetting and
 * unloading. getJSON calls readJsonString, which posts the bonus action with the game, user,
 * session and clicked index to the math endpoint. getJSON then copies the win, the next bonus type
 * and the credits from the reply into GameSettings. A failed request returns an empty string,
 * which fails to parse, so getJSON returns false.
 */
package com.quavelio.bonusgames;

import android.util.Log;

import com.quavelio.BaseGameActivity;
import com.quavelio.BonusPopup;
import com.quavelio.GameSettings;
import com.quavelio.ReconnectPopup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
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

public abstract class BaseFreegame extends org.andengine.entity.scene.Scene {
	Engine mEngine;
	BaseGameActivity mActivity;
	Scene thisScene;
	Camera thisCamera;
	ReconnectPopup recPopup;
	BonusPopup bonusPopup;
	
	float GRAPH_WIDTH = 1422f, GRAPH_HEIGHT = 800f;
	int DD = 1;
	volatile boolean reconnectActive = false;
	boolean show = false;
	
	public BaseFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		thisCamera = newCamera;
		
		this.setBackgroundEnabled(false);
		
		recPopup = new ReconnectPopup(mEngine, mActivity);
		bonusPopup = new BonusPopup(mEngine, mActivity);
        
		// The bonus popup sits as the child scene, and showBonusPopup only delegates to it.
		thisScene.setChildScene(bonusPopup);
	}
	
	public void showBonusPopup() {
		bonusPopup.showPopup();
	}
	
	public abstract void showScene();
	public abstract void hideScene();
	public abstract void resetScene();
	public abstract void unloadResource();
	
	/**
	 * Blocks until the reply arrives. It returns the body with its line breaks dropped, or an
	 * empty string on a non-200 status or an I/O error.
	 */
	public String readJsonString() {
		if (GameSettings.activeLog) {
			Log.w("\u0417\u0430\u043f\u0440\u043e\u0441 \u043c\u0430\u0442\u0435\u043c\u0430\u0442\u0438\u043a\u0438 \u0431\u043e\u043d\u0443\u0441\u0430", "\u043e\u0442\u043f\u0440\u0430\u0432\u0438\u043b\u0438 \u0437\u0430\u043f\u0440\u043e\u0441");
		}
		
		StringBuilder builder = new StringBuilder();
        
        HttpClient client = new DefaultHttpClient();
        // The endpoint is the server base joined directly to MATH_VERSION.
        HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER + GameSettings.MATH_VERSION);
        try {
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("action", "bonus"));
            nameValuePairs.add(new BasicNameValuePair("game", GameSettings.gameName));
            nameValuePairs.add(new BasicNameValuePair("userId", GameSettings.userId + ""));
            nameValuePairs.add(new BasicNameValuePair("sessionId", GameSettings.sessionId + ""));
            // The numeric settings are sent as decimal text made by string concatenation.
            nameValuePairs.add(new BasicNameValuePair("clickedIndex", GameSettings.clickedIndexBonus + ""));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
        	HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }
    		} else {
    			if (GameSettings.activeLog) {
    	    		Log.e("\u041c\u0430\u0442\u0435\u043c\u0430\u0442\u0438\u043a\u0430 \u0431\u043e\u043d\u0443\u0441\u0430", "\u043e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438");
    	    	}
    		}
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection and its response stream.
            client.getConnectionManager().shutdown();
        }
		return builder.toString();
	}
	
	/**
	 * Fields are written in order, so a reply missing "nextBonusType" has already overwritten
	 * freegameWin, yet the method still returns false.
	 */
	public boolean getJSON () {
		String readStr = readJsonString();
		if (GameSettings.activeLog) {
			Log.i("\u041c\u0430\u0442\u0435\u043c\u0430\u0442\u0438\u043a\u0430 \u0431\u043e\u043d\u0443\u0441\u0430", "" + readStr);
		}
		boolean valify = false;
		// Транферминуем строку в JSON и записываем значения
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(readStr);
			GameSettings.freegameWin = jsonObj.getInt("win");
			GameSettings.nextBonusType = jsonObj.getString("nextBonusType");
			// This replaces the credits rather than adding to them: a reply of 2500 sets the
			// balance to 2500 whatever it was before.
			GameSettings.currentCredits = jsonObj.getInt("currentCredits");
			valify = true;
		} catch (Exception e) {
			e.printStackTrace();
			
			valify = false;
		}
		
		return valify;
	}
}
