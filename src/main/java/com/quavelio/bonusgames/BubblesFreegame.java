/*
 * Runs a pick-a-bottle bonus round: five tiled bottle sprites sit on a background sprite that
 * slides into view, each with a hidden win text. A tap starts a worker thread calling getJSON, and
 * a per-frame handler waits until that thread ends with no reconnect pending, then opens the
 * bottle and reveals GameSettings.freegameWin, adding it to sumBonus. When nextBonusType is "end",
 * unpicked bottles show random black numbers after one second and hideScene runs two seconds
 * later. The clickBonus flag, shared by tap and handlers, blocks overlapping picks, and showScene
 * calls resetScene to register the bottles.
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

public class BubblesFreegame extends BaseFreegame
{

	public BubblesFreegame (Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);

		bonusFont.load();
		bgAtlas.load();
		fontAtlas.load();
		try {
			// The buildable atlas must be packed before loading; the builder uses 0 border spacing
			// and 1 pixel source spacing and padding.
			bottleAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
			bottleAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}

		bg = new Sprite(0.0f,72.0f,bgRegion,mEngine.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX,float pTouchAreaLocalY) {
				// Only action-down is handled, and true is returned so every touch on bg is
				// consumed.
				if (pSceneTouchEvent.isActionDown()) {
					// tap on the reconnect button area while the connection popup is shown
					if (reconnectActive)
						if ( pSceneTouchEvent.getX()> 615.0f && pSceneTouchEvent.getX()< 790.0f && pSceneTouchEvent.getY()>440f &&  pSceneTouchEvent.getY()< 510) {
							SlotsActivity.pushButtonSound.play();
							unloadResource();
							mActivity.SwithScene(1);
						}
				}
				return true;
			}
		};
		// Starts fully above the camera (y equals minus its height), centred horizontally, until
		// showScene moves it down.
		bg.setY(0.0f-bg.getHeight());
		bg.setX(thisCamera.getWidth()/2.0f-bg.getWidth()/2.0f);
		thisScene.attachChild(bg);

		// Bottles land at x 244, 435, 626, 817 and 1008, relative to bg because they are attached
		// to it.
		float posX = 244.0f;
		float posY = 62.0f;
		for (int i = 0;i < 5; i++)
		{
			final int index = i;
			bottles.add(new TiledSprite(posX, posY, bottleRegion,mEngine.getVertexBufferObjectManager())
			{

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX,float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						// While a pick is in progress, further taps on any bottle are ignored but
						// still consumed.
						if (!clickBonus) {
							clickBonus = true;

							// The request runs off the update thread, so scene changes are posted
							// back with runOnUpdateThread.
							mathRequest = new Thread(new Runnable() {
								public void run() {
									if (getJSON())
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
										// On failure the popup is shown and bg takes taps for its
										// reconnect button, while clickBonus stays true and the
										// polling handler keeps waiting.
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
									// Both conditions are needed: the thread has finished and no
									// reconnect is pending.
									if (!mathRequest.isAlive() && !reconnectActive)
									{
										thisScene.unregisterUpdateHandler(this);
										clickBonus = false;
										// Tile 1 marks a picked bottle; the end reveal later uses
										// it to skip picked bottles.
										thisScene.unregisterTouchArea(bottles.get(index));
										bottles.get(index).setCurrentTileIndex(1);
										SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
										if (GameSettings.freegameWin > 0) {
											SlotsActivity.bonus_winSound.play();
											GameSettings.sumBonus += GameSettings.freegameWin;
											winTexts.get(index).setText("" + GameSettings.freegameWin);
											// The text slides from y 380 to 330 in 0.3 s, and when
											// the slide starts it fades in over 0.4 s and becomes
											// visible, since resetScene hid it.
											winTexts.get(index).registerEntityModifier(new MoveYModifier(0.3f, 380.0f, 330.0f, EaseQuintIn.getInstance()) {
												@Override
												protected void onModifierStarted(final IEntity pItem) {
													winTexts.get(index).registerEntityModifier(new AlphaModifier(0.4f, 0.0f, 1.0f) {
														@Override
														protected void onModifierStarted(final IEntity pItem) {
															winTexts.get(index).setVisible(true);
														}
													});
												}
											});
										}

										if (GameSettings.nextBonusType.equals("end"))
										{
											// clickBonus is kept true so the remaining bottles
											// ignore taps during the ending.
											clickBonus = true;
											thisScene.registerUpdateHandler(new IUpdateHandler() {
												// Counts down by frame deltas; at 60 frames per
												// second it fires after about 60 frames.
												float timer = 1.0f;

												@Override
												public void reset() {
												}

												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer -= pSecondsElapsed;
													if (timer <= 0.0f) {
														thisScene.unregisterUpdateHandler(this);
														for (int i = 0; i < 5; i++) {
															final int index = i;
															if (bottles.get(i).getCurrentTileIndex() != 1) {
																bottles.get(i).setCurrentTileIndex(2);

																int random;
																// Math.random gives 0 to under 1, times 49 gives
																// under 49, truncation gives 0 to 48, plus 2 gives 2
																// to 50.
																random = (int) (Math.random() * 49) + 2;
																winTexts.get(i).setText("" + random);
																// Black sets these apart from the real win, which
																// keeps the yellow set by resetScene.
																winTexts.get(i).setColor(0.0f, 0.0f, 0.0f);

																winTexts.get(i).registerEntityModifier(new MoveYModifier(0.3f, 380.0f, 330.0f, EaseQuintIn.getInstance()) {
																	@Override
																	protected void onModifierStarted(final IEntity pItem) {
																		winTexts.get(index).registerEntityModifier(new AlphaModifier(0.4f, 0.0f, 1.0f) {
																			@Override
																			protected void onModifierStarted(final IEntity pItem) {
																				winTexts.get(index).setVisible(true);
																			}
																		});

																	}
																});
															}
														}
														// A further two second pause, so the scene closes
														// about three seconds after the last pick.
														thisScene.registerUpdateHandler(new IUpdateHandler() {
															float timer = 2.0f;

															@Override
															public void reset() {
															}

															@Override
															public void onUpdate(float pSecondsElapsed) {
																timer -= pSecondsElapsed;
																if (timer <= 0.0f) {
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
								}
							});
						}
					}
					return true;
				}
			});
			posX += 191.0f;
			bg.attachChild(bottles.get(i));
			// Each text is as wide as its bottle for centred wrapping, sits 200 px down the bottle
			// and holds up to 100 characters.
			winTexts.add(new Text(0.0f,200.0f,bonusFont,"0123456789",100,new TextOptions(AutoWrap.LETTERS,bottles.get(i).getWidth(),HorizontalAlign.CENTER),mEngine.getVertexBufferObjectManager()));
			bottles.get(i).attachChild(winTexts.get(i));
		}
		
		// Attached after bg so the popup draws above it.
		thisScene.attachChild(recPopup);
	}
	
	@Override
	public void showScene()
	{
		// The show flag makes repeated calls do nothing.
		if (!show)
		{
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			// Moves bg from above the camera to y 72 and fades it in over 0.5 s.
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f,0.0f,1.0f));
			thisScene.registerTouchArea(bg);
			resetScene();
			SlotScene.doubleActive = true;
		}
	}
	
	@Override
	public void hideScene()
	{
		if (show)	{
			show = false;
			bg.setY(0.0f - bg.getHeight());
			bg.setVisible(false);
			// doubleActive mirrors showScene, which sets it true while the bonus is up.
			SlotScene.doubleActive = false;
			// The summary popup appears only when the round's total win is positive.
			if (GameSettings.sumBonus > 0)
				bonusPopup.showPopup();
			mActivity.reloadBalance();
			SlotScene.doubleActive = false;
			mActivity.unlockSlotMenu();
		}
	}
	
	@Override
	public void unloadResource() {
		bgAtlas.unload();
		fontAtlas.unload();
		bonusFont.unload();
		// The trace is printed on failure and the popups are still unloaded.
		try
		{
			bottleAtlas.unload();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		recPopup.unloadResource();
		bonusPopup.unloadResource();
	}

	@Override
	public void resetScene() {
		GameSettings.sumBonus = 0;
		// Dropping all touch areas and registering just the five bottles starts a clean round.
		thisScene.clearTouchAreas();
		clickBonus = false;
		for (int i = 0;i < 5;i++) {
			thisScene.registerTouchArea(bottles.get(i));
			bottles.get(i).setCurrentTileIndex(0);
			winTexts.get(i).setVisible(false);
			// 0.88, 0.76, 0.18 is the font colour rgb(225,195,46) divided by 255, undoing the
			// black from an end reveal.
			winTexts.get(i).setColor(0.88f,0.76f,0.18f);
		}
	}
	
	/**
	 * Read by the polling handler on the update thread to learn when the request has finished.
	 */
	Thread mathRequest;
	ArrayList<TiledSprite> bottles = new ArrayList<>();
	boolean clickBonus = false;
	ArrayList<Text> winTexts = new ArrayList<>();

	/**
	 * RGB_565 stores no alpha, which suits the opaque jpg background.
	 */
	BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),1422,592,BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
	BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

	BuildableBitmapTextureAtlas bottleAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(),1024,1024,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);

	ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0,0);
	/**
	 * Three frames in one row: 0 closed, 1 picked, 2 revealed unpicked.
	 */
	ITiledTextureRegion bottleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bottleAtlas, mActivity, GameSettings.pathToGame+"/bonus/but.png",3, 1);

	/**
	 * 40 px antialiased font whose default colour matches the win text yellow.
	 */
	Font bonusFont =  FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/alcatraz.ttf", 40.0f, true, Color.rgb(225,195,46));

	Sprite bg;
}
