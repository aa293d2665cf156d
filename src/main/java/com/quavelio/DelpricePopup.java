/*
 * Shows a promotional popup that slides down over a dimmed backdrop, with a close corner and a
 * button that hides the popup and opens a store page through an ACTION_VIEW intent. showPopup and
 * hidePopup toggle the show flag, fade the backdrop and animate the popup, and the backdrop blocks
 * touches only between those two calls.
 */
package com.quavelio;

import android.content.Intent;
import android.net.Uri;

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

public class DelpricePopup extends Scene {
	
	float GRAPH_WIDTH = 1422;
	float GRAPH_HEIGHT = 800;

	
	boolean show = false;
	
	Engine mEngine;
	BaseGameActivity mActivity;
	Scene thisScene;
	
	BitmapTextureAtlas popupAtlas;
	
	ITextureRegion popupRegion;
	
	Rectangle bg;
	Sprite popup;

	public DelpricePopup(Engine newEngine, BaseGameActivity newActivity) { 
		
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		// A plain atlas with no builder; the region below is placed by hand at its origin, so the
		// image must fit within 1024 by 1024.
		popupAtlas =  new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		
		popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(popupAtlas, mActivity, "interface/delprice_popup.png", 0, 0);
		
		popupAtlas.load();
		
		//делаем свой собственный бэграунд под попап
		setBackgroundEnabled(false);

		// Returns true for every touch, so it consumes taps while showPopup has it registered.
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager())
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{  				
				switch (pSceneTouchEvent.getAction()) {
				
				case TouchEvent.ACTION_DOWN:

				}
				return true;
			}
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);      

		//вставляем попап
		
		popup = new Sprite(0, 0, popupRegion , mEngine.getVertexBufferObjectManager())
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{  				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:

					// нажатие на крестик
					if ((pTouchAreaLocalX >= 428) && pTouchAreaLocalY <= 67) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
					}
					
					// нажатие на кнопку (X-=388,Y+= 64)
					else if ((pTouchAreaLocalX >= 54) && pTouchAreaLocalY >= 593 && (pTouchAreaLocalX <= 442) && pTouchAreaLocalY <= 657) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
						// The store page opens at once, while the popup is still sliding out.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.delprice")));
					}
					
					break;
				}
				return true;
			}
		}; 
		// Starts centred horizontally on the camera and fully above the top edge.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());

		attachChild(popup);

		thisScene.registerTouchArea(popup);
	}

	public void showPopup() {
		
		if (!show) {
			
			show=true;

			bg.setVisible(true);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.000f, 0.4f));
			// Eases from the current y to the vertical centre of GRAPH_HEIGHT over one second
			// while the backdrop fades to 0.4 alpha in half a second.
			popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance()));
			thisScene.registerTouchArea(bg);

		}
	}

	public void hidePopup() {

		if (show) {
			
			show = false;

			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0.000f));

			MoveYModifier mod = new MoveYModifier(1.0f, popup.getY(), 0-popup.getHeight(), EaseQuintOut.getInstance())
			{
				@Override
				protected void onModifierFinished(IEntity pItem)
				{
					// Resets the position and hides the backdrop without checking show, so a
					// showPopup call made during the slide-out is undone here.
					popup.setY(0-popup.getHeight());
					thisScene.unregisterTouchArea(bg);
					bg.setVisible(false);

					super.onModifierFinished(pItem);
				}
			};
			popup.registerEntityModifier(mod);

		}

	}

	/**
	 * Unloads the only atlas this scene created, after which the popup sprite should not be drawn.
	 */
	public void unloadResource() {
		popupAtlas.unload();
		
	}

}
