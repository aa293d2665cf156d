/*
 * Implements a social-sharing overlay scene with the same slide-down panel, dimmed backdrop and
 * show flag as the settings popup. The constructor loads one atlas holding the panel and two
 * icons, makes the icons children of the panel, and registers the icons and panel as touch areas.
 * Each icon hides the popup and then calls its own BaseGameActivity method, and the top-right
 * corner only hides the popup. showPopup registers the backdrop's touch area, and the hide slide's
 * finish removes it.
 */
package com.quavelio;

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

public class SocialAuthPopup extends Scene
{
	float GRAPH_WIDTH = 1422, GRAPH_HEIGHT = 800;
	
	boolean show = false;
	
	Engine mEngine;
	BaseGameActivity mActivity;
	
	Scene thisScene;
	
    BitmapTextureAtlas atlas;
    ITextureRegion popupRegion;
    ITextureRegion facebookRegion;
    ITextureRegion vkRegion;

    
    Rectangle bg;
	Sprite popup, facebookIcon, vkIcon;
	
	public SocialAuthPopup(Engine newEngine, BaseGameActivity newActivity)
	{
		mEngine = newEngine;
		mActivity = newActivity;
		
		thisScene = this;
		
		// The 694x403 atlas holds the panel image at the origin and the two icon images side by
		// side at y 329, with the second one starting at x 75.
		atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 694, 403, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/socialPopup.png",0, 0);
		facebookRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/socialFacebook.png",0, 329);
		vkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity, "interface/vk_icon.png",75, 329);
		
		atlas.load();
		
		this.setBackgroundEnabled(false);
		
		// Black dimmer that consumes touches while it is registered, from showPopup until the hide
		// slide ends.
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
		    		if(pTouchAreaLocalX >= 640 && pTouchAreaLocalY <= 55)
		    		{
		    			// The close area is wider than in the settings popup: local x must be at
		    			// least 640 and y at most 55.
		    			SlotsActivity.pushButtonSound.play();
		    			hidePopup();
		    		}
			    }
			    return true;
			}
		};
		
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());
		this.attachChild(popup);
		
		// The icon positions are in panel coordinates, so both icons slide with the panel.
		facebookIcon = new Sprite(127, 207, facebookRegion, mEngine.getVertexBufferObjectManager())
		{
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		    	if(pSceneTouchEvent.isActionDown())
			    {
                    SlotsActivity.pushButtonSound.play();
                    
                    // The popup starts hiding before the activity call, so it slides away whatever
                    // that call does.
                    hidePopup();
                    
                    mActivity.clickAutorizationFacebook();
			    }
			    return true;
			}
		};
		
		popup.attachChild(facebookIcon);
		
		vkIcon = new Sprite(42, 207, vkRegion, mEngine.getVertexBufferObjectManager())
		{
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
		    	if(pSceneTouchEvent.isActionDown())
			    {
		    		SlotsActivity.pushButtonSound.play();
		    			
		    		hidePopup();
		    		
		    		mActivity.sendMsgVk();
			    }
			    return true;
			}
		};
		
		popup.attachChild(vkIcon);
		
		// The panel stays registered while hidden, like the settings popup.
		thisScene.registerTouchArea(vkIcon);
		thisScene.registerTouchArea(facebookIcon);
		thisScene.registerTouchArea(popup);
	}
	
	public void showPopup()
	{
		if(!show)
		{
			show = true;
			bg.setVisible(true);
			// Same animation as the settings popup: backdrop alpha goes from 0 to 0.4 in 0.5
			// seconds, and the panel slides to vertical centre in one second.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 0.4f));
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), GRAPH_HEIGHT / 2 - popup.getHeight()/2, EaseQuintOut.getInstance()));
			thisScene.registerTouchArea(bg);
		}
	}
	
	public void hidePopup()
	{
		if(show)
		{
			show = false;
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0));
			// When the slide finishes, the panel snaps off screen, the backdrop is hidden and its
			// touch area is removed without checking the show flag, so a showPopup call made
			// during the slide is undone.
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), 0 - popup.getHeight(), EaseQuintOut.getInstance())
			{
				protected void onModifierFinished(IEntity pItem)
				{
					popup.setY(0 - popup.getHeight());
					thisScene.unregisterTouchArea(bg);
					bg.setVisible(false);
					super.onModifierFinished(pItem);
				}
			});
		}
	}
	
	public void unloadResource()
	{
		// Releases only this popup's atlas. SettingsPopup.unloadResource calls this method.
		atlas.unload();
	}
}
