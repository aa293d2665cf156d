/*
 * Builds an overlay entity with a dimming rectangle and a popup image that slides in from above.
 * showPopup and hidePopup guard on the show flag, so a repeat call in the same state does nothing,
 * and they drive fade and slide modifiers. The entity registers no touch areas, so it has no touch
 * handling of its own. It must be attached to a parent to be drawn.
 */
package com.quavelio;

import android.app.Activity;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseQuintOut;

public class ReconnectPopup extends Entity {
		
	float GRAPH_WIDTH = 1422;
	float GRAPH_HEIGHT = 800;
	boolean show = false;
	BitmapTextureAtlas atlas;
	Activity mActivity;
	Engine mEngine;
	ITextureRegion popupRegion,btnRegion;
	Sprite popup, btn;
	Rectangle bg;
	
	public ReconnectPopup(Engine newEngine, Activity newActivity){
		mEngine=newEngine; mActivity=newActivity;
		atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 638, 295, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// Only the exact ru_RU locale picks the alternate image.
		if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity,"interface/reconnect_popup_ru.png", 0, 0);			
		}else{
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, mActivity,"interface/reconnect_popup.png", 0, 0);			
		}
		atlas.load();
		
			
		// The rectangle covers the whole 1422 by 800 area but has no touch handler, so it only
		// dims.
		bg = new Rectangle(0,0,GRAPH_WIDTH, GRAPH_HEIGHT,mEngine.getVertexBufferObjectManager());
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);
		
		popup = new Sprite(0,0,popupRegion,mEngine.getVertexBufferObjectManager());
		// The popup is centred on the 1422-wide graphics width and placed exactly its own height
		// above y 0, fully off screen.
		popup.setPosition(GRAPH_WIDTH/2-popup.getWidth()/2, 0-popup.getHeight());
		attachChild(popup);
	}
	
	public void showPopup(){
		if (!show){
			show = true;
			
			bg.setVisible(true);
			
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0f, 0.4f));
			// The slide in takes three seconds and the slide out two. In both directions the
			// backdrop fades between 0 and 0.4 alpha in half a second.
			popup.registerEntityModifier(new MoveYModifier(3, popup.getY(), GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance()));	
		}
	}
	public void hidePopup(){
		if (show){
			show=false;
			
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0f));
			popup.registerEntityModifier(new MoveYModifier(2, popup.getY(),0-popup.getHeight(), EaseQuintOut.getInstance()){
				@Override
				protected void onModifierFinished(IEntity pItem) {
					// The popup ends the slide already off screen, so only bg needs resetting,
					// unless the popup was shown again meanwhile.
					if (!show){
						bg.setVisible(false);
					}
					super.onModifierFinished(pItem);
				}
			});			
		}
	}
	public void unloadResource(){atlas.unload();}
}
