/*
 * Runs a pick-a-barrel bonus round: the player taps one of five barrels, a background thread
 * fetches the outcome through getJSON, and the result is shown by fading that barrel out over a
 * symbol and its win text. A win whose nextBonusType is "superBonus" opens, after one second, a
 * second screen with two pickable fields, and a pick there ends the round. A loss on a barrel also
 * ends the round. The flags stopClick and stopClick2 gate touches on the barrels and on that
 * second screen. reconnectActive, set by the request thread, holds each reveal back while a
 * reconnect popup is shown, and makes a rectangle on bg act as an exit. showScene resets and
 * reveals the scene, hideScene moves it offscreen and returns control to the slot screen, and
 * unloadResource frees the textures.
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

public class WhiskeyFreegame extends BaseFreegame{
	
	/**
	 * Field initializers run after super returns and before this body, so mEngine and mActivity
	 * are already set when the atlases, regions and font below are created. The body only loads
	 * them and builds the sprite tree.
	 */
	public WhiskeyFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		
		super(newEngine, newActivity, newCamera);
			
		franklinYellow.load();
		bgAtlas.load();
		bg2Atlas.load();
		fontAtlas.load();
		try {
			// The buildable atlas must be built before it is loaded. A build failure is only
			// printed, so symbolsRegion and symbolsSuperRegion would then have no packed place in
			// the atlas.
			symbolsAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			symbolsAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		// Outside a reconnect, touches on bg are swallowed by returning true. During a reconnect,
		// a press inside scene x 615–790 and y 440–510 unloads everything and leaves through
		// SwithScene(1).
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && reconnectActive){
					if(pSceneTouchEvent.getX()>615 && pSceneTouchEvent.getX()<790 && pSceneTouchEvent.getY()>440 && pSceneTouchEvent.getY()<510){
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// bg starts one full height above the top edge, hidden until showScene moves it to y 72.
		// It is centered horizontally on the camera.
		bg.setY(0 - bg.getHeight());
		bg.setX(thisCamera.getWidth()/2-bg.getWidth()/2);
		thisScene.attachChild(bg);

		// Иницилизация 5-и барабанов
		float posX = 318;
		float posY = 373-12;
		// Barrel i sits at x 318 + 160·i, giving 318, 478, 638, 798 and 958, all at y 361. k
		// captures i so each touch handler addresses its own barrel.
		for(int i=0;i<5;i++){
			final int k = i;
			// The symbol sprite sits at the barrel's position and is hidden until the reveal. It
			// is attached to bg before the barrel, so the barrel draws over it.
			symbols.add(new TiledSprite(posX, posY, symbolsRegion, mEngine.getVertexBufferObjectManager()));
			symbols.get(i).setVisible(false);
			// The win text is a child of the symbol, as wide as the symbol, with its text
			// centered. It reuses the 100-character buffer for any win amount.
			winBarrel.add(new Text(0, 0, franklinYellow, "54", 100, new TextOptions(AutoWrap.LETTERS, symbols.get(i).getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager()));
			symbols.get(i).attachChild(winBarrel.get(i));
			barrel.add(new TiledSprite(posX, posY, symbolsRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						 float pTouchAreaLocalX,
						 float pTouchAreaLocalY) {
		
					// Only a press counts, and only while stopClick is false. Setting the flag and
					// unregistering this barrel right away stops a second pick until the result is
					// handled.
					if(pSceneTouchEvent.isActionDown()&&!stopClick){
						
						stopClick = true;
						thisScene.unregisterTouchArea(barrel.get(k));
						// clickedIndexBonus is 1-based, so barrel k = 0 is reported as 1.
						GameSettings.clickedIndexBonus = k+1;
						
						// getJSON runs off the update thread. Its popup and touch-area changes are
						// posted back with runOnUpdateThread, because scene objects are only
						// changed from that thread.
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
									// On failure the reconnect popup is shown and bg is
									// registered, so its exit rectangle becomes active.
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
						
						// Polls every frame until the request thread has ended and no reconnect is
						// pending. While a failed request leaves reconnectActive true, this
						// handler keeps waiting.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive()&&!reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
									if(GameSettings.freegameWin > 0 ){
										
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus += GameSettings.freegameWin;
										// The barrel fades from alpha 1 to 0 over 0.4 s. On start
										// the symbol and amount appear beneath it, and on finish
										// the barrel is hidden.
										barrel.get(k).registerEntityModifier(new AlphaModifier(0.4f,1,0){
											@Override
											protected void onModifierStarted(
													IEntity pItem) {
												winBarrel.get(k).setText(""+GameSettings.freegameWin);
												winBarrel.get(k).setVisible(true);
												// Math.random()*4 lies in [0,4), so the cast plus
												// one picks a win tile from 1 to 4. Tile 5 of the
												// six-tile sheet is kept for a loss.
												symbols.get(k).setCurrentTileIndex((int)(Math.random()*4)+1);
												symbols.get(k).setVisible(true);
												// The amount rises from y 0 to -40 in 0.1 s.
												// resetScene puts it back at 0.
												winBarrel.get(k).registerEntityModifier(new MoveYModifier(0.1f,0,-40,EaseQuintIn.getInstance()));
											}
											@Override
											protected void onModifierFinished(
													IEntity pItem) {
												barrel.get(k).setVisible(false);
												// Barrels are unlocked again only after a win that
												// does not lead to the super bonus, so a loss ends the
												// round.
												if(!GameSettings.nextBonusType.equals("superBonus")){
													stopClick = false;
												}
											}	
										});
										// The super screen opens after a 1 s countdown, which lets
										// the 0.4 s barrel fade finish first. Both flags are set
										// so that only the super screen takes picks.
										if(GameSettings.nextBonusType.equals("superBonus")){
											
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												float timer = 1;
												@Override
												public void reset() {
													
												}
												
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer -= pSecondsElapsed;
													if(timer <= 0){
														thisScene.unregisterUpdateHandler(this);
														stopClick = true;
														stopClick2 = false;
														superbonus();
													}
												}
											});
										}//end super bonus
									} else {	
										
										SlotsActivity.bonus_loseSound.play();
																			
										// On a loss the barrel fades out over the loss tile, with
										// no amount shown.
										barrel.get(k).registerEntityModifier(new AlphaModifier(0.4f,1,0){
											
											@Override
											protected void onModifierStarted(
													IEntity pItem) {
												symbols.get(k).setCurrentTileIndex(5);
												symbols.get(k).setVisible(true);
											}
											@Override
											protected void onModifierFinished(
													IEntity pItem) {
												barrel.get(k).setVisible(false);
											}	
										});
										
										// After 1.6 s the scene is hidden, so a lost pick ends the
										// bonus.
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
				});
			// The barrel is attached after its symbol so it stays on top. Both become children of
			// bg and move with it.
			posX += 160;
			bg.attachChild(symbols.get(i));
			bg.attachChild(barrel.get(i));
		}		
		//  end Иницилизация 5-и барабанов
		
		// Иницилизация спрайта супер бонуса	
		bg2 = new Sprite(0, 0, bg2Region, mEngine.getVertexBufferObjectManager()){
		
			// This handler takes any touch action, not only presses. Only stopClick2 limits it to
			// one pick.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
	
				if(!stopClick2){
					int touchBar = 0;
					// The hit boxes are in bg2's local coordinates. A touch in x 336–595 chooses
					// field 1 and one in x 818–1078 chooses field 2, both between y 351 and 527.
					// Touches elsewhere are ignored.
					if(pTouchAreaLocalX>=336&&pTouchAreaLocalY>=351&&pTouchAreaLocalX<=595&&pTouchAreaLocalY<=527){
						touchBar = 1;
					} else if(pTouchAreaLocalX>=818&&pTouchAreaLocalY>=351&&pTouchAreaLocalX<=1078&&pTouchAreaLocalY<=527){
						touchBar = 2;
					}
					if(touchBar != 0){						
						stopClick2 = true;
						// superIndex is the 0-based list index, while clickedIndexBonus gets the
						// 1-based field number.
						final int superIndex = touchBar - 1;
						GameSettings.clickedIndexBonus = touchBar;
						// This is the same request-and-reconnect pattern as for the barrels, with
						// its own polling handler below.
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
								if(!mathRequest.isAlive()&&!reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									if(GameSettings.freegameWin > 0 ){
										
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus += GameSettings.freegameWin;
										SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
										// The super symbol fades in from alpha 0 to 1 with tile 1
										// and the win amount. The text is made visible only when
										// its 0.2 s rise of 40 px starts.
										symbolsSuper.get(superIndex).registerEntityModifier(new AlphaModifier(0.4f,0,1){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												symbolsSuper.get(superIndex).setCurrentTileIndex(1);
												winSymSuper.get(superIndex).setText(""+GameSettings.freegameWin);
												// The rise starts from the text's current y.
												// resetScene's setPosition(0, 0) is therefore what
												// stops each round from starting 40 px higher.
												winSymSuper.get(superIndex).registerEntityModifier(new MoveYModifier(0.2f,winSymSuper.get(superIndex).getY(),winSymSuper.get(superIndex).getY()-40){
													@Override
													protected void onModifierStarted(IEntity pItem) {
														winSymSuper.get(superIndex).setVisible(true);
													}
												});
												symbolsSuper.get(superIndex).setVisible(true);
											}
										});
										
									} else {	
										
										SlotsActivity.bonus_loseSound.play();
										
										// A losing pick shows tile 0 with the text "LOSE",
										// animated the same way.
										symbolsSuper.get(superIndex).registerEntityModifier(new AlphaModifier(0.4f,0,1){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												symbolsSuper.get(superIndex).setCurrentTileIndex(0);
												winSymSuper.get(superIndex).setText("LOSE");
												winSymSuper.get(superIndex).registerEntityModifier(new MoveYModifier(0.2f,winSymSuper.get(superIndex).getY(),winSymSuper.get(superIndex).getY()-40){
													@Override
													protected void onModifierStarted(IEntity pItem) {
														winSymSuper.get(superIndex).setVisible(true);
													}
												});
												symbolsSuper.get(superIndex).setVisible(true);
											}
										});
									}
									// Win or loss, the scene is hidden 1.8 s after the super
									// result is shown.
									thisScene.registerUpdateHandler(new IUpdateHandler() {
										float timer = 1.8f;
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
					}
				}	
				return true;
			}
			};
		// bg2 is a hidden child of bg and is revealed only by superbonus.
		bg.attachChild(bg2);
		bg2.setVisible(false);
		posX = 365;
		posY = 177+12;
		// The two super fields sit at x 365 and 852, y 189. The text is a child of each field,
		// centered across its width.
		for(int i=0;i<2;i++){
			symbolsSuper.add(new TiledSprite(posX, posY, symbolsSuperRegion, mEngine.getVertexBufferObjectManager()));
			winSymSuper.add(new Text(0, 0, franklinYellow, "LOSE", 100, new TextOptions(AutoWrap.LETTERS, symbolsSuper.get(i).getWidth(),
					HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager()));
			posX += 487;
			bg2.attachChild(symbolsSuper.get(i));
			symbolsSuper.get(i).attachChild(winSymSuper.get(i));
		}
		// end Иницилизация спрайта супер бонуса	
		
		thisScene.attachChild(recPopup);
	}

	//******************************************************************************************************************
	// variables
	//******************************************************************************************************************
	
	Thread mathRequest;
	
	/**
	 * barrel, symbols and winBarrel are parallel lists of five, all addressed by the same index k.
	 * symbolsSuper and winSymSuper are parallel lists of two.
	 */
	ArrayList <TiledSprite> barrel = new ArrayList<TiledSprite>();
	ArrayList <TiledSprite> symbols = new ArrayList <TiledSprite>();
	ArrayList <TiledSprite> symbolsSuper = new ArrayList <TiledSprite>();
	/**
	 * stopClick blocks barrel picks and stopClick2 blocks super picks. resetScene opens the first
	 * and closes the second.
	 */
	boolean stopClick = false, stopClick2 = false;
	ArrayList <Text> winBarrel = new ArrayList<Text>();
	ArrayList <Text> winSymSuper = new ArrayList <Text>();
	
	/**
	 * The two backgrounds are opaque JPEGs, so the 16-bit RGB_565 format without alpha is used.
	 * The font and symbol atlases keep RGBA for transparency.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas bg2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);	
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BuildableBitmapTextureAtlas symbolsAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	ITextureRegion bg2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bg2Atlas, mActivity, GameSettings.pathToGame+"/bonus/bg2.jpg", 0, 0);
	/**
	 * The 3×2 sheet gives six tiles numbered 0–5, and the 2×1 super sheet gives tiles 0 and 1.
	 * Both are packed into symbolsAtlas when it is built.
	 */
	ITiledTextureRegion symbolsRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(symbolsAtlas, mActivity,  GameSettings.pathToGame+"/bonus/symbols.png", 3, 2);
	ITiledTextureRegion symbolsSuperRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(symbolsAtlas, mActivity,  GameSettings.pathToGame+"/bonus/symbolsSuper.png", 2, 1);	

	/**
	 * The font is a yellow 30 px face whose glyphs are rendered into fontAtlas. The constructor
	 * loads it before any Text is created.
	 */
	Font franklinYellow = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/franklin.ttf", 30f, true, Color.rgb(246, 255, 2));
	
	Sprite bg, bg2;	
	
	//******************************************************************************************************************
	// methods
	//******************************************************************************************************************	
	
	public void superbonus(){	
		// Removing every touch area takes the barrels out of play. After this only bg2 receives
		// touches.
		thisScene.clearTouchAreas();
		bg2.registerEntityModifier(new AlphaModifier(0.3f,0,1){
			@Override
			protected void onModifierStarted(IEntity pItem) {
				bg2.setVisible(true);
				super.onModifierStarted(pItem);
			}
		});
		thisScene.registerTouchArea(bg2);
		stopClick2 = false;
		stopClick = true;		
	}
	
	@Override
	public void showScene(){
		// The show guard makes repeated calls do nothing. resetScene runs last and clears all
		// touch areas, including the bg area registered just before it. After that only the
		// barrels take touches until a reconnect registers bg again.
		if(!show){		
			show = true;
			thisScene.setIgnoreUpdate(false);		
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f,0,1));		
			thisScene.registerTouchArea(bg);	
			resetScene();	
			SlotScene.doubleActive = true;
		}
	}

	@Override
	public void hideScene(){
		if(show){	
			show = false;
			bg.setY(0 - bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			// The bonus popup appears only if this round added a positive amount to sumBonus.
			if (GameSettings.sumBonus > 0) {
				bonusPopup.showPopup();
			}
			mActivity.reloadBalance();
			SlotScene.doubleActive = false;					
			mActivity.unlockSlotMenu();					
		}
	}
	
	@Override
	public void unloadResource(){
		// Every atlas, the font and both popups' resources are released. The scene cannot be shown
		// again without loading them anew.
		bgAtlas.unload();
		bg2Atlas.unload();
		fontAtlas.unload();
		franklinYellow.unload();
		try {
			symbolsAtlas.unload();
		} catch(Exception e){
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}
	
	/**
	 * Restores the start of a round: sumBonus is zeroed, then every barrel is made visible, opaque
	 * and touchable with its symbol and text hidden.
	 */
	@Override
	public void resetScene(){
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();
		for(int i = 0; i < barrel.size(); i++){
			winBarrel.get(i).setVisible(false);
			symbols.get(i).setVisible(false);
			// This undoes the -40 rise of the win text, so the next reveal starts from the same
			// place.
			winBarrel.get(i).setY(0);
			barrel.get(i).setAlpha(1);
			barrel.get(i).setVisible(true);	
			thisScene.registerTouchArea(barrel.get(i));
		}
		stopClick = false;
		// stopClick2 stays true until superbonus opens the super screen, so bg2 ignores touches
		// before then.
		stopClick2 = true;
		bg2.setVisible(false);
		for(int i = 0; i < 2; i++){
			// The super text goes back to its origin, and each field is hidden with alpha 1 before
			// its next fade-in from 0.
			winSymSuper.get(i).setPosition(0, 0);
			winSymSuper.get(i).setVisible(false);
			symbolsSuper.get(i).setVisible(false);
			symbolsSuper.get(i).setAlpha(1);
		}
	}
	
}// end class
