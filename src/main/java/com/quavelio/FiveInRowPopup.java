/*
 * Shows an overlay scene: a dark backdrop fades in and an image slides down from above, pauses,
 * then slides out below on its own. The show flag guards showPopup and hidePopup, so a repeated
 * call in the same state does nothing. The backdrop is a touch area only while the overlay is up,
 * and it consumes the touches that reach it.
 */
package com.quavelio;

import android.app.Activity;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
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
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseQuintOut;

public class FiveInRowPopup extends Scene{
	/**
	 * Size of the backdrop, and the height the slide targets are measured against.
	 */
	float GRAPH_WIDTH = 1422;
	float GRAPH_HEIGHT = 800;
	
	Engine mEngine;
	Activity mActivity;
	Scene thisScene;
	
	BuildableBitmapTextureAtlas a1Atlas;
	ITextureRegion popupRegion;
	
	Rectangle bg;
	Sprite popup;
	
	boolean show = false;
	
	public FiveInRowPopup(Engine newEngine, Activity newActivity){
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		
		a1Atlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/fiveInRowPopup.png");
		
		try {
			// If building the atlas fails, the error is only printed and load() is skipped.
			a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			a1Atlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		// The scene draws no background of its own, so the scene underneath stays visible through
		// the translucent backdrop.
		setBackgroundEnabled(false);
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// swallows touches while the popup is shown
				pSceneTouchEvent.isActionDown();
				// Returning true marks the touch as handled.
				return true;
			}
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		this.attachChild(bg);
		
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager());
		// Centred on the camera width, shifted 30 units right, and placed one full image height
		// above the top edge so it starts off screen.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2-popup.getWidth()/2+30, 0-popup.getHeight());
		this.attachChild(popup);
	}
	
	public void showPopup(){
		if(!show){
			show = true;
			SlotsActivity.bigwinSound.play();
			bg.setVisible(true);
			// The backdrop fades from alpha 0 to 0.4 over 0.5 seconds while the image eases in
			// over 1 second.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0f, 0.4f));
			
			// The target y centres the image on the 800-unit height and lifts it 70 more. For
			// example, a 300-high image stops at 400-150-70 = 180.
			popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), GRAPH_HEIGHT/2-popup.getHeight()/2-70, EaseQuintOut.getInstance()){
				@Override
				protected void onModifierFinished(IEntity pItem) {
					popup.registerUpdateHandler(new IUpdateHandler(){
						// Counts down 0.7 seconds of frame time after the slide-in, then
						// unregisters itself before hiding, so hidePopup runs once from here.
						float timer = 0.7f;
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							timer -= pSecondsElapsed;
							if(timer<=0){
								popup.unregisterUpdateHandler(this);
								hidePopup();
							}
						}

						@Override
						public void reset() {
							
						}});
					super.onModifierFinished(pItem);
				}
			});
			thisScene.registerTouchArea(bg);
		}
	}
	
	public void hidePopup(){
		if(show){
			// show is cleared as the slide-out begins, so a showPopup call during that second
			// already passes its guard.
			show = false;
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0));
			
			// The image slides to y 800 plus its height, fully below the bottom edge, and is then
			// moved back above the top so the next showPopup slides in from there. The touch area
			// is removed only after the animation, so touches stay blocked until it ends.
			popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), GRAPH_HEIGHT+popup.getHeight(), EaseQuintOut.getInstance()){
				@Override
				protected void onModifierFinished(IEntity pItem) {
					popup.setY(0-popup.getHeight());
					
					thisScene.unregisterTouchArea(bg);
					bg.setVisible(false);
					popup.setY(0-popup.getHeight());
					
					super.onModifierFinished(pItem);
				}
			});
		}
	}
	
	public void unloadResource(){
		a1Atlas.unload();
	}
}
