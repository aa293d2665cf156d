/*
 * Runs a red-or-black double-up gamble screen on top of the slot scene, where each win doubles the
 * stake. The constructor loads textures and fonts on a background thread, and a one-shot update
 * handler calls startScene once that thread has ended, so no sprite exists before loading
 * finishes. Releasing a colour button starts a second thread that calls math.getJSON. A per-frame
 * handler then reveals GameSettings.novoCardDouble, doubles the amounts or closes the screen, and
 * shifts the card history. Threads share state through plain fields such as playCard,
 * reconnectActive and activeTouch, and showDouble slides the screen in with amounts taken from
 * GameSettings.win.
 */
package com.quavelio;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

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

public class DoubleTwo extends Scene {
	/**
	 * Supplies the assets for loading and is used for SwithScene when leaving through the
	 * reconnect popup.
	 */
	BaseGameActivity mActivity;
	/**
	 * Holds this scene so that code inside the anonymous classes can reach it, where a bare this
	 * would mean the inner object.
	 */
	Scene mScene;

	/**
	 * The large card alternates between tiles 4 and 5 while waiting, and shows the drawn card's
	 * tile after each round.
	 */
	TiledSprite card;

	/**
	 * Holds the thread of the latest bet and stays null until the first button release. The update
	 * handler reads it only after playCard is false, so it is set by then.
	 */
	Thread mathLoad;
	Thread loadResource;

	BitmapTextureAtlas bgAtlas;
	BitmapTextureAtlas novocardsAtlas;
	BitmapTextureAtlas btnAtlas;
	BitmapTextureAtlas cardsSmallAtlas;

	ITextureRegion bgRegion;
	ITiledTextureRegion novocardsRegion;
	ITiledTextureRegion btnRegion;
	ITiledTextureRegion cardsSmallRegion;

	Sprite bg;
	TiledSprite btnRed;
	TiledSprite btnBlack;
	Text takewin;
	/**
	 * Six history slots. Index 0 is the current card, which shows tile 4 while waiting, and older
	 * cards move toward index 5.
	 */
	List<TiledSprite> cardsSmall = new ArrayList<>();
	Text gambleAmount;
	Text gaCount;
	Text gambleToWin;
	Text gtCount;
	Text prevCards;
	Text userText;

	BitmapTextureAtlas white36boldAtlas;
	BitmapTextureAtlas white28boldAtlas;
	BitmapTextureAtlas white24boldAtlas;
	BitmapTextureAtlas white28Atlas;

	Font white36bold;
	Font white28bold;
	Font white24bold;
	Font white28;

	MathParseDouble2 math;
	ReconnectPopup recPopup;

	/* Счетчики и индикаторы */
	boolean playCard = true; // разрешить нажатие красной/ черной кнопки
	boolean redClick = false;
	boolean blackClick = false;
	/**
	 * Step n means a stake of currentDWin times 2 to the power n-1. hideDouble resets it to 1 when
	 * the slide-out finishes.
	 */
	int CURRENT_STEP = 1; // счетчик шагов дабл
	/**
	 * Copied from GameSettings.win in showDouble, and the base for every doubled amount shown.
	 */
	int currentDWin;
	/* ********************* */

	boolean reconnectActive = false;
    /**
     * Written by the bet thread together with reconnectActive: true after a successful getJSON,
     * false after a failed one. While it is false, the buttons and TAKE WIN ignore touches.
     */
    boolean activeTouch = true;
	
	public DoubleTwo(Engine xEngine, BaseGameActivity xActivity) {
		// mEngine must be set before the loader thread starts, because loadSceneResource reads the
		// texture and font managers from it.
		mEngine = xEngine;
		mActivity = xActivity;
		mScene = this;

		loadResource = new Thread(new Runnable() {
			@Override
			public void run() {
				loadSceneResource();
			}
		});
		loadResource.start();

		// Polls once per frame. After the loader thread ends, it unregisters itself before calling
		// startScene, so the scene is built once and only after all resources exist.
		mScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (loadResource.isAlive() == false) {
					mScene.unregisterUpdateHandler(this);
					startScene();
				}
			}
		});
	}

	/**
	 * Runs on the loader thread. Each atlas holds one image placed at 0,0. The tiled regions split
	 * it into 3 by 2 card tiles, 1 by 4 button tiles and 5 by 1 small-card tiles.
	 */
	public void loadSceneResource() {

		bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		novocardsAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 576, 574, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		btnAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 306, 488, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		cardsSmallAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 265, 78, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, "interface/double/double_bg1.jpg", 0, 0);
		novocardsRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(novocardsAtlas, mActivity, "interface/double/novocards.png", 0, 0,
				3, 2);
		btnRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(btnAtlas, mActivity, "interface/double/novobtn.png", 0, 0, 1, 4);
		cardsSmallRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(cardsSmallAtlas, mActivity,
				"interface/double/novocards_small.png", 0, 0, 5, 1);

		bgAtlas.load();
		novocardsAtlas.load();
		btnAtlas.load();
		cardsSmallAtlas.load();

		white36boldAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		white28boldAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		white24boldAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		white28Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

		white36bold = FontFactory.createFromAsset(mEngine.getFontManager(), white36boldAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 35, true,
				Color.rgb(255, 255, 255));
		white28bold = FontFactory.createFromAsset(mEngine.getFontManager(), white28boldAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 27, true,
				Color.rgb(255, 255, 255));
		white24bold = FontFactory.createFromAsset(mEngine.getFontManager(), white24boldAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 23, true,
				Color.rgb(255, 255, 255));
		white28 = FontFactory.createFromAsset(mEngine.getFontManager(), white28Atlas, mActivity.getAssets(), "fonts/Ubuntu-R.ttf", 27, true,
				Color.rgb(255, 255, 255));

		// Each font draws into its own atlas, and the atlases are loaded before the fonts.
		white36boldAtlas.load();
		white28boldAtlas.load();
		white24boldAtlas.load();
		white28Atlas.load();

		white36bold.load();
		white28bold.load();
		white24bold.load();
		white28.load();
	}

	/**
	 * Runs on the update thread once loading is done. The screen starts hidden and becomes visible
	 * only when showDouble moves bg down.
	 */
	public void startScene() {
		math = new MathParseDouble2();
		recPopup = new ReconnectPopup(mEngine, mActivity);
		// These positions are relative to bg, because both buttons are later attached to it.
		btnRed = new TiledSprite(189, 381, btnRegion, mEngine.getVertexBufferObjectManager());
		btnBlack = new TiledSprite(926, 381, btnRegion, mEngine.getVertexBufferObjectManager());

		bg = new Sprite(0, 0, bgRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Exit area of the reconnect popup, tested in scene coordinates on touch down. It
				// frees every texture and switches to scene 1.
				if (pSceneTouchEvent.isActionDown() && reconnectActive) {
					if (pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510) {
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}

                if (activeTouch == true) {
                    // Buttons are hit-tested in bg-local coordinates, which match the buttons' own
                    // positions. Red shows tile 3 while held and tile 2 at rest.
                    if (pSceneTouchEvent.isActionUp() == false && playCard && pTouchAreaLocalX > btnRed.getX() && pTouchAreaLocalX < btnRed.getX() + btnRed.getWidth()
                            && pTouchAreaLocalY > btnRed.getY() && pTouchAreaLocalY < btnRed.getY() + btnRed.getHeight()) {
                        btnRed.setCurrentTileIndex(3);
                    } else if (pSceneTouchEvent.isActionUp() && playCard && pTouchAreaLocalX > btnRed.getX() && pTouchAreaLocalX < btnRed.getX() + btnRed.getWidth()
                            && pTouchAreaLocalY > btnRed.getY() && pTouchAreaLocalY < btnRed.getY() + btnRed.getHeight()) {
                        SlotsActivity.pushButtonSound.play();
                        btnRed.setCurrentTileIndex(2);
                        // Cleared before the thread starts so that another release cannot start a
                        // second bet. It becomes true again only when the update handler finishes
                        // the round.
                        playCard = false;
                        // The network call runs off the update thread. Its outcome is picked up by
                        // the step1 check in the update handler once the thread has ended. The
                        // reconnect popup is shown or hidden on the update thread.
                        mathLoad = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The chosen colour is set before getJSON runs: 1 for red here, 0
                                // for black below.
                                GameSettings.clickedCard = 1;
                                if (math.getJSON() == true) {
                                    mEngine.runOnUpdateThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recPopup.hidePopup();
                                        }
                                    });
                                    // These flags are written on the bet thread, while the popup
                                    // change is posted to the update thread.
                                    reconnectActive = false;
                                    activeTouch = true;
                                } else {
                                    mEngine.runOnUpdateThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recPopup.showPopup();
                                        }
                                    });
                                    reconnectActive = true;
                                    activeTouch = false;
                                }
                            }
                        });
                        mathLoad.start();
                    } else {
                        // Any other event, such as a move or a release outside the button,
                        // restores the resting tile.
                        btnRed.setCurrentTileIndex(2);
                    }


                    if (pSceneTouchEvent.isActionUp() == false && playCard && pTouchAreaLocalX > btnBlack.getX() && pTouchAreaLocalX < btnBlack.getX() + btnBlack.getWidth()
                            && pTouchAreaLocalY > btnBlack.getY() && pTouchAreaLocalY < btnBlack.getY() + btnBlack.getHeight()) {
                        // Black shows tile 1 while held and tile 0 at rest.
                        btnBlack.setCurrentTileIndex(1);
                    } else if (pSceneTouchEvent.isActionUp() && playCard && pTouchAreaLocalX > btnBlack.getX() && pTouchAreaLocalX < btnBlack.getX() + btnBlack.getWidth()
                            && pTouchAreaLocalY > btnBlack.getY() && pTouchAreaLocalY < btnBlack.getY() + btnBlack.getHeight()) {
                        SlotsActivity.pushButtonSound.play();
                        playCard = false;
                        mathLoad = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GameSettings.clickedCard = 0;
                                if (math.getJSON() == true) {
                                    mEngine.runOnUpdateThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recPopup.hidePopup();
                                        }
                                    });
                                    reconnectActive = false;
                                    activeTouch = true;
                                } else {
                                    mEngine.runOnUpdateThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recPopup.showPopup();
                                        }
                                    });
                                    reconnectActive = true;
                                    activeTouch = false;
                                }
                            }
                        });
                        mathLoad.start();
                        btnBlack.setCurrentTileIndex(0);
                    } else {
                        btnBlack.setCurrentTileIndex(0);
                    }
                }
				// Returning false leaves the touch unconsumed.
				return false;
			}

		};
		// Centres bg horizontally and places it just above the top edge, off screen.
		bg.setPosition(mEngine.getCamera().getWidth() / 2 - bg.getWidth() / 2, -bg.getHeight());
		attachChild(bg);

		takewin = new Text(965, 726, white36bold, " TAKE WIN ", mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Ignored while a bet is in play, so its result is still revealed and applied.
                if (pSceneTouchEvent.isActionDown() && activeTouch== true && playCard) {
                    SlotsActivity.pushButtonSound.play();
                    hideDouble();
                }
                return false;
            }
        };
		bg.attachChild(takewin);
		// TAKE WIN gets its own touch area, separate from bg, which is registered further down.
		mScene.registerTouchArea(takewin);

		gambleAmount = new Text(238, 94, white28bold, " GAMBLE AMOUNT ", mEngine.getVertexBufferObjectManager());
		bg.attachChild(gambleAmount);

		// In AndEngine the initial string sets the text's character capacity, so up to 11
		// characters fit. The text is centred within the label's width, 55 px below it.
		gaCount = new Text(0, 55, white28bold, "99999999999", new TextOptions(AutoWrap.LETTERS, gambleAmount.getWidth(), HorizontalAlign.CENTER),
				mEngine.getVertexBufferObjectManager());
		gambleAmount.attachChild(gaCount);

		gambleToWin = new Text(877, 94, white28bold, " GAMBLE TO WIN ", mEngine.getVertexBufferObjectManager());
		bg.attachChild(gambleToWin);

		gtCount = new Text(0, 55, white28bold, "99999999999", new TextOptions(AutoWrap.LETTERS, gambleToWin.getWidth(), HorizontalAlign.CENTER),
				mEngine.getVertexBufferObjectManager());
		gambleToWin.attachChild(gtCount);

		prevCards = new Text(428, 229, white24bold, " PREVIOUS CARDS ", mEngine.getVertexBufferObjectManager());
		bg.attachChild(prevCards);

		userText = new Text(0, 644, white28, " Choose Red or Black to gamble or take ", new TextOptions(AutoWrap.LETTERS, bg.getWidth(),
				HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		bg.attachChild(userText);

		card = new TiledSprite(615, 309, novocardsRegion, mEngine.getVertexBufferObjectManager());
		card.setCurrentTileIndex(4);
		bg.attachChild(card);

		// Round state machine. step1 waits for the bet thread, step2 holds the revealed card for
		// one second, step3 resets history slot 0 on the next flicker tick, and playCardLoc drives
		// the flicker.
		mScene.registerUpdateHandler(new IUpdateHandler() {
			boolean sw1 = true;

			// Flicker period is 0.05 s, and a revealed card stays for 1.0 s.
			float timerConst = 0.05f;
			float timer = timerConst;
			float timerToPlayConst = 1.0f;
			float timerToPlay = timerToPlayConst;

			boolean playCardLoc = true;
			boolean step1 = true;
			boolean step2 = false;
			boolean step3 = false;

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// Because !playCard is checked first, mathLoad is never read while null. After a
				// failed request reconnectActive stays true, so the card keeps flickering and
				// playCard stays false.
				if (!playCard && !mathLoad.isAlive() && step1 && !reconnectActive) {
					// останавливаем анимацию карты и показываем выпавшую карту,
					// переход на следующий шаг
					step1 = false;
					playCardLoc = false;
					card.setCurrentTileIndex(GameSettings.novoCardDouble);
					cardsSmall.get(0).setCurrentTileIndex(GameSettings.novoCardDouble);
					step2 = true;
					// Credits are refreshed when the card is revealed, before the win or loss
					// branch.
					SlotScene.currentCoins.setText("" + GameSettings.currentCredits);
				}

				if (step2) {
					timerToPlay -= pSecondsElapsed;
					if (timerToPlay <= 0) {
						if (GameSettings.winDouble) {
							CURRENT_STEP++;

							// Example: with currentDWin 50, the first win makes CURRENT_STEP 2, so
							// the gamble amount is 50 * 2^1 = 100 and the win target is 50 * 2^2 =
							// 200. The int cast truncates the double product.
							gaCount.setText("" + (int) (currentDWin * Math.pow(2, CURRENT_STEP - 1)));
							gtCount.setText("" + (int) (currentDWin * Math.pow(2, CURRENT_STEP)));
						} else {
							// A loss starts the slide-out, but the rest of this block still runs,
							// so the history still shifts and playCard is restored.
							hideDouble();
						}

						// сдвигаем историю предыдущих карт
						for (int i = 5; i > 0; i--) {
							cardsSmall.get(i).setCurrentTileIndex(cardsSmall.get(i - 1).getCurrentTileIndex());
						}

						timerToPlay = timerToPlayConst;

						playCard = true;

						step1 = true;
						playCardLoc = true;
						step2 = false;
						// Makes the next flicker tick put slot 0 back to its waiting tile.
						step3 = true;
					}
				}

				// While waiting, the card alternates between tiles 5 and 4. At about 60 frames per
				// second each tile lasts roughly 3 frames.
				if (playCardLoc) {
					timer -= pSecondsElapsed;
					if (timer <= 0) {
						if (step3) {
							step3 = false;
							cardsSmall.get(0).setCurrentTileIndex(4);
						}

						if (sw1) {
							card.setCurrentTileIndex(5);
							sw1 = false;
						} else {
							card.setCurrentTileIndex(4);
							sw1 = true;
						}
						// The timer is reset to the constant and the overshoot is dropped, so each
						// period is rounded up to whole frames.
						timer = timerConst;
					}
				}
			}
		});

		btnRed.setCurrentTileIndex(2);
		bg.attachChild(btnRed);

		btnBlack.setCurrentTileIndex(0);
		bg.attachChild(btnBlack);

		mScene.registerTouchArea(bg);

		int xPos = 700;
		// Slots sit 58 px apart starting at x 700, so at 700, 758, up to 990. They start with
		// random tiles 0 to 3, and slot 0 is then set to the waiting tile.
		for (int i = 0; i < 6; i++) {
			cardsSmall.add(new TiledSprite(xPos, 198, cardsSmallRegion, mEngine.getVertexBufferObjectManager()));
			xPos += 58;
			bg.attachChild(cardsSmall.get(i));
			cardsSmall.get(i).setCurrentTileIndex((int) (Math.random() * 4));
		}
		cardsSmall.get(0).setCurrentTileIndex(4);

        // The popup is attached to bg last, so it moves with the screen and is drawn over its
        // other children.
        bg.attachChild(recPopup);
	}

	public void showDouble() {
		// Slides from the current y to 0 over one second. This does not reset CURRENT_STEP, which
		// hideDouble does.
		bg.registerEntityModifier(new MoveYModifier(1, bg.getY(), 0, EaseBounceOut.getInstance()));
		currentDWin = GameSettings.win;
		gtCount.setText("" + (currentDWin * 2));
		gaCount.setText("" + currentDWin);
	}

	public void hideDouble() {
		// Slides up by the full height over one second. SlotScene.doubleActive and CURRENT_STEP
		// change only when the slide ends, not when this method is called.
		bg.registerEntityModifier(new MoveYModifier(1, bg.getY(), -bg.getHeight(), EaseBackOut.getInstance()) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				SlotScene.doubleActive = false;
				CURRENT_STEP = 1;
				super.onModifierFinished(pItem);
			}
		});
	}

	/**
	 * Also frees the fonts, their atlases and the popup's textures. The scene must not be drawn again
	 * after this.
	 */
	public void unloadResource() {
		bgAtlas.unload();
		novocardsAtlas.unload();
		btnAtlas.unload();
		cardsSmallAtlas.unload();
		white36boldAtlas.unload();
		white28boldAtlas.unload();
		white24boldAtlas.unload();
		white28Atlas.unload();
		white36bold.unload(); white28bold.unload(); white24bold.unload(); white28.unload();
		recPopup.unloadResource();
	}

	/**
	 * Assigned first in the constructor. Every resource and sprite call in this scene goes through
	 * it.
	 */
	Engine mEngine;
}
