/*
 * A pick-three bonus round in which a background slides into view with a 3x3 grid of covered
 * sprites, and each tap on a cover starts a background request thread. A per-tap update handler
 * then waits each frame for that thread to finish while no reconnect state is set, and reads
 * GameSettings.freegameWin and GameSettings.nextBonusType to reveal a win amount, grant an extra
 * pick or end the round. The stopClick flag lets only one pick be resolved at a time. The
 * reconnectActive flag switches the reconnect popup and the background's exit touch area.
 * showScene resets the board through resetScene, and hideScene runs after a 1.6 second delay once
 * an "end" result arrives.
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

public class DolphinsFreegame extends BaseFreegame {
	/**
	 * rak1 holds the tappable covers and rak2 the revealed graphics, with index i in rak1, rak2
	 * and symWin always referring to the same grid cell.
	 */
	ArrayList<Sprite> rak1 = new ArrayList<Sprite>();
	ArrayList<Sprite> rak2 = new ArrayList<Sprite>();
	/**
	 * Set at the start of a tap so further taps are ignored; it is cleared only in the reveal
	 * callbacks or in resetScene.
	 */
	boolean stopClick = false;
	Thread mathRequest;
	ArrayList<Text> symWin = new ArrayList<Text>();
	int currentTotalWin = 0;
	/**
	 * Read only to build the picks-left label; the round ends on an "end" result, not when this
	 * reaches zero.
	 */
	int countChance = 3;
	Text picksLeft,totalWin,plusOne;

	Sprite bg;

	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BitmapTextureAtlas font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * A buildable atlas packs the two cover regions, which get no coordinates of their own, so
	 * build() must run before load().
	 */
	BuildableBitmapTextureAtlas rakAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity,GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
	ITextureRegion rak1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(rakAtlas, mActivity, GameSettings.pathToGame+"/bonus/rak1.png");
	ITextureRegion rak2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(rakAtlas, mActivity, GameSettings.pathToGame+"/bonus/rak2.png");
	Font whiteFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/vladimirscript.ttf", 35, true, Color.rgb(255, 255, 255));
	Font blackFont;

	public DolphinsFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		whiteFont.load();

		blackFont = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/vladimirscript.ttf", 35, true, Color.rgb(0, 0, 0));
		blackFont.load();
		bgAtlas.load();
		fontAtlas.load();
		font2Atlas.load();
		try {
			// The BlackPawn arguments are border spacing 0, source spacing 1 and source padding 1.
			rakAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			rakAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// While the reconnect popup is shown, a tap inside this area leaves the bonus game
				if (pSceneTouchEvent.isActionDown()) {
					if (reconnectActive) {
						// The event's scene coordinates are tested, not the local ones, so the
						// exit rectangle is fixed on screen and does not follow bg.
						if (pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510) {
							SlotsActivity.pushButtonSound.play();
							
							unloadResource();
							mActivity.SwithScene(1);

							return true;
						}
					}
				}
				// Every touch on bg is consumed, including those outside the exit rectangle.
				return true;
			}
		};
		// Parks bg entirely above the screen and centres it horizontally; showScene moves it down
		// to y=72.
		bg.setY(0 - bg.getHeight());
		bg.setX(thisCamera.getWidth() / 2 - bg.getWidth() / 2);
		thisScene.attachChild(bg);

		// Lays out nine cells three per row, for example x = 409, 636, 863 and then back to 409,
		// with y stepping 45, 191, 337.
		float posX = 409;
		float posY = 45;
		int countMedal = 0;
		for (int i = 0; i < 9; i++) {
			// A final copy of the index, so the anonymous handlers keep the cell they were created
			// for.
			final int k = i;
			rak2.add(new Sprite(posX, posY, rak2Region, mEngine.getVertexBufferObjectManager()));
			bg.attachChild(rak2.get(i));
			rak2.get(i).setVisible(false);

			rak1.add(new Sprite(posX, posY, rak1Region, mEngine.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown() && !stopClick) {
						stopClick = true;
						// Stored one-based, so the first cell reports 1 and the ninth reports 9.
						GameSettings.clickedIndexBonus = k + 1;
						mathRequest = new Thread(new Runnable() {
							@Override
							public void run() {
								// Runs off the update thread, so the popup and touch-area changes
								// are posted back with runOnUpdateThread.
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
											// Registering bg makes its exit rectangle usable while
											// the popup is up; the handler below will not resolve
											// the pick while reconnectActive stays true.
											thisScene.registerTouchArea(bg);
										}
									});
								}
							}
						});
						mathRequest.start();
						// Checks the request once per frame and removes itself after handling the
						// result a single time.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							@Override
							public void reset() {
							}

							@Override
							public void onUpdate(float pSecondsElapsed) {
								if (!mathRequest.isAlive()&&!reconnectActive) {
									thisScene.unregisterUpdateHandler(this);
									// A pick always costs one here, and a "bonus" result gives it
									// back below, so 3 becomes 2 and then 3 again.
									countChance--;
									// Removes this cover from the touch areas so the same cell
									// cannot be picked twice.
									thisScene.unregisterTouchArea(rak1.get(k));
									if (GameSettings.freegameWin > 0) {
										SlotsActivity.bonus_winSound.play();
										// sumBonus feeds hideScene's decision to show the bonus
										// popup, while currentTotalWin feeds only the label.
										GameSettings.sumBonus += GameSettings.freegameWin;
										currentTotalWin += GameSettings.freegameWin;
										// Fades the cover out over 0.4 seconds, then swaps in the
										// revealed sprite and fades the amount in.
										rak1.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {

											@Override
											protected void onModifierFinished(IEntity pItem) {
												rak1.get(k).setVisible(false);
												rak2.get(k).setVisible(true);
												stopClick = false;
												symWin.get(k).setText(GameSettings.freegameWin + "");
												// Centres the amount in the cell: x = cellX +
												// cellWidth/2 - textWidth/2, and the same for y.
												symWin.get(k).setPosition(rak1.get(k).getX() + rak1.get(k).getWidth() / 2 - symWin.get(k).getWidth() / 2, rak1.get(k).getY() + rak1.get(k).getHeight() / 2 - symWin.get(k).getHeight() / 2);
												symWin.get(k).registerEntityModifier(new AlphaModifier(0.4f, 0, 1) {
													@Override
													protected void onModifierStarted(IEntity pItem) {
														symWin.get(k).setVisible(true);
													}
												});
												// An "end" alongside a win sets stopClick back to
												// true so no further pick starts, and then closes
												// the round after the timer.
												if (GameSettings.nextBonusType.equals("end")) {
													stopClick = true;
													rak1.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {

														@Override
														protected void onModifierFinished(IEntity pItem) {
															rak1.get(k).setVisible(false);
														}
													});
													thisScene.registerUpdateHandler(new IUpdateHandler() {
														// Counts down by elapsed frame time; at 60 frames
														// per second this takes about 96 frames.
														float timer = 1.6f;

														@Override
														public void reset() {
														}

														@Override
														public void onUpdate(float pSecondsElapsed) {
															timer -= pSecondsElapsed;
															if (timer <= 0) {
																thisScene.unregisterUpdateHandler(this);
																hideScene();
															}
														}
													});
												}
											}
										});
									} else {
										// With no win, the next-type value decides between an
										// extra pick and the end of the round.
										if (GameSettings.nextBonusType.equals("bonus")) {
											SlotsActivity.bonus_winSound.play();
											countChance++;
											rak1.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {

												@Override
												protected void onModifierFinished(IEntity pItem) {
													rak1.get(k).setVisible(false);
													stopClick = false;
													// plusOne is a single shared text, so each extra
													// pick moves it to the newest cell.
													plusOne.setPosition(rak1.get(k).getX() + rak1.get(k).getWidth() / 2 - plusOne.getWidth() / 2, rak1.get(k).getY() + rak1.get(k).getHeight() / 2 - plusOne.getHeight() / 2);
													plusOne.registerEntityModifier(new AlphaModifier(0.4f, 0, 1) {
														@Override
														protected void onModifierStarted(IEntity pItem) {
															plusOne.setVisible(true);
														}
													});

												}
											});
										} else if (GameSettings.nextBonusType.equals("end")) {
											// stopClick is left true on this path, so no cover
											// accepts taps before the scene closes.
											SlotsActivity.bonus_loseSound.play();
											rak1.get(k).registerEntityModifier(new AlphaModifier(0.4f, 1, 0) {

												@Override
												protected void onModifierFinished(IEntity pItem) {
													rak1.get(k).setVisible(false);
												}
											});
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												float timer = 1.6f;

												@Override
												public void reset() {
												}

												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer -= pSecondsElapsed;
													if (timer <= 0) {
														thisScene.unregisterUpdateHandler(this);
														hideScene();
													}
												}
											});
										}
									}
									// Labels update as soon as the result is read, before the fade
									// animations finish.
									picksLeft.setText(countChance + " PICKS LEFT");
									totalWin.setText("TOTAL WIN: " + currentTotalWin);
								}
							}
						});

					}
					return true;
				}
			});
			bg.attachChild(rak1.get(i));

			// The 100 is the text's character capacity; this start position below the cell is
			// replaced when the amount is revealed.
			symWin.add(new Text(posX, posY, blackFont, "0", 100, mEngine.getVertexBufferObjectManager()));
			symWin.get(i).setPosition(posX + rak1.get(i).getWidth() / 2 - symWin.get(i).getWidth() / 2, posY + rak1.get(i).getHeight() / 2 + rak1.get(i).getHeight() / 2);
			bg.attachChild(symWin.get(i));
			symWin.get(i).setVisible(false);

			countMedal++;
			if (countMedal % 3 != 0) {
				posX += 227;
			} else {
				posX = 409;
				posY += 146;
			}
		}
		plusOne = new Text(0, 0, blackFont, " +1 \nPICK", 100, mEngine.getVertexBufferObjectManager());
		plusOne.setVisible(false);
		bg.attachChild(plusOne);

		// Wrapping to bg's width with centre alignment centres the label across the background.
		picksLeft = new Text(0, 30, whiteFont, "3 PICKS LEFT", 100, new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		bg.attachChild(picksLeft);
		totalWin = new Text(0, 530, whiteFont, "TOTAL WIN: 0", 100, new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		bg.attachChild(totalWin);
		// Attached after bg so the reconnect popup draws above the board.
		thisScene.attachChild(recPopup);
	}

	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing until hideScene runs.
		if (!show) {
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			// resetScene then calls clearTouchAreas, so after showScene only the nine covers
			// remain registered.
			thisScene.registerTouchArea(bg);
			resetScene();
			SlotScene.doubleActive=true;
		}
	}

	@Override
	public void hideScene() {
		if (show) {
			show = false;
			bg.setY(0 - bg.getHeight());
			bg.setVisible(false);
			
			SlotScene.doubleActive=false;
			// The bonus popup appears only if at least one pick paid out during this round.
			if (GameSettings.sumBonus > 0) {
				bonusPopup.showPopup();
			}
			mActivity.reloadBalance();
			SlotScene.doubleActive=false;
			mActivity.unlockSlotMenu();
		}
	}

	@Override
	public void unloadResource() {
		// Releases both atlases, both fonts and both popups' resources; the bg exit path calls
		// this before switching scenes.
		bgAtlas.unload();
		fontAtlas.unload();
		font2Atlas.unload();
		whiteFont.unload();
		blackFont.unload();
		try {
			rakAtlas.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		// Clears the accumulated bonus so a new round starts from zero.
		GameSettings.sumBonus = 0;
		// Touch areas are cleared first so covers removed during the last round are registered
		// again exactly once.
		thisScene.clearTouchAreas();
		stopClick = false;
		for (int i = 0; i < rak1.size(); i++) {
			rak1.get(i).setAlpha(1);
			rak1.get(i).setVisible(true);
			rak2.get(i).setVisible(false);
			symWin.get(i).setVisible(false);
			thisScene.registerTouchArea(rak1.get(i));
		}
		currentTotalWin = 0;
		// Restores the three starting picks and the zero total, and hides any leftover +1 marker.
		countChance = 3;
		picksLeft.setText(countChance + " PICKS LEFT");
		totalWin.setText("TOTAL WIN: " + currentTotalWin);
		plusOne.setVisible(false);
	}

}
