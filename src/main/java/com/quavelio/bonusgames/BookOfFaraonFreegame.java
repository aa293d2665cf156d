/*
 * Runs a pick-one bonus round in which six covered tiles sit on a background panel and the player
 * touches one. A worker thread fetches the outcome while a per-frame update handler waits for it
 * to finish. On a win, the cover fades out to show a random prize symbol and the amount in
 * GameSettings.freegameWin, which is added to GameSettings.sumBonus. On a loss, a fixed symbol
 * appears and the round closes. showScene must run before play because resetScene registers the
 * tile touch areas, and hideScene shows the bonus popup for a positive sum and reloads the
 * balance. A failed request shows a reconnect popup whose hit box on the background unloads the
 * textures and switches scenes.
 */
package com.quavelio.bonusgames;

import android.graphics.Color;

import com.quavelio.BaseGameActivity;
import com.quavelio.GameSettings;
import com.quavelio.SlotScene;
import com.quavelio.SlotsActivity;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintIn;

public class BookOfFaraonFreegame extends BaseFreegame {

	Sprite bg;
	Thread mathRequest;
	ArrayList<TiledSprite> faraon = new ArrayList<TiledSprite>();
	ArrayList<TiledSprite> symbols = new ArrayList<TiledSprite>();
	/**
	 * Blocks further picks while one is in flight or revealing; cleared after a win reveal unless
	 * the round ends, and by resetScene.
	 */
	boolean stopClick = false;
	ArrayList<Text> winText = new ArrayList<Text>();
	
	/**
	 * Field initializers run only after super(...) returns, so mEngine and mActivity must already
	 * be set by then; RGB_565 has no alpha channel, which suits the jpg background.
	 */
	BitmapTextureAtlas bgAtlas =new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592,BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas =new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BuildableBitmapTextureAtlas a1Atlas =new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bgAtlas, this.mActivity,GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	/**
	 * Five tiles in one row: the faraon covers show tile 0 because a TiledSprite starts at index
	 * 0, wins show tiles 1 to 3, and a loss shows tile 4.
	 */
	ITiledTextureRegion symbolsRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(a1Atlas, mActivity,GameSettings.pathToGame+"/bonus/symbols.png", 5, 1);
	
	Font bonusFont =FontFactory.createFromAsset(mEngine.getFontManager(),fontAtlas, mActivity.getAssets(), "fonts/faraon.ttf", 30,true, Color.rgb(225, 195, 46));
	
	public BookOfFaraonFreegame(Engine newEngine, BaseGameActivity newActivity,	Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		
		
		bonusFont.load();
		bgAtlas.load();
		fontAtlas.load();
		try {
			// A buildable atlas has to be built before load(); if building throws, only the trace
			// is printed and a1Atlas is never loaded.
			a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			a1Atlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}	
		
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Reconnect hit box in scene coordinates, x 615 to 790 and y 440 to 510, which
					// works only while reconnectActive is set by a failed request.
					if (reconnectActive
							&& pSceneTouchEvent.getX() > 615
							&& pSceneTouchEvent.getX() < 790
							&& pSceneTouchEvent.getY() > 440
							&& pSceneTouchEvent.getY() < 510) {
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// Parks the panel above the top edge, centred horizontally; showScene moves it down to y
		// 72.
		bg.setY(0-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2-bg.getWidth()/2);
		
		thisScene.attachChild(bg);
		
		float posX=251;
		float posY=377;
		// Six slots at y 377 inside bg, 160 px apart from x 251 (251, 411, 571, 731, 891, 1051);
		// each slot holds a symbol and a cover, and the cover is attached after the symbol so it
		// draws on top.
		for(int i = 0;i<6;i++){
			// Copied into a final local so the anonymous touch, thread and modifier classes below
			// address this slot's entries.
			final int index = i;
			symbols.add(new TiledSprite(posX, posY, symbolsRegion, mEngine.getVertexBufferObjectManager()));
			symbols.get(i).setVisible(false);
			
			// The 100 caps how many characters a later setText can show; the text wraps at the
			// symbol width and is centred.
			winText.add(new Text(0, 0, bonusFont, "54", 100, new TextOptions(
					AutoWrap.LETTERS, symbols.get(i).getWidth(),
					HorizontalAlign.CENTER), mEngine
					.getVertexBufferObjectManager()));
			symbols.get(i).attachChild(winText.get(i));
			
			faraon.add(new TiledSprite(posX, posY, symbolsRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown() && !stopClick) {
						stopClick=true;
						
						// Dropping the touch area keeps this tile from being picked again even
						// after stopClick is cleared.
						thisScene.unregisterTouchArea(faraon.get(index));
						// Stored one-based, so the first slot is 1.
						GameSettings.clickedIndexBonus=(index+1);
						// getJSON runs off the update thread, and its scene changes are posted
						// back through runOnUpdateThread: success hides the popup and drops bg's
						// touch area, while failure shows the popup and registers bg so the
						// reconnect hit box receives touches.
						mathRequest = new Thread(new Runnable() {
							 @Override
							    public void run() {
								 if(getJSON()){
						        	    reconnectActive = false;
						        	    mEngine.runOnUpdateThread(new Runnable() {
						        	    	@Override
						        	    	public void run() {
						        	    		recPopup.hidePopup();
						        	    		thisScene.unregisterTouchArea(bg);
						        	    	}
						        	    });
								 }
								 else{
						        	    reconnectActive = true;
						        	    mEngine.runOnUpdateThread(new Runnable() {
						        	    	@Override
						        	    	public void run() {
						        	    		recPopup.showPopup();
						        	    		thisScene.registerTouchArea(bg);
						        	    	}
						        	    });
								 }
							        
							}
								});
								mathRequest.start();
								
								//регистрируем проверку результата
								thisScene.registerUpdateHandler(new IUpdateHandler() {
									
									@Override
									public void reset() {
									}
									
									@Override
									public void onUpdate(float pSecondsElapsed) {
										// Checked every frame; it proceeds only once the thread
										// has ended successfully. After a failure reconnectActive
										// stays true, so this handler stays registered and the
										// round waits on the reconnect button.
										if(!mathRequest.isAlive()&&!reconnectActive){
											thisScene.unregisterUpdateHandler(this);
											
											SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
											
											if(GameSettings.freegameWin>0){
												SlotsActivity.bonus_winSound.play();
												GameSettings.sumBonus+=GameSettings.freegameWin;
												
												// The cover fades from alpha 1 to 0 over 0.4 s, and
												// when the fade starts the prize symbol and amount
												// appear underneath.
												faraon.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){
													@Override
													protected void onModifierStarted(
															IEntity pItem) {
														winText.get(index).setText(
																GameSettings.freegameWin + "");
														winText.get(index).setVisible(true);
														
														// Math.random()*3 lies in [0,3), so the cast gives 0
														// to 2 and adding 1 picks tile 1, 2 or 3.
														symbols.get(index).setCurrentTileIndex((int)(Math.random()*3)+1);
														symbols.get(index).setVisible(true);
														
														// Slides the amount from y 100 to 20 in the symbol's
														// local space with a quint ease-in.
														winText.get(index).registerEntityModifier(
																new MoveYModifier(0.4f, 100, 20,EaseQuintIn
																		.getInstance()));
													}
													
													@Override
													protected void onModifierFinished(
															IEntity pItem) {
														faraon.get(index).setVisible(false);
														// Further picks reopen only while the next bonus
														// type is not "end".
														if(!GameSettings.nextBonusType.equals("end"))stopClick=false;
													}
												} );
												
												// On "end", frame deltas count down 1.6 s before
												// hiding, which is about 96 frames at 60 fps.
												if(GameSettings.nextBonusType.equals("end"))thisScene.registerUpdateHandler(new IUpdateHandler() {
													float timer = 1.6f;
													@Override
													public void reset() {
													}
													
													@Override
													public void onUpdate(
															float pSecondsElapsed) {
														timer-=pSecondsElapsed;
														if(timer<=0){
															thisScene.unregisterUpdateHandler(this);
															hideScene();
														}
													}
												});
												
											}
											else{
												// A loss always closes the round after the same 1.6
												// s, and stopClick stays true, so no other tile can
												// be picked.
												SlotsActivity.bonus_loseSound.play();
												faraon.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){
													@Override
													protected void onModifierStarted(
															IEntity pItem) {
														symbols.get(index).setCurrentTileIndex(4);
														symbols.get(index).setVisible(true);
													}
													
													@Override
													protected void onModifierFinished(
															IEntity pItem) {
														faraon.get(index).setVisible(false);
													}
												} );
												
												thisScene.registerUpdateHandler(new IUpdateHandler() {
													float timer = 1.6f;
													@Override
													public void reset() {
													}
													
													@Override
													public void onUpdate(
															float pSecondsElapsed) {
														timer-=pSecondsElapsed;
														if(timer<=0){
															thisScene.unregisterUpdateHandler(this);
															hideScene();
														}
													}
												});
											}
										}
									}
								});
							
						
			            }
				return true;
			}
			});
			posX+=160;
			bg.attachChild(symbols.get(i));
			bg.attachChild(faraon.get(i));
		}
		thisScene.attachChild(recPopup);
	}
	
	
	
	public void showScene() {
		if (!show) {
			show = true;
			thisScene.setIgnoreUpdate(false);
			
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0,1));
			
			// resetScene below clears all touch areas, which removes this registration, so
			// afterwards only the six covers take touches.
			thisScene.registerTouchArea(bg);
			
			resetScene();
			
			SlotScene.doubleActive=true;// отключаем удвоение
		}
	}
	
	public void hideScene() {
		if (show) {
			show = false;
			
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			
			SlotScene.doubleActive=false;
			
			// The popup appears only when the round added up to a positive win.
			if (GameSettings.sumBonus > 0)
				bonusPopup.showPopup();
			
			mActivity.reloadBalance();
			SlotScene.doubleActive=false;
			mActivity.unlockSlotMenu();
		}
	}

	/**
	 * Releases this scene's textures and font, then both popups' resources.
	 */
	public void unloadResource(){
		bgAtlas.unload();
		fontAtlas.unload();
		bonusFont.unload();
		try {
			a1Atlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}
	
	public void resetScene(){
		// Zeroes the running total that hideScene checks.
		GameSettings.sumBonus=0;
		
		thisScene.clearTouchAreas();
		
		for(int i = 0;i<faraon.size();i++){
			//reset text
			winText.get(i).setVisible(false);
			symbols.get(i).setVisible(false);
			// Restores the start of the MoveYModifier so the next win slides up from 100 again.
			winText.get(i).setY(100);
			//reset faraon
			faraon.get(i).setAlpha(1);
			faraon.get(i).setVisible(true);
			//reset touch
			thisScene.registerTouchArea(faraon.get(i));
		}
		stopClick=false;
	}
	
}
