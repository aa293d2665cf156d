/*
 * A pick-a-medal bonus round: nine medal sprites sit in a 3x3 grid on a background sprite, and
 * each tap records the picked index and starts a background thread that calls getJSON(). A
 * per-frame update handler waits for that thread to finish, then reads GameSettings.freegameWin
 * and GameSettings.nextBonusType and either reveals a win amount, grants an extra pick, or ends
 * the round. The stopClick flag allows only one pick in flight at a time. If getJSON() returns
 * false, a reconnect popup is shown, and a button area on the background unloads resources and
 * switches scene. showScene drops the background into view and resets state; hideScene moves it
 * away and may show the total-win popup.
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

public class FortuneLadyFreegame extends BaseFreegame {
	/**
	 * Parallel to symWin: index i in both lists refers to the same grid cell, and the touch
	 * closures capture that index.
	 */
	ArrayList<Sprite> medals = new ArrayList<Sprite>();
	/**
	 * Set on each accepted tap and cleared when the reveal animation finishes; it stays true once
	 * the round is ending.
	 */
	boolean stopClick = false;
	Text plusOne;
	Text picksLeft;
	Text totalWin;
	ArrayList<Text> symWin = new ArrayList<Text>();
	int currentTotalWin = 0;
	/**
	 * Starts at 3, drops by one per resolved pick and rises by one on a "bonus" result; it only
	 * drives the label, since the round's end comes from nextBonusType being "end".
	 */
	int countChance = 3;
	/**
	 * Java runs field initializers after the super constructor, so mEngine and mActivity are
	 * already set by BaseFreegame when these atlases are created.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),1422,592,BitmapTextureFormat.RGB_565,TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
	BitmapTextureAtlas font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
	BuildableBitmapTextureAtlas medalAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(),1024,1024,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity,GameSettings.pathToGame+"/bonus/bg.jpg" , 0, 0);
	/**
	 * No position is given here; the region is placed when medalAtlas is built in the constructor.
	 */
	ITextureRegion medalRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(medalAtlas, mActivity,GameSettings.pathToGame+"/bonus/medal.png"); 
	
	Font lucidaBlack = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/lucida.ttf",35,true,Color.rgb(0, 0, 0));
    Font lucidaYellow;
	Sprite bg;
	Thread mathRequest;
	
	public FortuneLadyFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		lucidaBlack.load();
		lucidaYellow = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/lucida.ttf",35,true,Color.rgb(246, 255, 2));
		lucidaYellow.load();
		bgAtlas.load();
		fontAtlas.load();
		font2Atlas.load();
		try {
			// The atlas must be built before load so the medal region gets a place; if building
			// throws, the stack trace is printed and the medal atlas is not loaded.
			medalAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource,BitmapTextureAtlas>(0,1,1));
			medalAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			 e.printStackTrace();
		}
		
		bg = new Sprite(0, 72,bgRegion,mEngine.getVertexBufferObjectManager()){
			 // Acts only while reconnectActive is true, on a button rectangle in scene coordinates
			 // (x 615 to 790, y 440 to 510); it returns true, so every touch on the background is
			 // consumed.
			 public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) { 
				 // reconnect button area on the popup
				 if(pSceneTouchEvent.isActionDown() && reconnectActive){
						 if(pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790){
							if(pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510){
								SlotsActivity.pushButtonSound.play();
								unloadResource();
								mActivity.SwithScene(1);
							}
						}
				 } 
				return true; 
			 }
		};
		// Parks the background just above the top edge until showScene moves it to y 72.
		bg.setY(0-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2f-bg.getWidth()/2f);
		thisScene.attachChild(bg);
		// Grid origin in background-local coordinates: columns at x 438, 660 and 882, rows at y
		// 100, 246 and 392.
		float posX = 438;
		float posY = 100;
		int countMedal = 0;
		for(int i=0;i<9;i++){
			final int index = i;
			medals.add(new Sprite(posX, posY,medalRegion,mEngine.getVertexBufferObjectManager()){
				 public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) { 
					 if(pSceneTouchEvent.isActionDown() && !stopClick){
						 stopClick = true;
						 // The stored index is one-based, so the centre medal (i = 4) is sent as
						 // 5.
						 GameSettings.clickedIndexBonus = index+1;
						 // The request runs off the update thread, and scene changes are posted
						 // back with runOnUpdateThread so touch areas and the popup are only
						 // touched there.
						 mathRequest = new Thread(new Runnable(){
								public void run(){
									if(getJSON()){
			 							reconnectActive = false;
			 							mEngine.runOnUpdateThread(new Runnable() {
			 								@Override
			 								public void run() {
			 									recPopup.hidePopup();
			 									thisScene.unregisterTouchArea(bg);
			 								}
			 							});
									} else {
										// On failure stopClick stays true, so no other medal can
										// be picked, and the background is registered so the
										// reconnect button receives touches.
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
							// Polls every frame until the thread has ended and reconnectActive is
							// false; while a failure is pending, it stays registered and waits.
							thisScene.registerUpdateHandler(new IUpdateHandler() {
								@Override
								public void reset() {
								}
								@SuppressWarnings("unchecked")
								@Override
								public void onUpdate(float pSecondsElapsed) {
									if(!mathRequest.isAlive() && !reconnectActive){
										thisScene.unregisterUpdateHandler(this);
										countChance--;
										// Removing the touch area keeps an already opened medal
										// from being picked again.
										thisScene.unregisterTouchArea(medals.get(index));
										// A positive win is handled first, whatever nextBonusType
										// says; an "end" type is then checked inside the fade
										// callback so the amount is still revealed.
										if(GameSettings.freegameWin > 0){
											SlotsActivity.bonus_winSound.play();
											GameSettings.sumBonus += GameSettings.freegameWin;
											currentTotalWin += GameSettings.freegameWin;
											medals.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1f, 0f){
												   @Override
												   protected void onModifierFinished(IEntity pItem) {
													   medals.get(index).setVisible(false);
													   stopClick = false;
													   // The text is re-centred after setText because its
													   // width depends on the new digits.
													   symWin.get(index).setText(GameSettings.freegameWin+"");
													   symWin.get(index).setPosition(medals.get(index).getX()+medals.get(index).getWidth()/2f-symWin.get(index).getWidth()/2f,
																					 medals.get(index).getY()+medals.get(index).getHeight()/2f-symWin.get(index).getHeight()/2f);
													   symWin.get(index).registerEntityModifier(new AlphaModifier(0.4f, 0f, 1f){
														   @Override
														   protected void onModifierStarted(IEntity pItem) {
															   symWin.get(index).setVisible(true);
														   }  
													   });
													   
													   // A winning last pick keeps stopClick set and closes
													   // the round after the same 1.6-second delay used for
													   // a losing pick.
													   if(GameSettings.nextBonusType.equals("end")){
														   stopClick = true;
														   medals.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1f, 0f){
															   @Override
															   protected void onModifierFinished(IEntity pItem) {
																   medals.get(index).setVisible(false);
															   }  
														   });
														   
														   thisScene.registerUpdateHandler(new IUpdateHandler() {
															   // Counts down by frame deltas; at 60 frames per
															   // second that is about 96 frames before hideScene
															   // runs.
															   float timer = 1.6f;
															   @Override
															   public void reset() {}
															   @Override
															   public void onUpdate(float pSecondsElapsed) {
																   timer -= pSecondsElapsed;
																   if(timer <= 0){
																	   thisScene.unregisterUpdateHandler(this);
																	   hideScene();
																   }
															   }
														   });
													   }
													   
												   }    
											});
										} else if(GameSettings.nextBonusType.equals("bonus")){
											SlotsActivity.bonus_winSound.play();
											// The extra pick offsets the decrement above, so a
											// "bonus" result leaves the count unchanged, for
											// example 3 stays 3.
											countChance++;
											 medals.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1f, 0f){
												   @Override
												   protected void onModifierFinished(IEntity pItem) {
													   medals.get(index).setVisible(false);
													   stopClick = false;
													   plusOne.setPosition(medals.get(index).getX()+medals.get(index).getWidth()/2f-plusOne.getWidth()/2f,
															   			   medals.get(index).getY()+medals.get(index).getHeight()/2f-plusOne.getHeight()/2f);
													   plusOne.registerEntityModifier(new AlphaModifier(0.4f, 0f, 1f){
														   @Override
														   protected void onModifierStarted(IEntity pItem) {
															   plusOne.setVisible(true);
														   }  
													   });
												   }  
											});
										}else if(GameSettings.nextBonusType.equals("end")){
											// A losing "end" pick hides the medal without
											// revealing any amount or clearing stopClick, then
											// closes after 1.6 seconds.
											SlotsActivity.bonus_loseSound.play();
											medals.get(index).registerEntityModifier(new AlphaModifier(0.4f, 1f, 0f){
												   @Override
												   protected void onModifierFinished(IEntity pItem) {
													   medals.get(index).setVisible(false);
												   }  
											});
											
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												   float timer = 1.6f;
												   @Override
												   public void reset() {}
												   @Override
												   public void onUpdate(float pSecondsElapsed) {
													   timer -= pSecondsElapsed;
													   if(timer <= 0){
														   thisScene.unregisterUpdateHandler(this);
														   hideScene();
													   }
												   }
											});
										}
										// Labels refresh after every resolved pick, whichever
										// branch ran.
										picksLeft.setText(countChance+" PICKS LEFT");
										totalWin.setText("TOTAL WIN: "+currentTotalWin);
									}
								}
							});
					 }
					return true; 
				 }
			});
			bg.attachChild(medals.get(i));
			// Capacity 100 characters, so later setText calls with longer amounts still fit; the
			// text starts hidden below its medal.
			symWin.add(new Text(posX,posY,lucidaYellow,"0", 100,mEngine.getVertexBufferObjectManager()));
			// posY + h/2 + h/2 puts the text's top at the medal's bottom edge; it is re-centred on
			// the medal when revealed.
			symWin.get(i).setPosition(posX+medals.get(i).getWidth()/2f-symWin.get(i).getWidth()/2f,posY+medals.get(i).getHeight()/2f+medals.get(i).getHeight()/2f);
			bg.attachChild(symWin.get(i));
			symWin.get(i).setVisible(false);
			countMedal++;
			// Each medal moves 222 to the right, and every third one wraps back to the first
			// column and one row down.
			posX += 222;
			if(countMedal%3 == 0){
				posX = 438;
				posY += 146; 
			}
		}
		
		// A single shared label: each "bonus" pick moves it over the latest opened medal, so only
		// the most recent +1 stays visible.
		plusOne = new Text(0,0,lucidaYellow," +1 \nPICK", 100,mEngine.getVertexBufferObjectManager());
		plusOne.setVisible(false);
		bg.attachChild(plusOne);
		
		// Centred across the full background width at the top; totalWin below uses the same layout
		// near the bottom.
		picksLeft = new Text(0,30,lucidaBlack,"3 PICKS LEFT", 100,new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER),mEngine.getVertexBufferObjectManager());
		bg.attachChild(picksLeft);
		
		totalWin = new Text(0,540,lucidaBlack,"TOTAL WIN: 0", 100,new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER),mEngine.getVertexBufferObjectManager());
		bg.attachChild(totalWin);
		
		// The popup is attached to the scene, not to bg, so it is not moved or hidden along with
		// the background.
		thisScene.attachChild(recPopup);
	}

	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing until hideScene clears it.
		if(!show){
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72f);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			// resetScene runs right after and clears all touch areas, so only the medals stay
			// touchable until a failed request registers bg again.
			thisScene.registerTouchArea(bg);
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
			// The win popup appears only when the round earned something; reloadBalance runs
			// either way.
			if(GameSettings.sumBonus > 0) bonusPopup.showPopup();
			mActivity.reloadBalance();
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}
	}

	@Override
	public void unloadResource() {
		bgAtlas.unload();
		fontAtlas.unload();
		lucidaBlack.unload();
		font2Atlas.unload();
		lucidaYellow.unload();
		
		try {
			medalAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resetScene() {
		// The round total is zeroed on every showing, so hideScene only reports wins from this
		// round.
		GameSettings.sumBonus = 0;
		// Clearing first drops bg and any earlier medal areas, so each medal ends up registered
		// exactly once.
		thisScene.clearTouchAreas();
		stopClick = false;
		for(int i=0;i<medals.size();i++){
			// Alpha goes back to 1 because the fade-out left opened medals at 0.
			medals.get(i).setAlpha(1);
			medals.get(i).setVisible(true);
			symWin.get(i).setVisible(false);
			thisScene.registerTouchArea(medals.get(i));
		}
		currentTotalWin = 0;
		countChance = 3;
		picksLeft.setText(countChance+" PICKS LEFT");
		totalWin.setText("TOTAL WIN: "+currentTotalWin);
		plusOne.setVisible(false);
	}

}
