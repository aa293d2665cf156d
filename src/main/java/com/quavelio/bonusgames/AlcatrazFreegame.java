/*
 * Runs a pick-a-stone bonus round with an optional two-barrel super round. The constructor loads
 * the textures and font and builds the sprites: four line stones, five touchable stones each
 * carrying a hidden result text, a character sprite, and a second layer (bg2) holding the barrels.
 * A stone or barrel touch starts a worker thread that calls getJSON. An update handler then polls
 * each frame until the thread has ended and reconnectActive is false, reads
 * GameSettings.freegameWin and plays the reveal. After the reveal it reopens the stones, schedules
 * startSuperbonus or calls hideScene, and the flags clickBonus and clickSuperbonus block touches
 * while a pick is pending.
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
import org.andengine.util.modifier.ease.EaseQuintIn;

public class AlcatrazFreegame extends BaseFreegame {


	/**
	 * Four overlay images packed into stonesAtlas; their sprites in linesStones fade out one per
	 * winning pick, in list order.
	 */
	ArrayList<ITextureRegion> linesStonesRegions = new ArrayList<ITextureRegion>();
	/**
	 * Five pickable stone images; index i here matches stones, winTexts and
	 * GameSettings.clickedIndexBonus = i+1.
	 */
	ArrayList<ITextureRegion> stonesRegions = new ArrayList<ITextureRegion>();
	ArrayList<ITextureRegion> barrelsRegions = new ArrayList<ITextureRegion>();

	ArrayList<Sprite> stones = new ArrayList<Sprite>();
	ArrayList<Sprite> linesStones = new ArrayList<Sprite>();
	ArrayList<Sprite> barrels = new ArrayList<Sprite>();


	/**
	 * True while a stone pick is pending or animating, so other stone touches are ignored; it is
	 * cleared only after a win that is not followed by a super round.
	 */
	boolean clickBonus = false;
	/**
	 * Lets only one barrel pick happen per super round; nothing sets it back to false until
	 * startSuperbonus or resetScene runs.
	 */
	boolean clickSuperbonus = false;

	/**
	 * Holds the most recent request thread; the polling handlers read isAlive() on it to know when
	 * getJSON has returned.
	 */
	Thread mathRequest;
	
	// BITMAP ATLAS
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	
	/**
	 * Opaque RGB_565 atlas holding only bg2.jpg at 0,0, the same size as bgAtlas.
	 */
	BitmapTextureAtlas bg2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	/**
	 * RGBA atlas that bonusFont renders its glyphs into.
	 */
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	 // BUILDABLE
	BuildableBitmapTextureAtlas a1Atlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * Buildable atlas, so regions created from it have no coordinates until build() packs them in
	 * the constructor.
	 */
	BuildableBitmapTextureAtlas stonesAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1100, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	
	// BACKGROUND REGIONS
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bgAtlas, this.mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	/**
	 * Field initializers run after the superclass constructor, so these calls rely on mEngine and
	 * mActivity already being set when it returns.
	 */
	ITextureRegion bg2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bg2Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/bg2.jpg", 0, 0);
	
	// REGIONS
	ITextureRegion zekRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/zek.png");
	/**
	 * zekRegion is shared by both zek and zekSuper.
	 */
	ITextureRegion volnyRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/volny.png");
	
	Font bonusFont;
	/**
	 * One result text per stone, attached to that stone and indexed like stones.
	 */
	ArrayList<Text> winTexts = new ArrayList<Text>();
	
	/**
	 * Number of line stones faded so far; the check countLines <= 3 keeps it within the four
	 * entries of linesStones.
	 */
	int countLines = 0;

	Sprite bg,zek,bg2,volny, zekSuper;
	Text superText;
	
	/**
	 * Regions are all added before the buildable atlases are built, and bonusFont is loaded before
	 * any Text uses it; reordering these steps would leave regions unpacked or text unrenderable.
	 */
	public AlcatrazFreegame(Engine newEngine, BaseGameActivity newActivity,
			Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		
		linesStonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.stonesAtlas, this.mActivity, GameSettings.pathToGame+"/bonus/kamni1.png"));
		linesStonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.stonesAtlas, this.mActivity, GameSettings.pathToGame+"/bonus/kamni2.png"));
		linesStonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.stonesAtlas, this.mActivity, GameSettings.pathToGame+"/bonus/kamni3.png"));
		linesStonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.stonesAtlas, this.mActivity, GameSettings.pathToGame+"/bonus/kamni4.png"));
		
		stonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/k1.png"));
		stonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/k2.png"));
		stonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/k3.png"));
		stonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/k4.png"));
		stonesRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/k5.png"));
	
		barrelsRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/bochka1.png"));
		barrelsRegions.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.a1Atlas, this.mActivity, GameSettings.pathToGame+"/bonus/bochka2.png"));

		
		// Loads the 40px alcatraz font in a gold tint with antialiasing into fontAtlas; every
		// result text uses it.
		this.bonusFont = FontFactory.createFromAsset(mEngine.getFontManager(), this.fontAtlas, mActivity.getAssets(), "fonts/alcatraz.ttf", 40f, true, Color.rgb(225,195, 46));
		this.bonusFont.load();
		
		this.bgAtlas.load();
		this.bg2Atlas.load();
		this.fontAtlas.load();

		// Packs the buildable atlas; if packing throws, the trace is printed and load() is
		// skipped, so that atlas's regions stay unusable.
		try {
			this.stonesAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.stonesAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		try {
			this.a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.a1Atlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		
		// The background owns a touch rectangle used to leave the round after a failed request. It
		// reacts only on ACTION_DOWN, only while reconnectActive is set, and only for scene x
		// between 615 and 790 and y between 440 and 510. In that case it unloads resources and
		// switches to scene 1. It always returns true, consuming every touch on bg.
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown())
				{
					if(reconnectActive && pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510)
					{
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// Parks bg a full height above the top edge; showScene moves it to y 72 and hideScene
		// parks it here again.
		bg.setY(0-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2 - bg.getWidth()/2);
		thisScene.attachChild(bg);
		
		//ADD STONES LINES
		linesStones.add(new Sprite(200, 70, linesStonesRegions.get(0), mEngine.getVertexBufferObjectManager()));
		linesStones.add(new Sprite(421, 142, linesStonesRegions.get(1), mEngine.getVertexBufferObjectManager()));
		linesStones.add(new Sprite(260, 177, linesStonesRegions.get(2), mEngine.getVertexBufferObjectManager()));
		linesStones.add(new Sprite(208, 259, linesStonesRegions.get(3), mEngine.getVertexBufferObjectManager()));
		
		for(int i=0; i < linesStones.size(); i++)
		{
			bg.attachChild(linesStones.get(i));
		}
		
		//ADD STONES
		float posX = 224;
		float posY = 334;
		for(int i=0; i < 5; i++)
		{
			
			// Final copy of i for the anonymous classes; k indexes stones and winTexts, and k+1 is
			// the 1-based pick sent through GameSettings.clickedIndexBonus.
			final int k = i;
			
			stones.add(new Sprite(posX, posY, stonesRegions.get(i), mEngine.getVertexBufferObjectManager()){


				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown() && clickBonus == false)
					{
						clickBonus = true;
						GameSettings.clickedIndexBonus = k+1;
						// Moves the character to 30px left of the chosen stone before the result
						// is known.
						zek.setX(stones.get(k).getX() - 30);
						
						// getJSON runs off the update thread; popup and touch-area changes are
						// posted back with runOnUpdateThread. reconnectActive is written here and
						// read by the polling handler on the update thread. On failure bg is
						// registered so its exit rectangle works.
						mathRequest = new Thread(new Runnable() {
							
							@Override
							public void run() {
								if(getJSON())
								{
									reconnectActive = false;
									mEngine.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											recPopup.hidePopup();
											thisScene.unregisterTouchArea(bg);
										}
									});
								}
								else
								{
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
						
						
						// Polls every frame until the request thread has ended and reconnectActive
						// is false. While reconnectActive stays true the handler keeps polling and
						// clickBonus stays true, so no other stone responds.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(mathRequest.isAlive() == false && reconnectActive == false)
								{
									thisScene.unregisterUpdateHandler(this);
									// The picked stone stops taking touches, so it cannot be
									// chosen twice.
									thisScene.unregisterTouchArea(stones.get(k));
									SlotScene.currentCoins.setText(""+ GameSettings.currentCredits);
									if(GameSettings.freegameWin > 0)
									{
										SlotsActivity.bonus_winSound.play();
										// Running total of this round's wins; hideScene shows
										// bonusPopup only when it is above zero.
										GameSettings.sumBonus = GameSettings.sumBonus + GameSettings.freegameWin;
										winTexts.get(k).setText(""+ GameSettings.freegameWin);
										// Fades the next line stone only while an unfaded one
										// remains; after four wins further wins skip this step.
										if(countLines <= 3)
										{
											linesStones.get(countLines).registerEntityModifier(new AlphaModifier(0.4f, 1, 0));
											countLines++;
										}
										
										// The stone fades out over 0.4s. As it starts, its text
										// rises from y 0 to -40 over 0.3s, and as that starts the
										// text becomes visible and fades in over 0.4s, so all
										// three effects begin on the same frame.
										stones.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												
												winTexts.get(k).registerEntityModifier(new MoveYModifier(0.3f, 0, -40, EaseQuintIn.getInstance()){
													
													@Override
													protected void onModifierStarted(IEntity pItem) {
														winTexts.get(k).registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
															@Override
															protected void onModifierStarted(
																	IEntity pItem) {
																winTexts.get(k).setVisible(true);
															}
														});
													}
												});
											}
											
											@Override
											protected void onModifierFinished(IEntity pItem) {
												// When a super round follows, clickBonus stays true
												// so the stones remain locked until startSuperbonus
												// takes over the touch areas.
												if(GameSettings.nextBonusType.equals("superBonus") == false)
												{
													clickBonus = false;
												}
												
											}
										});
										
										// A one-second countdown made of frame deltas then opens
										// the super round; at 60 fps that is about 60 frames.
										if(GameSettings.nextBonusType.equals("superBonus"))
										{
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												
												float timer = 1f;
												
												@Override
												public void reset() {
													
												}
												
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer = timer - pSecondsElapsed;
													if(timer <= 0)
													{
														thisScene.unregisterUpdateHandler(this);
														startSuperbonus();
													}
												}
											});
										}
										
									}
									else
									{
										// A losing pick shows LOSE with the same animation.
										// clickBonus is never cleared on this path, so the round
										// ends through hideScene after 1.6s.
										SlotsActivity.bonus_loseSound.play();
										winTexts.get(k).setText("LOSE");
										stones.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0){
											@Override
											protected void onModifierStarted(IEntity pItem) {
												
												winTexts.get(k).registerEntityModifier(new MoveYModifier(0.3f, 0, -40, EaseQuintIn.getInstance()){
													
													@Override
													protected void onModifierStarted(IEntity pItem) {
														winTexts.get(k).registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
															@Override
															protected void onModifierStarted(
																	IEntity pItem) {
																winTexts.get(k).setVisible(true);
															}
														});
													}
												});
											}
											
											@Override
											protected void onModifierFinished(IEntity pItem) {
											
											}
										});
										
										
										thisScene.registerUpdateHandler(new IUpdateHandler() {
											
											float timer = 1.6f;
											
											@Override
											public void reset() {
												
											}
											
											@Override
											public void onUpdate(float pSecondsElapsed) {
												timer = timer - pSecondsElapsed;
												if(timer <= 0)
												{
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
			bg.attachChild(stones.get(i));
			// Advances x for the next stone by this stone's width minus 40.
			posX = posX + stones.get(i).getWidth() - 40;
			
			// The text holds up to 100 characters, wraps by letters at the stone's width and is
			// centred over it; the digits are only initial content, replaced before it is shown.
			winTexts.add(new Text(0, 0, bonusFont, "0123456789", 100, new TextOptions(AutoWrap.LETTERS, stones.get(i).getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager()));
			// As a child of the stone, the text's y of 0 to -40 in the reveal is measured from the
			// stone's top.
			stones.get(i).attachChild(winTexts.get(i));
			
		}
		
		
		// The character starts at x 197, the same value resetScene restores.
		zek = new Sprite(197, 288, zekRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(zek);
		
		// bg2 is attached after the stones and zek, so it draws above them; resetScene hides it
		// until startSuperbonus fades it in.
		bg2 = new Sprite(0, 0, bg2Region, mEngine.getVertexBufferObjectManager());
		bg.attachChild(bg2);
		
		
		//ADD SUPERBONUS
		posX = 466;
		posY = 338;
		
		for(int i=0; i < barrelsRegions.size(); i++)
		{
			final int n = i;
			barrels.add(new Sprite(posX, posY, barrelsRegions.get(i), mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown() && clickSuperbonus == false)
					{
						clickSuperbonus = true;
						GameSettings.clickedIndexBonus = n+1;
						
						// The super-round character stands at x 314 for the first barrel and 1053
						// for the second.
						if(n==0)
						{
							zekSuper.setX(314);
						}
						else
						{
							zekSuper.setX(1053);
						}
						
						// The result text is placed at the chosen barrel's x and at y 288 in bg2
						// coordinates.
						superText.setPosition(barrels.get(n).getX(), 288);
						
						mathRequest = new Thread(new Runnable() {
							
							@Override
							public void run() {
								if(getJSON())
								{
									reconnectActive = false;
									mEngine.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											recPopup.hidePopup();
											thisScene.unregisterTouchArea(bg);
										}
									});
								}
								else
								{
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
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(mathRequest.isAlive() == false && reconnectActive == false)
								{
									// No touch area is removed here; clickSuperbonus stays true,
									// which alone keeps the other barrel from reacting.
									thisScene.unregisterUpdateHandler(this);				
									SlotScene.currentCoins.setText(""+ GameSettings.currentCredits);
							
									if(GameSettings.freegameWin > 0)
									{
										SlotsActivity.bonus_winSound.play();
										GameSettings.sumBonus = GameSettings.sumBonus + GameSettings.freegameWin;
										superText.setText(""+ GameSettings.freegameWin);
									}
									else
									{
										SlotsActivity.bonus_loseSound.play();
										superText.setText("LOSE");
									}
									
									// The super result fades in over 0.3s, then a 1.2s countdown
									// calls hideScene, about 1.5s after the result arrives.
									superText.registerEntityModifier(new AlphaModifier(0.3f, 0, 1){
										@Override
										protected void onModifierStarted(IEntity pItem) {
											superText.setVisible(true);
										}
										
										@Override
										protected void onModifierFinished(IEntity pItem) {
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												
												@Override
												public void reset() {
													
												}
												float timer = 1.2f;
												
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer = timer - pSecondsElapsed;
													if(timer <= 0)
													{
														thisScene.unregisterUpdateHandler(this);
														hideScene();
													}
												}
											});
										}
									});
								}
							}
						});
						
					}
					
					
					return true;
				}
			});
			bg2.attachChild(barrels.get(i));
			posX = posX + 425;
		}
		
		//ADD VOLNY
		volny = new Sprite(340, 446, volnyRegion, mEngine.getVertexBufferObjectManager());
		bg2.attachChild(volny);
		
		//ADD SUPER ZEK
		zekSuper = new Sprite(314, 324, zekRegion, mEngine.getVertexBufferObjectManager());
		bg2.attachChild(zekSuper);
		
		// Wraps at the first barrel's width and stays hidden until a super result is revealed; its
		// initial string is replaced before display.
		superText = new Text(0, 288, bonusFont, "bla", 100, new TextOptions(AutoWrap.LETTERS, barrels.get(0).getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		superText.setVisible(false);
		bg2.attachChild(superText);

		//ReconnectPopup add
		thisScene.attachChild(recPopup);
	}

	/**
	 * Opens the super round. It locks the stones through clickBonus, drops every touch area
	 * including bg and the stones, and registers only the barrels. It then fades bg2 in over 0.4s,
	 * making it visible on the modifier's first frame.
	 */
	public void startSuperbonus()
	{
		clickBonus = true;
		clickSuperbonus = false;
		thisScene.clearTouchAreas();
		this.bg2.registerEntityModifier(new AlphaModifier(0.4f, 0, 1){
			@Override
			protected void onModifierStarted(IEntity pItem) {
				bg2.setVisible(true);
				super.onModifierStarted(pItem);
			}
		});
		
		for(int i=0; i < barrels.size(); i++)
		{
			thisScene.registerTouchArea(barrels.get(i));
		}
		
		
		
	}
	
	/**
	 * Ignored while already shown. It moves bg into view with a 0.5s fade-in and then calls
	 * resetScene. Because resetScene clears all touch areas, only the five stones stay registered
	 * after it runs.
	 */
	@Override
	public void showScene() {
		if(show == false)
		{
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			
			thisScene.registerTouchArea(bg);
			resetScene();
			// Raised while the round is on screen and lowered again in hideScene.
			SlotScene.doubleActive = true;
		}
	}

	@Override
	public void hideScene() {
		// Ignored unless shown. It parks bg off screen, shows bonusPopup only if this round won
		// something, then reloads the balance and unlocks the slot menu.
		if(show)
		{
			show = false;
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			
			if(GameSettings.sumBonus > 0)
			{
				bonusPopup.showPopup();
			}
			
			mActivity.reloadBalance();
			
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}

	}

	/**
	 * Releases every atlas, the font and both popups; the bg exit touch calls it just before
	 * switching scenes.
	 */
	@Override
	public void unloadResource() {
		bgAtlas.unload();
		bg2Atlas.unload();
		fontAtlas.unload();

		bonusFont.unload();
		
		// Both buildable atlases are unloaded inside one try, so if the first one throws, the
		// second is not unloaded.
		try {
			a1Atlas.unload();
			stonesAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	/**
	 * Prepares a fresh round. It zeroes sumBonus, re-registers and restores the five stones and
	 * their line stones, hides the texts, clears both flags and countLines, puts zek back at 197,
	 * and hides bg2 and superText. The texts' y is left at -40; the next reveal's MoveYModifier
	 * starts again from 0.
	 */
	@Override
	public void resetScene() {
		
		GameSettings.sumBonus = 0;
		
		thisScene.clearTouchAreas();
		for(int i=0; i < linesStones.size(); i++)
		{
			linesStones.get(i).setAlpha(1);
			linesStones.get(i).setVisible(true);
		}
		
		for(int i=0; i < stones.size(); i++)
		{
			stones.get(i).setAlpha(1);
			stones.get(i).setVisible(true);
			thisScene.registerTouchArea(stones.get(i));
			winTexts.get(i).setVisible(false);
		}
		
		
		clickBonus = false;
		clickSuperbonus = false;
		countLines = 0;
		zek.setX(197);
		
		bg2.setVisible(false);
		superText.setVisible(false);
	}
}
