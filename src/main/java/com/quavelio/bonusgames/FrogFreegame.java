/*
 * Runs a frog-themed bonus round on an AndEngine scene. The player climbs four rows of five leaves
 * with one tap per row, and each tap fetches a result through getJSON on a worker thread while an
 * update handler polls for it on the engine thread. Shared flags connect the two sides: stopClick
 * blocks taps while a pick is pending, reconnectActive holds the poll and arms the background's
 * exit area, and currentStep picks the touchable row of listSprite. After each result
 * GameSettings.nextBonusType ends the round, opens a two-choice super bonus panel, or lets play go
 * on.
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
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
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
import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class FrogFreegame extends BaseFreegame {

	public FrogFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		
		// Java runs the field initializers right after super returns, so the atlases, regions and
		// rosewoodYellow already exist here and only need loading.
		rosewoodYellow.load();
		
		impactFont = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/impact.ttf", 24, true, Color.rgb(255, 255, 255));
		impactFont.load();
		
		bgAtlas.load();
		bgSuperBonusAtlas.load();
		fontAtlas.load();
		font2Atlas.load();
		try {
			// Packs every mainAtlas region that was created without coordinates; build has to come
			// before load, and a builder failure is only printed while construction carries on.
			mainAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1)); 
			mainAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		
		// bg is the parent of the leaves, frog, gena sprite and super bonus panel, so moving or
		// hiding it moves or hides all of them.
		bg = new Sprite(0, 0 + 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// While the reconnect popup is shown, a tap in this area leaves the bonus game
				if(pSceneTouchEvent.isActionDown() && reconnectActive){
					// The bounds are tested in scene coordinates from getX and getY, not the local
					// ones passed in, giving a 175 by 70 box; resources are unloaded before the
					// scene switch.
					if(pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510){
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// Parked one full height above y 0 and centered on the camera width until showScene drops
		// it to y 72.
		bg.setY(0 - bg.getHeight());
		bg.setX(thisCamera.getWidth()/2 - bg.getWidth()/2);
		thisScene.attachChild(bg);
		
		
		frogSprite = new Sprite(0, 0, frogRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(frogSprite);
		
		// Grid layout, five leaves per row, x = 408 + 127k, each new row 118 lower in y: indices
		// 0-4 sit at y 369, 5-9 at 251, 10-14 at 133 and 15-19 at 15, so row n holds indices
		// 5(n-1) to 5(n-1)+4.
		float posX = 408;
		float posY = 369;
		int countList = 0;
		for(int i=0; i<20; i++){
			final int listIndex = i;
			listSprite.add(new Sprite(posX, posY, listRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					if(pSceneTouchEvent.isActionDown() && !stopClick){
						stopClick = true;
						// Reported as 1-based, so the leaves map to 1 through 20.
						GameSettings.clickedIndexBonus = listIndex+1;
						
						frogSprite.setPosition(listSprite.get(listIndex).getX(), listSprite.get(listIndex).getY());
						// Only the previous pick's win text is hidden; -1 means nothing has been
						// picked since the last reset.
						if(oldListClicked != -1)
							winText.get(oldListClicked).setVisible(false);
						oldListClicked = listIndex;
						
						// getJSON runs off the engine thread, and popup and touch-area changes are
						// sent back through runOnUpdateThread so they happen on the update thread.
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
								}else{
									// On failure reconnectActive stays true, which holds the poll
									// below, and bg's exit area becomes touchable; nothing here
									// repeats the request.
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
						
						
						// Checked every frame; reconnectActive is written before the worker ends,
						// so once isAlive is false the flag describes this request.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							@Override
							public void reset() {}
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive() && !reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									
									if(GameSettings.freegameWin > 0){
										
										SlotsActivity.bonus_winSound.play();
										
										GameSettings.sumBonus += GameSettings.freegameWin;
										
										// Hides the whole current row, e.g. currentStep 3 gives i
										// from 10 to 14.
										for(int i = currentStep*5 - 5 + 0; i < currentStep*5 - 5 + 5; i++){
											listSprite.get(i).setVisible(false);
										}
										
										// Centered after setText, because the text width depends
										// on the new digits.
										winText.get(listIndex).setText(GameSettings.freegameWin + "");
										winText.get(listIndex).setPosition(listSprite.get(listIndex).getX() + listSprite.get(listIndex).getWidth()/2 - winText.get(listIndex).getWidth()/2, listSprite.get(listIndex).getY() + listSprite.get(listIndex).getHeight()/2 - winText.get(listIndex).getHeight()/2);
										winText.get(listIndex).setVisible(true);
										
										// On the fourth row currentStep stays 4 and stopClick
										// stays true, so no leaf accepts further taps.
										if(currentStep < 4){
											currentStep++;
											activeTouchList();
											stopClick = false;
										}
									}else if(GameSettings.freegameWin <= 0){
										
										SlotsActivity.bonus_loseSound.play();
										
										for(int i = currentStep*5 - 5 + 0; i < currentStep*5 - 5 + 5; i++){
											listSprite.get(i).setVisible(false);
										}
										// A single gena sprite is reused and moved to the center
										// of the picked leaf.
										genaSprite.setVisible(true);
										genaSprite.setPosition(listSprite.get(listIndex).getX() + listSprite.get(listIndex).getWidth()/2 - genaSprite.getWidth()/2, listSprite.get(listIndex).getY() + listSprite.get(listIndex).getHeight()/2 - genaSprite.getHeight()/2);
										
										if(currentStep < 4){
											currentStep++;
											activeTouchList();
											stopClick = false;
										}
									}
									
									// The 1.6 s timers let the result stay on screen before the
									// scene changes; any other value leaves the next row active.
									if(GameSettings.nextBonusType.equals("end")){
										stopClick = true;
										thisScene.registerUpdateHandler(new IUpdateHandler() {
											// Counts down by frame deltas, e.g. at 0.016 s per
											// frame it fires after about 100 frames.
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
									}else if(GameSettings.nextBonusType.equals("superBonus")){
										thisScene.registerUpdateHandler(new IUpdateHandler() {
											float timer = 1.6f;
											@Override
											public void reset() {}
											@Override
											public void onUpdate(float pSecondsElapsed) {
												
												timer -= pSecondsElapsed;
												if(timer <= 0){
													thisScene.unregisterUpdateHandler(this);
													superbonus();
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
			
			// Capacity is 100 characters; each text is attached before its leaf, so leaf i is
			// drawn over it, and it is shown only once that row is hidden.
			winText.add(new Text(0, 0, impactFont, "0", 100, mEngine.getVertexBufferObjectManager()));
			bg.attachChild(winText.get(i));
			
			bg.attachChild(listSprite.get(i));
			
			// After the fifth leaf of a row countList resets and x returns to 408.
			countList++;
			if(countList < 5){
				posX += 127;
			}else{
				countList = 0;
				posX = 408;
				posY -= 118;
			}
		}
		
		// Attached after all leaves so it is drawn above them.
		genaSprite = new Sprite(0, 0, genaRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(genaSprite);
		
		// Attached to bg after the leaves and gena sprite, so when visible it covers the grid; it
		// receives touches only after superbonus registers it.
		bgSuperBonus = new Sprite(0, 0, bgSuperBonusRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.isActionDown() && !stopClick){
					stopClick = true;
					
					fonar.setCurrentTileIndex(1);
					
					// The tap's local x picks the side: left half is choice 1, right half choice
					// 2, and both big sprites move to that side before the result shows one of
					// them.
					if(pTouchAreaLocalX < bgSuperBonus.getWidth()/2){
						fonar.setFlippedHorizontal(true);
						frogBig.setPosition(435, 293);
						genaBig.setPosition(447, 263);
						GameSettings.clickedIndexBonus = 1;
					}else{
						fonar.setFlippedHorizontal(false);
						frogBig.setPosition(865, 293);
						genaBig.setPosition(867, 263);
						GameSettings.clickedIndexBonus = 2;
					}
					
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
							}else{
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
					
					
					thisScene.registerUpdateHandler(new IUpdateHandler() {
						@Override
						public void reset() {}
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Same polling as the leaves; only "end" is handled here, and other
							// values leave the panel with stopClick true.
							if(!mathRequest.isAlive() && !reconnectActive){
								thisScene.unregisterUpdateHandler(this);
								
								startTopText.setVisible(false);
								
								if(GameSettings.freegameWin > 0){
									
									SlotsActivity.bonus_winSound.play();
									
									GameSettings.sumBonus += GameSettings.freegameWin;
									
									frogBig.setVisible(true);
									
									winTopText.setVisible(true);
								}else if(GameSettings.freegameWin <= 0){
									
									SlotsActivity.bonus_loseSound.play();
									
									genaBig.setVisible(true);
									loseTopText.setVisible(true);
								}
								
								
								
								if(GameSettings.nextBonusType.equals("end")){
									stopClick = true;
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
							}
						}
						});
				}
				
				return true;
			}
		};
		bg.attachChild(bgSuperBonus);
		
		// Two tiles stacked in one column: tile 0 before a pick, tile 1 after; centered
		// horizontally at y 290.
		fonar = new TiledSprite(bgSuperBonus.getWidth()/2 - fonarRegion.getWidth()/2, 290, fonarRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(fonar);
		
		frogBig = new Sprite(0, 0, frogBigRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(frogBig);
		
		genaBig = new Sprite(0, 0, genaBigRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(genaBig);
		
		// The three top texts share one centered spot; resetScene shows the start text and the
		// result swaps in the win or lose text.
		startTopText = new Sprite(bgSuperBonus.getWidth()/2 - startTopTextRegion.getWidth()/2, 100, startTopTextRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(startTopText);
		
		winTopText = new Sprite(bgSuperBonus.getWidth()/2 - winTopTextRegion.getWidth()/2, 100, winTopTextRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(winTopText);
		
		loseTopText = new Sprite(bgSuperBonus.getWidth()/2 - loseTopTextRegion.getWidth()/2, 100, loseTopTextRegion, mEngine.getVertexBufferObjectManager());
		bgSuperBonus.attachChild(loseTopText);
		
		

		
		
		// Attached last so the reconnect popup is drawn above bg and all its children.
		thisScene.attachChild(recPopup);

	}
	
	/**
	 * Clearing the touch areas drops the leaves, so only the panel reacts to taps from here on.
	 */
	protected void superbonus() {
		stopClick = false;
		
		bgSuperBonus.setVisible(true);
		
		thisScene.clearTouchAreas();
		thisScene.registerTouchArea(bgSuperBonus);
	}

	/**
	 * Clears every touch area, bg's included, then registers the current row; currentStep must be
	 * 1 to 4, since 5 would reach index 20 and throw.
	 */
	protected void activeTouchList() {
		
		thisScene.clearTouchAreas();
		
		for(int i = currentStep*5 - 5 + 0; i < currentStep*5 - 5 + 5; i++){
			thisScene.registerTouchArea(listSprite.get(i));
		}
	}
	/**
	 * Leaves in grid order from the y 369 row onward; winText is parallel, one text per leaf
	 * index.
	 */
	ArrayList<Sprite> listSprite = new ArrayList<Sprite>();
	ArrayList<Text> winText = new ArrayList<Text>();
	Text centerText;
	/**
	 * True while a pick waits for its result or once no more taps are allowed.
	 */
	boolean stopClick = false;
	
	/**
	 * Reassigned on each pick; the polling handlers read this field, not a captured thread.
	 */
	Thread mathRequest;
	
	Sprite frogSprite;
	Sprite genaSprite;
	Sprite bgSuperBonus;
	TiledSprite fonar;
	
	Sprite frogBig;
	Sprite genaBig;
	Sprite startTopText;
	Sprite winTopText;
	Sprite loseTopText;
	
	int currentTotalWin = 0;
	/**
	 * Current row, 1 to 4; it selects both the touchable and the hidden leaves.
	 */
	int currentStep = 1;
	int oldListClicked = -1;
	
	@Override
	public void showScene() {
		// The show flag makes repeat calls do nothing until hideScene runs.
		if(!show){
			show = true;
			thisScene.setIgnoreUpdate(false);
			
			bg.setVisible(true);
			// Same 72 offset the constructor used, with a 0.5 s fade-in from transparent.
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			
			thisScene.registerTouchArea(bg);
			resetScene();
			// Set while the bonus is on screen; hideScene clears it.
			SlotScene.doubleActive = true;
		}
	}

	@Override
	public void hideScene() {
		if(show){
			show = false;
			
			bg.setY(0 - bg.getHeight());
			bg.setVisible(false);
			
			SlotScene.doubleActive = false;
			
			// The summary popup appears only when this round's total is positive.
			if(GameSettings.sumBonus > 0)
				bonusPopup.showPopup();
			
			mActivity.reloadBalance();
			SlotScene.doubleActive = false;
			
			mActivity.unlockSlotMenu();
		}
	}


	@Override
	public void unloadResource() {
		// Frees every texture and font loaded by the constructor; only mainAtlas's unload is
		// guarded by a catch.
		bgAtlas.unload();
		bgSuperBonusAtlas.unload();
		fontAtlas.unload();
		font2Atlas.unload();
		rosewoodYellow.unload();
		impactFont.unload();
		
		try{
		mainAtlas.unload();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		
		// Zeroed so the total shown by hideScene covers this round only.
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();
		stopClick = false;
		currentTotalWin = 0;
		
		// Start spot for the frog, outside the leaf grid.
		frogSprite.setPosition(673, 498);
		
		for(int i=0; i<20; i++){
			listSprite.get(i).setVisible(true);
			listSprite.get(i).setAlpha(1);
			winText.get(i).setVisible(false);
		}
		
		// Must be set before activeTouchList, which reads it to choose the row.
		currentStep = 1;
		activeTouchList();
		
		bgSuperBonus.setVisible(false);
		genaSprite.setVisible(false);
		fonar.setCurrentTileIndex(0);
		frogBig.setVisible(false);
		genaBig.setVisible(false);
		
		winTopText.setVisible(false);
		loseTopText.setVisible(false);
		startTopText.setVisible(true);
		
		oldListClicked = -1;
	}
	
	/**
	 * Background atlases use RGB_565, with no alpha, and each holds one full image at 0,0.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas bgSuperBonusAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BitmapTextureAtlas font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * Holds the small sprites; their places are assigned by the constructor's build call.
	 */
	BuildableBitmapTextureAtlas mainAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1280, 1280, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame + "/bonus/bg.png", 0, 0);
	ITextureRegion bgSuperBonusRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgSuperBonusAtlas, mActivity, GameSettings.pathToGame + "/bonus/bgSuperBonus.jpg", 0, 0);
	ITextureRegion frogRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/frog.png");
	ITextureRegion listRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/list.png");
	ITextureRegion genaRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/gena_small.png");
	/**
	 * Split into 1 column by 2 rows, matching tiles 0 and 1 used by fonar.
	 */
	ITiledTextureRegion fonarRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/fonar.png", 1, 2);
	ITextureRegion frogBigRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/frog_big.png");
	ITextureRegion genaBigRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/gena_big.png");
	ITextureRegion winTopTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/winText.png");
	ITextureRegion loseTopTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/endText.png");
	ITextureRegion startTopTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame + "/bonus/findText.png");
	
	
	/**
	 * Created here but loaded in the constructor; impactFont is created there because it needs
	 * font2Atlas.
	 */
	Font rosewoodYellow = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/rosewood.otf", 40, true, Color.rgb(235, 225, 61));
	Font impactFont;
	
	Sprite bg;

}
