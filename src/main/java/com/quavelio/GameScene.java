/*
 * Runs the lobby of a collection of slot games: a loading splash, a paged carousel of game icons
 * with level locks, a top bar showing coins and level, an hourly-style bonus button with a
 * countdown, and a set of popups. The constructor shows a loader child scene and starts a thread
 * that loads every texture and font. Update handlers then poll that thread, start a login thread
 * and, once login succeeds, run StartScene on the update thread to build the scene graph from the
 * loaded regions. Tapping an unlocked icon authorises that game on a worker thread while lobby
 * touch is off. An update handler then waits for that thread, calls unloadResource and asks the
 * activity to switch scenes. Shared flags such as startSceneTouch, activeSlideMenu, sliderMove and
 * reconnectActive2, plus static GameSettings fields, carry the state between touch handlers,
 * worker threads and update handlers.
 */
package com.quavelio;

import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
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
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintOut;

/**
 * Work is split across three kinds of thread: worker threads do network and texture work, update
 * handlers poll those threads with isAlive instead of joining them, and touch handlers react to
 * input. Scene-graph changes made in reaction to a finished worker are routed through update
 * handlers or runOnUpdateThread. loadResource must complete before StartScene, because StartScene
 * reads every region and font it creates.
 */
public class GameScene extends Scene {
	
	/*
	 * Camera and engine
	 */
	SmoothCamera mCamera;
	Engine mEngine;
	BaseGameActivity mActivity;
	/**
	 * Set true when a touch starts outside the icon band (local x below 300 or above 1120) or when
	 * a drag step of at least 20 px is seen. Every icon handler ignores a release while it is
	 * true, so a swipe does not also launch a game.
	 */
	boolean sliderMove = false;

	/**
	 * Alias for this scene, so the anonymous handlers below can register and unregister update
	 * handlers on the scene itself rather than on the inner class.
	 */
	Scene startScene = this;
	
	//scene touch
	boolean startSceneTouch = true;
	/**
	 * startSceneTouch gates almost every lobby touch handler and is cleared while loading, while a
	 * game launch is pending and while reconnection is needed. When reconnectActive is true, a
	 * press inside the scene rectangle x 615..790, y 440..510 calls loginToServer.
	 * reconnectActive2 is set by a failed game authorisation; that same rectangle then retries
	 * auth.getJSON, and pending launches wait until it is false again.
	 */
	boolean reconnectActive = false;
	boolean reconnectActive2 = false;
	/**
	 * True while a page-slide modifier is running. Every slide path checks it before starting, so
	 * two slides never overlap and currentPage cannot drift from the layer position.
	 */
	boolean activeSlideMenu = false;
	 
	 //Menu page
	    int countPage = 1;
		/**
		 * Pages are numbered from 1. It starts from GameSettings.numberMenuPage, which each game
		 * launch sets to the page it was launched from, so returning to the lobby reopens that
		 * page.
		 */
		int currentPage = GameSettings.numberMenuPage;
		
		/**
		 * Loader child scene shown during startup; the handlers in the constructor push its
		 * progress to 50 after resources and to 100 after login, then hide it.
		 */
		LoaderScn lScene;
		/**
		 * These threads are never joined. Update handlers and the per-icon launch handler check
		 * isAlive each frame, so the update thread never blocks on I/O.
		 */
		Thread loadResourceLayer;
		Thread loadSG;
		Thread authThread;
		Thread getBonusThread;
		Thread loginThread;
		
		//Постраничное меню
		ArrayList<TiledSprite> pins = new ArrayList<TiledSprite>();
		/**
		 * Index order matters: index 0 has no lock, and index i from 1 to 15 gets levelSprite i-1
		 * as child 0. GameSettings.numberGlowGameIcon refers to these indices.
		 */
		ArrayList<Sprite> gameIcon = new ArrayList<Sprite>();
		/**
		 * Three sprites that share one texture region and are placed around the highlighted icon,
		 * each looping a small square path at its own period.
		 */
		Sprite iconFire1;
		Sprite iconFire2;
		Sprite iconFire3;
		  
		//Попапы
		SettingsPopup settPopup;
		NoMoneyPopup nmPopup;
		CashPopup cashPopup;
		ReconnectPopup recPopup;
		VotePopup votePopup;
		DelpricePopup delpricePopup;
		
		
		/*
		 * Верхнее меню
		 */
		Sprite coins_top_bg;
		TextureRegion coins_top_bgRegion;
		/**
		 * Public and static, so the Text built by the most recent StartScene can be reached
		 * without an instance; setInterfaceSettings and the bonus handler write the coin total
		 * into it.
		 */
		public static Text currentCoins;
		Sprite coins_top_btn;
		TextureRegion coins_top_btnRegion;
		Text coins_btnText;
		
		Sprite level_star;
		TextureRegion level_starRegion;
		ProgressBar level_progress;
		/**
		 * Static like currentCoins; StartScene replaces it on every build, and the bonus handler
		 * advances it in steps of 20 percent.
		 */
		public static ProgressBar bonus_progress;
		Text currentLevelText;
		Font levelFont;
		Text currentBar;
		
		
		Sprite msg_bg;
		TextureRegion msg_bgRegion;
		
		Sprite settings_icon;
		TextureRegion settings_iconRegion;
		
		
		/*
		 * Менюшки внизу
		 */
		AnimatedSprite start_bonus_bg;
		ITiledTextureRegion start_bonus_bgRegion;
		/**
		 * Written by the bonus worker thread and read by the update handler that waits for that
		 * thread, which acts only after the thread is no longer alive.
		 */
		boolean yesActiveBonus = false;
		
		Sprite social_bg;
		TextureRegion social_bgRegion;
		
		/**
		 * Filled by loadResource with 15 tiled 3x2 regions in unlock order; region i becomes the
		 * badge of game icon i+1.
		 */
		ArrayList<ITiledTextureRegion> levelRegion = new ArrayList<ITiledTextureRegion>();
	    ArrayList<AnimatedSprite> levelSprite = new ArrayList<AnimatedSprite>();
	    
		
		/*
		 * Menu slider
		 */
		Sprite prev_menu;
		Sprite next_menu;
		
		TextureRegion isleIconRegion;
		TextureRegion everestIconRegion;
		TextureRegion fortuneIconRegion;
		TextureRegion wwtIconRegion;
		TextureRegion lazyIconRegion;
		TextureRegion whiskeyIconRegion;
		TextureRegion bookIconRegion;
		TextureRegion thespyIconRegion;
		TextureRegion bubblesIconRegion;
		TextureRegion carsIconRegion;
		TextureRegion alcatrazIconRegion;
		TextureRegion fruitblendIconRegion;
		TextureRegion dolphinsIconRegion;
		TextureRegion dwarfIconRegion;
		TextureRegion chairsIconRegion;
		TextureRegion frogIconRegion;
		TextureRegion newGameIconRegion;

		TextureRegion prev_menuRegion;
		TextureRegion next_menuRegion;
		

		Sprite get_bonusText;
		TextureRegion get_bonusTextRegion;

		Sprite facebook_icon;
		Sprite gplus_icon;

	    
	   //atlas
	  BitmapTextureAtlas fontCoinsAtlas, fontCoinsWhiteAtlas, fontBtnCoinsAtlas, fontLevelAtlas;
	  /**
	   * Buildable atlases pack the regions added to them when build is called; the plain
	   * BitmapTextureAtlas fields below take regions at explicit pixel offsets instead.
	   */
	  BuildableBitmapTextureAtlas iconsAtlas, iconsAtlas2, iconsAtlas3, levelsAtlas, levelsAtlas2, levelsAtlas3, levelsAtlas4, levelsAtlas5, levelsAtlas6, levelsAtlas7;
	  BitmapTextureAtlas m_bgAtlas, mask_bgAtlas, level_bar_bgAtlas, miscAtlas, bonus_bar_bgAtlas;
	  BitmapTextureAtlas gamesIconsAtlas;
	
	  /*
	   * Mask bg
	   */
	  Sprite m_bg;
	  Sprite maskBg;
	  Entity gameItemsLayer;

		TextureRegion m_bgRegion;
		TextureRegion maskBgRegion;
		ITextureRegion testGameRegion;
	TextureRegion iconFireRegion;
	Font currentCoinsFont;
	Font currentCoinsFontWhite;
	Font coinsBtnFont;
	TextureRegion level_bar_bgRegion;
	TextureRegion bonus_bar_bgRegion;
	TextureRegion level_barRegion;
	TextureRegion bonus_barRegion;

	GetBonus getActiveBonus;
	ITiledTextureRegion menu_pinRegion;
		
	//Server Login
		Authorization auth;
		/**
		 * Created during field initialisation, so the login thread and loginToServer share one
		 * instance.
		 */
		LoginServer login = new LoginServer();
	//bonus
		int currentHour = 0;
		int currentMinute = 0;
		int currentSeconds = 0;
		
		/**
		 * Guards the bonus button against a second request while one is in flight.
		 */
		boolean activeClickToBonus = false;
		Text currentBonusTime;
        /**
         * Replaced on each startTimer call; stopTimer cancels only the Timer stored here at that
         * moment.
         */
        Timer myTimer;
		
		/**
		 * Written by the login threads and read by the startup update handler and the retry loop;
		 * true means the last login attempt failed or threw.
		 */
		boolean errorConnectToServer = false;
		
		/**
		 * Floating label that shows the bonus amount rising and fading above the bonus button.
		 */
		Text bonusSumText;
		
		/**
		 * Конструктор
		 */
		public GameScene(Engine newEngine, BaseGameActivity newActivity, SmoothCamera newCamera){
			
			// The engine, activity and camera are stored first because every thread and handler
			// created below reads them.
			mCamera = newCamera;
			mEngine = newEngine;
			mActivity = newActivity;
			

			// The loader scene is set as the child scene at once, so it covers the lobby while the
			// lobby is still empty.
			lScene = new LoaderScn(mEngine, mActivity, mCamera, "interface");
			setChildScene(lScene);

			  // Clears startSceneTouch, then loads every atlas and font off the update thread;
			  // StartScene sets the flag again once the scene exists.
			  loadResourceLayer = new Thread(new Runnable() {
				  
					@Override
					public void run() {
						startSceneTouch = false;
						loadResource();
						
					}
				});
			  
			 // A single login attempt. On success it posts StartScene; on failure or exception it
			 // only sets errorConnectToServer for the retry path below.
			 loadSG = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							if(login.getJSON(mActivity)){
								if(GameSettings.activeLog){
									Log.i("Авторизация на сервере", "Авторизовались!");
								}
								// On success StartScene runs on the update thread, which owns the
								// scene graph.
								mEngine.runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										StartScene();
									}
								});
							}else{
								if(GameSettings.activeLog){
									Log.i("Авторизация на сервере", "Ошибка!");
								}
								errorConnectToServer = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorConnectToServer = true;
						}
					}
				});
			  
			// Only the resource thread starts here. The login thread is started by the first
			// update handler, so login always begins after texture loading has ended.
			loadResourceLayer.start();
			
			
			
		 // First of three chained update handlers, each polled every frame: wait for resources,
		 // then wait for login, then delay the splash hide.
		 startScene.registerUpdateHandler(new IUpdateHandler() {
					
					@Override
					public void reset() {
						
					}
					
					@Override
					public void onUpdate(float pSecondsElapsed) {
						// Each handler unregisters itself before acting, so loadSG.start runs
						// once; a second start on the same Thread would throw
						// IllegalThreadStateException.
						if(loadResourceLayer.isAlive() == false){
							startScene.unregisterUpdateHandler(this);
							lScene.setProgress(50);
							loadSG.start();
							
							// Second stage: waits for the login thread to end, then branches on
							// errorConnectToServer.
							startScene.registerUpdateHandler(new IUpdateHandler() {
								// Per-handler flag so the toast is shown at most once, even though
								// this branch runs only once after unregistering.
								boolean showNoConnect = true;
								
								@Override
								public void reset() {
									
								}
								
								@Override
								public void onUpdate(float pSecondsElapsed) {
									if(loadSG.isAlive() == false){
										startScene.unregisterUpdateHandler(this);
										lScene.setProgress(100);
										
										// On failure a toast is shown once. Login is then retried
										// every 5 seconds on a thread of its own until it succeeds,
										// and only then does StartScene run on the update thread.
										if(errorConnectToServer == true){
											 if(showNoConnect == true){
												 showNoConnect = false;
												 new GameToast("No connect to server!", mActivity);
											 }
											 
										 // Retry loop on its own thread: one login attempt every 5
										 // seconds. An exception or an interrupt is printed and
										 // the loop keeps going, so it ends only when
										 // errorConnectToServer turns false.
										 new Thread(new Runnable() {
											@Override
											public void run() {
										 while (errorConnectToServer == true) {
												/**
												 * Авторизация игрока на сервере, получение игровых параметров
												 */
												
												try {
													if(login.getJSON(mActivity)){
														errorConnectToServer = false;
														if(GameSettings.activeLog){
															Log.i("Авторизация на сервере", "Авторизовались!");
														}
														break;     //Если удалось авторизоваться, то выходим из цикла
													}else{
														if(GameSettings.activeLog){
															Log.i("Авторизация на сервере", "Ошибка!");
														}
														errorConnectToServer = true;
													}
													} catch (Exception e) {
														e.printStackTrace();
													}
												
												try {
													Thread.sleep(5000);  //Если не удалось авторизоваться, то спим 5 секунд.
												} catch (InterruptedException e) {
													e.printStackTrace();
													} 
											}
										 
										 if(errorConnectToServer == false){
											    mEngine.runOnUpdateThread(new Runnable() {
											    	@Override
											    	public void run() {
											    		StartScene();
											    	}
											    });
										 }
											}
										 }).start();
										}else{
											// Success path: StartScene was already posted by
											// loadSG. This handler waits until the loader reports
											// 100, then waits 0.5 s more before hideSplash.
											startScene.registerUpdateHandler(new IUpdateHandler() {
												float time = 0.5f; 
												
												@Override
												public void reset() {
													
												}
												
												@Override
												public void onUpdate(float pSecondsElapsed) {
													if(lScene.getProgress() == 100){
														// Counts down the 0.5 s budget by frame time: at 60
														// fps each frame subtracts about 0.0167, so the
														// splash hides after roughly 30 frames.
														time-=pSecondsElapsed;
														
														if(time <= 0){
															startScene.unregisterUpdateHandler(this);
															lScene.hideSplash();
														}
													}
												}
											});
										}
									}
								
								}
							});
							
							
						}
					}
				});
		}
	


	public void StartScene(){
		// Marks the app as started and records scene 1 as the active scene in the shared settings
		// before any UI is built.
		GameSettings.START_APP = true;
		//set active scene
		GameSettings.CURRENT_ACTIVE_SCENE = 1;
		// Popups are created here, on the update thread and after textures are loaded.
		// unloadResource later calls unloadResource on four of them, so StartScene must have run
		// first.
		recPopup = new ReconnectPopup(mEngine, mActivity);
		 
		settPopup = new SettingsPopup(mEngine, mActivity);
		nmPopup = new NoMoneyPopup(mEngine, mActivity);
		cashPopup = new CashPopup(mEngine, mActivity);
		votePopup = new VotePopup(mEngine, mActivity); 
		delpricePopup = new DelpricePopup(mEngine, mActivity);
		// Bonus fetcher used by the bonus button's worker thread.
		getActiveBonus = new GetBonus();
		
		// Touch stays off while the graph is built and is turned back on near the end of this
		// method.
		startSceneTouch = false;
		
		auth = new Authorization();
		// The full-screen background is the scene's main touch area: it handles the two reconnect
		// buttons and horizontal swipes. move is 0 for none, 1 after a leftward drag (next page)
		// and 2 after a rightward drag (previous page); X1 holds the last X that was sampled.
		m_bg = new Sprite(0, 0, m_bgRegion, mEngine.getVertexBufferObjectManager()) {
			
			int move = 0;
			float X1, X2;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				//Повторная попытка соединения с сервером
				   if(pSceneTouchEvent.isActionDown() && reconnectActive == true){
					   // Scene coordinates of the reconnect button drawn by the reconnect popup;
					   // both reconnect flags use the same rectangle.
					   if(pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510){
						   loginToServer();
						   SlotsActivity.pushButtonSound.play();
					   }
				   }
				   //Повторная попытка соединения с игрой при потере сигнала
				   if(pSceneTouchEvent.isActionDown() && reconnectActive2 == true){
					   if(pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 && pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510){
						   SlotsActivity.pushButtonSound.play();
						   // Retries game authorisation synchronously on the touch thread. Success
						   // clears reconnectActive2, which lets a waiting launch handler proceed
						   // to the scene switch.
						   if(auth.getJSON()){
							   recPopup.hidePopup();
							   reconnectActive2 = false;
							   startSceneTouch = true;
						   }else{
							   recPopup.showPopup();
							   reconnectActive2 = true;
							   startSceneTouch = false;
						   }
					   }
				   }
				   
				   if(pSceneTouchEvent.isActionDown() && startSceneTouch == true){
					   // A press outside local x 300..1120 counts as a slider gesture from the
					   // start, so a release over an icon after such a press does not launch a
					   // game.
					   if(pTouchAreaLocalX < 300 || pTouchAreaLocalX > 1120){
						   sliderMove = true;
					   }else{
						   sliderMove = false;
					   }
					   	X1 = pSceneTouchEvent.getX();
					}else if(pSceneTouchEvent.isActionMove() && startSceneTouch == true){
						X2 = pSceneTouchEvent.getX();
						   // Drag steps count only inside the icon band (local x 300..1120, y
						   // 154..568). X1 is reset after each move event, so the 20 px threshold
						   // applies per step. Example: X1=500 and X2=470 gives a difference of
						   // 30, so move becomes 1; a slow drag of 5 px per event never sets move.
						   if(pTouchAreaLocalX >=300 && pTouchAreaLocalY >=154 && pTouchAreaLocalY <=568 && pTouchAreaLocalX <=1120){
							   
							   if(X1 > X2){
								   if(Math.abs(X1 - X2) >= 20){
									   sliderMove = true;
									   move = 1;
								   }
								   X1 = pSceneTouchEvent.getX();
							   }else{
								   if(Math.abs(X2 - X1) >= 20){
									   sliderMove = true;
									   move = 2;
								   }
								   X1 = pSceneTouchEvent.getX();
							   }
						  }
					}else if(pSceneTouchEvent.isActionUp() &&  startSceneTouch == true){
						//Двигаем слайдер вправо
					   if(move == 2 && sliderMove == true && activeSlideMenu == false){
						   move = 0;
						   sliderMove = false;
						   // Page 1 is the leftmost page, so no slide happens there; move and
						   // sliderMove are still reset.
						   if(currentPage > 1){
							   // Pages are 960 px apart, matching the layout step startX =
							   // 960*countPage, so sliding by 960 over 0.5 s with a quintic
							   // ease-out lands exactly on the neighbouring page.
							   gameItemsLayer.registerEntityModifier(new MoveXModifier(0.5f, gameItemsLayer.getX(), 960+gameItemsLayer.getX(), EaseQuintOut.getInstance()) {

								   @Override
								    protected void onModifierStarted(final IEntity pItem) {
									   SlotsActivity.scrollSound.play();
									   activeSlideMenu = true;
									   next_menu.setVisible(true);
									   if(currentPage == 2){
										   prev_menu.setVisible(false);
									   }
									   currentPage--;
									   // Pin entries 1..countPage-1 are the page dots. Only the
									   // dot whose index equals currentPage shows tile 1, the
									   // highlighted tile.
									   for(int i = 0; i< countPage; i++){
										   pins.get(i).setCurrentTileIndex(0);
										   if(i == currentPage){
											   pins.get(i).setCurrentTileIndex(1);
										   }
									   }
									    super.onModifierStarted(pItem);
								   }
								   @Override
								   protected void onModifierFinished(final IEntity pItem) {
									   // Clearing the flag only when the animation finishes blocks
									   // new slides for the whole 0.5 s.
									   activeSlideMenu = false;
								        super.onModifierFinished(pItem);
								   }
							   });
						   }
						 //Двигаем слайдер влево
					   }else if(move == 1 && sliderMove == true && activeSlideMenu == false){
						   move = 0;
						   sliderMove = false;
						   // After layout countPage is one past the last page, so currentPage <
						   // countPage-1 means a later page exists.
						   if(currentPage < countPage-1){
							   gameItemsLayer.registerEntityModifier(new MoveXModifier(0.5f, gameItemsLayer.getX(), gameItemsLayer.getX()-960.0f, EaseQuintOut.getInstance()) {
								   
								   @Override
								   protected void onModifierStarted(final IEntity pItem) {
									   SlotsActivity.scrollSound.play();
									   activeSlideMenu = true;
									   prev_menu.setVisible(true);
									   // Moving from the second-to-last page onto the last page
									   // hides the next arrow.
									   if(currentPage == countPage-2){
									   next_menu.setVisible(false);
									   }
									   currentPage++;
									   for(int i = 0; i< countPage; i++){
										   pins.get(i).setCurrentTileIndex(0);
										   if(i == currentPage){
											   pins.get(i).setCurrentTileIndex(1);
										   }
									   }
								       super.onModifierStarted(pItem);
								   }
								   @Override
								   protected void onModifierFinished(final IEntity pItem) {
									   activeSlideMenu = false;
								        super.onModifierFinished(pItem);
								   }
							   });
						   }
					   }
					}
				return true;
			}
		};
		
		maskBg = new Sprite(0, 0, maskBgRegion, mEngine.getVertexBufferObjectManager());
		m_bg.setPosition(mCamera.getWidth() / 2  - m_bg.getWidth() / 2,  mCamera.getHeight() / 2  - m_bg.getHeight() / 2);
		startScene.attachChild(m_bg);
		
		gameItemsLayer = new Entity();
		m_bg.attachChild(gameItemsLayer);
		
			m_bg.attachChild(maskBg);
	
		//Иконки перехода страниц слайдера интерфейса
		prev_menu = new Sprite(0, 154, prev_menuRegion, mEngine.getVertexBufferObjectManager()) {
			
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				   // The left arrow reacts on press, and it sets activeSlideMenu before
				   // registering the modifier, so a second tap before the modifier starts is
				   // rejected.
				   if(pSceneTouchEvent.isActionDown() && startSceneTouch == true && currentPage > 1 && activeSlideMenu == false){
					   SlotsActivity.scrollSound.play();
					   activeSlideMenu = true;
					   gameItemsLayer.registerEntityModifier(new MoveXModifier(0.5f, gameItemsLayer.getX(), 960+gameItemsLayer.getX(), EaseQuintOut.getInstance()) {

						   @Override
						    protected void onModifierStarted(final IEntity pItem) {
							   next_menu.setVisible(true);
							   if(currentPage == 2){
								   prev_menu.setVisible(false);
							   }
							   currentPage--;
							   for(int i = 0; i< countPage; i++){
								   pins.get(i).setCurrentTileIndex(0);
								   if(i == currentPage){
									   pins.get(i).setCurrentTileIndex(1);
								   }
							   }
							    super.onModifierStarted(pItem);
						   }
						   
						   @Override
						   protected void onModifierFinished(final IEntity pItem) {
							   activeSlideMenu = false;
						        super.onModifierFinished(pItem);
						   }
					   });
				   }
				return true;
			}
		};
		m_bg.attachChild(prev_menu);
		// The carousel starts on page 1, so the left arrow is hidden until a slide or a restored
		// page makes it visible.
		prev_menu.setVisible(false);
		next_menu = new Sprite(1174, 154, next_menuRegion, mEngine.getVertexBufferObjectManager()) {
			

			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// The right arrow reacts on release; otherwise it mirrors the left arrow, moving
				// the layer by -960 and advancing currentPage.
				if(pSceneTouchEvent.isActionUp() && startSceneTouch == true && currentPage < countPage-1 && activeSlideMenu == false){
					activeSlideMenu = true;
					SlotsActivity.scrollSound.play();
					 gameItemsLayer.registerEntityModifier(new MoveXModifier(0.5f, gameItemsLayer.getX(), gameItemsLayer.getX()-960.0f, EaseQuintOut.getInstance()) {
						 
						 @Override
						    protected void onModifierStarted(final IEntity pItem) {
							   prev_menu.setVisible(true);
							   if(currentPage == countPage-2){
								   next_menu.setVisible(false);
							   }
							   currentPage++;
							   for(int i = 0; i< countPage; i++){
								   pins.get(i).setCurrentTileIndex(0);
								   if(i == currentPage){
									   pins.get(i).setCurrentTileIndex(1);
								   }
							   }
							    super.onModifierStarted(pItem);
						   }
						 
						 @Override
						   protected void onModifierFinished(final IEntity pItem) {
							   activeSlideMenu = false;
						        super.onModifierFinished(pItem);
						   }
					 });
				}
				return true;
			}
		};
		m_bg.attachChild(next_menu);
		registerTouchArea(prev_menu);
		registerTouchArea(next_menu);
		
		// Built unconditionally; they are attached only if an icon matches
		// GameSettings.numberGlowGameIcon during layout.
		iconFire1 = new Sprite(0, 0, iconFireRegion, mEngine.getVertexBufferObjectManager());
		iconFire2 = new Sprite(0, 0, iconFireRegion, mEngine.getVertexBufferObjectManager());
		iconFire3 = new Sprite(0, 0, iconFireRegion, mEngine.getVertexBufferObjectManager());
	
			// Icon 0 has no lock. A release with no slider gesture and with touch enabled launches
			// it if credits are positive: it stores the game path and the current page, clears the
			// glow if this icon had it, and authorises "island2" with doubleType 0. The
			// coordinates passed to each icon here are replaced by the grid layout below.
			gameIcon.add(new Sprite(342, 0, isleIconRegion, mEngine.getVertexBufferObjectManager()){

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && sliderMove == false && startSceneTouch == true){
						SlotsActivity.pushButtonSound.play();
						
						// With zero or negative credits no launch happens and the no-money popup
						// opens instead.
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "isle";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						// -1 means no icon is highlighted next time the lobby is built.
						if(GameSettings.numberGlowGameIcon == 0){GameSettings.numberGlowGameIcon = -1;}
						
						// Each launch creates a new thread and overwrites authThread. The update
						// handler below reads this field to detect completion. Lobby touch stays
						// off until the thread ends, so a second tap starts no second launch.
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  //Авторизуемся на сервере под нажатой игрой
								  GameSettings.gameName = "island2"; 
								  // gameName and doubleType are shared settings that auth.getJSON
								  // runs with. They are set on this thread just before the call,
								  // so they are already in place when it runs.
								  GameSettings.doubleType = 0;
									// Failure shows the reconnect popup and sets reconnectActive2,
									// so the launch handler keeps waiting; success re-enables
									// touch.
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						// Touch is cleared before the thread starts, so the thread's own
						// startSceneTouch=true on success cannot be overwritten by this line
						// afterwards.
						startSceneTouch = false;
						authThread.start();
						
						// Polled every frame on the background entity; it unregisters itself
						// before unloading, so the unload and scene switch happen once per launch.
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								// Both conditions are needed: after a failed authorisation the
								// thread has ended but reconnectActive2 is true. The launch then
								// stays pending until a reconnect tap succeeds and clears it.
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									// Lobby textures and popup resources are released before
									// switching to scene 2, so the lobby does not need to be
									// rebuilt until StartScene runs again.
									unloadResource();
									mActivity.SwithScene(2);
								}
							}
						});
						
						}else{
							nmPopup.showPopup();
						}
						
					}
					// Returning false leaves the event unhandled, so later touch areas such as the
					// background still receive it and can track swipes.
					return false;
				}
			});
			
			// Icon 1 unlocks at level 2. Its lock badge is levelSprite 0.
			gameIcon.add(new Sprite(25, 6, everestIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Locked tap: the level is at or below 1 and the badge is visible. The badge
					// plays its six frames once at 50 ms each with a lock click. The check for
					// tile 0 means a tap during a running shake does not restart it.
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel <= 1  && sliderMove == false && startSceneTouch == true && gameIcon.get(1).getChildByIndex(0).isVisible() == true && levelSprite.get(0).getCurrentTileIndex() == 0){
						levelSprite.get(0).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
					}else{
					
					// The launch path needs both a level above 1 and a hidden badge.
					// setInterfaceSettings controls badge visibility, so both rules must agree;
					// the launch authorises "everest" with doubleType 0 set inside the thread.
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel > 1 && sliderMove == false && startSceneTouch == true && gameIcon.get(1).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "everest";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 1){GameSettings.numberGlowGameIcon = -1;}
						
						 authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "everest";
								  GameSettings.doubleType = 0;
									if(auth.getJSON()){
										
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					}
					return false;
					
				}
			});
			
			
			// Icon 2 unlocks at level 4 (badge levelSprite 1). It launches path and game
			// "fortunelady", and doubleType 1 is set on the touch thread before the worker starts
			// rather than inside it.
			gameIcon.add(new Sprite(0, 221, fortuneIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 4 && sliderMove == false && startSceneTouch == true  && gameIcon.get(2).getChildByIndex(0).isVisible() == true && levelSprite.get(1).getCurrentTileIndex() == 0){
						levelSprite.get(1).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else {					
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 4  && sliderMove == false && startSceneTouch == true && gameIcon.get(2).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "fortunelady";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 2){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 1;
						 authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "fortunelady";
								  
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
				
						}else{
							nmPopup.showPopup();
						}
					}
					}
					return false;
					
				}
			});
			
			// Icon 3 unlocks at level 6 (badge levelSprite 2). It uses path "wwt" but authorises
			// gameName "wwtanks", with doubleType 1 set before the worker starts.
			gameIcon.add(new Sprite(659, 221, wwtIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 6 && sliderMove == false && startSceneTouch == true  && gameIcon.get(3).getChildByIndex(0).isVisible() == true && levelSprite.get(2).getCurrentTileIndex() == 0){
						levelSprite.get(2).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{					
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 6 && sliderMove == false && startSceneTouch == true && gameIcon.get(3).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "wwt";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 3){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 1;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "wwtanks";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}


							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									
									mActivity.SwithScene(2);
								}
							}
						});
					
					}else{
						nmPopup.showPopup();
					}
				}
					
					}
					return false;
					
				}
			});
			
			// Icon 4 unlocks at level 8 (badge levelSprite 3), launching "lazymonkey" with
			// doubleType 0.
			gameIcon.add(new Sprite(320, 221, lazyIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 8 && sliderMove == false && startSceneTouch == true && gameIcon.get(4).getChildByIndex(0).isVisible() == true && levelSprite.get(3).getCurrentTileIndex() == 0){
						levelSprite.get(3).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >=8 && sliderMove == false && startSceneTouch == true && gameIcon.get(4).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "lazymonkey";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 4){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "lazymonkey";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			// Icon 5 unlocks at level 10 (badge levelSprite 4), launching "whiskey" with
			// doubleType 0.
			gameIcon.add(new Sprite(654, 0, whiskeyIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 10 && sliderMove == false && startSceneTouch == true && gameIcon.get(5).getChildByIndex(0).isVisible() == true && levelSprite.get(4).getCurrentTileIndex() == 0){
						levelSprite.get(4).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 10 && sliderMove == false && startSceneTouch == true && gameIcon.get(5).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "whiskey";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 5){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "whiskey";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			//Кнопка 7
			gameIcon.add(new Sprite(342, 0, bookIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Icon 6 unlocks at level 13 (badge levelSprite 5). Its path is "bookoffaraon"
					// while gameName is "bookoff", and doubleType 1 is set inside the worker
					// thread.
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 13 && sliderMove == false && startSceneTouch == true && gameIcon.get(6).getChildByIndex(0).isVisible() == true && levelSprite.get(5).getCurrentTileIndex() == 0){
						levelSprite.get(5).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 13 && sliderMove == false && startSceneTouch == true && gameIcon.get(6).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "bookoffaraon";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 6){GameSettings.numberGlowGameIcon = -1;}
						
						 authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "bookoff";
								  GameSettings.doubleType = 1;
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			// Icon 7 unlocks at level 16 (badge levelSprite 6), launching "thespy" with doubleType
			// 0.
			gameIcon.add(new Sprite(659, 221, thespyIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 16 && sliderMove == false && startSceneTouch == true && gameIcon.get(7).getChildByIndex(0).isVisible() == true && levelSprite.get(6).getCurrentTileIndex() == 0){
						levelSprite.get(6).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 16 && sliderMove == false && startSceneTouch == true && gameIcon.get(7).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "thespy";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 7){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "thespy";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}

							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			// Icon 8 unlocks at level 19 (badge levelSprite 7), launching "bubbles" with
			// doubleType 1.
			gameIcon.add(new Sprite(659, 221, bubblesIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 19 && sliderMove == false && startSceneTouch == true && gameIcon.get(8).getChildByIndex(0).isVisible() == true  && levelSprite.get(7).getCurrentTileIndex() == 0){
						levelSprite.get(7).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 19 && sliderMove == false && startSceneTouch == true && gameIcon.get(8).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "bubbles";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 8){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 1;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "bubbles";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			// Icon 9 unlocks at level 22 (badge levelSprite 8), launching "cars" with doubleType
			// 1.
			gameIcon.add(new Sprite(659, 221, carsIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 22 && sliderMove == false && startSceneTouch == true && gameIcon.get(9).getChildByIndex(0).isVisible() == true && levelSprite.get(8).getCurrentTileIndex() == 0){
						levelSprite.get(8).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 22 && sliderMove == false && startSceneTouch == true && gameIcon.get(9).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "cars";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 9){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 1;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "cars";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			
			
			// Icon 10 unlocks at level 25 (badge levelSprite 9), launching "alcatraz" with
			// doubleType 0.
			gameIcon.add(new Sprite(659, 221, alcatrazIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 25 && sliderMove == false && startSceneTouch == true && gameIcon.get(10).getChildByIndex(0).isVisible() == true && levelSprite.get(9).getCurrentTileIndex() == 0){
						levelSprite.get(9).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 25 && sliderMove == false && startSceneTouch == true && gameIcon.get(10).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "alcatraz";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 10){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "alcatraz";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			// Icon 11 unlocks at level 28 (badge levelSprite 10). Its path is "fruitblend" and
			// gameName is "fruit", with doubleType 0.
			gameIcon.add(new Sprite(659, 221, fruitblendIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 28 && sliderMove == false && startSceneTouch == true && gameIcon.get(11).getChildByIndex(0).isVisible() == true && levelSprite.get(10).getCurrentTileIndex() == 0){
						levelSprite.get(10).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 28 && sliderMove == false && startSceneTouch == true && gameIcon.get(11).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "fruitblend";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 11){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "fruit";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			

			// Icon 12 unlocks at level 32 (badge levelSprite 11), launching "dolphins" with
			// doubleType 1.
			gameIcon.add(new Sprite(659, 221, dolphinsIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 32 && sliderMove == false && startSceneTouch == true && gameIcon.get(12).getChildByIndex(0).isVisible() == true && levelSprite.get(11).getCurrentTileIndex() == 0){
						levelSprite.get(11).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 32 && sliderMove == false && startSceneTouch == true && gameIcon.get(12).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "dolphins";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 12){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 1;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "dolphins";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			// Icon 13 unlocks at level 36 (badge levelSprite 12). Its path is "dwarf" and gameName
			// is "gnome", with doubleType 0.
			gameIcon.add(new Sprite(659, 221, dwarfIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 36 && sliderMove == false && startSceneTouch == true && gameIcon.get(13).getChildByIndex(0).isVisible() == true && levelSprite.get(12).getCurrentTileIndex() == 0){
						levelSprite.get(12).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 36 && sliderMove == false && startSceneTouch == true && gameIcon.get(13).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "dwarf";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 13){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "gnome";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			// Icon 14 unlocks at level 40 (badge levelSprite 13), launching "chairs" with
			// doubleType 0.
			gameIcon.add(new Sprite(659, 221, chairsIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 40 && sliderMove == false && startSceneTouch == true && gameIcon.get(14).getChildByIndex(0).isVisible() == true && levelSprite.get(13).getCurrentTileIndex() == 0){
						levelSprite.get(13).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 40 && sliderMove == false && startSceneTouch == true && gameIcon.get(14).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "chairs";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 14){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "chairs";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
			
			
			// Icon 15 unlocks at level 44 (badge levelSprite 14). Its path is "frog" and gameName
			// is "fairyland", with doubleType 0.
			gameIcon.add(new Sprite(659, 221, frogIconRegion, mEngine.getVertexBufferObjectManager()){
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel < 44 && sliderMove == false && startSceneTouch == true && gameIcon.get(15).getChildByIndex(0).isVisible() == true && levelSprite.get(14).getCurrentTileIndex() == 0){
						levelSprite.get(14).animate(50, false);
						SlotsActivity.click_lockIconSound.play();
						
					}else{	
					if(pSceneTouchEvent.isActionUp() && GameSettings.currentLevel >= 44  && sliderMove == false && startSceneTouch == true && gameIcon.get(15).getChildByIndex(0).isVisible() == false ){
						SlotsActivity.pushButtonSound.play();
						
						if(GameSettings.currentCredits > 0){
						GameSettings.pathToGame = "frog";
						GameSettings.numberMenuPage = currentPage; //Номер страницы перехода
						
						if(GameSettings.numberGlowGameIcon == 15){GameSettings.numberGlowGameIcon = -1;}
						GameSettings.doubleType = 0;
						
						authThread = new Thread(new Runnable() {

							@Override
							public void run() {
								  GameSettings.gameName = "fairyland";
									if(auth.getJSON()){
										recPopup.hidePopup();
										reconnectActive2 = false;
										startSceneTouch = true;
									}else{
										
										recPopup.showPopup();
										reconnectActive2 = true;
										startSceneTouch = false;
									}
								
								
							}
						});
						
						startSceneTouch = false;
						authThread.start();
						
						
						m_bg.registerUpdateHandler(new IUpdateHandler() {
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								if(authThread.isAlive() == false && reconnectActive2 == false){
									m_bg.unregisterUpdateHandler(this);
									unloadResource();
									
									mActivity.SwithScene(2);
								}
							}
						});
					
						}else{
							nmPopup.showPopup();
						}
					}
					
				  }
					return false;
					
				}
			});
			
		
	
		
			// One badge per region, 15 in all, built from the regions loadResource added in unlock
			// order.
			for(int i = 0; i<15; i++){
				levelSprite.add(new AnimatedSprite(0, 0, levelRegion.get(i), mEngine.getVertexBufferObjectManager()));
			} 
			
			for(int i = 1; i< 16; i++){
				// Icon i receives badge i-1 as child 0, which is the child the lock checks and
				// setInterfaceSettings read; icon 0 gets none.
				gameIcon.get(i).attachChild(levelSprite.get(i-1));	
			}
			
			for(int i =0; i<gameIcon.size(); i++){
				if(gameIcon.get(i).getChildCount() > 0){
					// Every badge starts hidden; setInterfaceSettings later shows the ones for
					// games the player's level has not reached.
					gameIcon.get(i).getChildByIndex(0).setVisible(false);	
				}
			}
		
		// Template pin kept at index 0: its width drives pin spacing, and the visible dots start
		// at index 1.
		pins.add(new TiledSprite(611, 601, menu_pinRegion,  mEngine.getVertexBufferObjectManager()));

		// Grid layout: icons step 320 px across, three per row, rows 221 px apart, six per page,
		// pages 960 px apart. For 16 icons, icons 0–5 sit on page 1, icons 6–11 start at x 960 and
		// icons 12–15 start at x 1920. countPage grows to 3 in the loop, and the increment after
		// the loop makes it 4.
		int countGameIcon = 1;
		float startX = 0;
		float posX = startX;
		float posY = 0;
		float pinX = 0;
		
		//Проходимся по всем игровым иконкам
			for(int i = 0; i<gameIcon.size(); i++){
				
				
				//Проверка иконки с номером x на активную игру
				if(i == GameSettings.numberGlowGameIcon){
					
					// The three fire sprites are placed relative to the current grid slot, before
					// the icon itself is positioned there. Each loops a 5 px square path, taking
					// 11, 8 and 10 seconds, so they drift out of step.
					gameItemsLayer.attachChild(iconFire1);
					                                            
					iconFire1.setPosition(posX-110, posY - 110);
					PathModifier.Path firePath  = new PathModifier.Path(5);
		      	    firePath.to(iconFire1.getX(), iconFire1.getY());
		      	    firePath.to(iconFire1.getX()+5, iconFire1.getY());
		      	    firePath.to(iconFire1.getX()+5, iconFire1.getY()+5);
		      	    firePath.to(iconFire1.getX(), iconFire1.getY()+5);
		      	  firePath.to(iconFire1.getX(), iconFire1.getY());
		      	  iconFire1.registerEntityModifier(new LoopEntityModifier(new PathModifier(11, firePath)));
		      	  
		      	  gameItemsLayer.attachChild(iconFire2);
		      	  
		      	iconFire2.setPosition(posX+100, posY - 110);
				PathModifier.Path firePath2  = new PathModifier.Path(5);
	      	    firePath2.to(iconFire2.getX(), iconFire2.getY());
	      	    firePath2.to(iconFire2.getX()+5, iconFire2.getY());
	      	    firePath2.to(iconFire2.getX()+5, iconFire2.getY()+5);
	      	    firePath2.to(iconFire2.getX(), iconFire2.getY()+5);
	      	  firePath2.to(iconFire2.getX(), iconFire2.getY());
	      	  iconFire2.registerEntityModifier(new LoopEntityModifier(new PathModifier(8, firePath2)));
	      	  
	      	gameItemsLayer.attachChild(iconFire3);
	      	  
	      	iconFire3.setPosition(posX-100, posY + 10);
			PathModifier.Path firePath3  = new PathModifier.Path(5);
      	    firePath3.to(iconFire3.getX(), iconFire3.getY());
      	    firePath3.to(iconFire3.getX()+5, iconFire3.getY());
      	    firePath3.to(iconFire3.getX()+5, iconFire3.getY()+5);
      	    firePath3.to(iconFire3.getX(), iconFire3.getY()+5);
      	  firePath3.to(iconFire3.getX(), iconFire3.getY());
      	  iconFire3.registerEntityModifier(new LoopEntityModifier(new PathModifier(10, firePath3)));
					
					
				}
				
				
			   gameIcon.get(i).setPosition(posX, posY);
		
				
				posX += 320;
				
				// countGameIcon is 1-based, so the row break comes after the 3rd, 6th, 9th icon
				// and so on, and the page break after the 6th, 12th and so on. A page break also
				// resets posY, undoing the row step applied just before it.
				if(countGameIcon % 3 == 0){
					posY+= 221;
					posX = startX;
				}
				
				if(countGameIcon % 6 == 0){
					posY = 0;
					startX = 960*countPage;
					posX = startX;
					
					countPage++;
					
				}
			
				countGameIcon++;
				// Every icon becomes a child of the sliding layer and a touch area, so moving the
				// layer moves every icon with it.
				gameItemsLayer.attachChild(gameIcon.get(i));
				registerTouchArea(gameIcon.get(i));
			}
			//Для вывода верной позиции на слайдере
			countPage++;
			//Создаем pins в зависимости от количества страниц
			for(int i =1; i< countPage; i++){
				
				// pinX sums width+5 per dot. Each later dot is a child of the previous dot, offset
				// by width+5, so only the first visible dot needs an absolute position.
				pinX+= pins.get(0).getWidth()+5;
				pins.add(new TiledSprite(0, 601, menu_pinRegion,  mEngine.getVertexBufferObjectManager()));
				
				if(i == 1){
					m_bg.attachChild(pins.get(i));
					pins.get(i).setCurrentTileIndex(1);
				}else{
					pins.get(i-1).attachChild(pins.get(i));
					pins.get(i).setPosition(pins.get(0).getWidth()+5, 0);
				}
			}
			
			// Centres the dot row: the total width is pinX minus the trailing 5 px gap. With 20 px
			// dots and 3 pages, pinX is 75, so the row is 70 px wide and starts 35 px left of
			// centre.
			pins.get(1).setPosition(m_bg.getWidth()/2 - (pinX-5)/2, 601);
			
			//смещаем меню    
	    gameItemsLayer.setPosition(250, 151);
		
	    // Restores the saved page by shifting the layer left by (currentPage-1)*960. For example,
	    // page 3 puts the layer at x 250-1920 = -1670; the arrows and dot highlight are then
	    // matched to that page.
	    if(currentPage > 1){
	    	gameItemsLayer.setX(gameItemsLayer.getX()-((currentPage-1)*960));
	    	
	    	if(currentPage == countPage-1){
	    		next_menu.setVisible(false);
	    	}
	    	prev_menu.setVisible(true);
	    	for(int i = 0; i< countPage; i++){
				   pins.get(i).setCurrentTileIndex(0);
				   if(i == currentPage){
					   pins.get(i).setCurrentTileIndex(1);
				   }
			   }
	    }
		
		// The saved page has been used, so it is reset to 1; the next game launch writes it again.
		GameSettings.numberMenuPage = 1;
		GameSettings.activeNLevelPopupOnFreespins = false;
		
		/**
		 * Top menu
		 */
		coins_top_bg = new Sprite(0, 0, coins_top_bgRegion, mEngine.getVertexBufferObjectManager());
		coins_top_bg.setPosition(280, 10);
		m_bg.attachChild(coins_top_bg);
		
		// Built with a 100-character capacity and reset to "0"; later setText calls must stay
		// within that capacity.
		currentCoins = new Text(500, 10, currentCoinsFont, "0123456789", 100, mEngine.getVertexBufferObjectManager());
		currentCoins.setText("0");
		coins_top_bg.attachChild(currentCoins);
		currentCoins.setPosition(70, coins_top_bg.getHeight()/2-currentCoins.getHeight()/2 );
		
		coins_top_btn = new Sprite(0, 0, coins_top_btnRegion, mEngine.getVertexBufferObjectManager()){
			

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && startSceneTouch == true){
					
				    	SlotsActivity.pushButtonSound.play();
				    	cashPopup.showPopup();
				    
					
				}
				return true;
			}
		};
		
		// Standard alpha blending, so the button's transparent pixels blend over the coin bar.
		coins_top_btn.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		coins_top_btn.setPosition(312, -12);
		coins_top_bg.attachChild(coins_top_btn);
		
		// Only the exact locale string "ru_RU" selects the Russian label; any other locale,
		// including other Russian ones, gets the English label.
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
		     	coins_btnText = new Text(0, 0, coinsBtnFont, "МАГАЗИН", 100, mEngine.getVertexBufferObjectManager());
		     }else{
		    	coins_btnText = new Text(0, 0, coinsBtnFont, "BUY", 100, mEngine.getVertexBufferObjectManager());
		     }
		coins_btnText.setPosition(coins_top_btn.getWidth()/2-coins_btnText.getWidth()/2, coins_top_btn.getHeight()/2-coins_btnText.getHeight()/2);
		coins_top_btn.attachChild(coins_btnText);
		
		msg_bg = new Sprite(0, 0, msg_bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && startSceneTouch == true){
					new GameToast("Сообщения", mActivity);
				}
				return false;
			}
		};
		
		
		
		
		msg_bg.setPosition(193, 4);
		
		level_star = new Sprite(0, 0, level_starRegion, mEngine.getVertexBufferObjectManager());
		level_star.setPosition(774, 13);
		m_bg.attachChild(level_star);
		
		// The level number wraps by letters within the star's width and is centred horizontally,
		// then centred vertically after the text is set.
		currentLevelText = new Text(500, 10, levelFont, "0123456789", 100, new TextOptions(AutoWrap.LETTERS, level_star.getWidth(),  HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		currentLevelText.setText("0");
		level_star.attachChild(currentLevelText);
		currentLevelText.setPosition(0, level_star.getHeight()/2-currentLevelText.getHeight()/2 );
		
		level_progress = new ProgressBar(level_bar_bgRegion, level_barRegion, mEngine.getVertexBufferObjectManager());
		level_progress.setPosition(826, 10);
		// setInterfaceSettings overwrites this 30 percent start value with the real experience
		// ratio at the end of StartScene.
		level_progress.setPercent(30);
		m_bg.attachChild(level_progress);
		
		// The experience text is laid out to the bar background's width and centred on it;
		// setInterfaceSettings fills it later.
		currentBar = new Text(500, 10, levelFont, "0/0", 100, new TextOptions(AutoWrap.LETTERS, level_bar_bgRegion.getWidth(),  HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		level_progress.attachChild(currentBar);
		currentBar.setPosition(level_bar_bgRegion.getWidth()/2 - currentBar.getWidth()/2, level_bar_bgRegion.getHeight()/2 - currentBar.getHeight()/2);
		
		settings_icon =  new Sprite(0, 0, settings_iconRegion , mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown() && startSceneTouch == true){
					SlotsActivity.pushButtonSound.play();
					settPopup.showPopup();
					
				}
				return false;
			}
		};
		settings_icon.setPosition(1157, -4);
		m_bg.attachChild(settings_icon);
		
		
		social_bg = new Sprite(0, 0, social_bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The social popup opens only while no social profile is active.
				if(pSceneTouchEvent.isActionDown() && startSceneTouch == true && GameSettings.activeSocialProfile == false){
					SlotsActivity.pushButtonSound.play();
					settPopup.showSocialPopup();
				    
					
				}
				return true;
			}
		};
		social_bg.setPosition(205, 653);
		m_bg.attachChild(social_bg);
		
		
		
		// Bonus button. A press starts a worker that asks the server for the bonus, and an update
		// handler waits for that worker to end. A bonus is credited only when the worker reports
		// success and GameSettings.statusActiveBonus is also true.
		start_bonus_bg = new AnimatedSprite(0, 0, start_bonus_bgRegion, mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// activeClickToBonus blocks a second request while one is in flight. It is cleared
				// when the thread reports no bonus or the server refuses it, or once the credit
				// animation starts.
				if(pSceneTouchEvent.isActionDown() && GameSettings.clickHourBonus == false && activeClickToBonus == false){
					activeClickToBonus = true;
					// A new Thread is created on every press, so the handler below polls whichever
					// thread this field holds when it runs.
					getBonusThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(getActiveBonus.getJSON()){
								
								yesActiveBonus = true;
								
							}else{
								yesActiveBonus = false;
								
							}
						}
					});
					
					getBonusThread.start();
					
					startScene.registerUpdateHandler(new IUpdateHandler() {
						
						@Override
						public void reset() {
							
						}
						
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							
							// Both checks are needed: yesActiveBonus keeps the value from the
							// previous request until the new worker writes it, so the result is
							// trusted only once the thread has ended.
							if(yesActiveBonus == true && getBonusThread.isAlive() == false){
								startScene.unregisterUpdateHandler(this);
								
								
								if(GameSettings.statusActiveBonus){
									GameSettings.statusActiveBonus = false;
									
									
									 // The label fades from opaque to clear while it rises from y
									 // -25 to -70, both over one second in parallel. The credit
									 // itself happens when the animation starts.
									 bonusSumText.registerEntityModifier( new ParallelEntityModifier(new AlphaModifier(1f,1,0)
						 				   {
						 					  
						 				      @Override
						 				      protected void onModifierStarted(final IEntity pItem)
						 				      {
						 				    	 bonusSumText.setY(-25);
						 				    	 bonusSumText.setText(""+GameSettings.sumActiveBonus);
						 				    	 bonusSumText.setVisible(true);
						 				    	// Bonus progress grows by 20 per claim and wraps
						 				    	// after full. For example, 80 becomes 100, and 100
						 				    	// becomes 0 on the next claim.
						 				    	if(GameSettings.currentBonusProgress < 100){
	                                            	GameSettings.currentBonusProgress = GameSettings.currentBonusProgress+20;
	                                            }else{
	                                            	GameSettings.currentBonusProgress = 0;
	                                            }
						 				        bonus_progress.setPercent(GameSettings.currentBonusProgress);
						 						// Marks the bonus as taken. The button ignores
						 						// presses while this is true, and the countdown
						 						// timer clears it when time runs out.
						 						GameSettings.clickHourBonus = true;
						 						
						 						
						 						GameSettings.currentCredits+=GameSettings.sumActiveBonus;
						 						currentCoins.setText(""+GameSettings.currentCredits);
						 						
			 		 							get_bonusText.setVisible(false);
			 		 							currentBonusTime.setVisible(true);
			 		 							if(start_bonus_bg.isAnimationRunning()){
				 									start_bonus_bg.stopAnimation();
				 									start_bonus_bg.setCurrentTileIndex(0);
				 								}
			 		 							
			 		 							
			 		 							Date startDate = new Date();
			 		 							
			 		 							// The claim time is stored in whole epoch seconds;
			 		 							// startTimer measures the remaining countdown
			 		 							// against it.
			 		 							GameSettings.secondsBonus = startDate.getTime()/1000;
			 		 							
			 		 							if(GameSettings.activeLog){
			 		 			    				Log.i("дата активации бонуса", ""+startDate.getTime()/1000);
			 		 			    			}
							    		        
			 		 							// The request guard is cleared only once the
			 		 							// animation has begun and the countdown timer is
			 		 							// running.
			 		 							startTimer();
			 		 							 activeClickToBonus = false;
						 				    }
						 				   },new MoveYModifier(1f, -25, -70))
						 				  {
						 					  
						 				      @Override
						 				      protected void onModifierFinished(final IEntity pItem)
						 				      {
						 				    	 // After the rise the label is hidden and its alpha
						 				    	 // restored, so the next claim starts fully opaque.
						 				    	 bonusSumText.setVisible(false);
						 				    	 bonusSumText.setAlpha(1f);
						 				      }
						 				  }); 
									 
								}else{
									// Worker success without an active bonus status credits
									// nothing and only releases the guard.
									activeClickToBonus = false;
								}
							}else if(yesActiveBonus == false && getBonusThread.isAlive() == false){
								// Failed request: the handler unregisters and the guard is
								// released, so the player can press again.
								startScene.unregisterUpdateHandler(this);
								
								 activeClickToBonus = false;
							}
						}
					});
					
					
				}
				return true;
			}
		};
		start_bonus_bg.setPosition(828, 655);
		m_bg.attachChild(start_bonus_bg);
		
		// Countdown text in white; its 100-character capacity leaves room for the full "NEXT
		// BONUS: hh:mm:ss" string written by setTextTimer.
		currentBonusTime = new Text(0, 25, currentCoinsFontWhite, "0123456789:NEXTBONUS", 100, new TextOptions(AutoWrap.LETTERS, start_bonus_bg.getWidth(),  HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		currentBonusTime.setText("02:00:00");
		bonusSumText = new Text(0, -15, currentCoinsFontWhite, "0123456789:", 100, new TextOptions(AutoWrap.LETTERS, start_bonus_bg.getWidth(),  HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		bonusSumText.setText(""+GameSettings.sumActiveBonus);
		start_bonus_bg.attachChild(bonusSumText);
		bonusSumText.setVisible(false);
		
		
		start_bonus_bg.attachChild(currentBonusTime);
		
			
	
		
		// The static bonus bar is rebuilt here and starts from the stored progress, so it survives
		// scene rebuilds.
		bonus_progress = new ProgressBar(bonus_bar_bgRegion, bonus_barRegion, mEngine.getVertexBufferObjectManager());
		bonus_progress.setPosition(30, 81);
		bonus_progress.setPercent(GameSettings.currentBonusProgress);
		start_bonus_bg.attachChild(bonus_progress);
		
		// Label shown while the bonus can be claimed; it is swapped with currentBonusTime while a
		// countdown runs.
		get_bonusText =  new Sprite(0, 0, get_bonusTextRegion , mEngine.getVertexBufferObjectManager());
		start_bonus_bg.attachChild(get_bonusText);
		get_bonusText.setPosition(start_bonus_bg.getWidth()/2- get_bonusText.getWidth()/2, 15);

		
		// The background is registered after the buttons, so it and the arrows and icons
		// registered earlier all receive scene touches.
		registerTouchArea(start_bonus_bg);
		registerTouchArea(social_bg);
		registerTouchArea(coins_top_btn);
		registerTouchArea(settings_icon);
		registerTouchArea(m_bg);
		
		
		// The reconnect popup is a child of the background, so it draws above the lobby and moves
		// with it.
		m_bg.attachChild(recPopup);
		
		// Popups are nested as a chain of child scenes: no-money, then settings, then cash under
		// the settings popup's own child scene, then the price popup, then vote.
		setChildScene(nmPopup);
		nmPopup.setChildScene(settPopup);
		settPopup.getChildScene().setChildScene(cashPopup);
		cashPopup.setChildScene(delpricePopup);
		delpricePopup.setChildScene(votePopup);
		
		// The lobby is fully built, so touch input is re-enabled.
		startSceneTouch = true;
		
		// Default bonus state: claim label visible and the two-tile button animating at 600 ms per
		// frame.
		currentBonusTime.setVisible(false);
		get_bonusText.setVisible(true);
		start_bonus_bg.animate(600);
		
		//Бонус на основе часа
		  if(GameSettings.clickHourBonus){
 			// A claimed bonus is still counting down, so the timer text replaces the claim label
 			// and the button stops on tile 0 while startTimer resumes the countdown.
 			get_bonusText.setVisible(false);
 			currentBonusTime.setVisible(true);
 			
 			if(start_bonus_bg.isAnimationRunning()){
 				start_bonus_bg.stopAnimation();
 				start_bonus_bg.setCurrentTileIndex(0);
 			}
 			                                  
 			startTimer();
           }else{
 			currentBonusTime.setVisible(false);
 			get_bonusText.setVisible(true);
 			start_bonus_bg.animate(600);
   	  }
        
        //попап покупки монет на кассе
        startScene.registerUpdateHandler(new IUpdateHandler() {
			
			// Polled every frame: code that sets GameSettings.showCashier gets the cash popup
			// opened here on the update thread. The flag is cleared first, so each request opens
			// the popup once.
			@Override
			public void reset() {
				
				
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				//покупка монет
				if(GameSettings.showCashier == true){
					GameSettings.showCashier = false;
					cashPopup.showPopup();
				}
				
			}
		});
        
        //Слушатель скролла интерфейса
        startSceneTouch = true;
        //Закрываем попап повторного соединения
    	recPopup.hidePopup();
    	// Startup finished with a successful login, so the login reconnect button is turned off
    	// along with its popup.
    	reconnectActive = false;
        startSceneTouch = true;
        
        // Runs last because it needs the coin text, level text, bar and every icon's lock badge to
        // exist.
        setInterfaceSettings();
        
        // For the ru_RU locale the price popup opens on the 1st and 5th start. On the 5th the
        // counter is reset to 0.
        if(delpricePopup != null && mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
           if(GameSettings.countStarts == 1 || GameSettings.countStarts == 5){
        	   delpricePopup.showPopup();
        	   
        	   if(GameSettings.countStarts > 1){
        		   GameSettings.countStarts = 0;
        	   }
           }
        }
	}
	
	/**
	 * votePopup exists only after StartScene, so the check lets callers invoke this before the
	 * lobby is built without failing.
	 */
	public void showVotePopup() {
		if(votePopup != null){
			votePopup.showPopup();
		}
		
	}
	
	 /**
	  * Formats as "NEXT BONUS: 0h:mm:ss": minutes and seconds get a leading zero below 10, and the
	  * hour always gets a leading 0. For example, 2, 2, 5 gives "NEXT BONUS: 02:02:05".
	  */
	 public void setTextTimer(int seconds, int minute, int hour){
	 		
	    		 if(seconds > 9){
	    			 if(minute > 9){
	    	 			currentBonusTime.setText("NEXT BONUS: 0"+hour+":"+minute+":"+seconds);
	    	 		}else{
	    	 			currentBonusTime.setText("NEXT BONUS: 0"+hour+":0"+minute+":"+seconds);
	    	 		}
	    		 }else{
	    			 if(minute > 9){
		    	 			currentBonusTime.setText("NEXT BONUS: 0"+hour+":"+minute+":0"+seconds);
		    	 		}else{
		    	 			currentBonusTime.setText("NEXT BONUS: 0"+hour+":0"+minute+":0"+seconds);
		    	 		}
	    		 }
	    	
	    }
	
    public void setBonusTime(){
    	
    	
		// Splits GameSettings.bonusSeconds into fields by integer division. For 7325: hours
		// 7325/3600 = 2, minutes (7325-7200)/60 = 2, seconds 7325-120-7200 = 5.
		currentHour = GameSettings.bonusSeconds/3600;
		
		currentMinute = (GameSettings.bonusSeconds - (currentHour*3600))/60;
		
		currentSeconds = GameSettings.bonusSeconds - ((GameSettings.bonusSeconds - (currentHour*3600))/60)*60 - currentHour*3600;
		
	}
	public void startTimer(){
		
		
		// Each call creates a new Timer. If one was already running it keeps ticking, because
		// stopTimer only reaches the Timer now stored in myTimer.
		myTimer = new Timer();
		 // Ticks every 1000 ms on the Timer's own thread, starting at once, and runs each tick on
		 // the update thread. It does nothing while clickHourBonus is false.
		 myTimer.schedule(new TimerTask() {
			 
            @Override
            public void run() {
            	mEngine.runOnUpdateThread(new Runnable() {
            	@Override
            	public void run() {
            	
            		if(GameSettings.clickHourBonus){
            			
            			 Date currentDate = new Date();
            			 // Remaining time is 10799 seconds minus the seconds since the claim, so
            			 // the countdown starts at 2:59:59. For example, 3600 s after the claim it
            			 // shows 1:59:59.
            			 GameSettings.bonusSeconds = 10799-(int)(currentDate.getTime()/1000 - GameSettings.secondsBonus);
        		        
        		        // At zero or below the timer stops, the claim flag is cleared, and the
        		        // button goes back to its animated claim state.
        		        if(GameSettings.bonusSeconds <= 0){
        		        	stopTimer();
        		        	
        		        	GameSettings.clickHourBonus = false;
        		        	
        		        	currentBonusTime.setVisible(false);
        		        	get_bonusText.setVisible(true);
        		        	start_bonus_bg.animate(600);
        		        	
        		        	//Если бонус время закончилось, то прогресс бар обнуляем
        		        	if(GameSettings.currentBonusProgress == 100){
                              	// A bar left at 100 when the countdown ends starts over at 0.
                              	GameSettings.currentBonusProgress = 0;
                              }
        		        	
        		        }else{
        		        	
        		        	// Computes the same h/m/s split as setBonusTime, inline, from the
        		        	// freshly computed bonusSeconds.
        		        	setTextTimer(GameSettings.bonusSeconds - ((GameSettings.bonusSeconds - (GameSettings.bonusSeconds/3600*3600)) /60 *60) - (GameSettings.bonusSeconds/3600*3600),((GameSettings.bonusSeconds - (GameSettings.bonusSeconds/3600*3600)) /60), (GameSettings.bonusSeconds/3600));
    					}
            			
            		}
            		
    					
            	}
            	});
            }
                
        }, 0, 1000);
		
		
		
		
	}
    public void stopTimer(){
    	// myTimer must have been set by startTimer first. Cancel stops future ticks, but a tick
    	// already posted to the update thread still runs.
    	myTimer.cancel();
    }
	
	/**
	 * Runs on the loadResourceLayer thread during startup. Regions are added to each atlas first;
	 * buildable atlases are then packed with build, and every atlas and font is loaded so the
	 * engine uploads it to the GPU.
	 */
	public void loadResource(){
		
		//LOBBY
		iconsAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// All icon and level atlases are 1024 square RGBA; the seventh level atlas is 1536 square
		// because it holds three level regions instead of two.
		iconsAtlas2 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		iconsAtlas3 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas2 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas3 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas4 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas5 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas6 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024,1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		levelsAtlas7 = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1536,1536, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// The background is a JPEG with no transparency, so a 16-bit RGB_565 atlas is used; the
		// mask over it keeps RGBA for its transparent cut-outs.
		m_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		
		mask_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 800, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		level_bar_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 298, 102, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		bonus_bar_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 364, 70, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
		
		
		fontCoinsAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),256,256, TextureOptions.BILINEAR);
		fontCoinsWhiteAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),256,256, TextureOptions.BILINEAR);
		fontBtnCoinsAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),256,256, TextureOptions.BILINEAR);
		fontLevelAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),1024,1024, TextureOptions.BILINEAR);
		

		 
		miscAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512, BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
		
		// Regions are only added here. Their placement in the buildable atlas is decided later by
		// build, so all adds must come before it.
		prev_menuRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "interface/prev_menu.png");
		next_menuRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "interface/next_menu.png");
		
		menu_pinRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(iconsAtlas, mActivity, "interface/menu_pin.png", 2, 1);
		
		// Russian icon art comes from each game's ru subfolder; any other locale uses the default
		// folder. Sixteen icons are split across two atlases, ten and six.
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			lazyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "lazymonkey/ru/icon.png");
		    bookIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "bookoffaraon/ru/icon.png");
		    whiskeyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "whiskey/ru/icon.png");
			everestIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "everest/ru/icon.png");
			fortuneIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "fortunelady/ru/icon.png");
			thespyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "thespy/ru/icon.png");
			wwtIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "wwt/ru/icon.png");
			isleIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "isle/ru/icon.png");
			carsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "cars/ru/icon.png");
			alcatrazIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "alcatraz/ru/icon.png");
			
			bubblesIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "bubbles/ru/icon.png");
			fruitblendIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "fruitblend/ru/icon.png");
			dolphinsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "dolphins/ru/icon.png");
			dwarfIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "dwarf/ru/icon.png");
			chairsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "chairs/ru/icon.png");
			frogIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "frog/ru/icon.png");
			
			
			
		   }else{
			lazyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "lazymonkey/icon.png");
			bookIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "bookoffaraon/icon.png");
			whiskeyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "whiskey/icon.png");
			everestIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "everest/icon.png");
			fortuneIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "fortunelady/icon.png");
			thespyIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "thespy/icon.png");
			wwtIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "wwt/icon.png");
			isleIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "isle/icon.png");
			carsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "cars/icon.png");
			alcatrazIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "alcatraz/icon.png");
		
			bubblesIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "bubbles/icon.png");
			fruitblendIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "fruitblend/icon.png");
			dolphinsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "dolphins/icon.png");
			dwarfIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "dwarf/icon.png");
			chairsIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "chairs/icon.png");
			frogIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "frog/icon.png");
		   }
	
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			get_bonusTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/get_bonus_text_ru.png");
		}else{
			get_bonusTextRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/get_bonus_text.png");
		}
		
		iconFireRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/icon_effect.png");

		
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
		social_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/social_icon_ru.png");
		}else{
		social_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/social_icon.png");	
		}
		
		
		// The bonus button art is one column of two frames, which StartScene animates at 600 ms
		// per frame.
		start_bonus_bgRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(iconsAtlas2, mActivity, "interface/get_bonus_bg.png", 1,2);
	
		coins_top_btnRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas2, mActivity, "interface/start_coinsBtn.png");
		
		newGameIconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(iconsAtlas, mActivity, "interface/newGameIcon.png");
		
		// The order matters: region i becomes the badge of icon i+1, so the 2..44 sequence matches
		// the thresholds checked in the icon handlers.
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas, mActivity, "interface/levels/2_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas, mActivity, "interface/levels/4_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas2, mActivity, "interface/levels/6_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas2, mActivity, "interface/levels/8_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas3, mActivity, "interface/levels/10_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas3, mActivity, "interface/levels/13_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas4, mActivity, "interface/levels/16_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas4, mActivity, "interface/levels/19_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas5, mActivity, "interface/levels/22_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas5, mActivity, "interface/levels/25_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas6, mActivity, "interface/levels/28_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas6, mActivity, "interface/levels/32_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas7, mActivity, "interface/levels/36_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas7, mActivity, "interface/levels/40_new.png", 3, 2));
		levelRegion.add(BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelsAtlas7, mActivity, "interface/levels/44_new.png", 3, 2));
		
		/////////////INTERFACE////////////////
		m_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(m_bgAtlas, mActivity, "interface/m_bg.jpg", 0, 0);
		// Plain atlases take explicit pixel offsets and do not pack, so any new region needs a
		// free rectangle inside the atlas bounds.
		maskBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mask_bgAtlas, mActivity, "interface/game_bg.png", 0, 0);
		
		// Four interface images share the 512x512 misc atlas at fixed offsets.
		settings_iconRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(miscAtlas, mActivity, "interface/sett_icon.png", 349, 155);
		coins_top_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(miscAtlas, mActivity, "interface/start_coinsBg.png", 2, 145);
		level_starRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(miscAtlas, mActivity, "interface/start_level_star.png", 428, 105);
		msg_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(miscAtlas, mActivity, "interface/start_msg.png", 2, 356);
		
		level_bar_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(level_bar_bgAtlas, mActivity, "interface/level_bar_bg.png", 0, 0);
		// The bar background sits at y 0 and its fill at y 51 in a 102 px tall atlas, so each
		// image has 51 px of height.
		level_barRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(level_bar_bgAtlas, mActivity, "interface/level_bar.png", 0, 51);
		
		bonus_bar_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonus_bar_bgAtlas, mActivity, "interface/bonus_bar.png", 0, 0);
		bonus_barRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bonus_bar_bgAtlas, mActivity, "interface/bonus_bar_blue.png", 0, 35);
		
		
		// Each font gets its own atlas. Sizes 30, 30, 22 and 25 are antialiased, in black or white
		// as the text they render needs.
		currentCoinsFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontCoinsAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30, true, Color.rgb(0, 0, 0));
		currentCoinsFontWhite = FontFactory.createFromAsset(mEngine.getFontManager(), fontCoinsWhiteAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30, true, Color.rgb(255, 255, 255));
		coinsBtnFont = FontFactory.createFromAsset(mEngine.getFontManager(),  fontBtnCoinsAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 22, true, Color.rgb(255, 255, 255));
		levelFont = FontFactory.createFromAsset(mEngine.getFontManager(),  fontLevelAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 25, true, Color.rgb(0, 0, 0));
		 
		
		try {
			// The builder arguments 0, 1, 1 set the atlas border spacing, source spacing and
			// source padding. A packing failure is only printed, and the atlas is still loaded.
			iconsAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		iconsAtlas.load();
		
		try {
			iconsAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		iconsAtlas2.load();
		
		try {
			iconsAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		iconsAtlas3.load();
		
		try {
			// All seven level atlases share one try block, so a failure in one skips the builds
			// that follow it.
			levelsAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			levelsAtlas7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		levelsAtlas.load();
		levelsAtlas2.load();
		levelsAtlas3.load();
		levelsAtlas4.load();
		levelsAtlas5.load();
		levelsAtlas6.load();
		levelsAtlas7.load();
		m_bgAtlas.load();
		mask_bgAtlas.load();
		miscAtlas.load();
		
		fontCoinsAtlas.load();
		fontCoinsWhiteAtlas.load();
		fontBtnCoinsAtlas.load();
		fontLevelAtlas.load();
		
		level_bar_bgAtlas.load();
		bonus_bar_bgAtlas.load();
		
		// Fonts load after their atlases, since each font draws its glyphs into its atlas.
		currentCoinsFont.load();
		currentCoinsFontWhite.load();
		coinsBtnFont.load();
		levelFont.load();
		
	 }
	
		/**
		 * Runs synchronously on the calling thread. After a failed attempt it logs and tries once
		 * more, and the result of that second attempt is not checked.
		 */
		public void loginToServer(){
			
			/**
			 * Авторизация игрока на сервере, получение игровых параметров
			 */
			if(login.getJSON(mActivity)){
				if(GameSettings.activeLog){
				Log.i("Авторизация на сервере", "Авторизовались!");
				}
			}else{
			if(GameSettings.activeLog){
				Log.i("Авторизация на сервере", "Ошибка!");
			}
				login.getJSON(mActivity);
			}
		}
		
		public void setInterfaceSettings(){
			
			// Copies the current credits, level and experience from GameSettings into the top bar
			// texts.
			currentCoins.setText(""+GameSettings.currentCredits);
			currentLevelText.setText(""+GameSettings.currentLevel );
			currentBar.setText(GameSettings.currentExp+"");
			
			// The float cast makes this floating-point division: 150 of 500 gives 30 percent,
			// whereas integer division would give 0.
			float percent = (((float)GameSettings.currentExp/GameSettings.maxExp)*100);
			level_progress.setPercent((percent)); 
			int cLevel = GameSettings.currentLevel;
			
			//левел 1
			if(cLevel > 0 && cLevel <= 1){
				// For each level band, badges are shown from the first icon the player cannot open
				// yet. For example, level 5 falls in the 4..5 band and shows badges from icon 3
				// on, leaving icons 0–2 open. At level 44 or more the start index is 16, past the
				// last icon, so no badge is shown. At level 0 or below no branch runs.
				for(int i = 1; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel > 1 && cLevel < 4){  //левел 2
				
				for(int i = 2; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 4 && cLevel < 6){   //левел 4
				
				for(int i = 3; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 6 && cLevel < 8){     //левел 6
				
				for(int i = 4; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 8 && cLevel < 10){          //левел 8
				for(int i = 5; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 10 && cLevel < 13){         //левел 10
				for(int i = 6; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 13 && cLevel < 16){        //левел 13
				for(int i = 7; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 16 && cLevel < 19){               //левел 16
				for(int i = 8; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 19 && cLevel < 22){              //левел 19
				for(int i = 9; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 22 && cLevel < 25){             //левел 22
				for(int i = 10; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 25 && cLevel < 28){           //левел 25
				for(int i = 11; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 28 && cLevel < 32){         //левел 28
				for(int i = 12; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 32 && cLevel < 36){       //левел 32
				for(int i = 13; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 36 && cLevel < 40){              //левел 36
				for(int i = 14; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 40 && cLevel < 44){           //левел 40
				for(int i = 15; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}else if(cLevel >= 44){          //левел 44
				for(int i = 16; i< gameIcon.size(); i++){
					if(gameIcon.get(i).getChildCount() > 0){
						gameIcon.get(i).getChildByIndex(0).setVisible(true);	
					}
				}
			}
			
			
			
		}
		
		public void unloadResource(){
			
			// A countdown is running only while the claim flag is set. Any error from stopping it
			// is printed, so the unload still proceeds.
			if(GameSettings.clickHourBonus){
    			try {
    				stopTimer();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
			
			// Every atlas loaded by loadResource is released, including the font atlases. The
			// lobby's sprites and texts cannot be drawn again until loadResource and StartScene
			// run again.
			iconsAtlas.unload();
			iconsAtlas2.unload();
			iconsAtlas3.unload();
			levelsAtlas.unload();
			levelsAtlas2.unload();
			levelsAtlas3.unload();
			levelsAtlas4.unload();
			levelsAtlas5.unload();
			levelsAtlas6.unload();
			levelsAtlas7.unload();
			m_bgAtlas.unload();
			mask_bgAtlas.unload();
			level_bar_bgAtlas.unload();
			bonus_bar_bgAtlas.unload();
			fontCoinsAtlas.unload();
			fontCoinsWhiteAtlas.unload();
			fontBtnCoinsAtlas.unload();
			fontLevelAtlas.unload();
			miscAtlas.unload();
			
			// Popup resources are released here too, which is why the popups must already exist
			// from StartScene.
			recPopup.unloadResource();
			settPopup.unloadResource();
			nmPopup.unloadResource();
			cashPopup.unloadResource();
		}
	
}
