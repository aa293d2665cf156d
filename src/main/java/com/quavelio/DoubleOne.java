/*
 * Runs the double-or-risk card round shown over the slot game: a dealer card and four player cards
 * on a background panel that slides in and out. The constructor loads textures and fonts on a
 * worker thread, and an update handler polls until that thread ends, then builds the sprites and
 * texts in startEntity. Picking one of cards 1 to 4 starts a second thread, and the result of
 * math.getJSON() decides between revealing the cards and showing the reconnect popup. Chains of
 * update handlers then reveal the cards, blink the prompt, and either start the next step or close
 * the panel through hideDouble. Results come from shared GameSettings fields, while
 * reconnectActive and activeTouch are shared between the fetch thread and the update thread.
 */
package com.quavelio;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.Scene;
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
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class DoubleOne extends Scene {
	Engine mEngine;
	BaseGameActivity mActivity;
	/**
	 * Alias of this scene for use inside anonymous handlers, where this refers to the handler
	 * itself.
	 */
	Scene thisEntity;
	MathParseDouble math;
	/**
	 * Fetch thread for the current pick; the reveal handlers poll isAlive() on it to wait for the
	 * fetch to end.
	 */
	Thread mathLoad;
	
	
	Sprite bg,take_win,pick;
	Text riskStep,currentWin,doubleto,doubletoCount,dealerText,takeorriskRed,
	takeorriskWhite;
	
	ArrayList<TiledSprite> cards = new ArrayList<TiledSprite>();
	
	/**
	 * Risk step shown in the header; raised by one on each pick and set back to 1 when the panel
	 * finishes hiding.
	 */
	int CURRENT_STEP = 1;
	/**
	 * Index in cards of the last picked card, 1 to 4; dCards is read at clickCard-1.
	 */
	int clickCard=0;
	
	/**
	 * Both flags are written by the fetch thread: reconnectActive gates the popup button on bg,
	 * and activeTouch gates card picks and take_win.
	 */
	boolean reconnectActive = false;
	boolean activeTouch = true;
	
	Font red36,yellow36,white36,white50;
	BitmapTextureAtlas red36Atlas,yellow36Atlas,white36Atlas,white50Atlas,bgAtlas,buttonAtlas,cardAtlas;
	ITextureRegion bgRegion,take_winRegion,pickRegion;
	ITiledTextureRegion cardsRegion;
	
	ReconnectPopup recPopup;
	
	public DoubleOne(Engine xEngine,BaseGameActivity xActivity){
	this.mEngine = xEngine;
	this.mActivity = xActivity;
	thisEntity = this;
	
	math = new MathParseDouble();
	
	// Resources load off the update thread, so every field set in loadEntityResource stays null
	// until startEntity runs.
	loadResource = new Thread(new Runnable() {
		@Override
		public void run() {
			loadEntityResource();
		}
	});
	loadResource.start();
	
	// build the scene once the resource loading thread has finished
	thisEntity.registerUpdateHandler(new IUpdateHandler() {
		@Override
		public void reset() {
		}
		@Override
		public void onUpdate(final float pSecondsElapsed) {
			
			// Once the loader thread has ended, this handler removes itself so startEntity runs
			// exactly once.
			if(!loadResource.isAlive()){
				thisEntity.unregisterUpdateHandler(this);
				startEntity();
			}
				
		}
	});
	}
	
	Thread loadResource;
	public void loadEntityResource(){
		
		// The background uses RGB_565 with no alpha; the other atlases use the default format.
		bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		buttonAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 247, 73);
		cardAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1515, 1500);
		
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, "interface/double/double_bg1.jpg", 0, 0);
		take_winRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/double/take_win.png", 0, 0);
		// Both button images share one atlas: take_win at y 0 and the pick marker below it at y
		// 37.
		pickRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/double/pick.png", 0, 37);
		// The card image is cut into 9 columns by 6 rows, and these give the tile indices that
		// setCurrentTileIndex picks from.
		cardsRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(cardAtlas, mActivity, "interface/double/cards.png", 0, 0, 9, 6);
		
		bgAtlas.load();
		buttonAtlas.load();
		cardAtlas.load();
		
		
		
		white50Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		white36Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		red36Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		yellow36Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		white50 = FontFactory.createFromAsset(mEngine.getFontManager(),white50Atlas, mActivity.getAssets(), "fonts/Ubuntu-R.ttf", 49, true, Color.rgb(255, 255, 255));
		white36 = FontFactory.createFromAsset(mEngine.getFontManager(),white36Atlas, mActivity.getAssets(), "fonts/Ubuntu-R.ttf", 35, true, Color.rgb(255, 255, 255));
		red36 = FontFactory.createFromAsset(mEngine.getFontManager(),red36Atlas, mActivity.getAssets(), "fonts/Ubuntu-R.ttf", 35, true, Color.rgb(243, 17, 17));
		yellow36 = FontFactory.createFromAsset(mEngine.getFontManager(),yellow36Atlas, mActivity.getAssets(), "fonts/Ubuntu-R.ttf", 35, true, Color.rgb(224, 243, 17));
		
		white50Atlas.load();
		white36Atlas.load();
		red36Atlas.load();
		yellow36Atlas.load();
		white50.load();
		white36.load();
		red36.load();
		yellow36.load();
	}
	
	public void startEntity(){
		
	recPopup = new ReconnectPopup(mEngine,mActivity);	
	bg = new Sprite(0f, 0f, bgRegion, mEngine.getVertexBufferObjectManager()){
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if(pSceneTouchEvent.isActionDown()){
				// bg is a touch area only while the reconnect popup is up, and reconnectActive
				// must also be set before the button region counts.
				if(reconnectActive){
					// button area of the reconnect popup
					if(pSceneTouchEvent.getX()>615&&pSceneTouchEvent.getX()<790
							&&pSceneTouchEvent.getY()>440&&pSceneTouchEvent.getY()<510){
						SlotsActivity.pushButtonSound.play();
						// Textures are released before the switch to scene 1.
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
			}
		return true;}
	};
	// The panel starts centred horizontally and fully above the screen at y = -height; showDouble
	// drops it to 0.
	bg.setPosition(mEngine.getCamera().getWidth()/2-bg.getWidth()/2, -bg.getHeight());
	attachChild(bg);
	
		take_win = new Sprite(258, 665, take_winRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// take_win reacts to release only, and only while activeTouch is set.
				if(pSceneTouchEvent.isActionDown()){
					
				}else if(pSceneTouchEvent.isActionUp()&&activeTouch){
					SlotsActivity.pushButtonSound.play();
					hideDouble();
				}
			// Returning false lets the touch pass on to other areas under the button.
			return false;}
		};
		bg.attachChild(take_win);
		this.registerTouchArea(take_win);
		
		// Card 0 is the dealer card: it gets no pick marker and is never a touch area. Cards 1 to
		// 4 are the player's choices.
		for(int i = 0 ; i < 5 ; i++){
			final int j = i;
			cards.add(new TiledSprite(0, 0, cardsRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()&&activeTouch){
						// The loop visits 1 to 4. The picked index starts the fetch, and each of
						// the other three registers its own reveal handler, so three handler
						// chains run for each pick.
						for(int k = 1 ; k < 5 ; k++){
							if(k==j){
							SlotsActivity.pushButtonSound.play();
							// clickedCard is stored one past the list index, so card index 2 is
							// saved as 3.
							GameSettings.clickedCard=k+1;
							clickCard = k;
							if(GameSettings.activeLog)Log.w("Кликнули по карте", ""+GameSettings.clickedCard);
							currentUserCard = GameSettings.clickedCard;
							// The dealer's tile is saved before the results replace it, for the
							// match check after the reveal.
							currentDealerCard = cards.get(0).getCurrentTileIndex();
							
							// The fetch runs off the update thread. A failed fetch shows the
							// reconnect popup, blocks card and take_win input through activeTouch,
							// and makes bg touchable so its button region can be hit. The popup and
							// touch-area calls are posted to the update thread; the flags are set
							// here, before the thread ends, because the reveal handlers poll them.
							mathLoad = new Thread(new Runnable() {
								@Override
								public void run() {
									
									if(math.getJSON()){
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												recPopup.hidePopup();
												thisEntity.unregisterTouchArea(bg);
											}
										});
										reconnectActive = false;
										activeTouch = true;
									}else{
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												recPopup.showPopup();
												thisEntity.registerTouchArea(bg);
											}
										});
										reconnectActive = true;
										activeTouch = false;
									}
								}
							});
							mathLoad.start();
							}else{
								final int n = k;
								// n is the unpicked card that this chain reveals.
								thisEntity.registerUpdateHandler(new IUpdateHandler() {
								float timer = 0.5f;
									boolean showPinCard = false;
									@Override
									public void reset() {
									}
									
									@Override
									public void onUpdate(float pSecondsElapsed) {
										
										// Waits until the fetch thread has ended with success;
										// after a failure reconnectActive stays true and the
										// handler keeps polling.
										if(!mathLoad.isAlive()&&!reconnectActive){
											SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
											// Each chain sets the picked card's tile from dCards
											// once; all three chains write the same value.
											if(!showPinCard){
												showPinCard = true;
												cards.get(clickCard).setCurrentTileIndex(
														GameSettings.dCards.get(clickCard-1));
											}
												
											timer-=pSecondsElapsed;
											// After 0.5 s the chain shows its own card's result
											// and hands over to the next stage.
											if(timer<=0){
												thisEntity.unregisterUpdateHandler(this);
												
												cards.get(n).setCurrentTileIndex(
														GameSettings.dCards.get(n-1));
												
												thisEntity.registerUpdateHandler(new IUpdateHandler() {
													float timer = 2;
													float interval = 0.1f;
													float intervalS = interval;
													boolean setV = true,white = true,playTimer = true;
													@Override
													public void reset() {
													}
													
													@Override
													public void onUpdate(float pSecondsElapsed) {
														// A positive nextDoubleCard means the round goes on;
														// otherwise the else branch closes the panel once
														// its 2 s timer runs out.
														if(GameSettings.nextDoubleCard>0){
														if(setV){
															setV = false;
															doubleto.setVisible(false);
														}
														
														// blink the "take or risk" caption
														intervalS-=pSecondsElapsed;
														// Every 0.1 s the red and white captions swap, so
														// the prompt flashes during the 2 s timer.
														if(intervalS<=0){
															intervalS = interval;
															if(white){
																white = false;
																takeorriskWhite.setVisible(true);
																takeorriskRed.setVisible(false);
															}else{
																white = true;
																takeorriskRed.setVisible(true);
																takeorriskWhite.setVisible(false);
															}
														}
														
															timer-=pSecondsElapsed;
															if(timer<=0&&playTimer){
																thisEntity.unregisterUpdateHandler(this);
																
																// The new dealer card comes from nextDoubleCard.
																// Cards 1 to 4 go back to tile 52, lose their pick
																// marker and are registered again, since the pick
																// cleared all touch areas.
																for(int i = 0 ; i < 5 ; i++){
																	cards.get(i).setCurrentTileIndex(GameSettings.nextDoubleCard);
																	if(i>0){
																		cards.get(i).setCurrentTileIndex(52);
																		cards.get(i).getChildByIndex(0).setVisible(false);
																		thisEntity.registerTouchArea(cards.get(i));
																		}
																	}
																	
																	// When the saved dealer tile equals the player's
																	// result, only a log line is written; otherwise the
																	// header texts advance. With currentDWin 100 and
																	// CURRENT_STEP 2 after the first pick, currentWin
																	// shows 200 and doubletoCount shows 400?.
																	if(currentDealerCard==GameSettings.dCards.get(clickCard-1)){
																		if(GameSettings.activeLog)Log.w("DoubleOne","карты совпали");
																		
																	}else{
																		
																		riskStep.setText(" RISK STEP: "+CURRENT_STEP+" ");
																		currentWin.setText(""+(int)(currentDWin*Math.pow(2, CURRENT_STEP-1)));
																		doubletoCount.setText((int)(currentDWin*Math.pow(2, CURRENT_STEP))+"?");
																	}
																	doubleto.setVisible(true);
																	takeorriskRed.setVisible(false);
																	takeorriskWhite.setVisible(false);
																	playTimer = false;
														
														}}else{
															doubleto.setVisible(false);
														timer-=pSecondsElapsed;
														if(timer<=0){
													thisEntity.unregisterUpdateHandler(this);
													hideDouble();
													takeorriskRed.setVisible(false);
													takeorriskWhite.setVisible(false);
														}}
													}
												});
												}
										}
										
									}
									
								});
							}
							}
				// Marks the picked card, then drops all touch areas and puts back only take_win,
				// so no second card can be picked before the cards are reset.
				cards.get(j).getChildByIndex(0).setVisible(true);
				thisEntity.clearTouchAreas();
				thisEntity.registerTouchArea(take_win);
				// Incremented before any reveal handler runs, so the texts those handlers set use
				// the new step.
				CURRENT_STEP++;
			return true;}else{
			return true;}
			}
	});
	// Every card starts on tile 52 until a result is set.
	cards.get(i).setCurrentTileIndex(52);
	bg.attachChild(cards.get(i));
	if(i!=0){
	this.registerTouchArea(cards.get(i));
	// The pick marker is the card's only child, so getChildByIndex(0) elsewhere refers to it.
	cards.get(i).attachChild(new Sprite(40, 280, pickRegion, mEngine.getVertexBufferObjectManager()));
	cards.get(i).getChildByIndex(0).setVisible(false);
	}
	}
	
	cards.get(0).setPosition(239, 149);
	cards.get(1).setPosition(488, 149);
	// Player cards sit 7 pixels apart from x 488 onward, each placed one card width after the
	// last.
	cards.get(2).setPosition(488+7+cards.get(2).getWidth(), 149);
	cards.get(3).setPosition(488+14+cards.get(2).getWidth()*2, 149);
	cards.get(4).setPosition(488+21+cards.get(2).getWidth()*3, 149);
	
	// The long placeholder reserves the text's glyph capacity before setText replaces it with 0.
	currentWin = new Text(0, 527, white50," 999999999999999 ",new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER),
			mEngine.getVertexBufferObjectManager());
	currentWin.setText("0");
	bg.attachChild(currentWin);
	// An explicit capacity of 100 characters leaves room for larger step numbers.
	riskStep = new Text(0, 76, white36," RISK STEP: 1 ",100,new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER),
			mEngine.getVertexBufferObjectManager());
	bg.attachChild(riskStep);
	
	doubleto = new Text(925, 665, white36," DOUBLE TO: ",mEngine.getVertexBufferObjectManager());
	bg.attachChild(doubleto);
	
	doubletoCount = new Text(doubleto.getWidth(), 0, yellow36," 99999999999999999999? ",mEngine.getVertexBufferObjectManager());
	// With currentDWin still at its initial 0, this shows 0? until showDiller sets the win.
	doubletoCount.setText(currentDWin*2+"?");
	doubleto.attachChild(doubletoCount);
	
	// Both captions share one position and are toggled to make the prompt flash.
	takeorriskRed = new Text(925, 665, red36," TAKE OR RISK? ",mEngine.getVertexBufferObjectManager());
	bg.attachChild(takeorriskRed);
	takeorriskWhite = new Text(925, 665, white36," TAKE OR RISK? ",mEngine.getVertexBufferObjectManager());
	bg.attachChild(takeorriskWhite);
	
	takeorriskRed.setVisible(false);
	takeorriskWhite.setVisible(false);
	
	dealerText = new Text(0, 280, white36," DEALER ",new TextOptions(AutoWrap.LETTERS, cards.get(0).getWidth(), HorizontalAlign.CENTER),
			mEngine.getVertexBufferObjectManager());
	cards.get(0).attachChild(dealerText);
	
	// Attached after every other child of bg, so the popup draws above them.
	bg.attachChild(recPopup);
	}
	
	/**
	 * currentDWin is the win the round started from; the values shown are it times a power of two
	 * of the step.
	 */
	int currentDealerCard,currentUserCard,currentDWin=0;
	/**
	 * Must run after startEntity, since it uses the cards and texts built there. Sets the dealer
	 * tile and the base win; at step 1, a win of 50 shows 50 with 100? to double to.
	 */
	public void showDiller(){
		cards.get(0).setCurrentTileIndex(GameSettings.doubleDillerCard);
		currentDWin = GameSettings.win;
		currentWin.setText(""+currentDWin);
		doubletoCount.setText((int)(currentDWin*Math.pow(2, CURRENT_STEP))+"?");
		doubleto.setVisible(true);
	}
	
	public void showDouble(){
		// Slides the panel to y 0 over one second with a bounce ease.
		bg.registerEntityModifier(new MoveYModifier(1, bg.getY(), 0,EaseBounceOut.getInstance()));
	}
	
	/**
	 * Clears doubleActive at once even though the slide-out takes a second; the player cards turn
	 * back before the move starts.
	 */
	public void hideDouble(){
		SlotScene.doubleActive = false;
		for(int i = 1 ; i < 5 ; i++){
			cards.get(i).setCurrentTileIndex(52);
			cards.get(i).getChildByIndex(0).setVisible(false);
			}
		bg.registerEntityModifier(new MoveYModifier(1, bg.getY(), -bg.getHeight(),EaseBackOut.getInstance()){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				// Step and touch areas are reset only when the slide-out ends, with card 0 on tile
				// 5 and cards 1 to 4 touchable again.
				CURRENT_STEP = 1;
				for(int i = 0 ; i < 5 ; i++){
					cards.get(i).setCurrentTileIndex(5);
					if(i>0){
						cards.get(i).setCurrentTileIndex(52);
						cards.get(i).getChildByIndex(0).setVisible(false);
						thisEntity.registerTouchArea(cards.get(i));
						}
					}
					riskStep.setText(" RISK STEP: "+CURRENT_STEP+" ");
				super.onModifierFinished(pItem);
			}
		});
	}
	
	/**
	 * Releases every atlas and font loaded in loadEntityResource, plus the popup's own; the popup
	 * button on bg calls this before switching scenes.
	 */
	public void unloadResource(){
		
		bgAtlas.unload();
		buttonAtlas.unload();
		cardAtlas.unload();
		white50Atlas.unload();
		white36Atlas.unload();
		red36Atlas.unload();
		yellow36Atlas.unload();
		white50.unload(); white36.unload(); red36.unload(); yellow36.unload();
		
		recPopup.unloadResource();
	}
}
