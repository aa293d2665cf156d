/*
 * Runs a two-stage pick bonus screen on AndEngine. The constructor loads every texture and the
 * font, then builds a background sprite that holds five rope sprites with their top pieces and
 * hidden win labels, a fail marker, a climber figure, and a hidden second backdrop with two cloud
 * sprites. Touching a rope or a cloud stores the pick in GameSettings.clickedIndexBonus and starts
 * a thread that calls getJSON. An update handler then waits for that thread to end with no
 * reconnect pending, reads GameSettings.freegameWin and plays a win or lose sequence. showScene
 * resets every sprite and touch area through resetScene, and hideScene closes the round.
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
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Touch handlers here run on the engine's input path, the request runs on its own thread, and the
 * two meet through reconnectActive and the mathRequest field, which each frame's update handler
 * polls.
 */
public class EverestFreegame extends BaseFreegame {
	
	/**
	 * The rope sprites; index k matches the same index in cordagesTop and winCordage, and every
	 * loop and handler relies on the three lists staying the same length.
	 */
	ArrayList<Sprite> cordages=new ArrayList<Sprite>();
	ArrayList<Sprite> cordagesTop=new ArrayList<Sprite>();
	ArrayList<Sprite> clouds=new ArrayList<Sprite>();
	/**
	 * While set, rope touches are ignored; it is set on the first rope pick and cleared again only
	 * by a "bonus" result or by resetScene.
	 */
	boolean stopClick=false;
	/**
	 * Does for the two clouds what stopClick does for the ropes.
	 */
	boolean stopClick2=false;
	ArrayList<Text> winCordage= new ArrayList<Text>();
	/**
	 * Shared by rope and cloud picks; the polling handlers read this field each frame, so it must
	 * hold the thread most recently started.
	 */
	Thread mathRequest;
	
	/**
	 * These initializers run after the super(...) call in the constructor, so they depend on that
	 * call having set mEngine and mActivity; the 1422x592 RGB_565 atlases hold one opaque jpg
	 * each, placed at 0,0.
	 */
	BitmapTextureAtlas bgAtlas=				new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas bg2Atlas=			new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas =			new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * Regions created without coordinates get their place in this atlas only when the constructor
	 * builds it.
	 */
	BuildableBitmapTextureAtlas a1Atlas=		new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	ITextureRegion bg2Region=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(bg2Atlas, mActivity, GameSettings.pathToGame+"/bonus/bg2.jpg", 0, 0);
	ITextureRegion manRegion=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/man.png");
	ITextureRegion cordageRegion=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/cordage.png");
	ITextureRegion failRegion=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/fail.png");
	ITextureRegion cardageTopRegion=	BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/cordageTop.png");
	ITextureRegion cloudRegion=			BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/cloud.png");
	ITextureRegion manSmallRegion=		BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/manSmall.png");
	/**
	 * Size 40, antialiased, yellow; shared by the rope labels and superText.
	 */
	Font bonusFont=FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/franklin.ttf", 40, true, Color.rgb(246, 255, 2)); //yellow
    Sprite bg, fail, man,bg2;
    Text superText;
    Sprite manSmall;
    
    /**
     * Order matters: atlases and the font are loaded before any sprite uses them, and the
     * buildable atlas must be built before it is loaded.
     */
    public EverestFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		bonusFont.load();
		bgAtlas.load();
		bg2Atlas.load();
		fontAtlas.load();
		try {
			a1Atlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
			a1Atlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e1) {
			e1.printStackTrace();
		}
		
		// The background acts on touches only while reconnectActive is true: a press inside the
		// box 615<x<790, 440<y<510 in scene coordinates unloads everything and switches to scene
		// 1. It returns true, so every touch on it is consumed.
		bg=new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					if(reconnectActive){
						if(pSceneTouchEvent.getX()>615 && pSceneTouchEvent.getX()<790 && pSceneTouchEvent.getY()>440 && pSceneTouchEvent.getY()<510){
							SlotsActivity.pushButtonSound.play();
							unloadResource();
							mActivity.SwithScene(1);
						}
					}
				}
				return true;
			}
		};
		// Starts parked above the screen at y = -height, centred horizontally; showScene moves it
		// to y 72.
		bg.setY(0-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2-bg.getWidth()/2);
		thisScene.attachChild(bg);
		
		// Five ropes are laid 178 apart from x 322, giving x 322, 500, 678, 856 and 1034.
		float posX=322;
		for(int i=0; i<5; i++){
			// A final copy of the loop index, so the anonymous handlers below each keep their own
			// rope number.
			final int k=i;
			cordages.add(new Sprite(posX, -30, cordageRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						if(!stopClick){
							// Set before the thread starts, so a quick touch on another rope is
							// dropped while this pick is pending.
							stopClick=true;
							// One-based: the rope at index 0 is sent as pick 1.
							GameSettings.clickedIndexBonus=k+1;
							man.setX(cordages.get(k).getX()+10);
							
							// getJSON runs off the engine thread; its outcome is posted back with
							// runOnUpdateThread so the popup and touch areas change only on the
							// update thread.
							mathRequest=new Thread(new Runnable() {
								@Override
								public void run() {
									if(getJSON()){
										reconnectActive=false;
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												recPopup.hidePopup();
												thisScene.unregisterTouchArea(bg);
											}
										});
									}
									else{
										// On failure the reconnect popup shows and bg is
										// registered again so its reconnect box works; the polling
										// handler below keeps waiting while this flag stays true.
										reconnectActive=true;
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
							// Polls once per frame until the request thread has finished and no
							// reconnect is pending.
							thisScene.registerUpdateHandler(new IUpdateHandler() {
								@Override
								public void onUpdate(float pSecondsElapsed) {
									if(!mathRequest.isAlive() && !reconnectActive){
										thisScene.unregisterUpdateHandler(this);
										// Only the touched rope loses its touch area, so after a
										// "bonus" result the remaining ropes can still be picked.
										thisScene.unregisterTouchArea(cordages.get(k));
										
										SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
										//CHECK WIN - LOSE ANIMATION
										if(GameSettings.freegameWin>0){
											SlotsActivity.bonus_winSound.play();
											GameSettings.sumBonus+=GameSettings.freegameWin;
											// A win slides the rope from its current y to 20 in
											// 0.2 s, then hides it and fades its label in over 0.4
											// s.
											cordages.get(k).registerEntityModifier(new MoveYModifier(0.2f, cordages.get(k).getY(), 20, EaseLinear.getInstance()){
												@Override
												protected void onModifierFinished(IEntity pItem) {												
													cordagesTop.get(k).setVisible(false);
													cordages.get(k).setVisible(false);
													winCordage.get(k).registerEntityModifier(new AlphaModifier(0.4f, 0.0f, 1.0f){
														@Override
														protected void onModifierStarted(IEntity pItem) {
															// The label text is set when the fade starts, so it
															// shows the win read when the request finished.
															winCordage.get(k).setText(""+GameSettings.freegameWin);
															winCordage.get(k).setVisible(true);
															// "bonus" unlocks the ropes for another pick, and
															// "superBonus" opens the cloud stage after 1 s. Any
															// other value leaves stopClick set and ends the
															// round after 1 s.
															if(GameSettings.nextBonusType.equals("bonus")){
																stopClick=false;
															}
															else{
																thisScene.registerUpdateHandler(new IUpdateHandler() {
																	// One second of delay before the super stage or the
																	// close.
																	float timer=1.0f;
																	@Override
																	public void onUpdate(float pSecondsElapsed) {
																		timer-=pSecondsElapsed;
																		if(timer<=0){
																			thisScene.unregisterUpdateHandler(this);
																			if(GameSettings.nextBonusType.equals("superBonus")){
																				// stopClick stays set so no rope can be picked
																				// during the cloud stage, while stopClick2 is
																				// cleared to allow one cloud pick.
																				stopClick=true;
																				stopClick2=false;
																				superbonus();
																			}
																			else{
																				hideScene();
																			}
																		}
																	}
																	@Override
																	public void reset() {}
																});
															}
														}
													});
												}
											});
										}
										else{
											SlotsActivity.bonus_loseSound.play();
											// The fail marker is centred under the rope at x =
											// ropeX - failWidth/2 + 23 and y 135; after 1.7 s the
											// scene closes.
											fail.setPosition(cordages.get(k).getX()-fail.getWidth()/2+23, 135);
											fail.setVisible(true);
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												float timer=1.7f;
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer-=pSecondsElapsed;
													if(timer<=0){
														thisScene.unregisterUpdateHandler(this);
														hideScene();														
													}
												}
												@Override
												public void reset() {}
											});
										}
									}
								}
								@Override
								public void reset() {}
							});
						}
					}
					return true;
				}
			});
			// The top piece shares the rope's x; being attached first, it is drawn beneath the
			// rope.
			cordagesTop.add(new Sprite(posX, 0, cardageTopRegion, mEngine.getVertexBufferObjectManager()));
			bg.attachChild(cordagesTop.get(i));			
			bg.attachChild(cordages.get(i));
			// Text capacity is 100 characters; the label sits at y 50 and takes the rope's x.
			winCordage.add(new Text(0, 50, bonusFont, "7", 100, mEngine.getVertexBufferObjectManager()));
			bg.attachChild(winCordage.get(i));
			winCordage.get(i).setX(cordages.get(i).getX());
			winCordage.get(i).setVisible(false);
			posX+=178;
		}
		fail=new Sprite(0, 0, failRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(fail);
		fail.setVisible(false);
		
		// The climber waits at x 1100 until a rope is picked; resetScene puts it back there.
		man=new Sprite(1100, 275, manRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(man);
		
		// Attached after the ropes so, when visible, the second backdrop draws over them.
		bg2=new Sprite(0, 0, bg2Region, mEngine.getVertexBufferObjectManager());
		bg.attachChild(bg2);
		superText=new Text(0, 0, bonusFont, "bla", 100, mEngine.getVertexBufferObjectManager());
		superText.setVisible(false);
		bg2.attachChild(superText);
		
		// Cloud 0 sends pick 1. Only the touched cloud loses its touch area, and stopClick2 blocks
		// the other one.
		clouds.add(new Sprite(0, 0, cloudRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					if(!stopClick2){
						stopClick2=true;
						SlotsActivity.pushButtonSound.play();
						thisScene.unregisterTouchArea(clouds.get(0));
						GameSettings.clickedIndexBonus=1;
						
						mathRequest=new Thread(new Runnable() {
							@Override
    						public void run() {
    							if(getJSON()){
	    	            			reconnectActive=false;
	    	            			mEngine.runOnUpdateThread(new Runnable() {
	    	            				@Override
	    	            				public void run() {
	    	            					recPopup.hidePopup();
	    	            					thisScene.unregisterTouchArea(bg);
	    	            				}
	    	            			});
    							}
    							else{
    	            				reconnectActive=true;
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
    					thisScene.registerUpdateHandler(new IUpdateHandler() {
    						@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive() && !reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
									//CHECK WIN - LOSE ANIMATION
									if(GameSettings.freegameWin>0){
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus+=GameSettings.freegameWin;
										superText.setText(""+GameSettings.freegameWin);
									}
									else{
										SlotsActivity.bonus_loseSound.play();
										superText.setText("LOSE");
									}
									// Text is centred over the cloud: x = cloudX + cloudWidth/2 -
									// textWidth/2, at y 60; the small figure is centred the same
									// way.
									superText.setPosition(clouds.get(0).getX()+clouds.get(0).getWidth()/2-superText.getWidth()/2, 60);
									superText.setVisible(true);
									manSmall.setX(clouds.get(0).getX()+clouds.get(0).getWidth()/2-manSmall.getWidth()/2);
									clouds.get(0).setVisible(false);
									// The cloud stage has no further pick: the scene closes after
									// 1.7 s whether the result was a win or a loss.
									thisScene.registerUpdateHandler(new IUpdateHandler() {
										float timer=1.7f;
										@Override
										public void onUpdate(float pSecondsElapsed) {
											timer-=pSecondsElapsed;
											if(timer<=0){
												thisScene.unregisterUpdateHandler(this);
												hideScene();
											}
										}
										@Override
										public void reset() {}
									});
								}
							}
							@Override
							public void reset() {}
    					});
					}
				}
				return true;
			}
		});
		// Clouds sit at x 557 and x 780, both at y 36, inside the second backdrop.
		clouds.get(0).setPosition(557, 36);
		bg2.attachChild(clouds.get(0));
		// Cloud 1 sends pick 2 and places its result text at y 45 instead of 60.
		clouds.add(new Sprite(0, 0, cloudRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					if(!stopClick2){
						stopClick2=true;
						thisScene.unregisterTouchArea(clouds.get(1));
						GameSettings.clickedIndexBonus=2;
						
						mathRequest=new Thread(new Runnable() {
							@Override
    						public void run() {
    							if(getJSON()){
	    	            			reconnectActive=false;
	    	            			mEngine.runOnUpdateThread(new Runnable() {
	    	            				@Override
	    	            				public void run() {
	    	            					recPopup.hidePopup();
	    	            					thisScene.unregisterTouchArea(bg);
	    	            				}
	    	            			});
    							}
    							else{
    	            				reconnectActive=true;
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
    					thisScene.registerUpdateHandler(new IUpdateHandler() {
    						@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive() && !reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
									//CHECK WIN - LOSE ANIMATION
									if(GameSettings.freegameWin>0){
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus+=GameSettings.freegameWin;
										superText.setText(""+GameSettings.freegameWin);
									}
									else{
										SlotsActivity.bonus_loseSound.play();
										superText.setText("LOSE");
									}
									superText.setPosition(clouds.get(1).getX()+clouds.get(1).getWidth()/2-superText.getWidth()/2, 45);
									superText.setVisible(true);
									manSmall.setX(clouds.get(1).getX()+clouds.get(1).getWidth()/2-manSmall.getWidth()/2);
									clouds.get(1).setVisible(false);
									thisScene.registerUpdateHandler(new IUpdateHandler() {
										float timer=1.7f;
										@Override
										public void onUpdate(float pSecondsElapsed) {
											timer-=pSecondsElapsed;
											if(timer<=0){
												thisScene.unregisterUpdateHandler(this);
												hideScene();
											}
										}
										@Override
										public void reset() {}
									});
								}
							}
							@Override
							public void reset() {}
    					});
					}
				}
				return true;
			}
		});
		clouds.get(1).setPosition(780, 36);
		bg2.attachChild(clouds.get(1));
		// The backdrop and its clouds stay hidden until superbonus runs.
		bg2.setVisible(false);
		
		// Created after the cloud handlers that move it, which is fine because those handlers run
		// only after a touch; attached last so it draws above the clouds.
		manSmall=new Sprite(827, 134, manSmallRegion, mEngine.getVertexBufferObjectManager());
		bg2.attachChild(manSmall);
		
		// Attached last to the scene so the reconnect popup draws above the whole background.
		thisScene.attachChild(recPopup);
	}

	/**
	 * Fades the second backdrop in from 0 to 1 over 0.3 s, making it visible as the fade starts.
	 * The clouds get touch areas only here, because resetScene clears them.
	 */
	public void superbonus(){
		bg2.registerEntityModifier(new AlphaModifier(0.3f, 0, 1.0f){
			@Override
			protected void onModifierStarted(IEntity pItem) {
				bg2.setVisible(true);
				super.onModifierStarted(pItem);
			}
		});		
		thisScene.registerTouchArea(clouds.get(0));
		thisScene.registerTouchArea(clouds.get(1));
	}
	
	/**
	 * The show flag makes repeat calls do nothing; the scene starts updating again and the
	 * background drops to y 72 and fades in over 0.5 s before resetScene restores the board.
	 */
	public void showScene(){
		if(!show){
			show=true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 1.0f));
			thisScene.registerTouchArea(bg);
			resetScene();
			SlotScene.doubleActive=true;
		}
	}
	/**
	 * The show guard keeps this from running twice. The bonus popup appears only when sumBonus is
	 * above zero; the balance is then reloaded and the slot menu unlocked.
	 */
	public void hideScene(){
		if(show){
			show=false;
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive=false;
			
			if(GameSettings.sumBonus>0){
				bonusPopup.showPopup();
			}
			mActivity.reloadBalance();
			SlotScene.doubleActive=false;
			mActivity.unlockSlotMenu();
		}
	}
	/**
	 * Releases this screen's textures and font plus both popups' resources; the packed atlas
	 * unload is wrapped so an exception there is only printed.
	 */
	public void unloadResource() {
		bgAtlas.unload();
		bg2Atlas.unload();
		fontAtlas.unload();
		bonusFont.unload();
		
		try { a1Atlas.unload(); } catch (Exception e) { e.printStackTrace(); }
		
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}
	@Override
	public void resetScene() {
		GameSettings.sumBonus=0;
		thisScene.clearTouchAreas();
		for(int i=0; i<cordages.size(); i++){
			cordagesTop.get(i).setVisible(true);
			cordages.get(i).setY(0);
			cordages.get(i).setVisible(true);
			winCordage.get(i).setVisible(false);
			thisScene.registerTouchArea(cordages.get(i));
		}
		fail.setVisible(false);
		man.setX(1100);
		// Both pick gates open again, and the cloud stage is hidden with both clouds restored.
		stopClick=false;
		stopClick2=false;
		
		bg2.setVisible(false);
		for(int i=0; i<2; i++){
			clouds.get(i).setVisible(true);
		}
		superText.setVisible(false);
		// Puts the small figure back at x 827, the position it is given when created.
		manSmall.setX(827);
	}
}
