/*
 * Builds and runs a modal level-up popup as a transparent AndEngine scene. The constructor loads
 * two texture atlases and three fonts, then assembles a dimming rectangle and a popup sprite that
 * carries the prize art, a star with the level number, share buttons, a close button and one
 * hidden icon per game. showPopup fades the dim layer in, slides the popup down to the vertical
 * centre, fills the coins and level text from GameSettings, reveals at most one game icon and
 * registers the touch areas. hidePopup slides the popup back above the screen and, once that
 * animation ends, clears the touch areas and hides the layer and icons; the show flag keeps
 * repeated calls of either method from stacking animations.
 */
package com.quavelio;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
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
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintOut;

/**
 * Scene subclass whose own background is switched off in the constructor, so nothing of its own
 * covers what lies behind it except the bg rectangle, which reaches at most 0.4 alpha.
 */
public class NewLevelPopup extends Scene {

	/**
	 * Virtual screen size used for the full-screen dim rectangle and for the vertical centring in
	 * showPopup; with a height of 800 and a popup of height h, the slide stops at y = 400 - h/2.
	 */
	float GRAPH_WIDTH = 1422.0f;
	float GRAPH_HEIGHT = 800f;	
	
	Engine mEngine;
	BaseGameActivity mActivity;
	/**
	 * Holds this, set first in the constructor; showPopup registers touch areas through it and
	 * hidePopup's modifier callback clears them through it.
	 */
	Scene thisScene;
	
	/**
	 * a1Atlas packs the popup artwork and buttons, and iconsAtlas packs the game icons; both are
	 * built and loaded in the constructor and unloaded by unloadResource.
	 */
	BuildableBitmapTextureAtlas a1Atlas;
	BuildableBitmapTextureAtlas iconsAtlas;
	
	/**
	 * Filled in a fixed order in the constructor; index i here matches index i in gameIcons and
	 * the index that showPopup picks for each game name.
	 */
	ArrayList<ITextureRegion> gameIconsRegion = new ArrayList<ITextureRegion>();
	
	ITextureRegion popupRegion;
	ITextureRegion prizeRegion;
	ITextureRegion starRegion;
	ITextureRegion balloonsRegion;
	ITextureRegion newGameTextRegion;
	ITextureRegion vkRegion;
	ITextureRegion facebookRegion;
	ITextureRegion closeRegion;
	ITextureRegion twitterRegion;
	
	BitmapTextureAtlas font1Atlas;
	Font shareFont;
	
	BitmapTextureAtlas font2Atlas;
	Font coinsFont;
	
	BitmapTextureAtlas font3Atlas;
	Font levelFont;
	
	Rectangle bg;
	
	Sprite popup;
	Sprite balloons;
	Sprite star;
	Text shareText;
	Text coinsText;
	Text levelText;
	Sprite newGameText;
	
	Sprite vk_icon;
	Sprite facebook_icon;
	Sprite twitter_icon;
	
	/**
	 * One sprite per entry of gameIconsRegion in the same order, each a child of popup, scaled to
	 * half and hidden until showPopup reveals one.
	 */
	ArrayList<Sprite> gameIcons = new ArrayList<Sprite>();
	
	Sprite prize;
	Sprite close_btn;
	
	
	/**
	 * Set at the start of showPopup and cleared at the start of hidePopup; each method returns at
	 * once when the flag already matches the state it would set.
	 */
	boolean show = false;
	
	/**
	 * Starts a 0.5 s fade of bg from alpha 0 to 0.4 and a 1 s eased slide of popup from its
	 * current y to the vertical centre. x is never changed here, so the popup keeps the horizontal
	 * position set in the constructor.
	 */
	public void showPopup() {
		if(!show) {
			
			show = true;
			
			bg.setVisible(true);
			bg.registerEntityModifier(new AlphaModifier(0.5f,0f,0.4f));
			
			popup.registerEntityModifier(new MoveYModifier(1f, popup.getY(), GRAPH_HEIGHT/2f - popup.getHeight()/2f, EaseQuintOut.getInstance()) );
			
			// Refreshes the coin counter that SlotScene exposes as a static text, so it shows
			// GameSettings.currentCredits as the popup opens.
			SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
			
			// activeNextGame is consumed here: it goes back to false at once, so a later showPopup
			// reveals no game icon unless the flag is set again. When nextGame matches one name,
			// the icon at that index becomes visible and touchable and numberGlowGameIcon is set;
			// for example "cars" reveals index 7 and sets 9, while "bubbles" reveals index 9 and
			// sets 8. An unmatched name still shows newGameText but reveals no icon.
			if(GameSettings.activeNextGame) {
				GameSettings.activeNextGame = false;
				
				newGameText.setVisible(true);
				if(GameSettings.nextGame.equals("everest")) {
					gameIcons.get(0).setVisible(true);
					GameSettings.numberGlowGameIcon = 1;
					thisScene.registerTouchArea(gameIcons.get(0));
				} else if(GameSettings.nextGame.equals("fortunelady")) {
					gameIcons.get(1).setVisible(true);
					GameSettings.numberGlowGameIcon = 2;
					thisScene.registerTouchArea(gameIcons.get(1));
				} else if(GameSettings.nextGame.equals("wwtanks")) {
					gameIcons.get(2).setVisible(true);
					GameSettings.numberGlowGameIcon = 3;
					thisScene.registerTouchArea(gameIcons.get(2));
				} else if(GameSettings.nextGame.equals("lazymonkey")) {
					gameIcons.get(3).setVisible(true);
					GameSettings.numberGlowGameIcon = 4;
					thisScene.registerTouchArea(gameIcons.get(3));
				} else if(GameSettings.nextGame.equals("whiskey")) {
					gameIcons.get(4).setVisible(true);
					GameSettings.numberGlowGameIcon = 5;
					thisScene.registerTouchArea(gameIcons.get(4));
				} else if(GameSettings.nextGame.equals("bookoff")) {
					gameIcons.get(5).setVisible(true);
					GameSettings.numberGlowGameIcon = 6;
					thisScene.registerTouchArea(gameIcons.get(5));
				} else if(GameSettings.nextGame.equals("thespy")) {
					gameIcons.get(6).setVisible(true);
					GameSettings.numberGlowGameIcon = 7;
					thisScene.registerTouchArea(gameIcons.get(6));
				} else if(GameSettings.nextGame.equals("cars")) {
					gameIcons.get(7).setVisible(true);
					GameSettings.numberGlowGameIcon = 9;
					thisScene.registerTouchArea(gameIcons.get(7));
				} else if(GameSettings.nextGame.equals("alcatraz")) {
					gameIcons.get(8).setVisible(true);
					GameSettings.numberGlowGameIcon = 10;
					thisScene.registerTouchArea(gameIcons.get(8));
				} else if(GameSettings.nextGame.equals("bubbles")) {
					gameIcons.get(9).setVisible(true);
					GameSettings.numberGlowGameIcon = 8;
					thisScene.registerTouchArea(gameIcons.get(9));
				} else if(GameSettings.nextGame.equals("fruitblend")) {
					gameIcons.get(10).setVisible(true);
					GameSettings.numberGlowGameIcon = 11;
					thisScene.registerTouchArea(gameIcons.get(10));
				} else if(GameSettings.nextGame.equals("dolphins")) {
					gameIcons.get(11).setVisible(true);
					GameSettings.numberGlowGameIcon = 12;
					thisScene.registerTouchArea(gameIcons.get(11));
				} else if(GameSettings.nextGame.equals("dwarf")) {
					gameIcons.get(12).setVisible(true);
					GameSettings.numberGlowGameIcon = 13;
					thisScene.registerTouchArea(gameIcons.get(12));
				} else if(GameSettings.nextGame.equals("chairs")) {
					gameIcons.get(13).setVisible(true);
					GameSettings.numberGlowGameIcon = 14;
					thisScene.registerTouchArea(gameIcons.get(13));
				} else if(GameSettings.nextGame.equals("fairyland")) {
					gameIcons.get(14).setVisible(true);
					GameSettings.numberGlowGameIcon = 15;
					thisScene.registerTouchArea(gameIcons.get(14));
				}
				
			}
			
			// These areas are registered on every show and dropped by clearTouchAreas in
			// hidePopup's callback. bg goes last, and because its handler returns true, touches
			// that land on the dim layer are reported as handled.
			thisScene.registerTouchArea(close_btn);
			thisScene.registerTouchArea(vk_icon);
			thisScene.registerTouchArea(facebook_icon);
			thisScene.registerTouchArea(twitter_icon);
			thisScene.registerTouchArea(popup);
			thisScene.registerTouchArea(bg);
			
			// Both strings must fit in the 100-character buffer each Text was created with in the
			// constructor.
			coinsText.setText("+ " + GameSettings.nextPrize);
			levelText.setText(""+GameSettings.nextLevelId);
			
			// Stays true while the popup is up and is cleared only in hidePopup's finished
			// callback, so code that reads GameSettings can tell the popup is open.
			GameSettings.activeNLevelPopupOnFreespins = true;
		}
	}
	
	/**
	 * Fades bg from 0.4 to 0 over 0.5 s and slides popup to y = -height over 1 s.
	 */
	public void hidePopup() {
		if(show) {
			show = false;
			
			bg.registerEntityModifier(new AlphaModifier(0.5f,0.4f,0f));
			
			// The touch areas stay registered and the dim layer stays visible until this
			// one-second slide ends, but show is cleared at once. A showPopup call inside that
			// second still runs, so the pending callback below then leaves the popup as shown.
			popup.registerEntityModifier(new MoveYModifier(1f, popup.getY(), 0 - popup.getHeight(), EaseQuintOut.getInstance()) {
				@Override
				protected void onModifierFinished (IEntity pItem) {
					if(!show) {
						// Snaps y to exactly one popup height above the screen, so the next
						// showPopup slide starts from the same place.
						popup.setY(0 - popup.getHeight());
						// Removes every touch area of this scene, including whichever game icon
						// showPopup registered.
						thisScene.clearTouchAreas();
						bg.setVisible(false);
						// Hides every icon rather than one index, since showPopup keeps no record
						// of which icon it revealed.
						for(int i=0; i<gameIcons.size(); i++) {
							gameIcons.get(i).setVisible(false);
						}
						newGameText.setVisible(false);
						GameSettings.activeNLevelPopupOnFreespins = false;
					}
					// Hands the finish on to the base modifier's own handling after the cleanup.
					super.onModifierFinished(pItem);
				}
			});
		}
	} 
	
	/**
	 * Unloads the textures of all five atlases, and nothing here loads them again. The game-icon
	 * handler calls this just before the activity switches scene.
	 */
	public void unloadResource() {
		a1Atlas.unload();
		iconsAtlas.unload();
		font1Atlas.unload();
		font2Atlas.unload();
		font3Atlas.unload();
	}
	
	
	/**
	 * Loads all textures and fonts synchronously, then builds the entity tree. bg and popup are
	 * children of this scene, and everything else is a child of popup so it moves with the slide;
	 * child coordinates below are in popup-local pixels.
	 */
	public NewLevelPopup(Engine newEngine, BaseGameActivity newActivity) {
		
		mEngine = newEngine;
		mActivity = newActivity;
		
		thisScene = this;
		
		a1Atlas = new BuildableBitmapTextureAtlas( mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		iconsAtlas = new BuildableBitmapTextureAtlas( mEngine.getTextureManager(), 1280, 1280, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		// A locale string of exactly ru_RU selects the Russian popup and prize images; every other
		// locale gets the default images.
		String localeName = mActivity.getResources().getConfiguration().locale.toString();
		if(localeName.equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/newlevelPopup_ru.png");
			
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize_ru.png");
		} else {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/newlevelPopup.png");
			
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize.png");
		}
		
		starRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/nlevelStar.png");
		balloonsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/balloons_for_popup.png");
		newGameTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/newGameText.png");
		vkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/vk_icon.png");
		facebookRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/socialFacebook.png");
		closeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/close_btn.png");
		twitterRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/twitter_icon.png");
		
		
		// Fifteen icons, indexed 0 through 14 in the order that showPopup's name checks use.
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "everest/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "fortunelady/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "wwt/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "lazymonkey/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "whiskey/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "bookoffaraon/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "thespy/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "cars/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "alcatraz/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "bubbles/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "fruitblend/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "dolphins/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "dwarf/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "chairs/icon.png"));
		gameIconsRegion.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "frog/icon.png"));
		
		
		try {
            // BlackPawn packing with 0 border spacing and 1 px spacing and padding between
            // sources. build must succeed before load; if the images do not fit, the exception is
            // only printed and this atlas's load is skipped.
            a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 , 1, 1));
             a1Atlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
              e.printStackTrace();
        }
		
		
		try {
            iconsAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 , 1, 1));
             iconsAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
              e.printStackTrace();
        }
		
		
		// Each font gets its own 512 x 512 atlas. The three share one typeface and differ only in
		// size (24, 36 and 45) and in levelFont's colour; each font is loaded before its atlas.
		font1Atlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		shareFont = FontFactory.createFromAsset(mEngine.getFontManager(), font1Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 24f, true, Color.rgb(255, 255, 255));
		shareFont.load();
		font1Atlas.load();
		
		font2Atlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		coinsFont = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 36f, true, Color.rgb(255, 255, 255));
		coinsFont.load();
		font2Atlas.load();
		
		font3Atlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelFont = FontFactory.createFromAsset(mEngine.getFontManager(), font3Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 45f, true, Color.rgb(52, 66, 89));
		levelFont.load();
		font3Atlas.load();
		
		//создаем фон. который будет затемнять экран:
		this.setBackgroundEnabled(false);
		// Covers the whole virtual screen in black. Its alpha is driven only by the modifiers in
		// showPopup and hidePopup, and its handler returns true for every touch.
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// фон только перехватывает касания
				pSceneTouchEvent.isActionDown();
				
                return true;
            }
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		this.attachChild(bg);
		
		
		//создаем основной спрайт для попапа:
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(pSceneTouchEvent.isActionDown()) {
					// Hit box in popup-local pixels from (236, 375) to (377, 419); a down touch
					// inside it closes the popup. Touches elsewhere on the popup are still
					// consumed by the return of true.
					if(pTouchAreaLocalX >= 236f && pTouchAreaLocalY >= 375f && pTouchAreaLocalX <= 377f && pTouchAreaLocalY <= 419f) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
					}
				}
				return true;
            }
		};
		// Centred horizontally on the camera width and placed fully above the screen at y =
		// -height, so showPopup's slide brings it in from the top.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());
		this.attachChild(popup);
			
		
		//другие спрайты:
		balloons = new Sprite(138, -167, balloonsRegion, mEngine.getVertexBufferObjectManager());
		popup.attachChild(balloons);
		
		
		star = new  Sprite(244, 164, starRegion, mEngine.getVertexBufferObjectManager());
		popup.attachChild(star);
		star.setScale(0.6f);
		
		String shareLocaleName = mActivity.getResources().getConfiguration().locale.toString();
		// Same locale test as above; the Russian label starts at x 40 instead of 60.
		if(shareLocaleName.equals("ru_RU")) {
			shareText = new Text(40f, 305f, shareFont, "Поделиться: ", 100, mEngine.getVertexBufferObjectManager());
		} else {
			shareText = new Text(60f, 305f, shareFont, "Share: ", 100, mEngine.getVertexBufferObjectManager());
		}
		popup.attachChild(shareText);
		
		coinsText = new Text(85f, 205f, coinsFont, "+ 6000", 100, mEngine.getVertexBufferObjectManager());
		popup.attachChild(coinsText);
		
		// Wraps and centres the level number across the star's width; the placeholder is
		// overwritten by setText in showPopup.
		levelText = new Text(0f, 0f, levelFont, "64", 100, new TextOptions(AutoWrap.LETTERS, star.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		star.attachChild(levelText);
		// Centres the text vertically in the star and shifts it 4 px down; for a star 200 high and
		// text 50 high, y = 100 - 25 + 4 = 79.
		levelText.setY(star.getHeight()/2f - levelText.getHeight()/2f + 4f);
		levelText.setScale(0.7f);
		
		newGameText = new Sprite(434,180,newGameTextRegion,mEngine.getVertexBufferObjectManager());
		popup.attachChild(newGameText);
		newGameText.setVisible(false);
		
		for(int i=0; i<gameIconsRegion.size(); i++) {
        	// Each icon is centred horizontally on newGameText: x = label x + label width / 2 -
        	// icon width / 2. For a 300-wide label at x 434 and a 200-wide icon, that gives 434 +
        	// 150 - 100 = 484, with y fixed at 150.
        	gameIcons.add(new Sprite(newGameText.getX() + newGameText.getWidth()/2f - gameIconsRegion.get(i).getWidth()/2f,150,gameIconsRegion.get(i),mEngine.getVertexBufferObjectManager()) {
        		@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        			
        			if(pSceneTouchEvent.isActionDown()) {
        				SlotsActivity.pushButtonSound.play();
            			// Releases this popup's textures and then calls SwithScene(1) on the
            			// activity; hidePopup is not run on this path.
            			unloadResource();
                    	mActivity.SwithScene(1);
        			}
        			
   
                    return true;
	   			}
        	});
        	popup.attachChild(gameIcons.get(i));
        	gameIcons.get(i).setScale(0.5f);
        	gameIcons.get(i).setVisible(false);
		}
		
		
		
		// Each share button sets numberSocialMsg to 2, hands off to one activity call and then
		// hides the popup. The log line runs only when GameSettings.activeLog is set.
		vk_icon = new Sprite(205, 284, vkRegion, mEngine.getVertexBufferObjectManager() ) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if(pSceneTouchEvent.isActionDown()) {
                	
                	if(GameSettings.activeLog) {
                		Log.i("Клик по шарингу","vk");
                	}
                	
                	SlotsActivity.pushButtonSound.play();
                	GameSettings.numberSocialMsg = 2;
                	mActivity.sendMsgVk();
                	
	                hidePopup();
                }
                
                return true;
            }
		};
		// Same steps as the vk button, but it calls the activity's Facebook authorization method
		// instead of a direct send.
		facebook_icon = new Sprite(355, 284, facebookRegion, mEngine.getVertexBufferObjectManager() ) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if(pSceneTouchEvent.isActionDown()) {
                	
                	if(GameSettings.activeLog) {
                		Log.i("Клик по шарингу","facebook");
                	}
                	
                	SlotsActivity.pushButtonSound.play();
                	GameSettings.numberSocialMsg = 2;
                	mActivity.clickAutorizationFacebook();
                	
    	            hidePopup();
                }
                
                return true;
            }
		};
		twitter_icon = new Sprite(280, 284, twitterRegion, mEngine.getVertexBufferObjectManager() ) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if(pSceneTouchEvent.isActionDown()) {
                	
                	if(GameSettings.activeLog) {
                		Log.i("Клик по шарингу","twitter");
                	}
                	
                	SlotsActivity.pushButtonSound.play();
                	GameSettings.numberSocialMsg = 2;
                	mActivity.sendTwitterMsg();
                	
    	            hidePopup();
                }
                
                return true;
            }
		};
		popup.attachChild(vk_icon);
		popup.attachChild(facebook_icon);
		popup.attachChild(twitter_icon);
		// All three share icons are scaled to 0.7 after attaching; x positions 205, 280 and 355
		// space them 75 px apart.
		vk_icon.setScale(0.7f);
		facebook_icon.setScale(0.7f);
		twitter_icon.setScale(0.7f);
		
		// Attached after the share icons, so it is drawn on top of any of them it overlaps.
		prize = new Sprite(204, 270, prizeRegion, mEngine.getVertexBufferObjectManager());
		popup.attachChild(prize);
		prize.setScale(0.7f);
		
		// Sits partly above the popup's top edge at local y -25. Like the other buttons, its touch
		// area exists only while showPopup's registrations are in place.
		close_btn = new Sprite(588, -25, closeRegion, mEngine.getVertexBufferObjectManager() ) {
			@Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if(pSceneTouchEvent.isActionDown()) {
                	
                	SlotsActivity.pushButtonSound.play();
                	
	                hidePopup();
                }
                
                return true;
            }
		};
		popup.attachChild(close_btn);
		
		
	}

}
