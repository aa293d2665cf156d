/*
 * A two-stage pick bonus game. The player pulls one of five levers, a background request settles
 * the outcome, and the result shows as a crystal and amount over that lever's cart. If
 * GameSettings.nextBonusType is "superBonus", a second layer with two chests follows. A loss or a
 * chest pick closes the scene after a short delay. The constructor loads every texture and builds
 * the entity tree once, showScene resets and reveals it for each round, and hideScene parks it
 * off-screen. The touch handlers, the polling update handlers and the network thread coordinate
 * through clickBonus, clickSuperbonus, mathRequest, reconnectActive and static GameSettings
 * fields.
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

/**
 * Entity tree: bg is the only child attached to the scene here besides recPopup; carts, crystals,
 * gnome, levers and bg2 hang under bg, and chests plus superText hang under bg2, so moving or
 * hiding bg moves or hides the whole game.
 */
public class DwarfFreegame extends BaseFreegame{
    Sprite bg;
    Sprite gnome;
    Sprite bg2;
    Text superText;

    /**
     * Latest request thread, replaced on every lever or chest press; the polling handlers read it
     * each frame through isAlive().
     */
    Thread mathRequest;
    ArrayList<TiledSprite> tachka = new ArrayList<TiledSprite>();
    ArrayList<TiledSprite> crystal = new ArrayList<TiledSprite>();
    ArrayList<TiledSprite> sunduk = new ArrayList<TiledSprite>();
    ArrayList<TiledSprite> lever = new ArrayList<TiledSprite>();
    /**
     * Set when a lever is pressed so only one lever round runs at a time; a winning round clears
     * it when the crystal animation ends, while a losing round leaves it set until resetScene.
     */
    boolean clickBonus = false;
    /**
     * Same gate for the two chests; nothing in the chest path clears it, so exactly one chest can
     * be opened per super bonus.
     */
    boolean clickSuperbonus = false;
    /**
     * Index-aligned with tachka: winTexts.get(i) is a child of cart i and shows that cart's win.
     */
    ArrayList<Text> winTexts = new ArrayList<Text>();

    BitmapTextureAtlas bgAtlas;
    BitmapTextureAtlas bg2Atlas;
    BitmapTextureAtlas fontAtlas;
    /**
     * Buildable atlas that packs the gnome and all tiled sheets; it must be built before load() or
     * its regions have no placement.
     */
    BuildableBitmapTextureAtlas a1Atlas;

    ITextureRegion bgRegion;
    ITextureRegion bg2Region;
    ITextureRegion gnomeRegion;
    ITiledTextureRegion tachkaRegion;
    ITiledTextureRegion crystalRegion;
    ITiledTextureRegion sundukRegion;
    ITiledTextureRegion leverRegion;
    Font bonusFont;

    public DwarfFreegame(Engine newEngine, BaseGameActivity newActivity, Camera newCamera) {
        super(newEngine, newActivity, newCamera);

        // Backgrounds are JPEGs without transparency, so RGB_565 halves memory compared with the
        // RGBA_8888 used for the sprite and font atlases.
        bgAtlas =  new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
        bg2Atlas =  new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
        fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512,  BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        a1Atlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

        bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
        bg2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bg2Atlas, mActivity, GameSettings.pathToGame+"/bonus/bg2.jpg", 0, 0);
        gnomeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/gnome.png");
        // Two columns give two frames: tile 0 is the idle look set by resetScene, tile 1 the used
        // look set after a press or result.
        tachkaRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/tachka.png", 2, 1);
        // Six crystal frames; one is picked at random on each win.
        crystalRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/crystals.png", 6, 1);
        sundukRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/sunduk.png", 2, 1);
        leverRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(a1Atlas, mActivity, GameSettings.pathToGame+"/bonus/lever.png", 2, 1);

        // Size 40, antialiased, filled with a gold colour; glyphs are rendered into fontAtlas on
        // demand.
        bonusFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/CooperBlack.ttf", 40, true,  Color.rgb(225, 195, 46));
        bonusFont.load();

        bgAtlas.load();
        bg2Atlas.load();
        fontAtlas.load();

        try {
            // The three builder arguments set border spacing, source spacing and source padding;
            // if packing fails the trace is printed and load() is skipped, leaving a1Atlas
            // unloaded.
            a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0,1,1));
            a1Atlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e1) {
            e1.printStackTrace();
        }

        // The background doubles as the reconnect popup's touch target: it is registered only
        // while a request has failed. It returns true for every touch so lower touch areas never
        // receive it.
        bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Button area of the reconnect popup: leave the bonus game
                if ((pSceneTouchEvent.isActionDown())&&(reconnectActive)&&((pSceneTouchEvent.getX()>615)&&(pSceneTouchEvent.getX()<790)&&(pSceneTouchEvent.getY()>440)&&(pSceneTouchEvent.getY()<510))) {
                    SlotsActivity.pushButtonSound.play();
                    unloadResource();
                    // Resources are released before the scene switch because this object's
                    // textures are not reused after leaving.
                    mActivity.SwithScene(1);
                }
                return true;
            }

        };
        // Parks bg one full height above the top edge until showScene moves it to y 72; x centres
        // it, e.g. a 1280-wide camera gives 640 - 711 = -71.
        bg.setY(0-bg.getHeight());
        bg.setX((thisCamera.getWidth()/2)-(bg.getWidth()/2));
        thisScene.attachChild(bg);

        // Start position matches the one resetScene restores; it is attached after the crystals so
        // it draws above them.
        gnome = new Sprite(179, 319, gnomeRegion, mEngine.getVertexBufferObjectManager());

        int i;
        int crystalIndex;
        float curTachkaX = 180;
        float curTachkaY = 48;
        // Five carts, 214 px apart from x 180: 180, 394, 608, 822, 1036, all at y 48.
        for (i=0;i<5;i++){
            tachka.add(new TiledSprite(curTachkaX, curTachkaY, tachkaRegion, mEngine.getVertexBufferObjectManager()));
            bg.attachChild(tachka.get(i));

            // Text box is one cart tile wide and centred, placed 37 px above the cart's vertical
            // middle; 100 is the longest string setText can later take.
            winTexts.add(new Text(0, (tachkaRegion.getHeight()/2)-27-10, bonusFont, "54", 100, new TextOptions(AutoWrap.LETTERS, tachkaRegion.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager()));
            tachka.get(i).attachChild(winTexts.get(i));

            curTachkaX+=214;
        }

        for (crystalIndex=0;crystalIndex<5;crystalIndex++){
            // Centres each crystal on its cart: cart x + half cart width - half crystal tile
            // width; y is moved to 90 by resetScene before any drop.
            crystal.add(new TiledSprite(tachka.get(crystalIndex).getX() + (tachka.get(crystalIndex).getWidth() / 2) - (crystalRegion.getWidth() / 2), 0, crystalRegion, mEngine.getVertexBufferObjectManager()));
            bg.attachChild(crystal.get(crystalIndex));
        }
        bg.attachChild(gnome);

        // Levers share the 214 px step starting 49 px right of the carts, so lever i sits below
        // cart i.
        float curLeverX = 229;
        float curLeverY = 496;
        for (int leverIndex=0;leverIndex<5;leverIndex++){
            // Final copy of the loop index so the anonymous handlers capture this lever's own
            // index rather than the loop variable.
            final int currentI = leverIndex;
            lever.add(new TiledSprite(curLeverX, curLeverY, leverRegion, mEngine.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pSceneTouchEvent.isActionDown()&&(!clickBonus)){
                        clickBonus = true;
                        // The pressed lever leaves the touch list for the rest of the round; the
                        // other levers stay registered but are held off by clickBonus.
                        thisScene.unregisterTouchArea(lever.get(currentI));
                        // Stored one-based, so lever 0 reports 1 and lever 4 reports 5.
                        GameSettings.clickedIndexBonus = currentI + 1;
                        lever.get(currentI).setCurrentTileIndex(1);
                        // Centres the gnome horizontally above the chosen lever.
                        gnome.setX(lever.get(currentI).getX() + (lever.get(currentI).getWidth() / 2) - (gnome.getWidth() / 2));

                        // The request runs off the update thread; its outcome only changes
                        // entities through runOnUpdateThread, because scene and touch-area changes
                        // belong on that thread.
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
                                    // While reconnectActive stays true the polling handler below
                                    // keeps waiting, and the registered bg offers the exit button.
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
                        // Polls every frame until the thread has ended and no reconnect is
                        // pending, then runs once and unregisters itself.
                        thisScene.registerUpdateHandler(new IUpdateHandler() {
                            @Override
                            public void reset() {

                            }
                            @Override
                            public void onUpdate(float pSecondsElapsed) {
                                if ((!mathRequest.isAlive())&&(!reconnectActive)){
                                    thisScene.unregisterUpdateHandler(this);
                                    // Refreshes the slot screen's coin label from the credits held
                                    // in GameSettings.
                                    SlotScene.currentCoins.setText(String.valueOf(GameSettings.currentCredits));

                                    // Any positive freegameWin takes the win path; zero or less
                                    // takes the lose path.
                                    if (GameSettings.freegameWin>0){
                                        SlotsActivity.bonus_winSound.play();
                                        GameSettings.sumBonus+=GameSettings.freegameWin;

                                        tachka.get(currentI).setCurrentTileIndex(1);
                                        // Math.random() * 6 lies in [0, 6), so the cast yields a
                                        // tile index 0 to 5.
                                        crystal.get(currentI).setCurrentTileIndex((int) (Math.random() * 6));
                                        crystal.get(currentI).setVisible(true);
                                        // Over one second the crystal drops from y 90 to 355 while
                                        // the alpha modifier fades it from 1 to 0. The win text
                                        // appears as the drop starts, and clickBonus is cleared at
                                        // the end so another lever may be pulled.
                                        crystal.get(currentI).registerEntityModifier(new MoveYModifier(1, 90, 355) {
                                            @Override
                                            protected void onModifierStarted(IEntity pItem) {
                                                crystal.get(currentI).registerEntityModifier(new AlphaModifier(1, 1, 0));

                                                winTexts.get(currentI).setText(String.valueOf(GameSettings.freegameWin));
                                                winTexts.get(currentI).setVisible(true);
                                            }

                                            @Override
                                            protected void onModifierFinished(IEntity pItem) {
                                                crystal.get(currentI).setVisible(false);
                                                clickBonus = false;
                                            }
                                        });

                                        // Starts the chest stage one second after a winning pull;
                                        // startSuperbonus clears every touch area, so the levers
                                        // stop receiving touches whatever clickBonus later
                                        // becomes.
                                        if (GameSettings.nextBonusType.equals("superBonus")){
                                            thisScene.registerUpdateHandler(new IUpdateHandler() {
                                                // Counts down by frame time and fires once, e.g. at
                                                // 60 fps after about 60 frames, then unregisters.
                                                float timer = 1;

                                                @Override
                                                public void reset() {

                                                }

                                                @Override
                                                public void onUpdate(float pSecondsElapsed) {
                                                    timer-=pSecondsElapsed;
                                                    if (timer<=0){
                                                        thisScene.unregisterUpdateHandler(this);
                                                        clickBonus = true;
                                                        clickSuperbonus = false;
                                                        startSuperbonus();
                                                    }
                                                }
                                            });
                                        }
                                    }else {
                                        // A losing pull flips the cart without a crystal and
                                        // leaves clickBonus set, so no further lever can be pulled
                                        // before the scene closes 1.6 s later.
                                        SlotsActivity.bonus_loseSound.play();

                                        tachka.get(currentI).setCurrentTileIndex(1);

                                        thisScene.registerUpdateHandler(new IUpdateHandler() {
                                            float timer = 1.6f;

                                            @Override
                                            public void reset() {

                                            }

                                            @Override
                                            public void onUpdate(float pSecondsElapsed) {
                                                timer-=pSecondsElapsed;
                                                if (timer<=0){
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
            bg.attachChild(lever.get(leverIndex));
            curLeverX+=214;
        }

        // Chest layer at bg's origin, hidden by resetScene until startSuperbonus fades it in.
        bg2 = new Sprite(0, 0, bg2Region, mEngine.getVertexBufferObjectManager());
        bg.attachChild(bg2);
        // Two chests at x 390 and 880, both at y 420.
        float curSundukX = 390;
        float curSundukY = 420;

        for (int chestIndex=0;chestIndex<2;chestIndex++){
            final int currentI = chestIndex;
            sunduk.add(new TiledSprite(curSundukX, curSundukY, sundukRegion, mEngine.getVertexBufferObjectManager()){
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if ((pSceneTouchEvent.isActionDown())&&(!clickSuperbonus)){
                        clickSuperbonus = true;
                        // One-based chest index: 1 for the left chest, 2 for the right.
                        GameSettings.clickedIndexBonus = currentI+1;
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
                                // Same wait as the lever path: the result is applied only after
                                // the thread ends without a pending reconnect.
                                if ((!mathRequest.isAlive())&&(!reconnectActive)){
                                    thisScene.unregisterUpdateHandler(this);
                                    SlotScene.currentCoins.setText(String.valueOf(GameSettings.currentCredits));
                                    if (GameSettings.freegameWin>0) {
                                        SlotsActivity.bonus_winSound.play();
                                        GameSettings.sumBonus += GameSettings.freegameWin;
                                        superText.setText(String.valueOf(GameSettings.freegameWin));
                                    }else{
                                        SlotsActivity.bonus_loseSound.play();
                                        // A zero or negative result shows LOSE in place of an
                                        // amount.
                                        superText.setText("LOSE");
                                    }

                                    sunduk.get(currentI).setCurrentTileIndex(1);
                                    // Centres the label on the chosen chest: chest x + half the
                                    // chest tile width - half the label width, 25 px below the
                                    // chest's top.
                                    superText.setPosition(sunduk.get(currentI).getX() + (sundukRegion.getWidth() / 2) - (superText.getWidth() / 2), sunduk.get(currentI).getY() + 25);
                                    superText.setVisible(true);

                                    // The chest result stays on screen for 2 s before the scene
                                    // closes.
                                    thisScene.registerUpdateHandler(new IUpdateHandler() {
                                        float timer = 2;
                                        @Override
                                        public void reset() {

                                        }

                                        @Override
                                        public void onUpdate(float pSecondsElapsed) {
                                            timer-=pSecondsElapsed;
                                            if (timer<=0){
                                                thisScene.unregisterUpdateHandler(this);
                                                hideScene();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    return true;
                }
            });
            bg2.attachChild(sunduk.get(chestIndex));
            curSundukX+=490;
        }
        // Created after the chest loop; the chest handlers only dereference it when touched, which
        // happens after construction has finished.
        superText = new Text(0, 20, bonusFont, "54", 100, new TextOptions(AutoWrap.LETTERS, sundukRegion.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
        bg2.attachChild(superText);

        // Attached after bg so the reconnect popup draws on top of the game.
        thisScene.attachChild(recPopup);
    }

    /**
     * Switches to the chest stage: the levers stay locked, every touch area is dropped, bg2 fades
     * in over 0.4 s and only the two chests become touchable.
     */
    public void startSuperbonus(){
        clickBonus = true;
        clickSuperbonus = false;
        thisScene.clearTouchAreas();
        bg2.registerEntityModifier(new AlphaModifier(0.4f, 0, 1) {
            @Override
            protected void onModifierStarted(IEntity pItem) {
                // bg2 was hidden by resetScene, so it is made visible when the fade starts from
                // alpha 0.
                bg2.setVisible(true);
                super.onModifierStarted(pItem);
            }
        });
        for (int i=0;i<2;i++){
            thisScene.registerTouchArea(sunduk.get(i));
        }
    }

    @Override
    public void showScene() {
        // The show flag makes repeated calls no-ops while the scene is up; setIgnoreUpdate(false)
        // lets the scene's handlers and modifiers run again.
        if (!show){
            show = true;
            thisScene.setIgnoreUpdate(false);
            bg.setVisible(true);
            // Moves bg from its parked spot into view and fades it in over half a second.
            bg.setY(72);
            bg.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
            thisScene.registerTouchArea(bg);
            // resetScene clears the touch list, so after this only the five levers are registered.
            resetScene();
            // Kept true while the bonus is visible; hideScene sets it back to false.
            SlotScene.doubleActive = true;
        }
    }

    @Override
    public void hideScene() {
        if (show){
            show = false;
            // Parks bg above the screen again, matching the constructor's start position.
            bg.setY(0-bg.getHeight());
            bg.setVisible(false);

            SlotScene.doubleActive = false;
            // The result popup appears only if at least one pick won this round; sumBonus is
            // zeroed on the next resetScene, not here.
            if (GameSettings.sumBonus>0){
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
        bg2Atlas.unload();
        fontAtlas.unload();
        bonusFont.unload();
        try {
            a1Atlas.unload();
        }catch (Exception e){
            e.printStackTrace();
        }
        recPopup.unloadResource();
        bonusPopup.unloadResource();
    }

    /**
     * Restores round-start state: sumBonus 0, both click gates open, only the levers touchable,
     * every cart, lever and chest on tile 0, crystals hidden at y 90 with full alpha, texts
     * hidden, and the gnome back at 179, 319.
     */
    @Override
    public void resetScene() {
        int i, chestIndex;
        GameSettings.sumBonus = 0;
        thisScene.clearTouchAreas();
        clickBonus = false;
        clickSuperbonus = false;
        bg2.setVisible(false);
        for (i=0;i<5;i++){
            tachka.get(i).setCurrentTileIndex(0);
            lever.get(i).setCurrentTileIndex(0);
            thisScene.registerTouchArea(lever.get(i));
            crystal.get(i).setVisible(false);
            crystal.get(i).setY(90);
            crystal.get(i).setAlpha(1);
            winTexts.get(i).setVisible(false);
        }

        gnome.setPosition(179, 319);
        superText.setVisible(false);
        for (chestIndex=0;chestIndex<2;chestIndex++){
            sunduk.get(chestIndex).setCurrentTileIndex(0);
        }
    }
}
