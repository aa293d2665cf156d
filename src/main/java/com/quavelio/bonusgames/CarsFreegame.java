/*
 * Runs a pick-a-medal bonus round. The constructor loads the textures and fonts, lays nine medal
 * sprites in a 3x3 grid on a background sprite, and attaches the win, "+1 PICK", picks-left and
 * total-win labels. Touching a medal starts a thread that calls getJSON, while an update handler
 * polls each frame until that thread has ended and no reconnect is pending. The handler then reads
 * GameSettings.freegameWin and nextBonusType to reveal a win, grant an extra pick or end the
 * round. showScene brings the background on screen and calls resetScene, which restores the
 * medals, touch areas and counters; hideScene moves the background away and hands control back to
 * the slot menu.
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
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;

public class CarsFreegame extends BaseFreegame {
	Sprite bg;
	/**
	 * Medal sprites, parallel to symWin by index; medal i is reported as
	 * GameSettings.clickedIndexBonus = i+1.
	 */
	ArrayList<Sprite> spidometer = new ArrayList<Sprite>();
	/**
	 * Shared by all nine medals, so only one pick is in progress at a time: set on touch, cleared
	 * when the reveal animation ends, and left true once the round ends.
	 */
	boolean stopClick = false;
	ArrayList<Text> symWin = new ArrayList<Text>();
	Text picksLeft, totalWin, plusOne;
	/**
	 * Sum of this round's wins, shown in totalWin.
	 */
	int currentTotalWin = 0;
	
	/**
	 * Picks remaining, for display only: the round ends when nextBonusType is "end", not when this
	 * reaches zero.
	 */
	int countChance = 3;
	
	/**
	 * Thread of the latest pick, polled by that pick's update handler until it finishes.
	 */
	Thread mathRequest;
	
	BitmapTextureAtlas bgAtlas, fontAtlas, font2Atlas;
	BuildableBitmapTextureAtlas medalAtlas;
	ITextureRegion bgRegion, medalRegion;
	
	Font magnetoBlack, magnetoYellow; 
	
	public CarsFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		magnetoBlack = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/magneto.ttf", 35f, true, Color.rgb(0, 0, 0));
		magnetoBlack.load();
		
		font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		magnetoYellow = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/magneto.ttf", 35f, true, Color.rgb(246, 255, 2));
		magnetoYellow.load();
		
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
		
		medalAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(),1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		medalRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(medalAtlas, mActivity, GameSettings.pathToGame+"/bonus/medal.png");
			
		bgAtlas.load();
		fontAtlas.load();
		font2Atlas.load();
		try {
			// The medal region is packed into the atlas before loading; if building throws, the
			// exception is only logged and the atlas is not loaded.
			medalAtlas.build(new BlackPawnTextureAtlasBuilder<>(0,1,1));
			medalAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		// This touch handler only acts while reconnectActive is true: a press inside the scene
		// rectangle x 615..790, y 440..510 unloads the resources and switches to scene 1. It
		// returns true for every touch, so taps on the background are always consumed.
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()){
					if (reconnectActive)
						// reconnect popup button area
						if ((pSceneTouchEvent.getX()>615f)&&(pSceneTouchEvent.getX()<790f)&&(pSceneTouchEvent.getY()>440f)&&(pSceneTouchEvent.getY()<510f)){
							SlotsActivity.pushButtonSound.play();
							unloadResource();
							mActivity.SwithScene(1);
						}
				}
				return true;
			}
		};
		// Parks the background above the top of the camera until showScene moves it to y = 72.
		bg.setY(0 - bg.getHeight());
		bg.setX(thisCamera.getWidth()/2 - bg.getWidth()/2);
		
		thisScene.attachChild(bg);
	
        // Grid origin. Each medal steps 222 px right, and after every third medal x resets and y
        // advances 146: i=0 sits at (418,90), i=2 at (862,90), i=3 at (418,236), i=8 at (862,382).
        float medalX = 418f, medalY = 90f; 
        
        int countMedal = 0;
        for (int i=0; i<9; i++){
        	// Final copy of the loop index so the anonymous handlers below can capture it.
        	final int index = i;
        	spidometer.add(new Sprite(medalX, medalY, medalRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()&&!stopClick){
						stopClick = true;
						GameSettings.clickedIndexBonus = index+1;
						// The request runs off the update thread; its outcome is applied to the
						// scene through runOnUpdateThread.
						mathRequest = new Thread(new Runnable() {
							
							@Override
							public void run() {
								// On success the popup is hidden and the background touch area is
								// dropped. On failure reconnectActive is set, the popup is shown
								// and the background is registered, so the reconnect area can be
								// tapped.
								if (getJSON()){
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
						
						// Resolves the pick once the request thread is dead and reconnectActive is
						// false; while a reconnect is pending the pick stays unresolved.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if ((!mathRequest.isAlive())&&(!reconnectActive)){
									
									// Unregistered first so the result is applied exactly once.
									thisScene.unregisterUpdateHandler(this);
									
									countChance--;
									thisScene.unregisterTouchArea(spidometer.get(index));
									// A positive win is revealed. A zero win with "bonus" grants a
									// pick, and a zero win with "end" closes the round; any other
									// type only refreshes the counters below.
									if (GameSettings.freegameWin>0){
										SlotsActivity.bonus_winSound.play();
										// sumBonus accumulates the round's wins for hideScene's
										// popup check.
										GameSettings.sumBonus+=GameSettings.freegameWin;
										currentTotalWin+=GameSettings.freegameWin;
										// Fades the medal out over 0.4 s, then shows its win value
										// in its place.
										spidometer.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {
											@Override
											protected void onModifierFinished(IEntity pItem) {
												spidometer.get(index).setVisible(false);
												
												stopClick = false;
												
												symWin.get(index).setText(""+GameSettings.freegameWin);
												// Centres the text on the medal: x = medal x + medal
												// width/2 - text width/2, and likewise for y.
												symWin.get(index).setPosition(spidometer.get(index).getX() + (spidometer.get(index).getWidth()/2) - (symWin.get(index).getWidth()/2), 
														spidometer.get(index).getY() + (spidometer.get(index).getHeight()/2) - (symWin.get(index).getHeight()/2));
												symWin.get(index).registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
													@Override
													protected void onModifierStarted(IEntity pItem) {
														symWin.get(index).setVisible(true);
													}
												});
												
												// A winning pick can also be the last one: clicks
												// stay blocked and hideScene runs after a 1.6 s
												// countdown.
												if (GameSettings.nextBonusType.equals("end")){
													stopClick = true;
													spidometer.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {
														@Override
														protected void onModifierFinished(IEntity pItem) {
															spidometer.get(index).setVisible(false);
														}
													});
													thisScene.registerUpdateHandler(new IUpdateHandler() {
														// Counts down by the frame time and hides the scene
														// once it reaches zero or below.
														float timer = 1.6f;
														@Override
														public void reset() {}
														@Override
														public void onUpdate(float pSecondsElapsed) {
															timer-=pSecondsElapsed;
															if (timer<=0){
																thisScene.unregisterUpdateHandler(this);
																hideScene();
															}	
														}
													});
												}
											}
										});
									}
									else{
										if (GameSettings.nextBonusType.equals("bonus")){
											SlotsActivity.bonus_winSound.play();
											// Offsets the decrement above, so a bonus pick leaves
											// the count unchanged.
											countChance++;
											spidometer.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {
												@Override
												protected void onModifierFinished(IEntity pItem) {
													spidometer.get(index).setVisible(false);
													stopClick = false;
													// plusOne is a single shared label, so each bonus
													// pick moves it to the medal just opened.
													plusOne.setPosition(spidometer.get(index).getX() + (spidometer.get(index).getWidth()/2) - (plusOne.getWidth()/2), 
															spidometer.get(index).getY() + (spidometer.get(index).getHeight()/2) - (plusOne.getHeight()/2));
													
													plusOne.registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
														@Override
														protected void onModifierStarted(IEntity pItem) {
															plusOne.setVisible(true);
														}
													});
												}
											});
										}
										else if (GameSettings.nextBonusType.equals("end")){
											SlotsActivity.bonus_loseSound.play();
											spidometer.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {
												@Override
												protected void onModifierFinished(IEntity pItem) {
													spidometer.get(index).setVisible(false);
												}
											});
											
											// Same 1.6 s delay before hideScene as in the winning
											// "end" case.
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												float timer = 1.6f;
												@Override
												public void reset() {}
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer-=pSecondsElapsed;
													if (timer<=0){
														thisScene.unregisterUpdateHandler(this);
														hideScene();
													}	
												}
											});
										}
									}
									
									// Refreshed after every resolved pick, whatever the outcome.
									picksLeft.setText(countChance+ " PICKS LEFT");
									totalWin.setText("TOTAL WIN: " + currentTotalWin);
								}
							}
						});
					}
					return true;
				}
        	});
        	
        	bg.attachChild(spidometer.get(i));
        	
        	// Placeholder "0" with room for 100 characters. It starts one medal height below
        	// medalY and is re-centred when revealed.
        	symWin.add(new Text(medalX, medalY, magnetoYellow, "0", 100, mEngine.getVertexBufferObjectManager()));
			symWin.get(i).setPosition(medalX + (spidometer.get(i).getWidth()/2) - (symWin.get(i).getWidth()/2), 
					medalY + (spidometer.get(i).getHeight()/2) + (spidometer.get(i).getHeight()/2));
			
			bg.attachChild(symWin.get(i));
			symWin.get(i).setVisible(false);
			
			countMedal++;
			medalX+=222;
			if (countMedal%3==0){
				medalX = 418f;
				medalY+=146;
			}
		}

        
        // Hidden until a "bonus" pick places it over a medal.
        plusOne = new Text(0, 0, magnetoYellow, " +1 \nPICK", 100, mEngine.getVertexBufferObjectManager());
        plusOne.setVisible(false);
        bg.attachChild(plusOne);

        // Wrapped to the background's width and centred, so x = 0 still centres the text.
        picksLeft = new Text(0, 30, magnetoBlack, "3 PICKS LEFT", 100, 
        		new TextOptions(AutoWrap.LETTERS,  bg.getWidth(), HorizontalAlign.CENTER),
        		mEngine.getVertexBufferObjectManager());
        bg.attachChild(picksLeft);
        
        totalWin = new Text(0, 540, magnetoBlack, "TOTAL WIN: 0", 100, 
        		new TextOptions(AutoWrap.LETTERS,  bg.getWidth(), HorizontalAlign.CENTER),
        		mEngine.getVertexBufferObjectManager());
        bg.attachChild(totalWin);
        
        // The reconnect popup is attached to the scene itself rather than to bg, so it is not
        // moved with the background.
        thisScene.attachChild(recPopup);
	}
	
	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing.
		if (!show){
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));

			// resetScene below clears all touch areas, so after this call only the medals remain
			// registered.
			thisScene.registerTouchArea(bg);
			
			resetScene();
			// Set while the round is on screen; hideScene clears it.
			SlotScene.doubleActive = true;
		}
	}

	@Override
	public void hideScene() {
		if (show){
			show = false;
			bg.setY(0 - bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			// The bonus popup appears only if the round paid something.
			if (GameSettings.sumBonus>0)
				bonusPopup.showPopup();
			mActivity.reloadBalance();
			
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}
	}
	
	@Override
	public void unloadResource() {
		bgAtlas.unload();
		fontAtlas.unload();
		font2Atlas.unload();
		magnetoBlack.unload();
		magnetoYellow.unload();
		// A failure here is only logged, so both popups are still unloaded.
		try{
			medalAtlas.unload();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}
	
	@Override
	public void resetScene() {
		// Clears the previous round's wins so they do not count toward this round's popup check.
		GameSettings.sumBonus = 0;
		// Removes every touch area, including the background, before the medals are re-registered
		// one by one.
		thisScene.clearTouchAreas();
		stopClick = false;
		for (int i=0; i<spidometer.size(); i++){
			// The fade-outs left each medal at alpha 0, so the alpha is restored before the medal
			// is shown again.
			spidometer.get(i).setAlpha(1);
			spidometer.get(i).setVisible(true);
			symWin.get(i).setVisible(false);
			thisScene.registerTouchArea(spidometer.get(i));
		}
		
		currentTotalWin = 0;
		countChance = 3;
		
		picksLeft.setText(countChance+ " PICKS LEFT");
		totalWin.setText("TOTAL WIN: " + currentTotalWin);
		
		plusOne.setVisible(false);
	}
}
