/*
 * Runs a two-stage pick bonus on an AndEngine scene: first four safe sprites on one background,
 * then two door sprites (the dveri list) on a second background laid over it. A pick on either
 * stage stores its 1-based index in GameSettings.clickedIndexBonus, calls getJSON on a background
 * thread, and registers an update handler that waits for the thread to end with reconnectActive
 * false before reading GameSettings.freegameWin and nextBonusType to pick an animation. The
 * clickSafe and clickDveri flags block new picks while a result plays. A "superBonus" result leads
 * to startSuperbonus, which swaps touch from the safes to the doors. showScene resets all state
 * through resetScene, hideScene ends the round, and unloadResource frees what the constructor
 * loaded.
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
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintIn;

/**
 * Field initializers run after the superclass constructor returns, so every atlas, region and font
 * below depends on mEngine and mActivity already being set by BaseFreegame's constructor.
 */
public class TheSpyFreegame extends BaseFreegame {
	/**
	 * Holds the most recent request thread; each pick replaces it, and the polling handlers check
	 * isAlive on whatever this field refers to at that frame.
	 */
	Thread mathRequest;
	/**
	 * The safes, winTexts, symbols, ice and boom lists are filled together in one loop, so the
	 * same index always refers to the same safe's sprites.
	 */
	ArrayList<TiledSprite> safes = new ArrayList<TiledSprite>();
	ArrayList<TiledSprite> symbols = new ArrayList<TiledSprite>();
	ArrayList<Sprite> ice = new ArrayList<Sprite>();
	ArrayList<Sprite> boom = new ArrayList<Sprite>();
	ArrayList<TiledSprite> dveri = new ArrayList<TiledSprite>();
	/**
	 * Set true by the first safe touch and by startSuperbonus; cleared by resetScene or when a
	 * result lets play go on.
	 */
	boolean clickSafe = false;
	boolean clickDveri = false;
	ArrayList<Text> winTexts = new ArrayList<Text>();
	/**
	 * RGB_565 has no alpha channel, which suits the opaque jpg backgrounds placed at 0,0 in this
	 * atlas and in bg2Atlas.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(
			mEngine.getTextureManager(), 1422, 592,
			BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	/**
	 * dveri.png is cut into 3 tiles in one row; door tile 0 is restored by resetScene, tile 1 is
	 * shown on a loss and tile 2 on a win.
	 */
	BitmapTextureAtlas dveriAtlas = new BitmapTextureAtlas(
			mEngine.getTextureManager(), 984, 425,
			BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BitmapTextureAtlas bg2Atlas = new BitmapTextureAtlas(
			mEngine.getTextureManager(), 1422, 592,
			BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(
			mEngine.getTextureManager(), 512, 512,
			BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * Regions added to this buildable atlas take no positions; they are packed when build runs in
	 * the constructor.
	 */
	BuildableBitmapTextureAtlas mainAtlas = new BuildableBitmapTextureAtlas(
			mEngine.getTextureManager(), 1024, 1024,
			BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame
					+ "/bonus/bg.jpg", 0, 0);
	ITextureRegion bg2Region = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(bg2Atlas, mActivity, GameSettings.pathToGame
					+ "/bonus/bg2.jpg", 0, 0);
	ITiledTextureRegion dveriRegion = BitmapTextureAtlasTextureRegionFactory
			.createTiledFromAsset(dveriAtlas, mActivity,
					GameSettings.pathToGame + "/bonus/dveri.png", 0, 0, 3, 1);
	/**
	 * Two tiles: 0 is set by resetScene, and 1 is shown on the safe that was picked.
	 */
	ITiledTextureRegion safeRegion = BitmapTextureAtlasTextureRegionFactory
			.createTiledFromAsset(mainAtlas, mActivity,
					GameSettings.pathToGame + "/bonus/safe.png", 2, 1);
	ITiledTextureRegion ment1Region = BitmapTextureAtlasTextureRegionFactory
			.createTiledFromAsset(mainAtlas, mActivity,
					GameSettings.pathToGame + "/bonus/ment1.png", 3, 1);
	ITiledTextureRegion ment2Region = BitmapTextureAtlasTextureRegionFactory
			.createTiledFromAsset(mainAtlas, mActivity,
					GameSettings.pathToGame + "/bonus/ment2.png", 2, 1);
	ITextureRegion ognetushitelRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame
					+ "/bonus/ognetushitel.png");
	/**
	 * Five tiles: a win picks one of tiles 0 to 3 at random, and tile 4 is used whenever there is
	 * no win.
	 */
	ITiledTextureRegion symbolRegion = BitmapTextureAtlasTextureRegionFactory
			.createTiledFromAsset(mainAtlas, mActivity,
					GameSettings.pathToGame + "/bonus/symbols.png", 5, 1);
	ITextureRegion iceRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame
					+ "/bonus/ice.png");
	ITextureRegion boomRegion = BitmapTextureAtlasTextureRegionFactory
			.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame
					+ "/bonus/boom.png");
	/**
	 * Size 40, antialiased, white; the font has its own 512x512 atlas, which is loaded and
	 * unloaded together with it.
	 */
	Font dangerWhite = FontFactory.createFromAsset(
			mEngine.getFontManager(), fontAtlas, mActivity.getAssets(),
			"fonts/danger.otf", 40, true, Color.rgb(255, 255, 255));
	/**
	 * Root of the safe stage; every other sprite, bg2 included, hangs below it, so moving or
	 * hiding bg moves or hides the whole bonus.
	 */
	Sprite bg;
	TiledSprite ment1;
	TiledSprite ment2;
	Sprite ognetushitel;
	Sprite ognetushitel2;
	Sprite bg2;
	TiledSprite ment3;
	Text superText;

	public TheSpyFreegame(Engine newEngine, BaseGameActivity newActivity,
			Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		// The plain atlases load right away, but mainAtlas must be built before it can load; if
		// the builder throws, the stack trace is printed and mainAtlas is not loaded.
		dangerWhite.load();
		bgAtlas.load();
		dveriAtlas.load();
		bg2Atlas.load();
		fontAtlas.load();
		try {
			// The three arguments are the atlas border spacing, the spacing between sources and
			// the padding around each source, here 0, 1 and 1 pixels.
			mainAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 1, 1));
			mainAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		// дно

		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()) {
			// Does nothing unless reconnectActive is set; a down touch inside the scene box x 615
			// to 790, y 440 to 510 then unloads every resource and switches to scene 1. It returns
			// true for any touch, so touches on bg are always consumed.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (reconnectActive) {
						if (pSceneTouchEvent.getX() > 615
								&& pSceneTouchEvent.getX() < 790
								&& pSceneTouchEvent.getY() > 440
								&& pSceneTouchEvent.getY() < 510) {
							SlotsActivity.pushButtonSound.play();
							unloadResource();
							mActivity.SwithScene(1);
						}
					}
				}
				return true;
			}
		};
		// Parks the stage fully above the screen at y = -height until showScene moves it to y 72;
		// x centres it on the camera.
		bg.setY(0 - bg.getHeight());
		bg.setX(thisCamera.getWidth() / 2 - bg.getWidth() / 2);
		thisScene.attachChild(bg);

		// сейфы

		float posX = 248;
		float posY = 228;

		for (int i = 0; i < 4; i++) {
			// A final copy of the loop index for the anonymous classes, which cannot capture the
			// changing i.
			final int safeIndex = i;
			safes.add(new TiledSprite(posX, posY, safeRegion, mEngine
					.getVertexBufferObjectManager()) {
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						if (!clickSafe) {
							clickSafe = true;
							// This safe leaves the touch list and stays out of it even after
							// clickSafe is cleared; resetScene is the only place that registers
							// the safes again.
							thisScene.unregisterTouchArea(safes.get(safeIndex));
							GameSettings.clickedIndexBonus = safeIndex + 1;
							// The request runs off the update thread, and its popup and touch
							// changes are posted back with runOnUpdateThread so the scene is
							// changed only there. On failure, registering bg turns on the box
							// check in bg's touch handler.
							mathRequest = new Thread(new Runnable() {

								@Override
								public void run() {
									if (getJSON()) {
										reconnectActive = false;
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												recPopup.hidePopup();
												thisScene.unregisterTouchArea(bg);
											}
										});
									} else {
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

							// Polls every frame. While reconnectActive stays true, the condition
							// never holds, so the result sequence waits indefinitely.
							thisScene.registerUpdateHandler(new IUpdateHandler() {

								@Override
								public void reset() {
								}

								@Override
								public void onUpdate(float pSecondsElapsed) {
									if (!mathRequest.isAlive()
											&& !reconnectActive) {
										thisScene.unregisterUpdateHandler(this);

										SlotScene.currentCoins
												.setText("" + GameSettings.currentCredits);
										safes.get(safeIndex)
												.setCurrentTileIndex(1);
										ment1.setVisible(false);
										// ment2 and the safes are both children of bg, so they
										// share coordinates; for the first safe at x 248, ment2
										// goes to 124, 129.
										ment2.setPosition(safes
												.get(safeIndex).getX() - 124,
												129);
										ment2.setVisible(true);
										// Three outcomes follow: a positive win; no win with
										// nextBonusType "bonus", "end" or "superBonus"; and any
										// other case, in which nothing further runs and clickSafe
										// stays true.
										if (GameSettings.freegameWin > 0) {
											SlotsActivity.bonus_winSound.play();
											// Accumulates over every pick in the round; resetScene
											// zeroes it, and hideScene shows bonusPopup only when
											// it is above 0.
											GameSettings.sumBonus += GameSettings.freegameWin;
											winTexts.get(safeIndex).setText(
													"" + GameSettings.freegameWin);
											// Math.random() is below 1, so random*4 cast to int
											// gives 0 to 3 and never reaches tile 4, which is kept
											// for no-win.
											symbols.get(safeIndex)
													.setCurrentTileIndex(
															(int) (Math
																	.random() * 4));
											symbols.get(safeIndex)
													.registerEntityModifier(
															new AlphaModifier(
																	0.4f, 0, 1) {
																@Override
																protected void onModifierStarted(
																		IEntity pItem) {
																	symbols.get(
																			safeIndex)
																			.setVisible(
																					true);
																};
															});
											// Raises the text from y 0 to -50 over 0.2 s with a
											// quint ease-in, and starts a 0.2 s fade-in at the
											// same moment; resetScene puts y back to 0 so the rise
											// can repeat.
											winTexts.get(safeIndex)
													.registerEntityModifier(
															new MoveYModifier(
																	0.2f, 0,
																	-50,
																	EaseQuintIn
																			.getInstance()) {
																@Override
																protected void onModifierStarted(
																		IEntity pItem) {
																	winTexts.get(
																			safeIndex)
																			.registerEntityModifier(
																					new AlphaModifier(
																							0.2f, 0,
																							1) {
																						protected void onModifierStarted(
																								IEntity pItem) {
																							winTexts.get(
																									safeIndex)
																									.setVisible(
																											true);
																						};
																					});
																};
															});
											// After 1.8 s the safes reopen; "superBonus" keeps them
											// locked, waits 0.4 s more and switches to the dveri stage.
											thisScene
													.registerUpdateHandler(new IUpdateHandler() {
														// Each countdown here subtracts the frame time and
														// fires once it reaches 0 or below, then unregisters
														// itself so it runs only once.
														float timer = 1.8f;

														@Override
														public void reset() {
														}

														@Override
														public void onUpdate(
																float pSecondsElapsed) {
															timer -= pSecondsElapsed;
															if (timer <= 0) {
																thisScene
																		.unregisterUpdateHandler(this);
																ment2.setVisible(false);
																if (GameSettings.nextBonusType
																		.equals("superBonus")) {
																	thisScene
																			.registerUpdateHandler(new IUpdateHandler() {
																				float timer = 0.4f;

																				@Override
																				public void reset() {
																				}

																				@Override
																				public void onUpdate(
																						float pSecondsElapsed) {
																					timer -= pSecondsElapsed;
																					if (timer <= 0) {
																						thisScene
																								.unregisterUpdateHandler(this);
																						startSuperbonus();
																					}
																				}
																			});
																} else {
																	// Play goes on with the same safes; the picked safe
																	// stays out of the touch list, so only the unpicked
																	// ones can be chosen.
																	ment1.setVisible(true);
																	clickSafe = false;
																}
															}
														}
													});

										} else if (GameSettings.nextBonusType
												.equals("bonus")
												|| GameSettings.nextBonusType
														.equals("end")
												|| GameSettings.nextBonusType
														.equals("superBonus")) {
											// Given the outer test, this holds only for "end":
											// that case plays the boom sequence and ends the game,
											// while "bonus" and "superBonus" play the ice sequence
											// and continue.
											if (!GameSettings.nextBonusType
													.equals("bonus")
													&& !GameSettings.nextBonusType
															.equals("superBonus")) {
												SlotsActivity.bonus_loseSound
														.play();
												symbols.get(safeIndex)
														.setCurrentTileIndex(4);
												symbols.get(safeIndex)
														.registerEntityModifier(
																new AlphaModifier(
																		0.4f,
																		0, 1) {
																	@Override
																	protected void onModifierStarted(
																			IEntity pItem) {
																		symbols.get(
																				safeIndex)
																				.setVisible(
																						true);
																	};

																	@Override
																	protected void onModifierFinished(
																			IEntity pItem) {
																		// The chain after the 0.4 s symbol fade runs a 0.6 s
																		// boom fade-in, then a 1.2 s fade-out, then a 1.8 s
																		// wait before hideScene, about 4.4 s in all.
																		boom.get(
																				safeIndex)
																				.registerEntityModifier(
																						new AlphaModifier(
																								0.6f,
																								0,
																								1) {
																							protected void onModifierStarted(
																									IEntity pItem) {
																								boom.get(
																										safeIndex)
																										.setVisible(
																												true);
																								// Alpha 0 hides the symbol but leaves it visible;
																								// boom is its child, and AndEngine skips drawing the
																								// children of an invisible entity.
																								symbols.get(
																										safeIndex)
																										.setAlpha(
																												0);
																								ment2.setCurrentTileIndex(1);
																							};

																							@Override
																							protected void onModifierFinished(
																									IEntity pItem) {
																								boom.get(
																										safeIndex)
																										.registerEntityModifier(
																												new AlphaModifier(
																														1.2f,
																														1,
																														0) {
																													@Override
																													protected void onModifierFinished(
																															IEntity pItem) {
																														boom.get(
																																safeIndex)
																																.setVisible(
																																		false);
																														// Restores full alpha after the fade-out so the boom
																														// sprite starts from a known state on the next
																														// round.
																														boom.get(
																																safeIndex)
																																.setAlpha(
																																		1);
																														thisScene
																																.registerUpdateHandler(new IUpdateHandler() {
																																	float timer = 1.8f;

																																	@Override
																																	public void reset() {
																																	}

																																	@Override
																																	public void onUpdate(
																																			float pSecondsElapsed) {
																																		timer -= pSecondsElapsed;
																																		if (timer <= 0) {
																																			thisScene
																																					.unregisterUpdateHandler(this);
																																			hideScene();
																																		}
																																	}
																																});
																													}
																												});
																							}
																						});
																	};
																});
											} else {
												SlotsActivity.bonus_winSound
														.play();
												symbols.get(safeIndex)
														.setCurrentTileIndex(4);
												symbols.get(safeIndex)
														.registerEntityModifier(
																new AlphaModifier(
																		0.4f,
																		0, 1) {
																	@Override
																	protected void onModifierStarted(
																			IEntity pItem) {
																		symbols.get(
																				safeIndex)
																				.setVisible(
																						true);
																	};

																	@Override
																	protected void onModifierFinished(
																			IEntity pItem) {
																		// After the 0.4 s ice fade-in, both ognetushitel
																		// sprites are hidden; they come back only in
																		// showScene, and only when activeProtection is set.
																		ice.get(
																				safeIndex)
																				.registerEntityModifier(
																						new AlphaModifier(
																								0.4f,
																								0,
																								1) {
																							protected void onModifierStarted(
																									IEntity pItem) {
																								ice.get(
																										safeIndex)
																										.setVisible(
																												true);
																							};

																							@Override
																							protected void onModifierFinished(
																									IEntity pItem) {
																								ognetushitel
																										.setVisible(false);
																								ognetushitel2
																										.setVisible(false);
																								ment2.setCurrentTileIndex(1);

																								super.onModifierFinished(pItem);
																							}
																						});
																	};
																});
												// This 1.8 s countdown starts together with the
												// symbol fade rather than after it, so the 0.4 s
												// plus 0.4 s of fades end about 1 s before it fires.
												thisScene
														.registerUpdateHandler(new IUpdateHandler() {
															float timer = 1.8f;

															@Override
															public void reset() {
															}

															@Override
															public void onUpdate(
																	float pSecondsElapsed) {
																timer -= pSecondsElapsed;
																if (timer <= 0) {
																	thisScene
																			.unregisterUpdateHandler(this);
																	ment2.setVisible(false);
																	if (GameSettings.nextBonusType
																			.equals("superBonus")) {
																		thisScene
																				.registerUpdateHandler(new IUpdateHandler() {
																					float timer = 0.4f;

																					@Override
																					public void reset() {
																					}

																					@Override
																					public void onUpdate(
																							float pSecondsElapsed) {
																						timer -= pSecondsElapsed;
																						if (timer <= 0) {
																							thisScene
																									.unregisterUpdateHandler(this);
																							startSuperbonus();
																						}
																					}
																				});
																	} else {
																		ment1.setVisible(true);
																		// The ice chain set ment2 to tile 1, so it goes back
																		// to tile 0 before ment2 is shown again.
																		ment2.setCurrentTileIndex(0);
																		clickSafe = false;
																	}
																}
															}
														});

											}
										}

									}
								}
							});
						}

					}
					return true;
				};
			});
			if (i < 1) {
				posX += 258;
			} else if (i == 1) {
				posX += 295;
			} else if (i == 2) {
				posX += 270;
			}

			bg.attachChild(safes.get(i));

			// Text capacity is 100 characters, and it wraps to the safe's width with centred
			// alignment, so any win amount centres over its safe at local 0, 0.
			winTexts.add(new Text(0, 0, dangerWhite, "0123456789", 100,
					new TextOptions(AutoWrap.LETTERS, safes.get(i).getWidth(),
							HorizontalAlign.CENTER), mEngine
							.getVertexBufferObjectManager()));
			safes.get(i).attachChild(winTexts.get(i));

			// Placed at 13, 19 in the safe's own space; ice and boom are attached to the symbol,
			// so they move and hide with it.
			symbols.add(new TiledSprite(13, 19, symbolRegion, mEngine
					.getVertexBufferObjectManager()));
			safes.get(i).attachChild(symbols.get(i));

			ice.add(new Sprite(24, 30, iceRegion, mEngine
					.getVertexBufferObjectManager()));
			symbols.get(i).attachChild(ice.get(i));
			boom.add(new Sprite(-33, -31, boomRegion, mEngine
					.getVertexBufferObjectManager()));
			symbols.get(i).attachChild(boom.get(i));
		}

		ment1 = new TiledSprite(209, 337, ment1Region,
				mEngine.getVertexBufferObjectManager());

		bg.attachChild(ment1);

		// Stays hidden until a pick places it beside the chosen safe.
		ment2 = new TiledSprite(0, 0, ment2Region,
				mEngine.getVertexBufferObjectManager());
		bg.attachChild(ment2);

		ognetushitel = new Sprite(136, 136, ognetushitelRegion, mEngine
				.getVertexBufferObjectManager());
		ment1.attachChild(ognetushitel);

		ognetushitel2 = new Sprite(2, 137, ognetushitelRegion, mEngine
				.getVertexBufferObjectManager());
		ment2.attachChild(ognetushitel2);

		// бонус-игра
		bg2 = new Sprite(0, 0, bg2Region,
				mEngine.getVertexBufferObjectManager());
		bg.attachChild(bg2);

		// двери
		float x = 247;
		float y = 95;
		for (int i = 0; i < 2; i++) {
			final int dveriIndex = i;
			dveri.add(new TiledSprite(x, y, dveriRegion, mEngine
					.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						// Doors stay in the touch list after a pick, so this flag alone blocks a
						// second door pick until resetScene clears it.
						if (!clickDveri) {
							clickDveri = true;
							GameSettings.clickedIndexBonus = dveriIndex + 1;
							// ment3 goes 60 to the left of the door (x 187 or 790), and superText
							// aligns with the door's x at y 221.
							ment3.setX(dveri.get(dveriIndex).getX() - 60);
							superText.setPosition(dveri.get(dveriIndex).getX(),
									221);
							mathRequest = new Thread(new Runnable() {

								@Override
								public void run() {
									if (getJSON()) {
										reconnectActive = false;
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												recPopup.hidePopup();
												thisScene.unregisterTouchArea(bg);
											}
										});
									} else {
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
									if (!mathRequest.isAlive()
											&& !reconnectActive) {
										thisScene.unregisterUpdateHandler(this);

										SlotScene.currentCoins
												.setText("" + GameSettings.currentCredits);

										// A win shows door tile 2 and ment3 tile 1 with the
										// amount; a loss shows door tile 1, ment3 tile 2 and the
										// text "LOSE".
										if (GameSettings.freegameWin > 0) {
											SlotsActivity.bonus_winSound.play();
											GameSettings.sumBonus += GameSettings.freegameWin;
											superText
													.setText(""
															+ GameSettings.freegameWin);
											dveri.get(dveriIndex)
													.setCurrentTileIndex(2);
											ment3.setCurrentTileIndex(1);
										} else {
											SlotsActivity.bonus_loseSound
													.play();
											superText.setText("LOSE");
											dveri.get(dveriIndex)
													.setCurrentTileIndex(1);
											ment3.setCurrentTileIndex(2);
										}
										superText
												.registerEntityModifier(new AlphaModifier(
														0.3f, 0, 1) {
													@Override
													protected void onModifierStarted(
															IEntity pItem) {
														superText
																.setVisible(true);
													};

													@Override
													protected void onModifierFinished(
															IEntity pItem) {
														// hideScene runs 1.2 s after the 0.3 s text fade-in
														// ends, 1.5 s after the result in all.
														thisScene
																.registerUpdateHandler(new IUpdateHandler() {
																	float timer = 1.2f;

																	@Override
																	public void reset() {
																	}

																	@Override
																	public void onUpdate(
																			float pSecondsElapsed) {
																		timer -= pSecondsElapsed;
																		if (timer <= 0) {
																			thisScene
																					.unregisterUpdateHandler(this);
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
					}
					return true;
				}
			});
			x += 603;
			bg2.attachChild(dveri.get(i));
		}

		// Reuses ment1's three-tile region; tile 0 is the reset state, and tiles 1 and 2 mark a
		// door win and loss.
		ment3 = new TiledSprite(206, 328, ment1Region,
				mEngine.getVertexBufferObjectManager());
		bg2.attachChild(ment3);

		// Wraps to the width of door 0; both doors use the same region, so that width fits either
		// door.
		superText = new Text(0, 0, dangerWhite, "bla", 100, new TextOptions(
				AutoWrap.LETTERS, dveri.get(0).getWidth(),
				HorizontalAlign.CENTER), mEngine
				.getVertexBufferObjectManager());
		superText.setVisible(false);
		bg2.attachChild(superText);

		// Attached after bg, so the popup is drawn above the whole bonus stage.
		thisScene.attachChild(recPopup);

	}

	/**
	 * Called by the safe-stage timers when nextBonusType is "superBonus". It keeps clickSafe true
	 * and clears every touch area, bg's included, so afterward only the two doors respond.
	 */
	public void startSuperbonus() {
		clickSafe = true;
		clickDveri = false;
		thisScene.clearTouchAreas();
		// Visibility is switched on only when the 0.4 s fade starts, so bg2 first appears at alpha
		// 0 instead of at full opacity.
		bg2.registerEntityModifier(new AlphaModifier(0.4f, 0, 1) {
			@Override
			protected void onModifierStarted(IEntity pItem) {
				bg2.setVisible(true);
				super.onModifierStarted(pItem);
			};
		});
		for (int i = 0; i < dveri.size(); i++) {
			thisScene.registerTouchArea(dveri.get(i));
		}

	}

	/**
	 * The show flag makes repeat calls no-ops. setIgnoreUpdate(false) lets the scene's update
	 * handlers and modifiers run, and bg moves from its parked spot to y 72 with a 0.5 s fade-in.
	 */
	@Override
	public void showScene() {
		if (!show) {

			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			thisScene.registerTouchArea(bg);
			// resetScene clears the touch list and then registers only the four safes.
			resetScene();
			if (GameSettings.activeProtection) {
				ognetushitel.setVisible(true);// +protect
				ognetushitel2.setVisible(true);
			} else {
				ognetushitel.setVisible(false);
				ognetushitel2.setVisible(false);
			}
			// Set here and cleared in hideScene, so it stays true for the whole time the bonus is
			// showing.
			SlotScene.doubleActive = true;

		}

	}

	/**
	 * Moves the stage back above the screen and hides it. It shows the bonus popup only when
	 * sumBonus is above 0, then reloads the balance and unlocks the slot menu; resources stay
	 * loaded.
	 */
	@Override
	public void hideScene() {
		if (show) {
			show = false;
			bg.setY(0 - bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			if (GameSettings.sumBonus > 0) {
				bonusPopup.showPopup();
			}
			mActivity.reloadBalance();
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}
	}

	/**
	 * Called from bg's touch handler before it switches scenes. The mainAtlas unload is wrapped so
	 * that an exception there is printed and the two popups still unload.
	 */
	@Override
	public void unloadResource() {
		bgAtlas.unload();
		bg2Atlas.unload();

		dveriAtlas.unload();
		fontAtlas.unload();
		dangerWhite.unload();
		try {
			mainAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.recPopup.unloadResource();
		this.bonusPopup.unloadResource();

	}

	/**
	 * Returns both stages to their start state: zeroes sumBonus, re-registers only the safes,
	 * shows ment1 and hides ment2, hides bg2 and superText, and puts ment3 back at x 206, where it
	 * was built.
	 */
	@Override
	public void resetScene() {
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();
		for (int i = 0; i < safes.size(); i++) {
			safes.get(i).setCurrentTileIndex(0);
			thisScene.registerTouchArea(safes.get(i));
			winTexts.get(i).setVisible(false);
			// Returns the text to rest after its rise to -50, so the next MoveY from 0 to -50
			// starts in place.
			winTexts.get(i).setY(0);
			symbols.get(i).setVisible(false);
			ice.get(i).setVisible(false);
			boom.get(i).setVisible(false);

			// Restores the alpha that the boom sequence set to 0.
			symbols.get(i).setAlpha(1);
		}
		ment1.setVisible(true);
		ment2.setVisible(false);

		ment1.setCurrentTileIndex(0);
		ment2.setCurrentTileIndex(0);
		bg2.setVisible(false);
		clickSafe = false;
		for (int i = 0; i < dveri.size(); i++) {
			dveri.get(i).setCurrentTileIndex(0);
		}
		clickDveri = false;
		ment3.setCurrentTileIndex(0);
		ment3.setX(206);
		superText.setVisible(false);
	}

}
