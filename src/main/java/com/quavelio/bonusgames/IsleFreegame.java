/*
 * Runs a pick round on two screens. In the first, the player taps one of five strelka sprites to
 * reveal a win or a loss; a superBonus result opens a second screen with two okorok picks. The
 * constructor loads the textures and font and builds the sprite tree. bg holds the strelka,
 * plavnik, symbols and winText columns, and bg2 holds okorok, winSuperText and the lianas. Each
 * tap starts a thread that calls getJSON, and a scene update handler polls until that thread ends
 * with no reconnect pending. It then reads GameSettings.freegameWin and nextBonusType to choose
 * the animations, which end in hideScene. bonusClick and superbonusClick decide which taps are
 * accepted.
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
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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

public class IsleFreegame extends BaseFreegame{
	/**
	 * symbols, strelka, plavnik and winText are parallel lists filled in the same loop, so index i
	 * in each belongs to the same column; every handler relies on that shared index.
	 */
	ArrayList<TiledSprite> symbols = new ArrayList<TiledSprite>();
	ArrayList<Sprite> strelka = new ArrayList<Sprite>();
	ArrayList<Sprite> plavnik = new ArrayList<Sprite>();
	ArrayList<Sprite> okorok = new ArrayList<Sprite>();
	
	/**
	 * While bonusClick is true, strelka taps are ignored; while superbonusClick is true, okorok
	 * taps are ignored. resetScene starts them at false and true, so only strelka respond at
	 * first.
	 */
	boolean bonusClick = false;
	boolean superbonusClick = false;
	
	ArrayList<Text> winText = new ArrayList<Text>();
	ArrayList<Text> winSuperText = new ArrayList<Text>();
	
	/**
	 * RGB_565 keeps no alpha channel, which suits the jpg backgrounds; each atlas must be at least
	 * as large as the image placed at 0,0.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas bg2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * This atlas packs five regions: the two-tile symbols strip plus four single images. All of
	 * them must fit in 1024x1024 or build fails in the constructor.
	 */
	BuildableBitmapTextureAtlas symbolsAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(),1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	ITextureRegion bgRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity,GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	ITextureRegion bg2Region =BitmapTextureAtlasTextureRegionFactory.createFromAsset(bg2Atlas, mActivity,GameSettings.pathToGame+"/bonus/bg2.jpg", 0, 0);
	/**
	 * Two columns and one row: tile 0 is shown on a loss and tile 1 on a win.
	 */
	ITiledTextureRegion symbolsRegion =BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(symbolsAtlas, mActivity,GameSettings.pathToGame+"/bonus/symbols.png", 2, 1);
	ITextureRegion strelkaRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(symbolsAtlas, mActivity,GameSettings.pathToGame+"/bonus/strelka.png");
	ITextureRegion plavnikRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(symbolsAtlas, mActivity,GameSettings.pathToGame+"/bonus/plavnik.png");
	ITextureRegion okorokRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(symbolsAtlas, mActivity,GameSettings.pathToGame+"/bonus/okorok.png");
	ITextureRegion lianaRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(symbolsAtlas, mActivity,GameSettings.pathToGame+"/bonus/liana.png");
	
	Font bonusFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(),  
            "fonts/isle.otf", 28, true, Color.rgb(204, 23, 23));
	
	Sprite bg;
	Sprite bg2;
	Sprite liana1;
	Sprite liana2;
	
	/**
	 * Both pick handlers share this field; their pollers call isAlive on whatever thread it holds
	 * at that moment.
	 */
	Thread mathRequest;
	
	public IsleFreegame(Engine newEngine, BaseGameActivity newActivity,Camera newCamera){
		super(newEngine, newActivity, newCamera);
		bonusFont.load();
		bgAtlas.load();
		bg2Atlas.load();
		fontAtlas.load();
		try {
			// build must come before load. The arguments are AndEngine's border spacing 0, source
			// spacing 1 and source padding 1. If build throws, the exception is only printed and
			// the atlas is not loaded.
			symbolsAtlas
			        .build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0,
			                1, 1));
			symbolsAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		
		// bg is the parent of every bonus sprite. Its touch handler acts only while
		// reconnectActive is set: a down-tap inside the popup button box unloads resources and
		// switches to scene 1.
		bg = new Sprite(0,72,bgRegion,mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && reconnectActive){
					
					// button area of the reconnect popup
					if(pSceneTouchEvent.getX()>615 && pSceneTouchEvent.getX()<790 && pSceneTouchEvent.getY()>440 && pSceneTouchEvent.getY()<510){
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// Parks bg one full height above the top edge; showScene moves it to y 72 and hideScene
		// puts it back here.
		bg.setY(0-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2 - bg.getWidth()/2);
		thisScene.attachChild(bg);
		
		
		
		
		// The first strelka sits at 442,355 and each later one is 125 px further right, giving x
		// 442, 567, 692, 817 and 942.
		float x = 442;
		float y = 355;
		for(int i=0;i<5;i++){
			final int index = i;
			strelka.add(new Sprite(x,y,strelkaRegion,mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown() && !bonusClick){
						// Set before the request starts so further taps on any strelka are
						// ignored. It is cleared only when the win animation finishes without a
						// superBonus or in resetScene, so after a loss no other strelka can be picked.
						bonusClick = true;
						// Only the tapped strelka loses its touch area; the others stay registered
						// but are blocked by bonusClick.
						thisScene.unregisterTouchArea(strelka.get(index));
						// The index sent is 1-based, so strelka 0 sends 1 and strelka 4 sends 5.
						GameSettings.clickedIndexBonus =index+1;
						// getJSON runs on its own thread. The popup and touch-area changes it
						// triggers are posted with runOnUpdateThread so they happen on the
						// engine's update thread.
						mathRequest = new Thread(new Runnable(){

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
									// After a failure reconnectActive stays true. That keeps the
									// poller below waiting and makes bg's touch handler respond to
									// the popup button.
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
						// Checked every frame. The result is used only once the thread has
						// finished and no reconnect is pending, and the handler unregisters itself
						// so the result is applied once.
						thisScene.registerUpdateHandler(new IUpdateHandler(){
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive() && !reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
									
									// Any positive win is added to sumBonus, and hideScene later
									// uses that total to decide whether to show bonusPopup.
									if(GameSettings.freegameWin>0){
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus+=GameSettings.freegameWin;
										// Fades the symbol in over 0.4 s. At the start it sets the
										// win text, hides the column's plavnik and switches to
										// tile 1. It also slides the symbol up by one tile height
										// from the strelka's y over 0.2 s, for example from 355 to
										// 355 minus the tile height.
										symbols.get(index).registerEntityModifier(new AlphaModifier(0.4f,0,1){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												winText.get(index).setText(""+GameSettings.freegameWin);
												plavnik.get(index).clearEntityModifiers();
												plavnik.get(index).setVisible(false);
												symbols.get(index).registerEntityModifier(new MoveYModifier(0.2f,strelka.get(index).getY(),strelka.get(index).getY()-symbolsRegion.getHeight()));
												symbols.get(index).setCurrentTileIndex(1);
												symbols.get(index).setVisible(true);
											}
											@Override
											protected void onModifierFinished(IEntity pItem) {
												if(!GameSettings.nextBonusType.equals("superBonus")){
													bonusClick = false;
												}
											}
							        	});
										// On superBonus, superbonus is called after a 1 s
										// countdown. bonusClick stays true because
										// onModifierFinished skips clearing it, so the strelka
										// remain blocked.
										if(GameSettings.nextBonusType.equals("superBonus")){
					    			    	thisScene.registerUpdateHandler(new IUpdateHandler(){
												float timer = 1f;
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer-=pSecondsElapsed;
													if(timer<=0){
														thisScene.unregisterUpdateHandler(this);
										    			    	bonusClick = true;
										    			    	superbonusClick = false;
										    			    	superbonus();
										    				}
														
									            	}
					
							        			@Override
							        			public void reset() {}
							        		});
											}
									}else{
										// On a loss the symbol shows tile 0 with its text hidden,
										// and 1.6 s later hideScene closes the round.
										SlotsActivity.bonus_loseSound.play();
										symbols.get(index).registerEntityModifier(new AlphaModifier(0.4f,0,1){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												plavnik.get(index).clearEntityModifiers();
												plavnik.get(index).setVisible(false);
												symbols.get(index).registerEntityModifier(new MoveYModifier(0.2f,strelka.get(index).getY(),strelka.get(index).getY()-symbolsRegion.getHeight()));
												symbols.get(index).setCurrentTileIndex(0);
												symbols.get(index).setVisible(true);
												winText.get(index).setVisible(false);
											}
							        	});
									
										thisScene.registerUpdateHandler(new IUpdateHandler(){
											float timer = 1.6f;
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
				return true;
				}
			});
		bg.attachChild(strelka.get(i));
			
			// Each plavnik starts one plavnik width left of its strelka and 40 to 60 px above it,
			// because the int cast of Math.random()*21 gives 0 to 20.
			plavnik.add(new Sprite(x-plavnikRegion.getWidth(),y-(40+(int) (Math.random() * 21)),plavnikRegion,mEngine.getVertexBufferObjectManager()));
			bg.attachChild(plavnik.get(i));
			
			// Placed at the strelka's y and centred on the strelka's x. It stays hidden until
			// resetScene and a pick reveal it.
			symbols.add(new TiledSprite(x-symbolsRegion.getWidth()/2,strelka.get(i).getY() ,symbolsRegion,mEngine.getVertexBufferObjectManager()));
			bg.attachChild(symbols.get(i));
			// "54" is only the initial text, with room for 100 characters wrapped within the
			// symbol's width. As a child of the symbol, the text moves and fades with it.
			winText.add(new Text(0,0, bonusFont, "54",100, new TextOptions(AutoWrap.LETTERS, symbols.get(i).getWidth(), HorizontalAlign.CENTER),mEngine.getVertexBufferObjectManager()));
			symbols.get(i).attachChild(winText.get(i));
		
			x+=125;
		}
		
		// x is reused for the okorok, which sit at 422 and 907, since the next x is 422 plus 485.
		x = 422;
		y = 0;
		// bg2 is a child of bg, so it follows bg's position, and it stays hidden until superbonus
		// fades it in.
		bg2 = new Sprite(0,0,bg2Region,mEngine.getVertexBufferObjectManager());
		bg.attachChild(bg2);
		bg2.setVisible(false);
		
		for(int i=0;i<2;i++){
			final int index = i;
			okorok.add(new Sprite(x,y,okorokRegion,mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// superbonusClick is true from resetScene until superbonus clears it. Setting
					// it here on the first tap blocks the second okorok until the next reset.
					if(pSceneTouchEvent.isActionDown() && !superbonusClick){
						superbonusClick = true;
						GameSettings.clickedIndexBonus =index+1;
						// Uses the same request, reconnect and polling pattern as the strelka
						// handler.
						mathRequest = new Thread(new Runnable(){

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
						thisScene.registerUpdateHandler(new IUpdateHandler(){
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!mathRequest.isAlive() && !reconnectActive){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
									
									// A positive win shows the amount; zero shows LOSE.
									if(GameSettings.freegameWin>0){
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus+=GameSettings.freegameWin;
										
										winSuperText.get(index).setText(""+GameSettings.freegameWin);
									}else{
										SlotsActivity.bonus_loseSound.play();
										winSuperText.get(index).setText("LOSE");

									}
									
									
									
									
									
									
									
									
									
									// The okorok slides to y 20 in 0.4 s, and then its text fades
									// in. After 0.2 s the okorok fades out over 0.2 s, the
									// matching liana is hidden, and 1.2 s later hideScene ends the
									// round.
									okorok.get(index).registerEntityModifier(new MoveYModifier(0.4f,okorok.get(index).getY(),20){
										@Override
										protected void onModifierFinished(IEntity pItem) {
											winSuperText.get(index).registerEntityModifier(new AlphaModifier(0.4f,0,1){
												
												@Override
												protected void onModifierStarted(IEntity pItem) {
													winSuperText.get(index).setVisible(true);
												}
											});
											
											
											thisScene.registerUpdateHandler(new IUpdateHandler(){
												float timer = 0.2f;
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer-=pSecondsElapsed;
													if(timer<=0){
														thisScene.unregisterUpdateHandler(this);
														
														okorok.get(index).registerEntityModifier(new AlphaModifier(0.2f,1,0){
															
															@Override
															protected void onModifierFinished(IEntity pItem) {
																
																// Okorok 0 is paired with liana1 at x 465, and
																// okorok 1 with liana2 at x 950.
																if(index==0){
																	liana1.setVisible(false);
																}else{
																	liana2.setVisible(false);
																}
																
																
																
																
																thisScene.registerUpdateHandler(new IUpdateHandler(){
																	float timer = 1.2f;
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
														});
													}
													
									            	}
					
							        			@Override
							        			public void reset() {}
							        		});
										
									}
								});
									

									
								}
							}
							@Override
							public void reset() {}
		        		});
}
				return true;
				}
			});
			bg2.attachChild(okorok.get(i));
			
			// Placed 200 px down inside its okorok and centred over its width; it stays hidden
			// until the result fades it in.
			winSuperText.add(new Text(0,200, bonusFont, "54",100, new TextOptions(AutoWrap.LETTERS, okorok.get(i).getWidth(), HorizontalAlign.CENTER),mEngine.getVertexBufferObjectManager()));
			
			okorok.get(i).attachChild(winSuperText.get(i));
			winSuperText.get(i).setVisible(false);
		
			x+=485;
		}
		
		// The lianas are attached after the okorok, so they are drawn on top of them.
		liana1 = new Sprite(465,0,lianaRegion,mEngine.getVertexBufferObjectManager());
		bg2.attachChild(liana1);
		
		liana2 = new Sprite(950,0,lianaRegion,mEngine.getVertexBufferObjectManager());
		bg2.attachChild(liana2);
		
		// recPopup is attached last, so it draws above bg and everything under it.
		thisScene.attachChild(recPopup);
	}
	
	
    /**
     * Clears every touch area, including bg and any remaining strelka, fades bg2 in over 0.3 s and
     * registers only the two okorok. Flags are set so only okorok taps pass.
     */
    public void superbonus(){
    	thisScene.clearTouchAreas();
    	bg2.registerEntityModifier(new AlphaModifier(0.3f,0,1){
			@Override
			protected void onModifierStarted(IEntity pItem) {
				bg2.setVisible(true);
				super.onModifierStarted(pItem);
			}
    	});
    	
    	for(int i=0;i<2;i++)
    		thisScene.registerTouchArea(okorok.get(i));
    	
    	superbonusClick = false;
    	bonusClick = true;
    }

	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing until hideScene clears it.
		if(!show){
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			// Moves bg from its parked position back into view at y 72 and fades it in over 0.5 s.
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f,0,1));
			thisScene.registerTouchArea(bg);
			// resetScene clears touch areas and registers the five strelka again, so it must run
			// after the scene becomes visible for a new round.
			resetScene();
			SlotScene.doubleActive  = true;
			
		}
	}

	@Override
	public void hideScene() {
		if(show){
			show = false;
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			
			SlotScene.doubleActive = false;
			// bonusPopup appears only when sumBonus is above zero, so a round with nothing won
			// closes without it.
			if(GameSettings.sumBonus>0)
        		bonusPopup.showPopup();
        	mActivity.reloadBalance();
        	SlotScene.doubleActive = false;
        	mActivity.unlockSlotMenu();
		}
		
	}

	@Override
	public void unloadResource() {
		// Releases everything the constructor loaded, plus both popups' resources. The
		// symbolsAtlas unload is wrapped because its build may have failed.
		bgAtlas.unload();
		bg2Atlas.unload();
		fontAtlas.unload();	
		bonusFont.unload();
		
		try{
			symbolsAtlas.unload();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		
		// sumBonus is zeroed at the start of each round, so it only ever totals this round's wins.
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();
		for(int i=0;i<5;i++){
			final int index = i;
			plavnik.get(i).clearEntityModifiers();
			winText.get(i).setVisible(true);
			thisScene.registerTouchArea(strelka.get(i));
			symbols.get(i).setVisible(false);
			plavnik.get(i).setVisible(true);
			
			// Each plavnik loops between 30 px right and 30 px left of its strelka's x. Each leg
			// lasts a random 0.7 to 1.2 s, chosen once when the loop is built. The sprite is
			// flipped at the start of the leftward leg and unflipped on the way back.
			plavnik.get(i).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new MoveXModifier((float) (0.7 + Math.random() * 0.5), 30+strelka.get(index).getX(),strelka.get(index).getX()-30){
						@Override
						protected void onModifierStarted(IEntity pItem) {
							plavnik.get(index).setFlippedHorizontal(true);
							super.onModifierStarted(pItem);
						}
					},new MoveXModifier((float) (0.7 + Math.random() * 0.5), strelka.get(index).getX()-30,30+strelka.get(index).getX()){
						@Override
						protected void onModifierStarted(IEntity pItem) {
							plavnik.get(index).setFlippedHorizontal(false);
							super.onModifierStarted(pItem);
						}
					})));
		}
		
		// Undoes the previous superbonus animation: okorok at full alpha and back to y 0, with its
		// text hidden.
		for(int i=0;i<2;i++){
			okorok.get(i).setAlpha(1);
			okorok.get(i).setY(0);
			winSuperText.get(i).setVisible(false);
		}
		
		
		// Start state: strelka taps allowed, okorok taps blocked, bg2 hidden and both lianas
		// shown.
		bonusClick = false;
		superbonusClick = true;
		bg2.setVisible(false);
		liana1.setVisible(true);
		liana2.setVisible(true);
	}
}
