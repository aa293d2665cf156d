/*
 * Implements a settings overlay scene whose panel slides down over a dimmed backdrop and carries
 * sound and notification toggles, a close corner and a vote band. The constructor loads one
 * texture atlas, builds the backdrop, panel and toggles, registers their touch areas, and attaches
 * a SocialAuthPopup as this scene's child scene. showPopup and hidePopup animate the panel and
 * backdrop and use the show flag so that repeated calls do nothing. Tapping the vote band opens
 * the store page, then a background thread posts the user's token and id through
 * requestVoteBalance, and getVoteBonus parses the reply into GameSettings.
 */
package com.quavelio;

import android.content.Intent;
import android.content.res.Configuration;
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
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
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

public class SettingsPopup extends Scene
{
	/**
	 * Used for the backdrop size and the vertical centring target. Horizontal centring uses
	 * SlotsActivity.CAMERA_WIDTH instead.
	 */
	float GRAPH_WIDTH = 1422, GRAPH_HEIGHT = 800;
	
	boolean show = false;
	
	/**
	 * Track which toggle tile is shown: true matches tile 1 and false matches tile 0. They are not
	 * read from GameSettings, so each new popup starts with both toggles on.
	 */
	boolean toggleSoundsActive = true;
	boolean toggleNotificationsActive = true;
	
	Engine mEngine;
	BaseGameActivity mActivity;
	
	Scene thisScene;

	SocialAuthPopup socialPopup;
	
    BitmapTextureAtlas atlas;
    ITextureRegion popupRegion;
    ITiledTextureRegion toggleRegion;

    Rectangle bg;
	Sprite popup;
	TiledSprite toggleSounds, toggleNotification;
	
	public SettingsPopup(Engine newEngine, BaseGameActivity newActivity)
	{
		mEngine = newEngine;
		mActivity = newActivity;
		
		thisScene = this;
		
		socialPopup = new SocialAuthPopup(mEngine, mActivity);
		
		// The 614x427 atlas holds the panel image at the origin and the two-tile toggle strip
		// starting at y 327.
		atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 614, 427, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		Configuration config = mActivity.getResources().getConfiguration();
		// The locale string must equal "ru_RU" exactly. A Russian locale reported as plain "ru" or
		// with another region gets the default artwork.
		if (config.locale.toString().equals("ru_RU"))
		{
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/settingsPopup_ru.png",0, 0);
		}
		else
		{
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/settingsPopup.png",0, 0);
		}

		// The strip has one column and two rows. The code uses tile 0 for off and tile 1 for on.
		toggleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, mActivity, "interface/toggle.png",0, 327, 1, 2);
		
		atlas.load();
		
		this.setBackgroundEnabled(false);
		
		// Full-screen black dimmer. Returning true consumes every touch that reaches it, but it is
		// only a registered touch area between showPopup and the end of the hide slide.
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager())
		{
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		        if(pSceneTouchEvent.isActionDown())
		        {

		        }
		        return true;
			}
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);

		this.attachChild(bg);
		
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager())
		{
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		    	if(pSceneTouchEvent.isActionDown())
			    {
		    		//close popup
		    		if(pTouchAreaLocalX >= 545 && pTouchAreaLocalY <= 55)
		    		{
		    			// Touch coordinates are local to the panel. The close corner is its
		    			// top-right area, where x is at least 545 and y is at most 55.
		    			SlotsActivity.pushButtonSound.play();
		    			hidePopup();
		    		}
		    		else //vote
		    		if(pTouchAreaLocalY >= 163 && pTouchAreaLocalY <= 211)
		    		{
		    			// This branch is reached only when the close test fails. Any x counts, as
		    			// long as local y is between 163 and 211 inclusive.
		    			Log.d("Кликнули по шарилке", "completed");
		    			
		    			hidePopup();
		    			
		    			// The store page opens at once, without waiting for the bonus request, and
		    			// votePopup is cleared before any server reply.
		    			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quavelio")));
		    			GameSettings.votePopup = false;
		    			
		    			// requestVoteBalance blocks on the network, so it runs off the touch
		    			// thread. Its results come back only through GameSettings fields.
		    			Thread voteThread = new Thread(new Runnable()
		    			{    	
		    			    @Override
		    			    public void run()
		    			    {
				    			if(getVoteBonus())
				    			{
				    				// serverVoteBonus comes from the reply's "status" field. Only
				    				// true triggers a balance reload; false only takes the other
				    				// log branch.
				    				if(GameSettings.serverVoteBonus)
				    				{
				    					mActivity.reloadBalance();
				    					
				    					if(GameSettings.activeLog)
										{
				    						Log.i("Состояние активации вознаграждения", "активировано");
										}
				    				}
				    				else
				    				{
				    					if(GameSettings.activeLog)
										{
				    						Log.i("Состояние активации вознаграждения", "ранее активировано");
										}
				    				}
				    			}
		    			    }
		    			});
		    			
		    			voteThread.start();
		    		}
			    }
			    return true;
			}
		};
		
		// The panel is centred horizontally and parked just above the top edge. For example, a
		// 300-pixel-tall panel starts at y -300.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());
		this.attachChild(popup);
		
		// Placed at (425, 60) in the panel's own coordinates, so it moves with the panel during
		// slides.
		toggleSounds = new TiledSprite(425, 60, toggleRegion, mEngine.getVertexBufferObjectManager())
		{
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		    	if(pSceneTouchEvent.isActionDown())
			    {
		    		SlotsActivity.scrollSound.play();
		    		
		    		if(toggleSoundsActive)
		    		{
		    			// Setting the master volume to 0 silences every sound played through the
		    			// engine's sound manager, not only the sounds in this popup.
		    			mEngine.getSoundManager().setMasterVolume(0);
		    			toggleSounds.setCurrentTileIndex(0);
		    			toggleSoundsActive = false;
		    		}
		    		else
		    		{
		    			mEngine.getSoundManager().setMasterVolume(1);
		    			toggleSounds.setCurrentTileIndex(1);
		    			toggleSoundsActive = true;
		    		}
			    }
			    return true;
			}
		};

		// The starting tile must match the initial true value of toggleSoundsActive, or the first
		// tap would show the wrong state.
		toggleSounds.setCurrentTileIndex(1);
		popup.attachChild(toggleSounds);
		
		toggleNotification = new TiledSprite(425, 115, toggleRegion, mEngine.getVertexBufferObjectManager())
		{	
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		    	if(pSceneTouchEvent.isActionDown())
			    {
		    		SlotsActivity.scrollSound.play();
	    			
		    		if(toggleNotificationsActive)
		    		{
		    			toggleNotification.setCurrentTileIndex(0);
		    			toggleNotificationsActive = false;
		    			// This flag lives in GameSettings, unlike the local toggle state, so other
		    			// code can read it.
		    			GameSettings.activePushMsg = false;
		    		}
		    		else
		    		{
		    			toggleNotification.setCurrentTileIndex(1);
		    			toggleNotificationsActive = true;
		    			GameSettings.activePushMsg = true;
		    		}
			    }
			    return true;
			}
		};

		toggleNotification.setCurrentTileIndex(1);
		popup.attachChild(toggleNotification);
		
		// All three touch areas stay registered even while the panel is off screen above the top
		// edge.
		thisScene.registerTouchArea(toggleSounds);
		thisScene.registerTouchArea(toggleNotification);
		thisScene.registerTouchArea(popup);

		// The social popup is layered on this scene and is shown only through showSocialPopup.
		thisScene.setChildScene(socialPopup);
	}
	
	/**
	 * Returns true only when the reply parses and both fields are read. An empty string from a
	 * failed request makes the JSONObject constructor throw, and the method then returns false.
	 */
	public boolean getVoteBonus()
	{
		boolean parsed = false;
		
		String json = requestVoteBalance();

		if(GameSettings.activeLog)
		{
			Log.i("GetVoteBalance", "" + json);
		}
	
		try
		{	
	    	// Cleared before parsing, so it stays false even when parsing fails.
	    	GameSettings.activePay = false;
			
	    	JSONObject jObject = new JSONObject(json);
	    	
	    	// The order matters: if "status" is present but "bonusSum" is missing, serverVoteBonus
	    	// is already updated while the credits stay unchanged and the method returns false.
	    	GameSettings.serverVoteBonus = jObject.getBoolean("status");
	    	GameSettings.currentCredits += jObject.getInt("bonusSum");
			
	    	parsed = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return parsed;
	}
	
	/**
	 * Posts the token and user id as a form and returns the response body. It returns an empty
	 * string for any non-200 status or caught exception.
	 */
	public String requestVoteBalance()
	{
		StringBuilder builder = new StringBuilder();
	    HttpClient client = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER + "api/getBonusVote/");
	    
	    try
	    {
	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GameSettings.token));
            nameValuePairs.add(new BasicNameValuePair("userId", GameSettings.userId+""));
	        
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            
	        HttpResponse response = client.execute(httpPost);
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode = statusLine.getStatusCode();

	        if (statusCode == 200)
	        {
	            if(GameSettings.activeLog)
				{
					Log.w("JSON","все забись, осталось разобрать");
				}
	        	
	            HttpEntity entity = response.getEntity();
	            InputStream content = entity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
	            String line;
	            
	            // Lines are joined without separators. This does not matter for JSON, but it would
	            // change any multi-line text.
	            while ((line = reader.readLine()) != null)
	            {
	                builder.append(line);
	            }
	        }
	        else
	        {
	        	if(GameSettings.activeLog)
				{
					Log.w("JSON","хуй, ничего не пришло");
				}
	        }
	    }
	    catch (ClientProtocolException e)
	    {
	        e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        // Runs on every path, so the client's connections are released even after an
	        // exception.
	        client.getConnectionManager().shutdown();
	    }
	    
	    return builder.toString();
	}
	
	public void showSocialPopup()
	{
		socialPopup.showPopup();
	}
	
	/**
	 * Fades the backdrop from 0 to 0.4 alpha over half a second while the panel slides for one
	 * second from its current y.
	 */
	public void showPopup()
	{
		if(!show)
		{
			show = true;
			bg.setVisible(true);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 0.4f));
			// The target centres the panel vertically. For example, a 300-pixel-tall panel ends at
			// y 800/2 - 150 = 250.
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), GRAPH_HEIGHT / 2 - popup.getHeight()/2, EaseQuintOut.getInstance()));
			// The backdrop blocks touches to anything beneath it only from this point on.
			thisScene.registerTouchArea(bg);
		}
	}
	
	public void hidePopup()
	{
		if(show)
		{
			show = false;
			// The slide starts from the panel's current y, so hiding midway through a show
			// animation reverses from wherever the panel is.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0));
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), 0 - popup.getHeight(), EaseQuintOut.getInstance())
			{
				protected void onModifierFinished(IEntity pItem)
				{
					// Snaps to the exact off-screen start so the next showPopup slides from the
					// same place, unless the popup was shown again during the slide.
					thisScene.unregisterTouchArea(bg);
					if(!show)
					{
						popup.setY(0 - popup.getHeight());
						bg.setVisible(false);
					}
					super.onModifierFinished(pItem);
				}
			});
		}
	}
	
	/**
	 * Unloads both this popup's atlas and the social popup's atlas, so neither scene can draw its
	 * textures afterwards.
	 */
	public void unloadResource()
	{
		atlas.unload();
		
		socialPopup.unloadResource();
	}
}
