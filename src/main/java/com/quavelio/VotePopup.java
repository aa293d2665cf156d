/*
 * A prompt scene with a dark backdrop and an image that slides down from above the screen; touches
 * on the image are split into four rectangular zones by the touch's coordinates within the image.
 * The zone that opens the store page through an Intent also clears GameSettings.votePopup and
 * starts a background thread. That thread posts the token and user id, adds the returned bonus to
 * the credits and reloads the balance when the server grants it. showPopup and hidePopup flip the
 * shared show flag, so a second call in the same state does nothing.
 */
package com.quavelio;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseQuintOut;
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

public class VotePopup extends Scene {
	Engine mEngine;
	BaseGameActivity mActivity;
	Scene thisScene;
	SocialAuthPopup socialPopup;

    Rectangle bg;
	Sprite popup;
	
	BitmapTextureAtlas atlas;
	ITextureRegion popupRegion;
	
	/**
	 * Logical screen size: the backdrop covers it, and showPopup centres the image vertically on
	 * GRAPH_HEIGHT/2.
	 */
	float GRAPH_WIDTH = 1422f, GRAPH_HEIGHT = 800f;
	/**
	 * True from showPopup until hidePopup; it guards both methods against running twice in a row.
	 */
	boolean show = false;
	
	public VotePopup(Engine newEngine, BaseGameActivity newActivity) {
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		socialPopup = new SocialAuthPopup(mEngine, mActivity);
		
		// Both image variants are placed at 0,0 in this 702x366 atlas, so either image must fit
		// inside it.
		atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 702, 366, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// Only the exact locale string "ru_RU" selects the localized image; a locale such as "ru"
		// alone falls through to the default image.
		if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/votePopup_ru.png", 0, 0);
		} else {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/votePopup.png", 0, 0);
		}
		atlas.load();
		
		this.setBackgroundEnabled(false);
		
		// Returns true for every touch, marking it handled, so while registered the backdrop
		// catches touches outside the image.
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { 
				if (pSceneTouchEvent.isActionDown()) { 
					// ничего не происходит, если протыкать фон
				} 
				return true; 
			}
		};
        bg.setColor(0, 0, 0);
        // Hidden until showPopup, whose alpha fade starts from 0.
        bg.setVisible(false);
        attachChild(bg);
        
        popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { 
				if (pSceneTouchEvent.isActionDown()) { 
					// Close zone: the top-right corner of the image, x >= 640 and y <= 64.
					if (pTouchAreaLocalX >= 640 && pTouchAreaLocalY <= 64) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
					} else if (pTouchAreaLocalX >= 157 && pTouchAreaLocalY >= 178 && pTouchAreaLocalX <= 534 && pTouchAreaLocalY <= 236) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
						
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quavelio")));
						// Cleared only after the store Intent is started.
						GameSettings.votePopup = false;
						
						
						// The HTTP call blocks, so it runs off the touch thread. The balance is
						// reloaded only if the reply parsed and the server's status was true.
						Thread voteThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// запрашиваем бонус у сервера
								if (getVoteBonus() && GameSettings.serverVoteBonus == true) {
									// если бонус получили, то обновляем информацию о балансе
									mActivity.reloadBalance();
								}
							}
						});
						voteThread.start();
					} else if (pTouchAreaLocalX >= 157 && pTouchAreaLocalY > 236 && pTouchAreaLocalX <= 534 && pTouchAreaLocalY < 295) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
						GameSettings.votePopup = false;
						
					} else if (pTouchAreaLocalX >= 157 && pTouchAreaLocalY > 295 && pTouchAreaLocalX <= 534 && pTouchAreaLocalY < 345) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
					}
					
				} 
				return true; 
			}
		};
        // Centred horizontally on CAMERA_WIDTH and placed at y = -height, just above the top edge.
        popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());
		this.attachChild(popup);
		
		// The image's touch area is registered once here and stays registered; only the backdrop's
		// area is toggled by show and hide.
		thisScene.registerTouchArea(popup);
		
		thisScene.setChildScene(socialPopup);
	}
	
	/**
	 * Returns true only when the reply parses and holds both "status" and "bonusSum". An empty
	 * reply from a failed request throws in the JSONObject constructor and yields false.
	 */
	public boolean getVoteBonus() {
		boolean parsed = false;
		String readStr = requestVoteBalance();
		if (GameSettings.activeLog) {
			Log.i("GetVoteBalance", "" + readStr);
		}
		// Транферминуем строку в JSON и записываем значения
		JSONObject jsonObj;
		try {
			// Set to false before parsing, so it is cleared even when parsing then fails.
			GameSettings.activePay = false;
			jsonObj = new JSONObject(readStr);
			GameSettings.serverVoteBonus = jsonObj.getBoolean("status");
			// Added even when status is false: with 1000 credits and bonusSum 500 the total
			// becomes 1500. If "bonusSum" is missing, serverVoteBonus has already been
			// overwritten.
			GameSettings.currentCredits += jsonObj.getInt("bonusSum");
			parsed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parsed;
	}
	
	/**
	 * Returns the reply body with its line breaks dropped. The result is an empty string on a
	 * non-200 status or an I/O error, or a partial body if reading fails midway.
	 */
	public String requestVoteBalance() {
		StringBuilder builder = new StringBuilder();
        
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER + "api/getBonusVote/");
        try {
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GameSettings.token));
            nameValuePairs.add(new BasicNameValuePair("userId", GameSettings.userId + ""));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        	
            HttpResponse response = client.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
        	if (GameSettings.activeLog) {
	    		Log.w("JSON", "\u0432\u0441\u0435 \u0437\u0430\u0435\u0431\u0438\u0441\u044c, \u043e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u0440\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c");
	    	}
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }
    		} else {
    			if (GameSettings.activeLog) {
    	    		Log.w("JSON", "\u0445\u0443\u0439, \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043f\u0440\u0438\u0448\u043b\u043e");
    	    	}
    		}
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception.
            client.getConnectionManager().shutdown();
        }
		return builder.toString();
	}
	
	public void showPopup() {
		if (show == false) {
			show = true;
			bg.setVisible(true);
			// The backdrop fades from alpha 0 to 0.4 over 0.5 s. The image eases over 1 s to y =
			// 400 - height/2, for example 217 for an image 366 pixels tall.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 0.4f));
			
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance()));
			thisScene.registerTouchArea(bg);
		}
	}
	
	/**
	 * The dimmer keeps blocking touches until the slide-out ends. Only then is it unregistered and,
	 * unless the prompt was shown again meanwhile, hidden, and y snapped to exactly -height.
	 */
	public void hidePopup() {
		if (show == true) {
			show = false;
			// The fade ends half a second before the slide, so the backdrop is transparent but
			// still registered for the last half second.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0.0f));
			
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), 0 - popup.getHeight(), EaseQuintOut.getInstance()){
                @Override
                protected void onModifierFinished(IEntity pItem) {
                	thisScene.unregisterTouchArea(bg);
                	// Shown again during the slide: the new show keeps its place and its dimmer.
                	if (show == false) {
                		popup.setY(0 - popup.getHeight());
                		bg.setVisible(false);
                	}
                	
                    // Lets the base modifier finish its own completion handling.
                    super.onModifierFinished(pItem);
                }
            });
		}
	}
	
	/**
	 * Frees the atlas and the child social popup's resources; the backdrop and image stay attached
	 * to the scene.
	 */
	public void unloadResource() {
		atlas.unload();
		socialPopup.unloadResource();
	}
}
