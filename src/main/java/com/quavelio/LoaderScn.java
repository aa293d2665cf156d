/*
 * Builds a loading screen tied to the camera. It holds a background image, an optional icon drawn
 * on top of it and a progress bar made of two images, and the constructor creates and uploads all
 * their textures. Callers then move the bar with setProgress, slide the screen away with
 * hideSplash and free its textures with unloadResources. A pathIcon of "interface" shows a plain
 * logo background with no icon, and the icon atlas, region and sprite stay null.
 */
package com.quavelio;

import android.app.Activity;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseBackOut;

public class LoaderScn extends CameraScene{

	
	Engine mEngine;
	Activity mActivity;
	Camera cCamera;
	BitmapTextureAtlas logoAtlas;
	/**
	 * Null when pathIcon is "interface", which is why unloadResources checks it.
	 */
	BitmapTextureAtlas logoXAtlas;
	BitmapTextureAtlas bar_bgAtlas;
	
	ITextureRegion splash_bgRegion;
	ITextureRegion bar1Region;
	ITextureRegion bar2Region;
	
	Sprite splash_bg;
	Sprite logoX;
	
	ProgressBar progress;
	
	ITextureRegion logoXRegion;
	
	public LoaderScn(Engine newEngine, Activity newActivity,Camera newCamera, String pathIcon) {
		mEngine = newEngine;
		mActivity = newActivity;
		cCamera = newCamera;
		this.setBackgroundEnabled(false);	
		
		// RGB_565 has no alpha channel, so the background images draw opaque; the icon and bar
		// atlases use RGBA_8888 to keep transparency.
		logoAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		if(!pathIcon.equals("interface")){
			logoXAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 307, 257, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		}
		bar_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 311, 20, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		
		if(pathIcon.equals("interface")){
			splash_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(logoAtlas, mActivity, "interface/gameLogo.jpg", 0, 0);
		}else{
			splash_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(logoAtlas, mActivity, "interface/splash_bg.png", 0, 0);
			// Under a ru_RU locale the icon is read from a "ru" subfolder of pathIcon instead of
			// pathIcon itself.
			if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
				logoXRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(logoXAtlas, mActivity, pathIcon+"/ru/icon.png", 0, 0);
			}else{
				logoXRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(logoXAtlas, mActivity, pathIcon+"/icon.png", 0, 0);
			}
		}
		
				
		bar1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bar_bgAtlas, mActivity, "interface/prog_loader1.png", 0, 0);
		// Both bar images share one 311x20 atlas, placed at y 0 and y 10, so each must be at most
		// 10 pixels tall or they overlap.
		bar2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bar_bgAtlas, mActivity, "interface/prog_loader2.png", 0, 10);
		
		logoAtlas.load();
		if(!pathIcon.equals("interface")){
			logoXAtlas.load();	
		}
		bar_bgAtlas.load();
		
		
		splash_bg = new Sprite(0,0, splash_bgRegion, mEngine.getVertexBufferObjectManager());
		// Centres the background horizontally: with a 1280-wide camera and a 1422-wide image, x =
		// 640 - 711 = -71, which crops both sides equally.
		splash_bg.setX(cCamera.getWidth()/2-(splash_bg.getWidth()/2));
		if(!pathIcon.equals("interface")){
			logoX = new Sprite(0,0, logoXRegion, mEngine.getVertexBufferObjectManager());
		}
		
		this.attachChild(splash_bg);
		if(!pathIcon.equals("interface")){
			splash_bg.attachChild(logoX);
			logoX.setScale(1.5f);
			// The position is in the background's coordinates: centred across the background
			// region, centred on the camera height and raised 50 pixels.
			logoX.setPosition(splash_bgRegion.getWidth()/2f-logoX.getWidth()/2,cCamera.getHeight()/2f-logoX.getHeight()/2f-50);
		}
		
			
		// Gives the inherited CameraScene camera field the same camera that cCamera holds.
		mCamera = newCamera;

		progress = new ProgressBar(bar1Region,bar2Region, mEngine.getVertexBufferObjectManager());
		// Places the bar 150 pixels below the camera's vertical centre; with a 1280-wide camera
		// and a 311-wide image, x = 640 - 155.5 = 484.5.
		progress.setPosition(cCamera.getWidth()/2-bar1Region.getWidth()/2, cCamera.getHeight()/2-bar1Region.getHeight()/2+150);
		progress.setPercent(0);		
		this.attachChild(progress);
	}
	
	public void setProgress(float percent){
		progress.setPercent(percent);
	}
	
	public float getProgress(){
		return progress.getPercent();
	}
	
	public void hideSplash(){			
		// Slides the whole scene from its current Y to minus the camera height over 2 seconds with
		// a back-out ease; it neither detaches the scene nor frees its textures.
		MoveYModifier moveY = new MoveYModifier(2, this.getY(), -cCamera.getHeight(), EaseBackOut.getInstance());
		this.registerEntityModifier(moveY);		
	}
	
	public void unloadResources(){
		// Exceptions are only printed, and one thrown by an earlier unload skips the unloads after
		// it.
		try {
			logoAtlas.unload();
			if(logoXAtlas != null && logoXAtlas.isLoadedToHardware()){
				logoXAtlas.unload();
			}
			bar_bgAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
