/*
 * Runs one five-reel slot game screen on AndEngine. The constructor loads textures and fonts on
 * one background thread, then builds the reels, line grid, paytable, top bar, bet buttons and a
 * stack of popup scenes on a second thread, and hides the loader splash only after both finish. A
 * start tap locks input through the shared doubleActive flag and calls Spin, which starts the
 * drums and fetches the result in an AsyncTask. On success it stops the drums and arms the stopper
 * handler, which 1.4 s later shows wins, popups, the double game, a bonus game or a free-spin
 * series. Bet state is split between fields (currentBet, activeLines, countActiveLines) and
 * GameSettings statics, which every handler keeps in step.
 */
package com.quavelio;

import android.graphics.Color;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.util.Log;

import com.quavelio.bonusgames.AlcatrazFreegame;
import com.quavelio.bonusgames.BaseFreegame;
import com.quavelio.bonusgames.BookOfFaraonFreegame;
import com.quavelio.bonusgames.BubblesFreegame;
import com.quavelio.bonusgames.CarsFreegame;
import com.quavelio.bonusgames.ChairsFreegame;
import com.quavelio.bonusgames.DolphinsFreegame;
import com.quavelio.bonusgames.DwarfFreegame;
import com.quavelio.bonusgames.EverestFreegame;
import com.quavelio.bonusgames.FortuneLadyFreegame;
import com.quavelio.bonusgames.FrogFreegame;
import com.quavelio.bonusgames.FruitBlendFreegame;
import com.quavelio.bonusgames.IsleFreegame;
import com.quavelio.bonusgames.LazyMonkeyFreegame;
import com.quavelio.bonusgames.TheSpyFreegame;
import com.quavelio.bonusgames.WWTFreegame;
import com.quavelio.bonusgames.WhiskeyFreegame;

import java.util.ArrayList;
import java.util.Timer;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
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
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseSineIn;

/**
 * Extends BaseSlotScene and overrides its drumStarter and unlockSlotMenu at the end; each Drum is
 * built with this scene as its last argument.
 */
public class SlotScene extends BaseSlotScene {
	SmoothCamera mCamera;
	Engine mEngine;
	BaseGameActivity mActivity;
	LoaderScn lScene;	
	/**
	 * Chosen per game in StartScene and left false when a game sets nothing, as fortunelady does.
	 * When true, the stopper plays the grid's bonus symbol animation after 0.5 s; otherwise it
	 * plays the default bonus animation at once.
	 */
	boolean activeBonusSymbolAnimation;
	/**
	 * Tile ids of the bonus and scatter symbols for the selected game, handed to gridLines; for
	 * fruitblend the stopper also counts numberBonusSymbol in the result combinations.
	 */
	int numberBonusSymbol, numberScatterSymbol;
	/**
	 * Bet amounts allowed at the current level, taken from GameSettings.betsFromServer. currentBet
	 * is an index into it, and GameSettings.MAX_BET holds its last index, not an amount.
	 */
	ArrayList<Integer> betStep;
	/**
	 * Static fields, so each new SlotScene replaces the drums seen through the class; drum1 to
	 * drum5 are placed left to right.
	 */
	public static Drum drum1, drum2, drum3, drum4, drum5;
	public LinesGrid gridLines;
	Sprite m_bg,barabanCopy, topLineS, bottomLineS, pay0,pay1,pay2,paytableMenu, freespin, m_baraban, top_bg, bottom_bg, coins_top_bg,coins_top_btn, home_bg, level_star,  maskBg,logoX, settings_icon, splash_bg;
	ProgressBar level_progress;
	Text coins_btnText, freespinText;
	public static Text currentCoins;
	Text currentLevelText,currentBar,betText,lineText,total_betText,winText;
	TiledSprite slot_info, slot_maxbet, slot_line, slot_bet,slot_double, slot_start;
	Sprite slot_tbet,slot_linebg,slot_betbg, slot_winbg,endBg;
	public static SettingsPopup settPopup;
	NoMoneyPopup nmPopup;
	NewLevelPopup nlevelPopup;
	FreespinsPopup freePopup;
	FiveInRowPopup fivePopup;
	CashPopup cashPopup;
	/**
	 * doubleActive works as the screen's input lock: every button handler checks it, and it is set
	 * while resources load, during a spin, a bonus round, the double game, and after a failed
	 * server request.
	 */
	public static boolean doubleActive = false, bigwinActive = false;//флаг активации диалогового окна
	public DoubleOne doubleScene;
	public DoubleTwo doubleScene2;
	BigWinPopup bigWinPopup;
	/**
	 * Horizontal gap added to the 167 px drum step, so neighbouring drums sit 191 px apart.
	 */
	float drumIndent = 24f; 
	/**
	 * Set by Spin and cleared only by the stopper, so a second Spin call during a running spin
	 * returns without doing anything.
	 */
	boolean spinMode = false; // флаг накрутки барабанов
	public static IUpdateHandler spinHandler;
	IUpdateHandler starter; //обработчик задержки для старта барабанов
	IUpdateHandler stopper;
	float SPIN_DURATION = GameSettings.SPIN_DURATION; //время накрутки одного барабана
	float SPIN_DELAY = GameSettings.SPIN_DELAY; // задержка для старта другого барабана
	Timer d1Timer, d2Timer, d3Timer, d4Timer,d5Timer;
	ArrayList<Integer> activeLines = new ArrayList<Integer>();
	/**
	 * Line counter used by the LINE button; after max bet or startup it equals MAX_LINES, and the
	 * LINE handler raises it by one after each tap.
	 */
	int countActiveLines = 0;
	/**
	 * While true the DOUBLE button ignores taps; it turns false only after a winning spin or a
	 * free-spin series that had a win.
	 */
	boolean clickDouble = false;
	boolean paytableActive = false;
	/**
	 * Page of the paytable on show, kept in the range 1 to 3: page 1 is pay0 alone, page 2 shows
	 * pay1 and page 3 shows pay2 over it.
	 */
	int countPayPage = 1;
	BuildableBitmapTextureAtlas buttonsAtlas;
	BitmapTextureAtlas backgroundAtlas, drumAtlas, fontCoinsAtlas, fontCoinsWhiteAtlas,fontBtnCoinsAtlas,fontLevelAtlas,fontFreespinsAtlas, payTableAtlas,payTableAtlas2, totalAtlas;
	Font currentCoinsFont, currentCoinsFontWhite, coinsBtnFont, levelFont,slot_menuFont, freespinFont;
	ITextureRegion m_barabanRegion,pay0Region,pay1Region,pay2Region, m_bgRegion,topLineSRegion,bottomLineSRegion,top_bgRegion, bottom_bgRegion, coins_top_bgRegion, coins_top_btnRegion, home_bgRegion, level_starRegion, level_bar_bgRegion, level_barRegion,  maskBgRegion, splash_bgRegion;
	ITextureRegion paytableMenuRegion,freespinRegion;
	ITiledTextureRegion slot_infoRegion, slot_maxbetRegion, slot_lineRegion, slot_betRegion,slot_doubleRegion, slot_startRegion, linesRegion;
	ITextureRegion slot_tbetRegion, slot_linebgRegion,slot_betbgRegion, slot_winbgRegion, settings_iconRegion;
	/**
	 * Index into betStep for the current bet, not the amount itself; GameSettings.BET holds the
	 * amount.
	 */
	int currentBet = 0;
	String pathGame = "";
	/**
	 * True after a failed server request; only then does the background's exit area respond.
	 */
	boolean reconnectActive = false;
	ReconnectPopup recPopup;
	/**
	 * False when pathGame names no known bonus game; code that touches freeGameScene in the
	 * stopper and in unloadResource checks it first.
	 */
	boolean addBonusGame = false;
	/**
	 * True for the whole free-spin series; it makes Spin use FreespinMath instead of MathParse and
	 * stops the start button from charging credits.
	 */
	boolean activeFreespins = false;
	/**
	 * Remembers that at least one free spin in the series won, so the DOUBLE button is unlocked
	 * when the series ends.
	 */
	boolean winFreespins = false;
	/**
	 * Set by max bet (and at startup and level-up), and consumed by the next start tap, which
	 * copies it into GameSettings.activeProtection and clears it.
	 */
	boolean activeMAXBET = false;
	/**
	 * Guards against a second paytable slide while one is running: each is true only for the
	 * length of its MoveYModifier.
	 */
	boolean activeHidePaytable = false, activeShowPaytable = false;
	BaseFreegame freeGameScene;
	Thread serverComb;
	int countPopups = 0;
	MathParse mathParse;
	FreespinMath freespinParse;
	/**
	 * Written in doInBackground with the result of the server call and read in onPostExecute to
	 * choose between stopping the drums and showing the reconnect popup.
	 */
	boolean spinThreadState = false;
	Thread loadResourceLayer, loadSG;
	/**
	 * Alias of this scene for use inside anonymous update handlers, where this means the handler
	 * itself; that is why handlers call startScene.unregisterUpdateHandler(this) to remove
	 * themselves.
	 */
	Scene startScene = this;
	
	public SlotScene(final Engine newEngine, final BaseGameActivity newActivity, final SmoothCamera newCamera,
			String iconPath){
		mCamera = newCamera;
		mEngine = newEngine;
		mActivity = newActivity;	
		pathGame = GameSettings.pathToGame;
		// These defaults are overwritten by StartScene once the level's bet and line limits are
		// read.
		GameSettings.fruitBonus = false;
		activeLines.add(0);
		GameSettings.COUNT_PLAY_LINES = 25;
		GameSettings.BET = 1;
		
		lScene = new LoaderScn(mEngine,mActivity,mCamera,iconPath);
		// The loader is set as child scene, so it draws over this still empty scene and takes its
		// touches until hideSplash.
		this.setChildScene(lScene);
		loadResourceLayer = new Thread(new Runnable() {			
			@Override
			public void run() {
				// Input is locked before loading so taps on a half-built scene do nothing;
				// StartScene releases the lock as its last UI step.
				doubleActive = true;
				loadResource();
			}
		});
		// Builds every sprite from the regions and fonts that loadResource creates, so it must not
		// start before loadResource has returned.
		loadSG = new Thread(new Runnable() {			
			@Override
			public void run() {
			StartScene();	
			}
		});
		loadResourceLayer.start();
		// Polls the loader thread once per engine frame; when it has ended, this handler removes
		// itself, sets the bar to 50 and starts the scene-building thread, then polls that thread
		// the same way.
		startScene.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(!loadResourceLayer.isAlive()){							
					startScene.unregisterUpdateHandler(this);
					lScene.setProgress(50);	
					loadSG.start();
									
					startScene.registerUpdateHandler(new IUpdateHandler() {
						
						@Override
						public void reset() {
						}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							if(!loadSG.isAlive()){
								startScene.unregisterUpdateHandler(this);								
								lScene.setProgress(100);		
								startScene.registerUpdateHandler(new IUpdateHandler() {
									// The splash stays 0.5 s after the bar reaches 100; the
									// countdown only runs while getProgress reads exactly 100.
									float time = 0.5f;
									@Override
									public void reset() {
									}
									
									@Override
									public void onUpdate(float pSecondsElapsed) {
										if(lScene.getProgress()==100){
											time -=pSecondsElapsed;
											if(time<=0){
												startScene.unregisterUpdateHandler(this);
												lScene.hideSplash();
											}
										}
									
									}
								});	
							}
						}
					});
				}
			   }
		});
		
	}
	
	/**
	 * Runs on the loadSG thread. It picks the bonus game, reads the level's bet and line limits,
	 * creates and attaches every sprite and label, wires the popup scene chain, applies max-bet
	 * defaults, and builds the stopper handler that settles each spin.
	 */
	public void StartScene() {
		GameSettings.CURRENT_ACTIVE_SCENE = 2;
		recPopup = new ReconnectPopup(mEngine, mActivity);
		
		bigWinPopup = new BigWinPopup(mEngine, mActivity);
		//***************************   POPUPS    *********************
        settPopup = new SettingsPopup(mEngine,mActivity);
        nlevelPopup = new NewLevelPopup(mEngine,mActivity);
        nmPopup = new NoMoneyPopup(mEngine,mActivity);
        freePopup = new FreespinsPopup(mEngine,mActivity);
        fivePopup = new FiveInRowPopup(mEngine,mActivity);
        cashPopup = new CashPopup(mEngine,mActivity);   
        
        // Matches pathGame against the known games. Each branch creates that game's free-game
        // scene and sets its bonus and scatter tile ids; any other name leaves freeGameScene null
        // and addBonusGame false.
        if(pathGame.equals("lazymonkey")){
        	freeGameScene = new LazyMonkeyFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("everest")){
        	freeGameScene = new EverestFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("wwt")){
        	freeGameScene = new WWTFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;			
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 11;
			numberScatterSymbol = 10;
        }else if(pathGame.equals("whiskey")){
        	freeGameScene = new WhiskeyFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 9;
			numberScatterSymbol = 10;
        }else if(pathGame.equals("fortunelady")){
        	freeGameScene = new FortuneLadyFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;								
			numberBonusSymbol = 11;
			numberScatterSymbol = 10;
        }else if(pathGame.equals("cars")){
        	freeGameScene = new CarsFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 10;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("thespy")){
        	freeGameScene = new TheSpyFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("alcatraz")){
        	freeGameScene = new AlcatrazFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("bookoffaraon")){
        	freeGameScene = new BookOfFaraonFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 10;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("isle")){
        	freeGameScene = new IsleFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("bubbles")){
        	freeGameScene = new BubblesFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 9;
			numberScatterSymbol = 10;
        }else if(pathGame.equals("fruitblend")){
        	freeGameScene = new FruitBlendFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;		
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("dolphins")){
        	freeGameScene = new DolphinsFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 10;
			numberScatterSymbol = 12;
        }else if(pathGame.equals("dwarf")){
        	freeGameScene = new DwarfFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = true;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
        }else if(pathGame.equals("chairs")){
        	// chairs and frog use the default bonus animation, and their bonus id is lower than
        	// their scatter id, the reverse of most games here.
        	freeGameScene = new ChairsFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = false;
			numberBonusSymbol = 9;
			numberScatterSymbol = 8;
        }else  if(pathGame.equals("frog")){
        	freeGameScene = new FrogFreegame(mEngine, mActivity, mCamera);
			addBonusGame = true;					
			activeBonusSymbolAnimation = false;
			numberBonusSymbol = 8;
			numberScatterSymbol = 9;
    
        }else {
        
        	addBonusGame = false;	
        	
        }

		mathParse = new MathParse();
		freespinParse = new FreespinMath();			       
		// Levels start at 1, so level L uses entry L-1; levels past the list reuse its last entry.
		// For example, with 5 entries and currentLevel 7, index 6 is past 4, so entry 4 is used.
		// An empty list makes get(-1) throw.
		if(GameSettings.currentLevel-1 <= GameSettings.betsFromServer.size()-1)
			betStep = GameSettings.betsFromServer.get(GameSettings.currentLevel-1);
		else
			betStep = GameSettings.betsFromServer.get(GameSettings.betsFromServer.size()-1);
		
		// Same clamping as for bets: a level beyond the list keeps the last line limit.
		if(GameSettings.linesMaxFromServer.size()-1 >= GameSettings.currentLevel-1)
			GameSettings.MAX_LINES = GameSettings.linesMaxFromServer.get(GameSettings.currentLevel-1);
		else
			GameSettings.MAX_LINES = GameSettings.linesMaxFromServer.get(GameSettings.linesMaxFromServer.size()-1);
		
		// MAX_BET is the last index of betStep, so {1,2,5} gives MAX_BET 2, and
		// betStep.get(MAX_BET) is the amount 5.
		GameSettings.MAX_BET = betStep.size()-1;
		GameSettings.BET = 1;
		GameSettings.COUNT_PLAY_LINES = GameSettings.MAX_LINES;
		
		// Full-screen background that every other sprite is attached to. Its touch handler only
		// acts in reconnect mode: a tap inside x 615 to 790 and y 440 to 510, in scene
		// coordinates, leaves the slot by unloading resources and switching to scene 1.
		m_bg = new Sprite(0, 0, m_bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()&&reconnectActive)
				     if(pSceneTouchEvent.getX()>615&&pSceneTouchEvent.getX()<790)
				    	 if(pSceneTouchEvent.getY()>440&&pSceneTouchEvent.getY()<510){
									SlotsActivity.pushButtonSound.play();						
									unloadResource();						
									mActivity.SwithScene(1);	         
								}						
	            // Returns true for every touch on the background, reconnect mode or not.
	            return true;
		    }
			};
		// Centres the background on the camera.
		m_bg.setPosition(mCamera.getWidth()/2 - m_bg.getWidth()/2, mCamera.getHeight()/2- m_bg.getHeight()/2);
		
		startScene.attachChild(m_bg);
		// First copy of the reel frame, attached before the drums so it draws beneath them; the
		// paytable slides swap it with m_baraban.
		barabanCopy = new Sprite(0, 0, m_barabanRegion, mEngine.getVertexBufferObjectManager());
		m_bg.attachChild(barabanCopy);
	      barabanCopy.setIgnoreUpdate(true);   
	      
		// Each drum gets its index 0 to 4, a six-entry symbol list and this scene.
		int[] numberSymbols1 = {0,1,2,3,4,5};
		int[] numberSymbols2 = {4,8,6,2,7,1};
		int[] numberSymbols3 = {1,5,9,6,2,3};
		int[] numberSymbols4 = {5,7,3,1,8,6};
		int[] numberSymbols5 = {2,4,5,7,1,0};
		
		drum1 = new Drum(mEngine,mActivity,0,numberSymbols1,this);
		// Drums sit at y 98, starting at x 244 and stepping 167 + 24 = 191 px: x 244, 435, 626,
		// 817 and 1008.
		drum1.setPosition(244, 98);
		m_bg.attachChild(drum1);
		
		drum2 = new Drum(mEngine,mActivity,1,numberSymbols2,this);
		drum2.setPosition(drum1.getX()+167+drumIndent, 98);
		m_bg.attachChild(drum2);
		
		drum3 = new Drum(mEngine,mActivity,2,numberSymbols3,this);
		drum3.setPosition(drum2.getX()+167+drumIndent, 98);
		m_bg.attachChild(drum3);

		drum4 = new Drum(mEngine,mActivity,3,numberSymbols4,this);
		drum4.setPosition(drum3.getX()+167+drumIndent, 98);
		m_bg.attachChild(drum4);

		drum5 = new Drum(mEngine,mActivity,4,numberSymbols5,this);
		drum5.setPosition(drum4.getX()+167+drumIndent, 98);	
		m_bg.attachChild(drum5);
		
		topLineS = new Sprite(0, 70, topLineSRegion, mEngine.getVertexBufferObjectManager());
		m_bg.attachChild(topLineS);
		topLineS.setIgnoreUpdate(true);
	
		bottomLineS = new Sprite(0, 630, bottomLineSRegion, mEngine.getVertexBufferObjectManager());
		m_bg.attachChild(bottomLineS);
		bottomLineS.setIgnoreUpdate(true);
		
		
		// The dolphins layout moves the bottom strip down one pixel, from 630 to 631.
		if(GameSettings.pathToGame.equals("dolphins")){
			bottomLineS.setY(631);
		}
		
		// Attached after the drums so lines and win highlights draw over the symbols; x 225 is 19
		// px left of the first drum, at the same y.
		gridLines = new LinesGrid(mEngine, mActivity, activeBonusSymbolAnimation);
		m_bg.attachChild(gridLines);
		gridLines.setPosition(225, 98);
		gridLines.setNumberBonusTile(numberBonusSymbol);
		gridLines.setNumberScatterTile(numberScatterSymbol);
		
	
		
		// The paytable starts just above the visible area (y = -height) and slides down to y 70
		// when opened.
		pay0 = new Sprite(220, 70, pay0Region, mEngine.getVertexBufferObjectManager());
		pay0.setPosition(225, -pay0.getHeight());
		m_bg.attachChild(pay0);	
			// Later pages are children of pay0 at its origin, so they cover it, slide with it, and
			// start hidden.
			pay1 = new Sprite(0, 0, pay1Region, mEngine.getVertexBufferObjectManager());
			pay0.attachChild(pay1);	
			pay1.setVisible(false);
		
			pay2 = new Sprite(0, 0, pay2Region, mEngine.getVertexBufferObjectManager());
			pay0.attachChild(pay2);	
			pay2.setVisible(false);
		
			// Menu bar inside the paytable, split by local x into three zones: 0 to 100 goes to
			// the previous page, 100 to 290 closes the paytable, and 290 to the bar's width goes
			// to the next page. Taps do nothing unless paytableActive is set.
			paytableMenu = new Sprite(306, 520, paytableMenuRegion, mEngine.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown() && paytableActive){
						SlotsActivity.pushButtonSound.play();		
						if(pTouchAreaLocalX>100&&pTouchAreaLocalX<290){	
							
							activeHidePaytable = true;
							// Same closing slide as the INFO button's: 0.3 s up to -height, then
							// the frame copies swap back and the bet buttons leave the locked
							// tile.
							pay0.registerEntityModifier(new MoveYModifier(0.3f, pay0.getY(), -pay0.getHeight(), EaseSineIn.getInstance()){
								@Override
								protected void onModifierStarted(IEntity pItem) {
									SlotsActivity.pushButtonSound.play();
									activeHidePaytable = true;
									super.onModifierStarted(pItem);
								}
								@Override
								protected void onModifierFinished(IEntity pItem) {
									paytableActive = false;
									barabanCopy.setVisible(true);
									m_baraban.setVisible(false);
									slot_maxbet.setCurrentTileIndex(0);
									slot_bet.setCurrentTileIndex(0);
									slot_line.setCurrentTileIndex(0);
									activeHidePaytable = false;
								}
							});
						}else if(pTouchAreaLocalX>0&&pTouchAreaLocalX<100){							
							// The loop hides every child of pay0, the menu bar included, which is
							// why the bar is made visible again after the page switch.
							for(int i=0;i<pay0.getChildCount();i++){
								pay0.getChildByIndex(i).setVisible(false);
							}
							
							// Pages wrap downward: from page 1 the counter reaches 0 and becomes
							// 3, so pay2 shows.
							countPayPage--;
						
							if(countPayPage==0)
								countPayPage = 3;
							
							
							switch (countPayPage) {
							case 1:
							
								break;
							case 2:
								pay1.setVisible(true);
								break;
							case 3:
								pay2.setVisible(true);
								break;
							default:
								break;
							}
						}else if(pTouchAreaLocalX>290&&pTouchAreaLocalX<paytableMenu.getWidth()){
							for(int i=0;i<pay0.getChildCount();i++){
								pay0.getChildByIndex(i).setVisible(false);
							}
							
							// Pages wrap upward: from page 3 the counter reaches 4 and becomes 1,
							// leaving pay0 alone.
							countPayPage++;
							if(countPayPage==4)
								countPayPage = 1;
							
							
							switch (countPayPage) {
							case 1:
								break;
							case 2:
								pay1.setVisible(true);
								break;
							case 3:
								pay2.setVisible(true);
								break;
							default:
								break;
							}
						}
						paytableMenu.setVisible(true);
					}
					// Returning false reports the touch as unhandled to the scene.
					return false;
			    }
				};
				pay0.attachChild(paytableMenu);

		// Free-spin banner, parked so its bottom edge sits at y 70; it slides down to y 70 when a
		// series starts and back up when it ends.
		freespin = new Sprite(466, 70, freespinRegion, mEngine.getVertexBufferObjectManager());
		freespin.setY(70 - freespin.getHeight());
		m_bg.attachChild(freespin);
		// The placeholder text sets the label's initial size; the real count is written later by
		// the stopper.
		freespinText = new Text(0, 0, freespinFont, "FREE SPINS: 1234567890", new TextOptions(AutoWrap.LETTERS,
				freespin.getWidth(), HorizontalAlign.CENTER), mEngine
				.getVertexBufferObjectManager());
		freespinText.setPosition(0,freespin.getHeight()/2 - freespinText.getHeight()/2);
		freespin.attachChild(freespinText);
		
			// Second copy of the reel frame, attached after the paytable and the banner so it
			// draws above them; it is shown only while the paytable is open.
			m_baraban = new Sprite(0, 0, m_barabanRegion, mEngine.getVertexBufferObjectManager());
			m_bg.attachChild(m_baraban);
			m_baraban.setVisible(false);
			m_baraban.setIgnoreUpdate(true);

		
		top_bg = new Sprite(0, 0, top_bgRegion, mEngine.getVertexBufferObjectManager());
		m_bg.attachChild(top_bg);
		top_bg.setIgnoreUpdate(true);
		
	
		bottom_bg = new Sprite(0,0, bottom_bgRegion, mEngine.getVertexBufferObjectManager());
		// Aligns the bottom bar with the lower edge of the background.
		bottom_bg.setPosition(0, m_bg.getHeight() - bottom_bg.getHeight());
		m_bg.attachChild(bottom_bg);
		bottom_bg.setIgnoreUpdate(true);
		
		coins_top_bg = new Sprite(0,0, coins_top_bgRegion,mEngine.getVertexBufferObjectManager());
		coins_top_bg.setPosition(280,10);
		m_bg.attachChild(coins_top_bg);
		coins_top_bg.setIgnoreUpdate(true);
		
		// Capacity of 100 characters; the digits string is only placeholder text, replaced by "0"
		// and later by the credit count.
		currentCoins = new Text(500, 10,currentCoinsFont , "0123456789",100,
				mEngine.getVertexBufferObjectManager());
		currentCoins.setText("0");
		coins_top_bg.attachChild(currentCoins);
		currentCoins.setPosition(70, coins_top_bg.getHeight()/2 - currentCoins.getHeight()/2);
		
		coins_top_btn = new Sprite(0,0, coins_top_btnRegion,mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !doubleActive){
					SlotsActivity.pushButtonSound.play();					
					cashPopup.showPopup();				
		            
				}
				return true;
			}
		};
		// Standard alpha blending, so the button's transparent pixels show the coin bar beneath.
		coins_top_btn.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		coins_top_btn.setPosition(312,-12);
		coins_top_bg.attachChild(coins_top_btn);  
		// The label is chosen by device locale: the ru_RU locale gets the Russian text, every
		// other locale gets "BUY".
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
			coins_btnText = new Text(0,0, coinsBtnFont, "МАГАЗИН",100,
				mEngine.getVertexBufferObjectManager());
		else
			coins_btnText = new Text(0,0, coinsBtnFont, "BUY",100,
					mEngine.getVertexBufferObjectManager());
		coins_btnText.setPosition(coins_top_btn.getWidth()/2 - coins_btnText.getWidth()/2,
				coins_top_btn.getHeight()/2 - coins_btnText.getHeight()/2);
		coins_top_btn.attachChild(coins_btnText);
		coins_btnText.setIgnoreUpdate(true);
		
		  

		// Home button: unloads this scene's resources before switching to scene 1, and ignores
		// taps while input is locked.
		home_bg = new Sprite(0,0, home_bgRegion,mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !doubleActive){
					SlotsActivity.pushButtonSound.play();						
					unloadResource();						
					mActivity.SwithScene(1);	 
				
				}
				return false;
			}
		};
		home_bg.setPosition(193, 12);
		m_bg.attachChild(home_bg);
		level_star = new Sprite(0,0, level_starRegion,mEngine.getVertexBufferObjectManager());
		level_star.setPosition(774,13);
		m_bg.attachChild(level_star);
		level_star.setIgnoreUpdate(true);
		
		currentLevelText = new Text(500, 10,levelFont , "0123456789",100,
				new TextOptions(AutoWrap.LETTERS, level_star.getWidth(), HorizontalAlign.CENTER),
				mEngine.getVertexBufferObjectManager());	
		currentLevelText.setText("0");
		level_star.attachChild(currentLevelText);
		currentLevelText.setPosition(level_star.getWidth()/2 - currentLevelText.getWidth()/2, level_star.getHeight()/2 - currentLevelText.getHeight()/2);
		
		level_progress = new ProgressBar(level_bar_bgRegion, level_barRegion,mEngine.getVertexBufferObjectManager());
		level_progress.setPosition(826,10);
		// Placeholder value; StartScene replaces it with the real experience ratio once the labels
		// exist.
		level_progress.setPercent(30);
		m_bg.attachChild(level_progress);
		
		currentBar = new Text(500, 10,levelFont , "0123456789/0",100,
				new TextOptions(AutoWrap.LETTERS, level_bar_bgRegion.getWidth(), HorizontalAlign.CENTER),
				mEngine.getVertexBufferObjectManager());	
		currentBar.setText("0/0");
		level_progress.attachChild(currentBar);
		currentBar.setPosition(level_bar_bgRegion.getWidth()/2 - currentBar.getWidth()/2, level_bar_bgRegion.getHeight()/2 - currentBar.getHeight()/2);
		
		settings_icon = new Sprite(0, 0, settings_iconRegion, mEngine.getVertexBufferObjectManager()){				
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Opens the settings popup when input is not locked.
				if(pSceneTouchEvent.isActionDown()&&!doubleActive){					        	
					SlotsActivity.pushButtonSound.play();
					countPopups = 0;
					if(countPopups==0){
						settPopup.showPopup();					
						countPopups++;
					}else if(countPopups==1){
						nlevelPopup.showPopup();
						countPopups++;
					}else if(countPopups==2){
						fivePopup.showPopup();
						countPopups++;
					}else if(countPopups==3){
						freePopup.showPopup(234, 5);
						countPopups++;
					}else if(countPopups==4){
						freeGameScene.showBonusPopup();
						countPopups = 0;
					}else if(countPopups==5){
						freeGameScene.showScene();
						countPopups=0;
					}		        					        	
				}
				return false;
			}
		};
		settings_icon.setPosition(1157,8);
		m_bg.attachChild(settings_icon);
		
		//**********************    Slot Menu ***********************************
		slot_info = new TiledSprite(178,673, slot_infoRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Opens the paytable only when it is closed, no slide is running, input is free
				// and this button is not locked.
				if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && !activeShowPaytable && !activeHidePaytable && getCurrentTileIndex()!=2){
					activeShowPaytable = true;
					paytableActive = true;
					SlotsActivity.pushButtonSound.play();
					// Locks MAX BET, BET and LINE while the paytable is shown; the closing slide
					// sets them back to tile 0.
					slot_maxbet.setCurrentTileIndex(2);
					slot_bet.setCurrentTileIndex(2);
					slot_line.setCurrentTileIndex(2);
					winText.setText("");
					slot_info.setCurrentTileIndex(1);
					// Slides the paytable down to y 70 in 1 s with a bounce; when the slide starts
					// it swaps in the top frame copy and resets to page 1.
					pay0.registerEntityModifier(new MoveYModifier(1.0f, pay0.getY(), 70, EaseBounceOut.getInstance()){
						@Override
						protected void onModifierStarted(IEntity pItem) {
							activeShowPaytable = true;
							barabanCopy.setVisible(false);
							m_baraban.setVisible(true);
							pay1.setVisible(false);
							pay2.setVisible(false);
							countPayPage = 1;
							super.onModifierStarted(pItem);
						}
						@Override
						protected void onModifierFinished(IEntity pItem) {
							activeShowPaytable = false;
							
							super.onModifierFinished(pItem);
						}
					});
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && paytableActive && !activeHidePaytable && !activeShowPaytable&& getCurrentTileIndex()!=2){					
					activeHidePaytable = true;
					pay0.registerEntityModifier(new MoveYModifier(0.3f, pay0.getY(), -pay0.getHeight(), EaseSineIn.getInstance()){
						@Override
						protected void onModifierStarted(IEntity pItem) {
							SlotsActivity.pushButtonSound.play();
							activeHidePaytable = true;
							super.onModifierStarted(pItem);
						}
						@Override
						protected void onModifierFinished(IEntity pItem) {
							paytableActive = false;
							barabanCopy.setVisible(true);
							m_baraban.setVisible(false);
							slot_maxbet.setCurrentTileIndex(0);
							slot_bet.setCurrentTileIndex(0);
							slot_line.setCurrentTileIndex(0);
							activeHidePaytable = false;
						}
					});
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && getCurrentTileIndex()!=2){
					slot_info.setCurrentTileIndex(0);
				}
				return false;
		    }
		};
		m_bg.attachChild(slot_info);
		// MAX BET picks the top bet step and every available line, redraws all lines and pins,
		// updates the three labels, and flags the next spin for activeProtection.
		slot_maxbet = new TiledSprite(244, 704, slot_maxbetRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){
					SlotsActivity.pushButtonSound.play();
					winText.setText("");
					gridLines.stopShowWin();
					gridLines.hideElements();
					gridLines.hideLines();
					slot_maxbet.setCurrentTileIndex(1);
					// With betStep {1,2,5} and 25 lines this gives BET 5 and a total bet of 5 × 25
					// = 125.
					currentBet = GameSettings.MAX_BET;
					GameSettings.BET = betStep.get(currentBet);
					GameSettings.COUNT_PLAY_LINES = GameSettings.MAX_LINES;
					countActiveLines = GameSettings.MAX_LINES;
					activeLines.clear();
					for(int i=0; i<countActiveLines;i++){
						activeLines.add(i);
					}
					gridLines.showLines(activeLines);
					for(int i=0;i<gridLines.linesPin.size();i++){
						if(i<countActiveLines){
							gridLines.linesPin.get(i).setVisible(true);
						}else{
							gridLines.linesPin.get(i).setVisible(false);
						}
					}
					betText.setText(""+GameSettings.BET);
					lineText.setText(GameSettings.COUNT_PLAY_LINES+"/"+GameSettings.MAX_LINES);
					total_betText.setText("TOTAL BET: "+GameSettings.BET*GameSettings.COUNT_PLAY_LINES);
					activeMAXBET = true;
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){
					slot_maxbet.setCurrentTileIndex(0);
				}
				return false;
		    }
		};
		m_bg.attachChild(slot_maxbet);
		slot_line = new TiledSprite(464, 704, slot_lineRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){			
					SlotsActivity.pushButtonSound.play();
					winText.setText("");
					slot_line.setCurrentTileIndex(1);
					gridLines.stopShowWin();
					gridLines.hideElements();
					gridLines.hideLines();
					// Only reached while the counter is still 0; it shows the seeded single line
					// without adding one.
					if(countActiveLines==0){
						gridLines.showLines(activeLines);
						lineText.setText("1/"+GameSettings.MAX_LINES);
						GameSettings.COUNT_PLAY_LINES = 1;					
					}else if(countActiveLines>=1&&countActiveLines<=GameSettings.MAX_LINES-1){
						activeLines.add(countActiveLines);
						gridLines.showLines(activeLines);
						lineText.setText((countActiveLines+1)+"/"+GameSettings.MAX_LINES);
						GameSettings.COUNT_PLAY_LINES = countActiveLines+1;						
					}else if(countActiveLines==GameSettings.MAX_LINES){
						activeLines.clear();
						activeLines.add(0);
						gridLines.showLines(activeLines);
						lineText.setText("1/"+GameSettings.MAX_LINES);
						countActiveLines = 0;
						GameSettings.COUNT_PLAY_LINES = 1;						
					}
					// Total bet is recomputed from the step amount and the new line count, for
					// example 5 × 3 = 15.
					total_betText.setText("TOTAL BET: "+betStep.get(currentBet)*GameSettings.COUNT_PLAY_LINES);
					for(int i=0;i<gridLines.linesPin.size();i++){
						// Uses <= because the counter is raised only after this loop, so pins 0 to
						// countActiveLines match the lines now shown.
						if(i<=countActiveLines){
							gridLines.linesPin.get(i).setVisible(true);
						}else{
							gridLines.linesPin.get(i).setVisible(false);
						}
					}
					countActiveLines++;
					// Returns true after a handled tap, unlike the other menu buttons.
					return true;
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){			
					slot_line.setCurrentTileIndex(0);
				}
				return false;
		    }
		};
		m_bg.attachChild(slot_line);
		// BET steps through betStep and wraps to the first step after the last. With {1,2,5},
		// index 2 goes to 0 and BET becomes 1; the line count is left as it is.
		slot_bet = new TiledSprite(611, 704,slot_betRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){
					SlotsActivity.pushButtonSound.play();
					winText.setText("");
					slot_bet.setCurrentTileIndex(1);	
					if(currentBet < GameSettings.MAX_BET)
						currentBet++;
					else
						currentBet = 0;
					GameSettings.BET = betStep.get(currentBet);
					betText.setText(""+betStep.get(currentBet));
					total_betText.setText("TOTAL BET: "+betStep.get(currentBet)*GameSettings.COUNT_PLAY_LINES);
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){
					slot_bet.setCurrentTileIndex(0);
				}
				return false;
		    }
		};
		m_bg.attachChild(slot_bet);
		// The double game starts unavailable and opens only after a winning spin clears this flag.
		clickDouble = true;
		slot_double = new TiledSprite(758, 673, slot_doubleRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// DOUBLE needs free input, a double not yet used for this win, a closed paytable
				// and an unlocked tile, and it only acts when the last win is above zero.
				if( pSceneTouchEvent.isActionDown() && !doubleActive && !clickDouble && !paytableActive && getCurrentTileIndex()!=2){
					if(GameSettings.win > 0){
						SlotsActivity.pushButtonSound.play();
						winText.setText("");
						slot_double.setCurrentTileIndex(1);
						gridLines.stopShowWin();
						gridLines.hideElements();
						gridLines.hideLines();
						doubleActive = true;
						clickDouble = true;
						// GameSettings.doubleType picks which of the two double-game scenes runs;
						// StartScene creates only that one.
						if(GameSettings.doubleType==0)
							doubleScene.showDouble();
						else if(GameSettings.doubleType==1){
							doubleScene2.showDouble();
						}
						// Polls each frame until the double game clears doubleActive, then locks
						// DOUBLE again and shows the credits as they now stand in GameSettings.
						slot_double.registerUpdateHandler(new IUpdateHandler() {							
							@Override
							public void reset() {								
							}							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(!doubleActive){
									slot_double.unregisterUpdateHandler(this);
									slot_double.setCurrentTileIndex(2);
									currentCoins.setText(""+GameSettings.currentCredits);
								}									
							  }
						});	
							
					   }
				  }else if(pSceneTouchEvent.isActionDown() && !doubleActive && !clickDouble && !paytableActive && getCurrentTileIndex()!=2){
					slot_double.setCurrentTileIndex(0);
				}
				return false;
		    }
		};
		// Starts locked; the stopper unlocks it after a win.
		slot_double.setCurrentTileIndex(2);
		m_bg.attachChild(slot_double);
		slot_start = new TiledSprite(890, 704, slot_startRegion, mEngine.getVertexBufferObjectManager()){
			
	
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// If the credits cannot cover even the smallest bet step, the start tap shows the
				// no-money popup and no spin begins.
				if(pSceneTouchEvent.isActionDown() && !doubleActive && GameSettings.currentCredits<betStep.get(0) && getCurrentTileIndex()!=2) {						
					nmPopup.showPopup();						
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && getCurrentTileIndex()!=2){
					// Locks all input for the whole spin; the stopper or a failed request decides
					// when it is released.
					doubleActive = true;						
					gridLines.stopShowWin();
					gridLines.hideElements();
					gridLines.hideLines();		
				    // activeProtection is set for this spin only when max bet was the last bet
				    // action, and the flag is consumed so the spin after it runs without it unless
				    // max bet is pressed again.
				    if(activeMAXBET){
				    	GameSettings.activeProtection = true;
				    	activeMAXBET = false;
				    }else{
				    	GameSettings.activeProtection = false;	
				    }
				   	
					SlotsActivity.spinSound.play();
					if(GameSettings.BET*GameSettings.COUNT_PLAY_LINES > GameSettings.currentCredits){						
						// Lowers the bet step first and only then the line count, until the total
						// bet fits the credits. For example, with betStep {1,2,5}, bet index 2, 25
						// lines and 40 credits: 5×25=125, then 2×25=50, then 1×25=25, which fits.
						// Credits cover the smallest bet at one line here, because the branch above
						// catches less.
						while(GameSettings.BET*GameSettings.COUNT_PLAY_LINES > GameSettings.currentCredits){
							if(currentBet > 0){
								currentBet--;
								GameSettings.BET = betStep.get(currentBet); 
							}else{
								if(GameSettings.COUNT_PLAY_LINES>1)
									GameSettings.COUNT_PLAY_LINES--;
							}
						}							
						// After the loop the labels show the reduced bet and lines, and
						// activeProtection is forced on because the stake was changed here.
						lineText.setText(GameSettings.COUNT_PLAY_LINES+"/"+GameSettings.MAX_LINES);
						betText.setText(""+betStep.get(currentBet));
						total_betText.setText("TOTAL BET: "+betStep.get(currentBet)*GameSettings.COUNT_PLAY_LINES);							
						GameSettings.activeProtection = true;
					}					
					
	
					// Locks every menu button for the spin; the stopper or unlockSlotMenu sets
					// them back to tile 0.
					slot_bet.setCurrentTileIndex(2);
					slot_info.setCurrentTileIndex(2);
					slot_line.setCurrentTileIndex(2);
					slot_maxbet.setCurrentTileIndex(2);
					slot_start.setCurrentTileIndex(2);
					winText.setText("");
					// Outside free spins the display shows credits minus the stake at once, while
					// GameSettings.currentCredits itself is left as it is, and the last win is
					// zeroed. In free spins nothing is charged and only the free-spin win is
					// reset.
					if(!activeFreespins){						
						currentCoins.setText(""+(GameSettings.currentCredits-GameSettings.BET*GameSettings.COUNT_PLAY_LINES));
						GameSettings.win = 0;
					}else{						
						GameSettings.winFreespin = 0;
					}					
					// Closes an open paytable as the spin starts; this slide does not touch the
					// button tiles, which stay locked for the spin.
					if(paytableActive){
						pay0.registerEntityModifier(new MoveYModifier(0.3f, pay0.getY(), -pay0.getHeight(), EaseSineIn.getInstance()){
							@Override
							protected void onModifierFinished(IEntity pItem) {
								paytableActive = false;
								barabanCopy.setVisible(true);
								m_baraban.setVisible(false);
							}
						});
					}			 	
					slot_double.setCurrentTileIndex(2);
					// DOUBLE stays unusable during the spin because its tile is 2, even though
					// clickDouble is cleared here.
					clickDouble = false;
					
					Spin();
				}else if(pSceneTouchEvent.isActionDown() && !doubleActive && !paytableActive && getCurrentTileIndex()!=2){
					slot_start.setCurrentTileIndex(0);
				}
				// Returns true for every touch on START, so the touch is reported as handled even
				// when nothing happens.
				return true;
		    }
		};
		m_bg.attachChild(slot_start);
		
			slot_tbet = new Sprite(244, 668, slot_tbetRegion, mEngine.getVertexBufferObjectManager());
			m_bg.attachChild(slot_tbet);
			total_betText = new Text(0, 0, slot_menuFont, "TOTAL BET: 0123456789", 100,
					new TextOptions(AutoWrap.LETTERS, slot_tbet.getWidth(), HorizontalAlign.CENTER), mEngine
					.getVertexBufferObjectManager());
			total_betText.setPosition(0,slot_tbet.getHeight()/2 - total_betText.getHeight()/2);
			slot_tbet.attachChild(total_betText);
			// Starts as the line count alone, which is the total at a bet of 1; it is rewritten
			// below with the max-bet defaults.
			total_betText.setText("TOTAL BET: "+GameSettings.MAX_LINES);
			
			slot_linebg = new Sprite(464, 668, slot_betbgRegion, mEngine.getVertexBufferObjectManager());
			m_bg.attachChild(slot_linebg);
			lineText = new Text(0, 0, slot_menuFont, " 0123456789/25 ", 100,
					new TextOptions(AutoWrap.LETTERS, slot_linebg.getWidth(), HorizontalAlign.CENTER), mEngine
					.getVertexBufferObjectManager());
			lineText.setPosition(0,slot_linebg.getHeight()/2 - lineText.getHeight()/2);
			slot_linebg.attachChild(lineText);
			lineText.setText(GameSettings.MAX_LINES+"/"+GameSettings.MAX_LINES);
			
			slot_betbg = new Sprite(611, 668, slot_betbgRegion, mEngine.getVertexBufferObjectManager());
			m_bg.attachChild(slot_betbg);
			betText = new Text(0, 0, slot_menuFont, "0123456789", 100,
					new TextOptions(AutoWrap.LETTERS, slot_betbg.getWidth(), HorizontalAlign.CENTER), mEngine
					.getVertexBufferObjectManager());
			betText.setText("1");
			betText.setPosition(0,slot_betbg.getHeight()/2 - betText.getHeight()/2);
			slot_betbg.attachChild(betText);
			
			slot_winbg = new Sprite(890, 668, slot_winbgRegion, mEngine.getVertexBufferObjectManager());
			m_bg.attachChild(slot_winbg);
			winText = new Text(0, 0, slot_menuFont, "0123456789", 200,
					new TextOptions(AutoWrap.LETTERS,
					slot_winbg.getWidth(), HorizontalAlign.CENTER), mEngine
					.getVertexBufferObjectManager());
			winText.setPosition(0,slot_winbg.getHeight()/2 - winText.getHeight()/2);				
			winText.setText("");
			slot_winbg.attachChild(winText);
			

			// Must come after every sprite it names has been created.
			regTouch();
			
			// The double-game scene becomes the loader's child scene and the settings popup
			// becomes the double scene's child, so these scenes stack over the slot in that order.
			if(GameSettings.doubleType==0){
				doubleScene = new DoubleOne(mEngine, mActivity);
				doubleScene.setBackgroundEnabled(false);
				lScene.setChildScene(doubleScene);					
				doubleScene.setChildScene(settPopup);
			}else if(GameSettings.doubleType==1){
				doubleScene2 = new DoubleTwo(mEngine, mActivity);
				doubleScene2.setBackgroundEnabled(false);
				lScene.setChildScene(doubleScene2);					
				doubleScene2.setChildScene(settPopup);
			}
			
			currentCoins.setText(""+ GameSettings.currentCredits);
			currentLevelText.setText(""+GameSettings.currentLevel);
			currentBar.setText(""+GameSettings.currentExp);
			// Experience as a percentage of the level's maximum, for example 30 of 120 gives 25. A
			// maxExp of 0 gives Infinity or NaN, because this is float division.
			float percent = (float)GameSettings.currentExp/GameSettings.maxExp*100;
			level_progress.setPercent(percent);
			
			// Attached last to the background, so the big-win and reconnect popups draw over
			// everything else on it.
			m_bg.attachChild(bigWinPopup);
			m_bg.attachChild(recPopup);			
			// Chains the remaining popups as nested child scenes under the settings popup's child
			// scene: five-in-row, free spins, no money, cashier, new level, and the free game when
			// there is one.
			settPopup.getChildScene().setChildScene(fivePopup);
			fivePopup.setChildScene(freePopup);
			freePopup.setChildScene(nmPopup);	
			nmPopup.setChildScene(cashPopup);	
			cashPopup.setChildScene(nlevelPopup);	
			
			if(addBonusGame){			
				nlevelPopup.setChildScene(freeGameScene);
				}					
			// Releases the input lock set when loading began; from here the buttons respond.
			doubleActive = false;
			for(int i=0;i<gridLines.linesPin.size();i++){
				if(i<GameSettings.MAX_LINES){
					gridLines.linesPin.get(i).setVisible(true);
				}else{
					gridLines.linesPin.get(i).setVisible(false);
				}
			}	
			
			
			// Checks GameSettings.showCashier every frame and opens the cashier popup once per
			// request; the flag is cleared before showing so one request opens it once.
			startScene.registerUpdateHandler(new IUpdateHandler() {
				
				@Override
				public void reset() {
				}
				
				@Override
				public void onUpdate(float pSecondsElapsed) {
					if(GameSettings.showCashier){
						GameSettings.showCashier = false;
						cashPopup.showPopup();
					}		
				  }
			});

			// The scene starts at max bet with every line active, the same state the MAX BET
			// button sets, including activeMAXBET for the first spin.
			currentBet = GameSettings.MAX_BET;
			GameSettings.BET = betStep.get(currentBet);
			GameSettings.COUNT_PLAY_LINES = GameSettings.MAX_LINES;
			countActiveLines = GameSettings.MAX_LINES;
			activeLines.clear();
			for(int i=0; i<countActiveLines;i++){
				activeLines.add(i);
			}
			for(int i=0;i<gridLines.linesPin.size();i++){
				if(i<countActiveLines){
					gridLines.linesPin.get(i).setVisible(true);
				}else{
					gridLines.linesPin.get(i).setVisible(false);
				}
			}
			
			betText.setText(""+GameSettings.BET);
			lineText.setText(GameSettings.COUNT_PLAY_LINES+"/"+GameSettings.MAX_LINES);
			total_betText.setText("TOTAL BET: "+GameSettings.BET*GameSettings.COUNT_PLAY_LINES);
			activeMAXBET = true;	
			
		   	starter = new IUpdateHandler() {
		   		float time = 0.1f;
		   		int number = 1;
				@Override
				public void reset() {
					time = 0.1f;
					number = 1;
				}
				@Override
				public void onUpdate(float pSecondsElapsed) {			
						time -=pSecondsElapsed;
						if(time<=0){								
								switch (number) {							
								case 1:
									drum1.start();
									break;
								case 2:
									drum2.start();
									break;
								case 3:
									drum3.start();
									break;
								case 4:
									drum4.start();
									break;
								case 5:
									drum5.start();
									startScene.unregisterUpdateHandler(this);
									break;								
								default:
									break;
								}
								number++;
								time = 0.1f;
							}						
				  }
			};
				
			
			// Settles a spin 1.4 s after it is registered; Spin registers it right after asking
			// the drums to stop. reset() restores the 1.4 s delay, and Spin calls it before each
			// registration, because otherwise the used-up timer would fire on the next frame.
			stopper = new IUpdateHandler() {	
		   		float time = 1.4f;
				@Override
				public void reset() {
					time = 1.4f;
				}
				@Override
				public void onUpdate(float pSecondsElapsed) {			
						time -=pSecondsElapsed;
						if(time<=0){
								startScene.unregisterUpdateHandler(this);
								
								// The bottom buttons are unlocked here only outside free spins and
								// bonus rounds; those flows unlock them when they end.
								if(!activeFreespins && !GameSettings.bonusGame){
									slot_info.setCurrentTileIndex(0);
									slot_bet.setCurrentTileIndex(0);
									slot_line.setCurrentTileIndex(0);
									slot_maxbet.setCurrentTileIndex(0);
									slot_start.setCurrentTileIndex(0);
								}
								doubleActive = false;
								// Clearing spinMode here is what lets the next Spin call start.
								spinMode=false;
								
								// Bonus result: input stays locked, and the bonus animation plays
								// (delayed 0.5 s when the game uses symbol animation). Both
								// handlers are registered together, so the 3 s timer that stops
								// the animation and opens the free-game scene counts from the same
								// moment.
								if(addBonusGame && GameSettings.bonusGame){
									doubleActive = true;
				        			SlotsActivity.spin_bonusSound.play();	
				        			if(activeBonusSymbolAnimation){        				
				        				startScene.registerUpdateHandler(new IUpdateHandler() {
				        					float timer = 0.5f;
											@Override
											public void reset() {
											}
											@Override
											public void onUpdate(float pSecondsElapsed) {
												timer -=pSecondsElapsed;
												if(timer<=0){
													startScene.unregisterUpdateHandler(this);
													gridLines.playBonusSymbolAnimation();		
												}
											  }
										});
				        			}else{
				        				gridLines.playBonusDefaultAnimation();
				        			}

									startScene.registerUpdateHandler(new IUpdateHandler() {
										float timer = 3f;
										@Override
										public void reset() {
										}
										@Override
										public void onUpdate(float pSecondsElapsed) {
											timer -=pSecondsElapsed;
											if(timer<=0){
												startScene.unregisterUpdateHandler(this);
												if(activeBonusSymbolAnimation)
													gridLines.stopBonusSymbolAnimation();
												else
													gridLines.stopBonusDefaultAnimation();
												
												// For fruitblend the first 15 entries of
												// GameSettings.combinations are scanned, and each
												// one equal to the bonus tile id adds one to
												// fruitBonusHurt before the free game opens.
												if(GameSettings.pathToGame.equals("fruitblend")){
													for(int i=0 ; i<15 ; i++){														
														if(GameSettings.combinations[i] == numberBonusSymbol){
															GameSettings.fruitBonusHurt++;
														  }
													    }
													if(GameSettings.activeLog)
														Log.i("FruitBlend", "бонусных символов: "+GameSettings.fruitBonusHurt);
												}
												
												freeGameScene.showScene();
											  }										
										  }
									});
											        					
			        			}else{
				        			// Ordinary outcome: input is released, and either a win or a
				        			// no-win path runs, then free-spin handling.
				        			doubleActive = false;		        			
				        			if(GameSettings.win>0||GameSettings.winFreespin>0){
					        			if(!activeFreespins){
					        				currentCoins.setText(""+ GameSettings.currentCredits);
					        				if(GameSettings.win > 0)
					        					SlotsActivity.spin_winSound.play();
					        			}else{
					        				if(GameSettings.winFreespin > 0){
					        					SlotsActivity.spin_winSound.play();		        				
					        				}
					        			}
					        			
					        			if(!activeFreespins){
						        			// Big win requires at least ten times the total bet
						        			// and at least 100; anything below either limit only
						        			// checks for five in a row. Example: bet 2 on 25 lines
						        			// gives a total of 50 and a limit of 500, so a win of
						        			// 600 opens the big-win popup while 400 does not.
						        			if(GameSettings.win < GameSettings.BET*GameSettings.COUNT_PLAY_LINES*10||GameSettings.win<100){
						        				// Scans 25 lines of winSymbolsOnLines, where -1
						        				// marks an empty slot, counting filled slots from
						        				// the left until the first -1. A line like
						        				// {3,3,3,-1,-1} counts 3; only a full 5 sets the
						        				// five-in-row flag, and the popup shows once per
						        				// spin.
						        				for(int i=0; i<25;i++){	
						        						int countSym = 0;
														if(GameSettings.winSymbolsOnLines[i][0]!=-1){
															for(int j=0; j<5;j++){
																if(GameSettings.winSymbolsOnLines[i][j]!=-1)
																	countSym++;
																else
																	break;
																}
																if(countSym==5){
																	GameSettings.activeFiveInRowPopup = true;
																}																	
													   }
						        				}
						        				if(GameSettings.activeFiveInRowPopup){
						        					GameSettings.activeFiveInRowPopup = false;
						        					fivePopup.showPopup();
						        				}
						        			}else{
						        				// bigwinActive keeps a second big-win popup from
						        				// opening while one is flagged as shown; this scene
						        				// only sets it.
						        				if(!bigwinActive){
						        					bigWinPopup.showPopup(GameSettings.win);
							        				bigwinActive = true;						        				
						        				}
							        		}
					        			}
					        				
					        				// GameSettings.win is zeroed only by a start tap
					        				// outside free spins, so during a series each
					        				// free-spin win is added on top. Free spins of 10, 0
					        				// and 30 after a trigger win of 5 leave win at 45 for
					        				// the summary popup.
					        				if(GameSettings.winFreespin > 0){
					        					GameSettings.win+=GameSettings.winFreespin;
					        					winText.setText("WIN: "+GameSettings.winFreespin);
					        				}
					        				if(!activeFreespins && GameSettings.win > 0)
					        					winText.setText("WIN: "+GameSettings.win);
					        			
					        			// Outside free spins a win draws the winning lines, shows
					        			// the dealer in the first double-game type, and unlocks
					        			// DOUBLE. During free spins only the lines are drawn, and
					        			// the win is remembered for the end of the series.
					        			if(!activeFreespins){
					        				gridLines.showWin();
					        				if(GameSettings.doubleType==0)
					        					doubleScene.showDiller();
					        				slot_double.setCurrentTileIndex(0);
					        				clickDouble = false;
					        			}else{			
					        				if(GameSettings.winFreespin > 0){
					        					gridLines.showWin();
					        				}
					        				winFreespins = true;	
					        			}							        			
				        			}else{
				        				// No win: the prompt or "WIN: 0" is shown, and DOUBLE
				        				// stays locked through clickDouble.
				        				if(!activeFreespins)
				        					winText.setText("GAME OVER, PLACE YOUR BET");
				        				else
				        					winText.setText("WIN: 0");
				        				if(!activeFreespins)
				        					currentCoins.setText(""+ GameSettings.currentCredits);
				        				clickDouble = true;				        			
				        			}
			        						        			
				        			// While free spins remain, the banner count is refreshed and
				        			// the next spin starts by itself after 2 s, or later if a
				        			// new-level popup is open during free spins; it starts once
				        			// that popup's flag clears.
				        			if(activeFreespins){
				        				if(GameSettings.countFreespins>0){
				        					if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
				        						freespinText.setText(" БЕСПЛАТНЫЕ ПРОКРУТКИ: "+GameSettings.countFreespins);
				        					else
				        						freespinText.setText(" FREE SPINS: "+GameSettings.countFreespins);
				        					startScene.registerUpdateHandler(new IUpdateHandler() {
											float timer = 2;
											@Override
											public void reset() {
											}
											@Override
											public void onUpdate(float pSecondsElapsed) {
												timer -=pSecondsElapsed;
												if(timer<=0){
													startScene.unregisterUpdateHandler(this);
													if(!GameSettings.activeNLevelPopupOnFreespins)
														Spin();
													else{	
														startScene.registerUpdateHandler(new IUpdateHandler() {
															@Override
															public void reset() {
															}
															@Override
															public void onUpdate(float pSecondsElapsed) {
																if(!GameSettings.activeNLevelPopupOnFreespins){
																	startScene.unregisterUpdateHandler(this);
																	Spin();
																}
															}
														});
													}
												}
											}
				        					});
				        			}else{
				        				activeFreespins = false;
				        				if(GameSettings.win>0)
				        					freePopup.showPopup(GameSettings.win,GameSettings.oldCountFreespins);
				        				slot_info.setCurrentTileIndex(0);
										slot_bet.setCurrentTileIndex(0);
										slot_line.setCurrentTileIndex(0);
										slot_maxbet.setCurrentTileIndex(0);
										slot_start.setCurrentTileIndex(0);
										
										if(winFreespins){
											winFreespins = false;	
											if(GameSettings.doubleType==0)
												doubleScene.showDiller();
					        				slot_double.setCurrentTileIndex(0);
					        				clickDouble = false;
										}
										
										if(GameSettings.win<=0)
				        					winText.setText("GAME OVER, PLACE YOUR BET");																				
										GameSettings.countFreespins = 0;		
										GameSettings.winFreespin = 0;								
										currentCoins.setText(""+ GameSettings.currentCredits);
										freespin.registerEntityModifier(new MoveYModifier(1.0f, freespin.getY(), 70-freespin.getHeight(), EaseBackOut.getInstance()));
				        			}
				        			}
				        			      			
				        			// A result that awards free spins starts a series: all buttons
				        			// lock, the banner slides down with the count, the count is
				        			// saved for the final summary, the scatter animation plays,
				        			// and after 3 s the first free spin starts.
				        			if(GameSettings.freespinFlag){
				        				 activeFreespins = true;
										 slot_info.setCurrentTileIndex(2);
										 slot_bet.setCurrentTileIndex(2);
										 slot_line.setCurrentTileIndex(2);
										 slot_maxbet.setCurrentTileIndex(2);
										 slot_start.setCurrentTileIndex(2);			
										 slot_double.setCurrentTileIndex(2);
										 freespin.registerEntityModifier(new MoveYModifier(1,freespin.getY(),70, EaseBounceOut.getInstance()));
										 
										 if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
											freespinText.setText(" БЕСПЛАТНЫЕ ПРОКРУТКИ: "+GameSettings.countFreespins);
				        				 else
				        					 freespinText.setText(" FREE SPINS: "+GameSettings.countFreespins);
				        				 GameSettings.oldCountFreespins = GameSettings.countFreespins;
										 
											SlotsActivity.freespinsSound.play();	
											winText.setText("FREESPINS");
											gridLines.playScatterAnimation();
											startScene.registerUpdateHandler(new IUpdateHandler() {
												float timer = 3;
												@Override
												public void reset() {
												}
												@Override
												public void onUpdate(float pSecondsElapsed) {
													timer -=pSecondsElapsed;
													if(timer<=0){
														startScene.unregisterUpdateHandler(this);
														gridLines.stopScatterAnimation();
														Spin();	
													}												
												}
											});		 
				        			}
				        		}				        		
		        					// The level display is refreshed after every settled spin;
		        					// reaching a new level also shows its popup and reloads the
		        					// bet and line limits through updateBets.
		        					currentLevelText.setText(""+GameSettings.currentLevel);
		        					currentBar.setText(""+GameSettings.currentExp);
		    	        			float percent = (float)GameSettings.currentExp/GameSettings.maxExp*100;
		    	        			level_progress.setPercent(percent);		
		    	        			if(GameSettings.activeNewLevelPopup){
		    	        				GameSettings.activeNewLevelPopup = false;
		    	        				nlevelPopup.showPopup();	    	        				
		    	        				updateBets();
		    	        			}
								}
				  }
			};		
			
		   	d1Timer = new Timer();
		   	d2Timer = new Timer();
		   	d3Timer = new Timer();
		   	d4Timer = new Timer();
		   	d5Timer = new Timer();

			
	}
	

	/**
	 * Runs one spin. onPreExecute starts the first drum through drumStarter on the UI thread,
	 * doInBackground fetches the result from FreespinMath in free spins or from MathParse
	 * otherwise, and onPostExecute either stops every drum and arms the stopper or shows the
	 * reconnect popup.
	 */
	public void Spin(){
		// Ignored while a spin is still running; the free-spin timers depend on this to avoid
		// starting a second request.
		if(!spinMode){
			spinMode = true;
			AsyncTask<Void, Void, Void> spinThread = new AsyncTask<Void, Void, Void>() {				        				  
				@Override
				protected void onPreExecute() {
					Log.i("спин", "pre execute");	
					// In free spins no start tap clears the previous win display, so it is cleared
					// here.
					if(activeFreespins){
						winText.setText("");
						gridLines.stopShowWin();
						gridLines.hideElements();
						gridLines.hideLines();
					}
					mActivity.runOnUiThread(new Runnable() {               		
						@Override   public void run() {                       
							drumStarter(0);
						}
					});
					
				}
				@Override
				protected void onPostExecute(Void result) {
					Log.i("спин", "post execute");		
					if(activeFreespins){
						// On success the reconnect popup is hidden and input is released; the
						// drums are told to stop on the UI thread, and the stopper settles the
						// result 1.4 s later.
						if(spinThreadState){												
							recPopup.hidePopup();
							reconnectActive = false;
							doubleActive = false;
							mActivity.runOnUiThread(new Runnable() {               		
								@Override   public void run() {                       
									drum1.stop();
									drum2.stop();
									drum3.stop();
									drum4.stop();
									drum5.stop();								
								}
							});	
							stopper.reset();			
							startScene.registerUpdateHandler(stopper);
						}else{
							// On failure input stays locked, spinMode stays set, and
							// reconnectActive turns on the background's exit area.
							recPopup.showPopup();
							reconnectActive = true;
							doubleActive = true;
						}
					}else{
						if(spinThreadState){												
							recPopup.hidePopup();
							reconnectActive = false;
							doubleActive = false;
							mActivity.runOnUiThread(new Runnable() {               		
								@Override   public void run() {                       
									drum1.stop();
									drum2.stop();
									drum3.stop();
									drum4.stop();
									drum5.stop();								
								}
							});	
							stopper.reset();			
							startScene.registerUpdateHandler(stopper);
						}else{
							recPopup.showPopup();
							reconnectActive = true;
							doubleActive = true;
						}
					}
					super.onPostExecute(result);
				}
				// Runs off the UI thread; only the success flag is stored, and the parser objects
				// keep whatever data getJSON produced.
				@Override
				protected Void doInBackground(Void... params) {
					Log.i("спин", "do in background");	
					if(activeFreespins){
						if(freespinParse.getJSON())
							spinThreadState = true;
						else
							spinThreadState = false;		
					}else{
						if(mathParse.getJSON())
							spinThreadState = true;
						else
							spinThreadState = false;		
					}		
					return null;
				}
			};
			spinThread.execute();	
		}			
	}

	/**
	 * Only registered sprites receive onAreaTouched; the labels, banners and background strips are
	 * not registered, so touches on them reach only the sprites registered here.
	 */
	public void regTouch() {
		registerTouchArea(home_bg);
		registerTouchArea(coins_top_btn);		
		registerTouchArea(settings_icon);
		registerTouchArea(slot_start);
		registerTouchArea(slot_line);	
		registerTouchArea(slot_double);
		registerTouchArea(slot_bet);
		registerTouchArea(slot_maxbet);
		registerTouchArea(slot_info);
		registerTouchArea(paytableMenu);
		registerTouchArea(m_bg);
	}
	


	

	
	
    /**
     * Called after a level-up. It re-reads betStep and MAX_LINES for the new level with the same
     * clamping as StartScene, then resets the bet to the top step with every line active and
     * refreshes the labels and pins.
     */
    void updateBets(){
    	if(GameSettings.currentLevel-1 <= GameSettings.betsFromServer.size()-1)
    		betStep = GameSettings.betsFromServer.get(GameSettings.currentLevel-1);
    	else
    		betStep = GameSettings.betsFromServer.get(GameSettings.betsFromServer.size()-1);
    	
    	if(GameSettings.linesMaxFromServer.size()-1 >= GameSettings.currentLevel-1)
    		GameSettings.MAX_LINES = GameSettings.linesMaxFromServer.get(GameSettings.currentLevel-1);
    	else
    		GameSettings.MAX_LINES = GameSettings.linesMaxFromServer.get(GameSettings.linesMaxFromServer.size()-1);
		
    	GameSettings.MAX_BET = betStep.size()-1;
    	GameSettings.BET = 1;
		GameSettings.COUNT_PLAY_LINES = GameSettings.MAX_LINES;
		
		
		winText.setText("");
		gridLines.stopShowWin();
		gridLines.hideElements();
		gridLines.hideLines();
		currentBet = GameSettings.MAX_BET;
		GameSettings.BET = betStep.get(currentBet);
		GameSettings.COUNT_PLAY_LINES = GameSettings.MAX_LINES;
		countActiveLines = GameSettings.MAX_LINES;
		activeLines.clear();
		for(int i=0; i<countActiveLines;i++){
			activeLines.add(i);
		}
		for(int i=0;i<gridLines.linesPin.size();i++){
			if(i<countActiveLines){
				gridLines.linesPin.get(i).setVisible(true);
			}else{
				gridLines.linesPin.get(i).setVisible(false);
			}
		}
		betText.setText(""+GameSettings.BET);
		lineText.setText(GameSettings.COUNT_PLAY_LINES+"/"+GameSettings.MAX_LINES);
		total_betText.setText("TOTAL BET: "+GameSettings.BET*GameSettings.COUNT_PLAY_LINES);
		activeMAXBET = true;
    }
    
    
    
	/**
	 * Runs on the loader thread. It creates fixed-layout atlases for backgrounds, drums and
	 * paytable pages, a packed atlas for buttons, and one atlas per font, then loads them all into
	 * GPU memory.
	 */
	public void loadResource() {
		// Regions on the fixed atlases are placed by hand: the slot background at y 0, the strips
		// at y 800, 828, 862 and 934. Each image must fit the gap before the next offset, and the
		// bottom one must fit within the atlas height of 1074.
		backgroundAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 1074, BitmapTextureFormat.RGBA_8888,
		TextureOptions.BILINEAR);	
		drumAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, TextureOptions.BILINEAR);
		payTableAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1000, 1184, TextureOptions.BILINEAR);
		payTableAtlas2 = new BitmapTextureAtlas(mEngine.getTextureManager(), 1000, 592, TextureOptions.BILINEAR);

		buttonsAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024,
		BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);	
		fontCoinsAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		fontCoinsWhiteAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		fontBtnCoinsAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		fontLevelAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		totalAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		fontFreespinsAtlas = new BitmapTextureAtlas(this.mEngine.getTextureManager(), 512, 512, TextureOptions.BILINEAR);

		m_barabanRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(drumAtlas,
				mActivity, pathGame+"/baraban.png", 0, 0);
		// pay0 and pay1 share the 1000 × 1184 atlas at y 0 and y 592, so each page must fit 1000 ×
		// 592; pay2 gets its own atlas of that size.
		pay0Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(payTableAtlas,
				mActivity, pathGame+"/pay0.jpg", 0, 0);
		pay1Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(payTableAtlas,
				mActivity, pathGame+"/pay1.jpg", 0, 592);
		pay2Region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(payTableAtlas2,
				mActivity, pathGame+"/pay2.jpg", 0, 0);
		
		m_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas,
				mActivity, pathGame+"/slot_bg.jpg", 0, 0);
		topLineSRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas,
				mActivity, pathGame+"/top_line.png", 0, 800);
		bottomLineSRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas,
				mActivity, pathGame+"/bottom_line.png", 0, 828);
		
		top_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas,
				mActivity, "interface/top_bg.png", 0, 862);
		bottom_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundAtlas,
				mActivity, "interface/bottom_bg.png", 0, 934);
		// Regions on the buildable atlas get no coordinates; the build step below packs them.
		coins_top_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/start_coinsBg.png");
		coins_top_btnRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/start_coinsBtn.png");
		home_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/home_icon.png");
		level_starRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/start_level_star.png");
		level_bar_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/level_bar_bg.png");
		level_barRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/level_bar.png");
		settings_iconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/sett_icon_slots.png");
		

		
		// Tiled buttons come from locale-specific images. INFO is split 3 × 1 and the others 1 ×
		// 3, each into three tiles that match tile indexes 0, 1 and 2 used by the handlers.
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){	
			slot_infoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/info_ru.png", 3, 1);
			slot_maxbetRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/max_bet_ru.png", 1, 3);
			slot_lineRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/line_ru.png", 1, 3);
			slot_betRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/bet_ru.png", 1, 3);
			slot_doubleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/double_ru.png", 1, 3);
			slot_startRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/start_ru.png", 1, 3);
			
		}else{
			slot_infoRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/info.png", 3, 1);
			slot_maxbetRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/max_bet.png", 1, 3);
			slot_lineRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/line.png", 1, 3);
			slot_betRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/bet.png", 1, 3);
			slot_doubleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/double.png", 1, 3);
			slot_startRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
					buttonsAtlas, mActivity, "interface/slot_menu/start.png", 1, 3);
		}
		
		
		slot_tbetRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				buttonsAtlas, mActivity, "interface/slot_menu/total_bet_bg.png");
		slot_betbgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				buttonsAtlas, mActivity, "interface/slot_menu/bet_bg.png");
		slot_winbgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				buttonsAtlas, mActivity, "interface/slot_menu/win_bg.png");

		paytableMenuRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, pathGame+"/pay_menu.png");
		freespinRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonsAtlas,
				mActivity, "interface/freespins_msg.png");
		
		// Each font uses the same bold TTF at its own size and colour on its own 512 × 512 atlas;
		// every glyph a label uses has to fit there.
		currentCoinsFont = FontFactory.createFromAsset(mEngine.getFontManager(),fontCoinsAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30, true, Color.rgb(0, 0, 0));
		currentCoinsFontWhite = FontFactory.createFromAsset(mEngine.getFontManager(),fontCoinsWhiteAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30, true, Color.rgb(255, 255, 255));
		coinsBtnFont = FontFactory.createFromAsset(mEngine.getFontManager(),fontBtnCoinsAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 22, true, Color.rgb(255, 255, 255));
		levelFont = FontFactory.createFromAsset(mEngine.getFontManager(),fontLevelAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 25, true, Color.rgb(0, 0, 0));
		slot_menuFont = FontFactory.createFromAsset(mEngine.getFontManager(),totalAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 16, true, Color.rgb(255, 255, 255));
		freespinFont = FontFactory.createFromAsset(mEngine.getFontManager(),fontFreespinsAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30, true, Color.rgb(85, 51, 3));
		
		backgroundAtlas.load();
		try
		{
			// Packs every region added to buttonsAtlas with no outer border and 1 px spacing and
			// padding around each image; it must run before buttonsAtlas.load(), since packing
			// decides where each region lies.
			this.buttonsAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
		}
		catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			e.printStackTrace();
		}

		buttonsAtlas.load();
		drumAtlas.load();	
		payTableAtlas.load();
		payTableAtlas2.load();
		fontCoinsAtlas.load();
		fontCoinsWhiteAtlas.load();
		fontBtnCoinsAtlas.load();
		fontLevelAtlas.load();
		totalAtlas.load();
		fontFreespinsAtlas.load();
		currentCoinsFont.load();
		currentCoinsFontWhite.load();
		coinsBtnFont.load();
		levelFont.load();
		slot_menuFont.load();
		freespinFont.load();

	}
	
	
	/**
	 * Frees the drums, grid, active double scene, all atlases, fonts and popups, the free game
	 * when there is one, and the five timers. Every step runs inside one try block, so an
	 * exception stops the remaining steps and is only printed.
	 */
	public void unloadResource() {
		try {
			drum1.unloadResource();
			drum2.unloadResource();
			drum3.unloadResource();
			drum4.unloadResource();
			drum5.unloadResource();
			gridLines.unloadResource();	
			// Only the double scene that StartScene created for this doubleType is unloaded.
			if(GameSettings.doubleType==0)
				doubleScene.unloadResource();
			else if(GameSettings.doubleType==1)
				doubleScene2.unloadResource();
			
			backgroundAtlas.unload();
			buttonsAtlas.unload();
			drumAtlas.unload();
			payTableAtlas.unload();
			payTableAtlas2.unload();
			fontCoinsAtlas.unload();
			fontCoinsWhiteAtlas.unload();
			fontBtnCoinsAtlas.unload();
			fontLevelAtlas.unload();
			totalAtlas.unload();
			fontFreespinsAtlas.unload();
			currentCoinsFont.unload(); currentCoinsFontWhite.unload(); coinsBtnFont.unload(); levelFont.unload(); slot_menuFont.unload(); freespinFont.unload();

			bigWinPopup.unloadResource();	
			settPopup.unloadResource();	
			nlevelPopup.unloadResource();
			if(addBonusGame)	
				freeGameScene.unloadResource();	
			nmPopup.unloadResource();
			recPopup.unloadResource();
			fivePopup.unloadResource();
			freePopup.unloadResource();
			cashPopup.unloadResource();
			d1Timer.cancel(); d2Timer.cancel(); d3Timer.cancel(); d4Timer.cancel(); d5Timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

/**
 * Maps a zero-based drum index to that drum's start call; indexes outside 0 to 4 do nothing.
 */
@Override
 public void drumStarter(int numberDrum) {
	 
	 switch(numberDrum){
		 case 0: drum1.start();break;
		 case 1: drum2.start();break;
		 case 2: drum3.start();break;
		 case 3: drum4.start();break;
		 case 4: drum5.start();break;
	 }
   }
/**
 * Returns the five menu buttons other than DOUBLE to their normal tile 0; DOUBLE is left in
 * whatever state the spin flow set.
 */
@Override
public void unlockSlotMenu() {
	slot_info.setCurrentTileIndex(0);
	slot_bet.setCurrentTileIndex(0);
	slot_line.setCurrentTileIndex(0);
	slot_maxbet.setCurrentTileIndex(0);
	slot_start.setCurrentTileIndex(0);
   }	

}
