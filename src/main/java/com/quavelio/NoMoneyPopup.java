/*
 * Builds an overlay scene made of a dimming backdrop and a popup image that slides down from above
 * the screen. showPopup and hidePopup guard on the show flag, so a repeat call in the same state
 * does nothing, and they start fade and slide animations. The popup's own touch handler closes it.
 * Its button area also raises GameSettings.showCashier for other code to act on. unloadResource
 * frees the texture atlas.
 */
package com.quavelio;

import android.app.Activity;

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

public class NoMoneyPopup extends Scene {
	
	float GRAPH_WIDTH = 1422;
	float GRAPH_HEIGHT = 800;
	boolean show = false;
	BitmapTextureAtlas atlas;
	Activity mActivity;
	Engine mEngine;
	ITextureRegion popupRegion;
	Sprite popup;
	Rectangle bg;
	
	Scene thisScene;
	
	public NoMoneyPopup(Engine newEngine, Activity newActivity){
		mEngine=newEngine; mActivity=newActivity;
		thisScene = this;
		atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 638, 245, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// Only the exact ru_RU locale gets the alternate image; every other locale, including
		// other ru_ variants, uses the default asset.
		if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity,"interface/nomoneyPopup_ru.png", 0, 0);			
		}else{
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity,"interface/nomoneyPopup.png", 0, 0);			
		}
		atlas.load();
		
		
		this.setBackgroundEnabled(false);
		// swallows touches behind the popup while it is shown
		bg = new Rectangle(0,0,GRAPH_WIDTH, GRAPH_HEIGHT,mEngine.getVertexBufferObjectManager()){@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.isActionDown()){}
			return true;
		}};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);
		
		popup = new Sprite(0,0,popupRegion,mEngine.getVertexBufferObjectManager()){
			@Override 
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			    if (pSceneTouchEvent.isActionDown()){
			    	// Hit areas are in the popup's local pixels. The box 234–387 by 170–219 closes
			    	// the popup and sets showCashier. The corner right of x 584 and above y 54
			    	// only closes it. Every touch is consumed by returning true, whether it hits
			    	// an area or not.
			    	if((pTouchAreaLocalX >= 234)&&(pTouchAreaLocalX <=  387) &&
			    	  (pTouchAreaLocalY >= 170)&&(pTouchAreaLocalY <=  219)){
			    		hidePopup();
			    		GameSettings.showCashier=true;
			    		
			    	}else if ((pTouchAreaLocalX>=584) && (pTouchAreaLocalY<=54)){
			    		hidePopup();
			    	}
			    }
			    return true;
			}
		};
		// The popup starts fully above the screen, with y equal to minus its height, and is
		// centred on the camera width.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2-popup.getWidth()/2, 0-popup.getHeight());
		attachChild(popup);
		thisScene.registerTouchArea(popup);
	}
	
	public void showPopup(){
		if (!show){
			show = true;
			
			bg.setVisible(true);
			
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0f, 0.4f));
			// The popup slides for one second to the vertical centre; for example, a 245-high
			// image would stop at 800/2 − 245/2 = 277.5.
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(), GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance()));	
			
			// bg starts swallowing touches only here and is unregistered once the hide slide
			// finishes.
			thisScene.registerTouchArea(bg);
		}
	}
	public void hidePopup(){
		if (show){
			show=false;
			
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0f));
			popup.registerEntityModifier(new MoveYModifier(1, popup.getY(),0-popup.getHeight(), EaseQuintOut.getInstance()){
				@Override
				protected void onModifierFinished(IEntity pItem) {
					// Snaps to the exact off-screen position once the animation ends, unless the
					// popup was shown again meanwhile.
					thisScene.unregisterTouchArea(bg);
					if (!show){
						popup.setY(0-popup.getHeight());
						bg.setVisible(false);
					}
					super.onModifierFinished(pItem);
				}
			});
		}
	}
	
	public void unloadResource(){atlas.unload();}
}
