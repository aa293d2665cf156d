/*
 * Runs a pick-a-medal bonus round drawn on one background sprite that holds nine medals in a 3x3
 * grid, their win labels and two status texts. Touching a medal starts a thread that calls
 * getJSON, and an update handler polls until that thread has ended and no reconnect is pending. It
 * then applies the result that GameSettings holds (freegameWin and nextBonusType) to the counters,
 * labels and fades. The flag stopClick allows one pick at a time, and the "end" branches close the
 * scene after a 1.6 second countdown. showScene resets the round, and hideScene moves the
 * background offscreen and refreshes the balance.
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
import org.andengine.entity.sprite.Sprite;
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
import org.andengine.util.HorizontalAlign;

public class WWTFreegame extends BaseFreegame {

	/**
	 * Index-aligned with symWin: symWin.get(k) is the win label for medals.get(k), and the
	 * constructor loop fills both lists.
	 */
	ArrayList<Sprite> medals = new ArrayList<Sprite>();
	/**
	 * Set on the first touch of a medal. It is cleared only when a fade ends after a win or a "+1"
	 * miss, so the "end" branches leave input locked.
	 */
	boolean stopClick = false; 
	/**
	 * Holds the most recently started request thread, whose isAlive the polling handler checks.
	 */
	Thread mathRequest; 
	
	ArrayList<Text> symWin = new ArrayList<Text>();
	
	int currentTotalWin = 0; 
	/**
	 * Starts at 3 and drops by one for each resolved pick. A "bonus" miss adds it back, so the
	 * count stays the same.
	 */
	int countChance = 3;
	
	/**
	 * 1422x592 holds bg.jpg placed at 0,0. RGB_565 keeps no alpha channel, and this atlas holds
	 * only the JPEG.
	 */
	BitmapTextureAtlas  bgAtlas = new BitmapTextureAtlas (   mEngine.getTextureManager (), 1422, 592,
             													BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	
	BitmapTextureAtlas  fontAtlas = new BitmapTextureAtlas (   mEngine.getTextureManager (), 512, 512,
 															BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
  BitmapTextureAtlas  font2Atlas = new BitmapTextureAtlas (   mEngine.getTextureManager (), 512, 512,
	          															BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
  
  	/**
  	 * A buildable atlas, so it must be built before it is loaded, which the constructor does.
  	 */
  	BuildableBitmapTextureAtlas  medalAtlas = new BuildableBitmapTextureAtlas (   mEngine.getTextureManager (), 1024, 1024, 
	      BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
  	
	/**
	 * Java runs field initializers after super() returns, so mEngine and mActivity set by the base
	 * constructor are already available here.
	 */
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset ( bgAtlas, mActivity,GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	ITextureRegion medalRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset ( medalAtlas, mActivity,GameSettings.pathToGame+"/bonus/medal.png");
	
	Font molotBlack = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/Molot.otf",  35, true, Color.rgb(0, 0, 0));
	Font molotYellow;
	
	Sprite bg;
	
	Text plusOne;
	Text picksLeft;
	Text totalWin;
	
	public WWTFreegame(Engine newEngine, BaseGameActivity newActivity,Camera newCamera) {
		super(newEngine,newActivity, newCamera);
		
		molotBlack.load();
		
		molotYellow = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/Molot.otf",  35, true, Color.rgb(246, 255, 2));
		molotYellow.load();
		
		bgAtlas.load();
		fontAtlas.load();
		font2Atlas.load();
		
		 try {
	            // Black-pawn packing with border spacing 0, source spacing 1 and source padding 1
	            // around the medal image.
	            medalAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas >(0, 1, 1));
	            medalAtlas.load();
	        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
	            e.printStackTrace();
	        }
		
		// Touches on the background act only while reconnectActive is set. The scene-coordinate
		// box x 615–790, y 440–510 unloads this round and switches the activity to scene 1.
		// Returning true consumes every touch.
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager() ){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					if(reconnectActive){
						if(pSceneTouchEvent.getX()>615 && pSceneTouchEvent.getX()<790 && pSceneTouchEvent.getY()>440 && pSceneTouchEvent.getY()<510 ){
							SlotsActivity.pushButtonSound.play();
							unloadResource();
							mActivity.SwithScene(1);
						}
					}
				}
				return true;
			};
		};
		// Parks the background just above the top edge (y = -height) until showScene moves it to y
		// 72.
		bg.setY(0-bg.getHeight());
		bg.setX((thisCamera.getWidth()/2)-(bg.getWidth()/2));
		thisScene.attachChild(bg);
		
		// Positions are relative to bg because the medals are attached to it: columns start at x
		// 438 and are 222 apart, rows start at y 100 and are 146 apart. Example: i=0 is at
		// (438,100), i=2 at (882,100), i=3 at (438,246) and i=8 at (882,392).
		float posX = 438; 
		float posY = 100;
		int countMedal = 0;
		for(int i=0; i<9; i++){
			// A final copy of the loop index, so each anonymous handler refers to its own medal
			// and label.
			final int k = i;
			medals.add( new Sprite(posX, posY, medalRegion, mEngine.getVertexBufferObjectManager() ){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						if(!stopClick){
							stopClick = true;
							// Stores the picked medal as a 1-based index, 1 to 9.
							GameSettings.clickedIndexBonus = k+1;
							
							//получаем данные 
							mathRequest =new Thread(new Runnable() {
								@Override
								public void run() {
										// The request runs off the update thread. Scene changes
										// are posted back with runOnUpdateThread so the scene
										// graph is changed only on the engine's thread.
										if(getJSON()){
											reconnectActive = false;
											mEngine.runOnUpdateThread(new Runnable() {
												@Override
												public void run() {
													recPopup.hidePopup();
													thisScene.unregisterTouchArea(bg);
												}
											});
										}else{
											// On failure the poller keeps waiting, and the
											// background becomes touchable so its button box can
											// leave the round.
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
								
							// Waits frame by frame for the thread to finish with reconnectActive
							// false. After a failed request it stays registered, and stopClick
							// remains set.
							thisScene.registerUpdateHandler(new IUpdateHandler(){
								@Override
								public void reset() {
								}
								@Override
								public void onUpdate(float pSecondsElapsed) {
									if(!mathRequest.isAlive() && !reconnectActive){
										
										thisScene.unregisterUpdateHandler(this);
										countChance--;
										
										// Removes the picked medal from touch handling so it
										// cannot be picked again once stopClick clears.
										thisScene.unregisterTouchArea(medals.get(k));
										
										if(GameSettings.freegameWin>0){
											//тут победа
											
											SlotsActivity.bonus_winSound.play();
											
											GameSettings.sumBonus +=GameSettings.freegameWin;
											
											currentTotalWin +=GameSettings.freegameWin;
											
											// Fades the medal out over 0.4 s, then shows the
											// amount in that medal's label.
											medals.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){@Override
												protected void onModifierFinished(IEntity pItem) {
													
													medals.get(k).setVisible(false);
													
													stopClick = false;
													
													symWin.get(k).setText(GameSettings.freegameWin+"");
													// Centres the label on the medal: x = medalX +
													// medalW/2 − labelW/2, and y is found the same way.
													symWin.get(k).setPosition(medals.get(k).getX()+(medals.get(k).getWidth()/2) - (symWin.get(k).getWidth()/2),
															medals.get(k).getY()+(medals.get(k).getHeight()/2) - (symWin.get(k).getHeight()/2));
													
													symWin.get(k).registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
														@Override
														protected void onModifierStarted(IEntity pItem) {
															symWin.get(k).setVisible(true);
														}});
													
													// After the win is shown, "end" relocks input and
													// starts the countdown to hideScene.
													if( GameSettings.nextBonusType.equals("end") ){
														stopClick = true;
														medals.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){@Override
															protected void onModifierFinished(IEntity pItem) {
																medals.get(k).setVisible(false);
															}});
														
														thisScene.registerUpdateHandler(new IUpdateHandler(){
															// Counts down by the seconds elapsed each frame,
															// which at 60 fps is about 96 frames.
															float timer = 1.6f;
															@Override
															public void reset() {}
															
															@Override
															public void onUpdate(float pSecondsElapsed) {
																timer -=pSecondsElapsed;
																if(timer<=0){
																	thisScene.unregisterUpdateHandler(this);
																	hideScene();
																}
															}
														});
													}
												}
											});
											
										}else{
											//тут не угадал
											if(GameSettings.nextBonusType.equals("bonus")){//еще попытка не выйграл
												
												SlotsActivity.bonus_winSound.play();
												
												countChance++;
												medals.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){@Override
													protected void onModifierFinished(IEntity pItem) {
														medals.get(k).setVisible(false);
														
														stopClick = false;
														
														plusOne.setPosition(medals.get(k).getX()+(medals.get(k).getWidth()/2) - (plusOne.getWidth()/2),
																	medals.get(k).getY()+(medals.get(k).getHeight()/2) - (plusOne.getHeight()/2));
														
														plusOne.registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
														@Override
														protected void onModifierStarted(IEntity pItem) {
															plusOne.setVisible(true);
														}});
												}});
												
											}else if(GameSettings.nextBonusType.equals("end")){
												SlotsActivity.bonus_loseSound.play();
												medals.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){@Override
													protected void onModifierFinished(IEntity pItem) {
														medals.get(k).setVisible(false);
												}});
												
												thisScene.registerUpdateHandler(new IUpdateHandler(){
													float timer = 1.6f;
													@Override
													public void reset() {}
													
													@Override
													public void onUpdate(float pSecondsElapsed) {
														timer -=pSecondsElapsed;
														if(timer<=0){
															thisScene.unregisterUpdateHandler(this);
															hideScene();
														}
													}
												});	
											}
										}
										
										// The labels update at once, before the fades started
										// above have finished.
										picksLeft.setText(countChance+" PICKS LEFT");
										totalWin.setText("TOTAL WIN: "+currentTotalWin);
									}
								}
							});
						}
					}
					return true;
				}
				
			} );
			
			bg.attachChild(medals.get(i));
			
			// Starts hidden. The text capacity is 100 characters, and its place is set again over
			// the medal when a win is shown.
			symWin.add(new Text(posX, posY, molotYellow, "0", 100, mEngine.getVertexBufferObjectManager()));
			symWin.get(i).setPosition(posX+(medals.get(i).getWidth()/2) - (symWin.get(i).getWidth()/2),
							posY+(medals.get(i).getHeight()/2) + (medals.get(i).getHeight()/2));
			
			bg.attachChild(symWin.get(i));
			symWin.get(i).setVisible(false);
			
			countMedal++;
			
			posX +=222;
			
			if(countMedal%3 == 0){
				posX = 438; 
				posY += 146;
			}
			
		}
		
		// One "+1 PICK" text serves all medals and is repositioned each time it is used.
		plusOne = new Text(0, 0, molotYellow, " +1 \nPICK", 100, mEngine.getVertexBufferObjectManager());	
		plusOne.setVisible(false);
		bg.attachChild(plusOne);
		
		// Wrapping to the background's width with CENTER alignment centres the text horizontally
		// on the background.
		picksLeft = new Text(0, 30, molotBlack, "3 PICKS LEFT", 100,  new TextOptions(AutoWrap.LETTERS,  bg.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());	
		bg.attachChild(picksLeft);
		
		totalWin = new Text(0, 540, molotBlack, "TOTAL WIN: 0", 100,  new TextOptions(AutoWrap.LETTERS,  bg.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());	
		bg.attachChild(totalWin);
		
		// Attached after bg, so the reconnect popup draws over it.
		thisScene.attachChild(recPopup);
		
	}
	
	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing until hideScene clears it.
		if(!show){
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			thisScene.registerTouchArea(bg);
			// resetScene clears all touch areas, including the one registered for bg just above,
			// and then registers only the medals.
			resetScene();
			SlotScene.doubleActive = true;
		}
	}

	@Override
	public void hideScene() {
		if(show){
			show = false;
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			
			// sumBonus has collected every freegameWin since the last reset, so the popup appears
			// only if something was won.
			if(GameSettings.sumBonus >0){
				bonusPopup.showPopup();//показываем попап
			}
			
			mActivity.reloadBalance();//обновляем баланс
			
			// Unlocks the slot menu after the balance reload has been requested.
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}
	}

	@Override
	public void unloadResource() {
		bgAtlas.unload();
		fontAtlas.unload();
		molotBlack.unload();
		font2Atlas.unload();
		molotYellow.unload();
		
		// The medal atlas unload is guarded so that an exception there still lets both popups
		// unload.
		try {
			medalAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		recPopup.unloadResource();
		
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		// Totals start from zero each time the scene is shown.
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();//сбрасываем области касания
		stopClick = false;
		for(int i=0; i<medals.size(); i++){
			// Restores full alpha, because the fade-outs leave picked medals at alpha 0.
			medals.get(i).setAlpha(1);
			medals.get(i).setVisible(true);
			symWin.get(i).setVisible(false);
			thisScene.registerTouchArea(medals.get(i));
		}
		currentTotalWin = 0;
		countChance = 3;
		picksLeft.setText(countChance+  " PICKS LEFT");
		totalWin.setText("TOTAL WIN: "+currentTotalWin);
		plusOne.setVisible(false);
	}


}
