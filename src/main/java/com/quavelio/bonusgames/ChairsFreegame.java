/*
 * A pick-a-chair bonus round. The constructor loads twelve three-frame chair textures and two
 * fonts, then lays the chairs over a background sprite that waits above the view. Touching a chair
 * locks further picks, stores its one-based index in GameSettings and starts a thread that calls
 * getJSON. A scene update handler waits for that thread to finish with no reconnect pending, then
 * shows a win or a loss for that chair. showScene must run first, because resetScene registers the
 * chairs as touch areas; when GameSettings.nextBonusType is "end", hideScene runs 1.6 seconds
 * later.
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

public class ChairsFreegame extends BaseFreegame {

	/**
	 * One tiled region per chair with three frames in a row: the code uses frame 0 for closed, 1
	 * for a win and 2 for a loss.
	 */
	ArrayList<ITiledTextureRegion> chairRegion = new ArrayList<ITiledTextureRegion>();
	ArrayList<TiledSprite> chairSprite = new ArrayList<TiledSprite>();
	ArrayList<Text> chairText = new ArrayList<Text>();
	Thread mathRequest;
	/**
	 * Set by a pick and cleared once its result is shown, so only one request runs at a time; it
	 * stays true after the round ends.
	 */
	boolean stopClick = false;
	int currentTotalWin = 0;
	/**
	 * Attempts left, shown in centerText; each losing pick lowers it by one and resetScene sets it
	 * back to 3.
	 */
	int loseChairs = 3;
	/**
	 * Counts winning picks since the last reset.
	 */
	int countOpenChairs = 0;

	/**
	 * Field initializers run after super(...) returns, so they can use the engine and activity
	 * passed to the base class. The background atlas uses RGB_565, which has no alpha channel, for
	 * the JPEG.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BitmapTextureAtlas font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	/**
	 * The chairs are split six per atlas. These atlases are packed by build() in the constructor
	 * rather than at fixed offsets.
	 */
	BuildableBitmapTextureAtlas chairsAtlas_1 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
	BuildableBitmapTextureAtlas chairsAtlas_2 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame + "/bonus/bg.jpg", 0, 0);

	Font rosewoodYellow;
	Font chairFont;

	Sprite bg;
	Text centerText;

	public ChairsFreegame(final Engine newEngine, final BaseGameActivity newActivity, final Camera newCamera) {
		super(newEngine, newActivity, newCamera);

		for ( int i = 0; i < 6; i++ ) {
			chairRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chairsAtlas_1, mActivity, GameSettings.pathToGame + "/bonus/chairs/" + i + ".png", 3, 1));
		}

		for ( int i = 6; i < 12; i++ ) {
			chairRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(chairsAtlas_2, mActivity, GameSettings.pathToGame + "/bonus/chairs/" + i + ".png", 3, 1));
		}

		rosewoodYellow = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/rosewood.otf", 40, true, Color.rgb(235, 225, 61));
		rosewoodYellow.load();

		chairFont = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/impact.ttf", 22, true, Color.rgb(255, 255, 255));
		chairFont.load();

		bgAtlas.load();
		fontAtlas.load();
		font2Atlas.load();

		try {
			// build() must come before load(). A build failure is only printed, and the chairs in
			// that atlas are left unpacked.
			chairsAtlas_1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			chairsAtlas_1.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		try {
			chairsAtlas_2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			chairsAtlas_2.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		// Consumes every touch while registered. It acts only while reconnectActive is set and the
		// touch lies in scene box x 615–790, y 440–510; it then unloads this game's resources and
		// switches to scene 1.
		bg = new Sprite( 0, 72, bgRegion, mEngine.getVertexBufferObjectManager() ) {
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// reconnect button area of the popup while the connection is lost
					if ( reconnectActive && pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510) {
						SlotsActivity.pushButtonSound.play();
						unloadResource();
						mActivity.SwithScene(1);
					}
				}
				return true;
			}
		};
		// Starts fully above the view and centred horizontally; for example, a 1280-wide camera
		// gives x = 640 − 711 = −71.
		bg.setY((0 - bg.getHeight()));
		bg.setX( (thisCamera.getWidth() / 2) - (bg.getWidth() / 2) );
		thisScene.attachChild(bg);

		for ( int i = 0; i < 12; i++ ) {
			// Final copy of the index, so the anonymous handlers can capture it.
			final int k = i;
			chairSprite.add(new TiledSprite(0, 0, chairRegion.get(i), mEngine.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						if (stopClick == false) {
							stopClick = true;
							// Stored one-based: chair 0 is sent as 1.
							GameSettings.clickedIndexBonus = k + 1;

							// The request runs off the update thread. Its scene changes are posted
							// back with runOnUpdateThread.
							mathRequest = new Thread(new Runnable() {
								@Override
								public void run() {
									if ( getJSON() ) {
										reconnectActive = false;
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												// On success the popup is hidden and bg is
												// unregistered, so its reconnect box stops taking
												// touches.
												recPopup.hidePopup();
												thisScene.unregisterTouchArea(bg);
											}
										});
									} else {
										reconnectActive = true;
										mEngine.runOnUpdateThread(new Runnable() {
											@Override
											public void run() {
												// On failure bg becomes touchable for the reconnect
												// box. stopClick stays true, and the polling handler
												// below keeps waiting because reconnectActive stays
												// set.
												recPopup.showPopup();
												thisScene.registerTouchArea(bg);
											}
										});
									}
								}
							});

							mathRequest.start();

							thisScene.registerUpdateHandler( new IUpdateHandler() {
								@Override
								public void onUpdate(float pSecondsElapsed) {
									// Polls every frame. Once the result is in, it removes itself
									// and this chair's touch area, so the same chair cannot be
									// picked twice.
									if ( !mathRequest.isAlive() && !reconnectActive ) {
										thisScene.unregisterUpdateHandler(this);
										thisScene.unregisterTouchArea(chairSprite.get(k));

										// With a win of 50, sumBonus and currentTotalWin each grow
										// by 50, and the chair shows frame 1 with "50". With a win
										// of 0 or less, the chair shows frame 2 and loseChairs
										// falls from 3 to 2, so the text reads "2 MORE ATTEMPTS".
										if ( GameSettings.freegameWin > 0 ) {
											SlotsActivity.bonus_winSound.play();
											GameSettings.sumBonus += GameSettings.freegameWin;
											countOpenChairs ++;
											currentTotalWin = currentTotalWin + GameSettings.freegameWin;
											chairSprite.get(k).setCurrentTileIndex(1);
											chairText.get(k).setText("" + GameSettings.freegameWin);
											chairText.get(k).setVisible(true);
											stopClick = false;
										} else if ( GameSettings.freegameWin <= 0 ) {
											SlotsActivity.bonus_loseSound.play();
											chairSprite.get(k).setCurrentTileIndex(2);
											loseChairs -= 1;
											centerText.setText("" + loseChairs + " MORE ATTEMPTS");
											stopClick = false;
										}

										// Checked after either branch, so an ending overrides the
										// unlock above. The timer subtracts each frame's elapsed
										// time from 1.6 s and calls hideScene when it reaches
										// zero.
										if ( GameSettings.nextBonusType.equals("end") ) {
											stopClick = true;
											thisScene.registerUpdateHandler( new IUpdateHandler() {
												float timer = 1.6f;
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer -= pSecondsElapsed;
													if ( timer <= 0 ) {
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
					}
					return true;
				}
			});
		}

		// Positions are relative to bg, because the chairs are attached to it below.
		chairSprite.get(0).setPosition(173, 315);
		chairSprite.get(1).setPosition(241, 290);
		chairSprite.get(2).setPosition(330, 285);
		chairSprite.get(3).setPosition(419, 279);
		chairSprite.get(4).setPosition(525, 275);
		chairSprite.get(5).setPosition(623, 273);
		chairSprite.get(6).setPosition(712, 273);
		chairSprite.get(7).setPosition(812, 275);
		chairSprite.get(8).setPosition(910, 279);
		chairSprite.get(9).setPosition(994, 286);
		chairSprite.get(10).setPosition(1069, 291);
		chairSprite.get(11).setPosition(1135, 316);

		for ( int i = 0; i < 12; i++ ) {
			chairText.add(new Text(0, 0, chairFont, "0", 100, mEngine.getVertexBufferObjectManager()));
			chairSprite.get(i).attachChild(chairText.get(i));
			// The win label is centred horizontally on its chair and placed below the chair's
			// middle by its own height plus 30.
			chairText.get(i).setPosition(((chairSprite.get(i).getWidth() / 2) - (chairText.get(i).getWidth() / 2)), (chairSprite.get(i).getHeight() / 2) + (chairText.get(i).getHeight()) + 30 );
			chairText.get(i).setVisible(false);
		}

		// Attach order sets draw order. Chairs 5 down to 0 and then 6 up to 11 are drawn in that
		// order, so each outer chair is drawn over its inner neighbour, and the right-hand group
		// is drawn over the left-hand group.
		for ( int i = 5; i > -1; i-- ) {
			bg.attachChild(chairSprite.get(i));
		}

		for ( int i = 6; i < 12; i++ ) {
			bg.attachChild(chairSprite.get(i));
		}

		// Wraps at the background's width and is centred. It holds at most 100 characters.
		centerText = new Text( 0, 480, rosewoodYellow, "3 MORE ATTEMPTS", 100, new TextOptions(AutoWrap.LETTERS, bg.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		bg.attachChild(centerText);

		// Attached after bg, so the reconnect popup draws on top of it.
		thisScene.attachChild(recPopup);
	}
	@Override
	public void showScene() {
		// Repeat calls while already shown do nothing.
		if ( show == false ) {
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			// Slides back into view at y 72 and fades in from alpha 0 to 1 over 0.5 s.
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
			// resetScene then clears all touch areas, so after showScene only the twelve chairs
			// remain touchable.
			thisScene.registerTouchArea(bg);
			this.resetScene();
			SlotScene.doubleActive = true;
		}
	}
	@Override
	public void hideScene() {
		if ( show == true ) {
			show = false;
			bg.setY( (0 - bg.getHeight() ) );
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			// The bonus popup appears only when the round won something.
			if( GameSettings.sumBonus > 0 ) {
				bonusPopup.showPopup();
			}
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
		rosewoodYellow.unload();
		chairFont.unload();
		// Each chair atlas unload is wrapped separately, so a failure in one is printed and does
		// not stop the rest of the cleanup.
		try {
			chairsAtlas_1.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			chairsAtlas_2.unload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		// Zeroes sumBonus and the local counters, closes every chair, hides its label and
		// registers it again, so picked chairs become touchable once more.
		GameSettings.sumBonus = 0;
		thisScene.clearTouchAreas();
		stopClick = false;
		currentTotalWin = 0;
		loseChairs = 3;
		countOpenChairs = 0;

		centerText.setText(loseChairs + " MORE ATTEMPTS");

		for ( int i = 0; i < 12; i++ ) {
			chairText.get(i).setVisible(false);
			chairSprite.get(i).setCurrentTileIndex(0);
			thisScene.registerTouchArea(chairSprite.get(i));
		}
	}
}
