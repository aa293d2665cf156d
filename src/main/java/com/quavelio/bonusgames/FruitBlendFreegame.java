/*
 * Runs the fruit bonus round: a highlight frame circles a ring of 26 symbol cells while five slot
 * drums spin, a worker thread posts a bonus request whose JSON reply is stored in GameSettings,
 * and the frame stops on a cell whose symbol equals the returned bonus symbol. showScene starts a
 * round by calling resetScene, startAnimationGame, requestServer and bonusSpin in that order, and
 * each finished step repeats those four calls after a two-second pause. The handlers share state
 * through fields: requestServer raises serverFlag and serverFlag2 once the reply is parsed, while
 * reconnectActive keeps the drums spinning and opens a reconnect box on the background after a
 * failed request. A zero bonus symbol spends one of the fruitBonusHurt steps, and spending the
 * last one closes the round through hideScene.
 */
package com.quavelio.bonusgames;

import android.graphics.Color;
import android.util.Log;

import com.quavelio.BaseGameActivity;
import com.quavelio.GameSettings;
import com.quavelio.SlotScene;
import com.quavelio.SlotsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FruitBlendFreegame extends BaseFreegame{
	
	/**
	 * Holds 27 ring sprites, one per cell plus a last one placed back on the first cell;
	 * iterationSymbol says which bonus symbol each of the 26 cells counts as.
	 */
	ArrayList<TiledSprite> symbols = new ArrayList<TiledSprite>();
	/**
	 * Three prize frames whose index matches fruitPrizes; resetScene hides them all and a winning
	 * step shows only those with a positive prize.
	 */
	ArrayList<Sprite> borders = new ArrayList<Sprite>(); 
	
	boolean clickBonus = false;
    
    
    /**
     * One right-aligned prize label per border, attached as that border's child so it moves and
     * hides with it.
     */
    ArrayList<Text> winsText = new ArrayList<Text>();
    
    /**
     * Both flags are raised together when a bonus reply has been parsed; the ring animation clears
     * serverFlag and the drum handler clears serverFlag2, so each consumes the same reply on its
     * own.
     */
    boolean serverFlag = false;
    boolean serverFlag2 = false;
    
    float SPIN_DURATION = GameSettings.SPIN_DURATION;
    float SPIN_DELAY = GameSettings.SPIN_DELAY;
	boolean startSpin = true;
	
    /**
     * Latest request worker; requestServer replaces it on each step and the poller it registers
     * checks isAlive on it.
     */
    Thread mathRequest;
	
    //------------------------------------
    //Атлас битмапа фона
    BitmapTextureAtlas bgAtlas;
    //Шрифт для вывод степов
    BitmapTextureAtlas fontAtlas;
    //Шрифт для вывода призовых очков
    BitmapTextureAtlas font2Atlas;
    //Основной атлас
    BuildableBitmapTextureAtlas mainAtlas;
    //Текстура фона
	ITextureRegion bgRegion;
	//Текстура фона для символов
	ITextureRegion sym_bgRegion;
	//Текстура символов
	ITiledTextureRegion symRegion;
	//Текстура рамки под символом
	ITextureRegion borderRegion;
	
	Font stepFont;
	Font bonusFont;
	
	Sprite bg;
	Sprite sym_bg;
	
	Text step1Text,step2Text;
	
	/**
	 * Counts steps in the current round: showScene sets it to 1 and every continued step adds one.
	 */
	int currentStep = 1;
	
    /**
     * Builds every texture, font and sprite once; the scene stays parked above the screen until
     * showScene moves it in, and the same objects are reused for every bonus round.
     */
    public FruitBlendFreegame(Engine newEngine, BaseGameActivity newActivity,Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		
		//символ бонуса для каждой позиции рамки по кругу
		// One symbol per ring cell, clockwise from the top-left cell. It has 26 entries indexed by
		// countIteration (0..25), so the ring size and this table must change together.
		iterationSymbol = new int[] {
			0,5,2,4,1,3,6,
			0,1,2,4,3,1,
			0,5,2,1,3,2,8,
			0,1,2,4,3,1};
		
		//инициализация всех атласов битмапов
		 bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),
				 1422, 592,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
		 fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),
				 512, 512,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
		 font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),
				 512, 512,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
		 mainAtlas =new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024 ,1024,BitmapTextureFormat.RGBA_8888,TextureOptions.BILINEAR);
		//----------------
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.png", 0, 0);
		sym_bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame+"/bonus/sym_bg1.png");
		symRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mainAtlas, mActivity, GameSettings.pathToGame+"/bonus/symbols.png", 5, 6);
		borderRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mainAtlas, mActivity, GameSettings.pathToGame+"/bonus/border.png");
		
		//Параметры для шрифта для вывода степов
		stepFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(),
				"fonts/Ubuntu-R.ttf", 20, true, Color.rgb(225, 255, 255));
		stepFont.load();
		
		//Параметры для шрифта для вывода призовых очков
		bonusFont = FontFactory.createFromAsset(
	        	mEngine.getFontManager(), 
	        	font2Atlas, 
	    		mActivity.getAssets(),
	    		"fonts/impact.ttf",
	    		25, 
	    		true, 
	    		Color.rgb(225, 252, 15));
		bonusFont.load();
    	//---------------- 	
		
		
    	bgAtlas.load();
    	fontAtlas.load();
    	font2Atlas.load();
    	try
		{
			// The builder packs the three asset regions into the 1024x1024 atlas; regions of a
			// buildable atlas only get a place once build succeeds, so it has to run before load.
			// A build failure is only printed and construction continues.
			this.mainAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			this.mainAtlas.load();
		}
		catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
			e.printStackTrace();
		}
    	
    	// Touches reach this sprite only while it is a registered touch area: showScene registers
    	// it, a successful reply unregisters it and a failed one registers it again. It returns
    	// true for every touch.
    	bg = new Sprite(0,0,bgRegion,mEngine.getVertexBufferObjectManager()){
    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
    				float pTouchAreaLocalX, float pTouchAreaLocalY) {
    			
				if(pSceneTouchEvent.isActionDown()){
					// The reconnect box is tested in scene coordinates, x 615 to 790 and y 440 to
					// 510, and only while the last request failed; a tap there leaves the bonus by
					// unloading resources and switching the activity to scene 1.
					if(reconnectActive && pSceneTouchEvent.getX() > 615 && pSceneTouchEvent.getX() < 790 &&
						pSceneTouchEvent.getY() > 440 && pSceneTouchEvent.getY() < 510 ){
						SlotsActivity.pushButtonSound.play();	
						unloadResource();
						mActivity.SwithScene(1);
					}
				}	
				
    			
    			return true;
    		}
    		
    	};
    	
    	// Parks the background just above the camera so it is off screen until showScene sets y to
    	// 72; hideScene puts it back here.
    	bg.setY(0- bg.getHeight());
    	bg.setX(thisCamera.getWidth()/2-bg.getWidth()/2);
    	thisScene.attachChild(bg);
    	
    	// The borders and all labels are children of bg, so their coordinates are relative to the
    	// background and they move with it.
    	borders.add(new Sprite(431,211,borderRegion,mEngine.getVertexBufferObjectManager()));
    	borders.add(new Sprite(621,211,borderRegion,mEngine.getVertexBufferObjectManager()));
    	borders.add(new Sprite(811,211,borderRegion,mEngine.getVertexBufferObjectManager()));
	    
    	for(int i=0;i<3;i++){
    		bg.attachChild(borders.get(i));
    	}
    	
    	// The seed text is replaced at once; 100 is the character capacity of each label. Both
    	// step labels show fruitBonusHurt, not currentStep.
    	step1Text = new Text(500,170,stepFont,"0123456789",100,mEngine.getVertexBufferObjectManager());
    	step2Text = new Text(910,170,stepFont,"0123456789",100,mEngine.getVertexBufferObjectManager());
    	
    	step1Text.setText("1");
    	step2Text.setText("1");
    	
    	bg.attachChild(step1Text);
    	bg.attachChild(step2Text);
    	
	    
	    // Each label starts at (-6, 4) inside its border and wraps by letters at the border width,
	    // aligned right.
	    for(int i=0;i<3;i++){
	    	winsText.add(new Text(-6,4,
	    			bonusFont,"0123456789",100,new TextOptions(
							AutoWrap.LETTERS, 
							borders.get(i).getWidth(), 
							HorizontalAlign.RIGHT),mEngine.getVertexBufferObjectManager()));
	    	borders.get(i).attachChild(winsText.get(i));
	    }
	    
    	sym_bg = new Sprite(0,0,sym_bgRegion,mEngine.getVertexBufferObjectManager());
	    bg.attachChild(sym_bg);
    	
    	// Lays out the ring clockwise from the top-left cell at (322, 82): seven steps right by
    	// 97, six down by 65, seven left, six up. Sprite i is placed before step i is applied, so
    	// sprite 7 sits at x 322 + 7*97 = 1001, sprite 13 at y 82 + 6*65 = 472, and sprite 26
    	// lands back on (322, 82).
    	float posX = 322;
  	    float posY = 82;
    	for(int i=0;i<27;i++){
 		   symbols.add(new TiledSprite(posX,posY,symRegion,mEngine.getVertexBufferObjectManager()));
 		   if(i<7){
 			   posX += 97;
 		   }else if(i < 13){
 			   posY += 65;
 		   }else if(i < 20){
 			   posX -= 97;
 		   }else if(i < 26){
 			   posY -= 65;
 		   }
 		   // Sprite i shows tile i of the 5 by 6 sheet, so the 27 sprites use tiles 0 to 26 of its
 		   // 30.
 		   symbols.get(i).setCurrentTileIndex(i);
 		   bg.attachChild(symbols.get(i));
 	    }
    	
    	// The highlight starts on cell 0; startAnimationGame reads this position, so it has to
    	// agree with countIteration, which is also 0 here.
    	sym_bg.setPosition(322f,82f);
    	
    	
    	
    	thisScene.attachChild(recPopup);
    	
    	
	}
	IUpdateHandler symAnimationHandler;
	IUpdateHandler spinHandler;
	
	int iterationSymbol[];
	
	/**
	 * Moves the highlight one cell per tick around the ring and slows it in stages. Each call
	 * creates a fresh handler, but countIteration and the highlight position carry over, so the
	 * next step resumes from the cell where the previous one stopped.
	 */
	public void startAnimationGame(){
		symAnimationHandler = new IUpdateHandler() {
			float posX = sym_bg.getX();
			float posY = sym_bg.getY();
			// Seconds between cell moves; the tick resets timer to timerConst instead of carrying
			// the overshoot, so the highlight moves at most one cell per frame.
			float timer = 0.01f;
			float timerConst = timer;
			boolean minimumTime = false;
			boolean stopAnimation = false;
			
			// One second must pass before slowing starts; stepTime1 is a further second after that
			// before stopAnimation is set.
			float timeMinimumFlag = 1;
			float stepTime1 = 1;
			boolean stepTime1Flag = false;
			boolean stepTime2Flag = false;
			
			boolean startCounter = false;
			int completeCount = 0;
			
			@Override
			public void reset() {
				
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				timer -= pSecondsElapsed;
				if(timer <= 0){
			    	// The four ranges move the highlight the same way the constructor placed the
			    	// sprites, so after the move it sits on cell countIteration + 1; the increment
			    	// below keeps countIteration equal to that cell, wrapping from 25 to 0 after
			    	// the last upward move.
			    	if(countIteration<7){
			    		posX += 97;
			    		sym_bg.setX(posX);
			    	}else if(countIteration <13){
			    		posY += 65;
			    		sym_bg.setY(posY);
			    	}else if(countIteration <20){
			    		posX -= 97;
			    		sym_bg.setX(posX);
			    	}else if(countIteration <26){
			    		posY -= 65;
			    		sym_bg.setY(posY);
			    	}
			    	if(countIteration < 25){
			    		countIteration ++;
			    	}else{
			    		countIteration = 0;
			    	}
			    	
			    	if(startCounter && completeCount > 0){
			    		completeCount ++;
			    	}else if(startCounter && countIteration == lastPosition){
			    		completeCount ++;
			    	}

					timer = timerConst;
				}

				timeMinimumFlag -= pSecondsElapsed;
				if(timeMinimumFlag <= 0){
					minimumTime = true;
				}
				// Once at least a second has passed and the reply is in, startCounter arms the
				// stop test and the interval grows by 0.01.
				if(minimumTime && serverFlag){
					serverFlag = false;
					timerConst += 0.01f;
					
					startCounter = true;
					
				}
				// Worked timing: the interval starts at 0.01 s, becomes 0.02 s after one second
				// and 0.03 s one second later when stopAnimation is set, and gains another 0.01 s
				// whenever the reply is taken; the earliest stop is about two seconds into the
				// step.
				if(minimumTime && !stepTime1Flag && !stepTime2Flag){
					stepTime1Flag = true;
					timerConst += 0.01f;
				}
				if(stepTime1Flag && !stepTime2Flag){
					stepTime1 -= pSecondsElapsed;
					if(stepTime1 <= 0){
						stepTime1Flag = false;
						stepTime2Flag = true;
						timerConst += 0.01f;
						stopAnimation = true;
					}
				}
				// Stops on the first frame after stopAnimation, once this round's reply has come
				// (startCounter), where the highlighted cell's symbol equals bonusSymbol. Symbol 0
				// takes one from fruitBonusHurt; any other symbol pays fruitPrizes and runs another
				// step.
				if(stopAnimation && startCounter && GameSettings.fruitBonusSymbol == iterationSymbol[countIteration]){
					
					thisScene.unregisterUpdateHandler(this);
					completeCount = 0;
					lastPosition = countIteration;
					// Unregistering first keeps this handler from matching again on later frames;
					// lastPosition records the stop cell.
					if(GameSettings.fruitBonusSymbol != 0){
						
						// Only prize lines with a positive amount get a label and a visible
						// border; the step total fruitWin is added to sumBonus, which hideScene
						// uses to decide whether to show the bonus popup.
						if(GameSettings.fruitWin>0){
							for(int i=0;i<3;i++){
								if(GameSettings.fruitPrizes[i] > 0){
									winsText.get(i).setText(""+GameSettings.fruitPrizes[i]);	
									borders.get(i).setVisible(true);
								}
							}
							
							GameSettings.sumBonus += GameSettings.fruitWin;
							
							mActivity.reloadBalance();
						}
						
						// A non-zero symbol does not spend a step from fruitBonusHurt. After a
						// two-second pause the next step runs in the same order as in showScene:
						// clear prizes, start the ring, send the request, spin the drums.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							float pauseTime = 2;
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								pauseTime -= pSecondsElapsed;
								if(pauseTime <= 0){
									thisScene.unregisterUpdateHandler(this);
									
									currentStep ++;
									resetScene();
									
									startAnimationGame();
									requestServer();
									
									bonusSpin();
								}
							}
						});
					}else if(GameSettings.fruitBonusSymbol == 0 && GameSettings.fruitBonusHurt>1){
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							float pauseTime = 2;
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								pauseTime -= pSecondsElapsed;
								if(pauseTime <= 0){
									thisScene.unregisterUpdateHandler(this);
									currentStep ++;
									GameSettings.fruitBonusHurt -- ;
									step1Text.setText(""+GameSettings.fruitBonusHurt);
									step2Text.setText(""+GameSettings.fruitBonusHurt);
									
									resetScene();
									
									startAnimationGame();
									requestServer();
									
									bonusSpin();
								}
							}
						});
					}else if(GameSettings.fruitBonusSymbol == 0 && GameSettings.fruitBonusHurt == 1){
						GameSettings.fruitBonusHurt -- ;
						step1Text.setText(""+GameSettings.fruitBonusHurt);
						step2Text.setText(""+GameSettings.fruitBonusHurt);
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							
							float pauseTime = 2;
							
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								pauseTime -= pSecondsElapsed;
								if(pauseTime <= 0){
									thisScene.unregisterUpdateHandler(this);
									SlotScene.drum1.setDefaultBaranValues(0);
									SlotScene.drum2.setDefaultBaranValues(1);
									SlotScene.drum3.setDefaultBaranValues(2);
									SlotScene.drum4.setDefaultBaranValues(3);
									SlotScene.drum5.setDefaultBaranValues(4);
									hideScene();
								}
							}
						});
					}
				}
				
			}
		};
		
		thisScene.registerUpdateHandler(symAnimationHandler);
	}
	
    /**
     * Drives the five slot drums for one step: they spin for at least half a second and until
     * serverFlag2 is set with no reconnect pending, then stop one after another, and after a
     * further hold the handler removes itself.
     */
    public void bonusSpin(){
    	
    	spinHandler = new IUpdateHandler() {
			//таймеры для запуска дисков
			float 	time2 = 2 * SPIN_DELAY,
					time3 = 3 * SPIN_DELAY, 
					time4 = 4 * SPIN_DELAY, 
					time5 = 5 * SPIN_DELAY,
					//Таймер нажатия кнопки
					timeBtn = 6 * SPIN_DELAY + 0.5f,
					
					timeStop = 0.5f,
					//Время, которое крутятся диски
					timerStop = 0;
			
			boolean d1 = false;
			boolean d2 = false;
			boolean d3 = false;
			boolean d4 = false;
			boolean d5 = false;
			boolean startStopDrum = false;
			boolean timerStoped = false;
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				// startSpin is a field of this class, not of the handler, so a handler made by the
				// next bonusSpin call reads the value restored at the end of this one; while it is
				// false, a new handler goes straight to the stop branch.
				if(startSpin){
		    		// Only drum 1 is started here: each drum starts the next itself (Drum -> drumStarter), and
		    		// a second start() would register its spin handler twice, so stop() could never halt it.
		    		if(!d1){
			    		d1 = true;
			    		SlotScene.drum1.start();
		    		}
		    		
		    		if(!d2){
		    			time2 -= pSecondsElapsed;
			    		if(time2 <= 0){
			    			d2 = true;
			    			// Each expired timer is put back to its start value, N times
			    			// SPIN_DELAY, because the stop phase reuses time2 to time5 as stop
			    			// offsets.
			    			time2 = 2 * SPIN_DELAY;
			    		}
		    		}
		    		
		    		if(!d3){
		    			time3 -= pSecondsElapsed;
			    		if(time3 <= 0){
			    			d3 = true;
			    			time3 = 3 * SPIN_DELAY;
			    		}
		    		}
		    		
		    		if(!d4){
		    			time4 -= pSecondsElapsed;
			    		if(time4 <= 0){
			    			d4 = true;
			    			time4 = 4 * SPIN_DELAY;
			    		}
		    		}
		    		
		    		if(!d5){
		    			time5 -= pSecondsElapsed;
			    		if(time5 <= 0){
			    			d5 = true;
			    			time5 = 5 * SPIN_DELAY;
			    		}
		    		}
		    		
		    		if(!timerStoped){
		    			timeStop -= pSecondsElapsed;
		    			if(timeStop <= 0){
		    				timeStop = 0.5f;
		    				timerStoped = true;
		    			}
		    		}
		    		//старт остановки дисков после прихода ответа с сервера и отжатой кнопки
		    		if(serverFlag2 && timerStoped && !reconnectActive){
		    			// Clearing the d flags here lets the stop phase reuse them to mark which
		    			// drums have been stopped.
		    			serverFlag2 = false;
		    			startSpin = false;
		    			timerStoped = false;
		    			startStopDrum = true;
		    			
		    			d1 = false;
		    			d2 = false;
		    			d3 = false;
		    			d4 = false;
		    			d5 = false;
		    		}
				//если остановка дисков
				}else{
					//процесс остановки дисков
					if(startStopDrum){
		    			timerStop += pSecondsElapsed;
		    			// The else-if chain stops at most one drum per frame. With SPIN_DELAY 0.2,
		    			// drum 1 stops on the first stop frame and drums 2 to 5 at 0.4, 0.6, 0.8
		    			// and 1.0 s of timerStop, provided each timer had expired during the spin
		    			// phase.
		    			if(timerStop >= 0 && d1 == false){
		    				d1 = true;
		    				SlotScene.drum1.stop();
		    			}else if(timerStop >= time2 && d2 == false){
		    				d2 = true;
		    				SlotScene.drum2.stop();
		    			}else if(timerStop >= time3 && d3 == false){
		    				d3 = true;
		    				SlotScene.drum3.stop();
		    			}else if(timerStop >= time4 && d4 == false){
		    				d4 = true;
		    				SlotScene.drum4.stop();
		    			}else if(timerStop >= time5 && d5 == false){
		    				d5 = true;
		    				SlotScene.drum5.stop();
		    			}
		    		}
					//время зависшей кнопки после остановки дисков
					timeBtn -= pSecondsElapsed;
					// timeBtn counts down only in the stop phase, from 6*SPIN_DELAY + 0.5 on first
					// use; with SPIN_DELAY 0.2 that is 1.7 s.
					if(timeBtn <=0){
						thisScene.unregisterUpdateHandler(this);
						
						// The reset runs one frame later from a separate handler; it restores
						// startSpin and this handler's own counters, with timeBtn set to
						// 6*SPIN_DELAY + 1.
						thisScene.registerUpdateHandler(new IUpdateHandler() {
							@Override
							public void reset() {
								
							}
							
							@Override
							public void onUpdate(float pSecondsElapsed) {
								thisScene.unregisterUpdateHandler(this);
								
								timeBtn = 6 * SPIN_DELAY + 1;
								
								startSpin = true;

								d1 = false;
				    			d2 = false;
				    			d3 = false;
				    			d4 = false;
				    			d5 = false;
				    			startStopDrum = false;
				    			
				    			timerStop = 0;
							}
						});
					}
				}
			}
			
			@Override
			public void reset() {
				
			}
		};
		
		thisScene.registerUpdateHandler(spinHandler);
	}
	/**
	 * Runs the bonus request off the update thread and registers a poller that turns a successful
	 * result into serverFlag and serverFlag2. Scene changes from the worker are posted with
	 * runOnUpdateThread so they happen on the engine's update thread.
	 */
	public void requestServer(){
		
		mathRequest = new Thread(new Runnable() {
		    public void run() {
				if(getRespondServer()){
					reconnectActive = false;
					mEngine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							recPopup.hidePopup();
							thisScene.unregisterTouchArea(bg);
						}
					});
				}else{
					// On failure the popup is shown and bg becomes touchable for the reconnect
					// box; the poller then stays registered with both flags down, so the ring
					// keeps circling and the drums keep spinning.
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
			// Waiting for the worker to end means reconnectActive has already been set for this
			// request before it is read here.
			if(!mathRequest.isAlive() && !reconnectActive){
				thisScene.unregisterUpdateHandler(this);
				serverFlag = true;
				serverFlag2 = true;
			}
		}
	});
	}
	
	
	int countIteration = 0;
	int lastPosition = 0;
	/**
	 * Posts a form with action, game, userId and sessionId to JSON_SERVER followed by MATH_VERSION
	 * and returns the body with its lines joined without separators. A non-200 status or an IO or
	 * protocol error yields an empty string, which getRespondServer then fails to parse.
	 */
	public String readRespondString() {

		if(GameSettings.activeLog){
			Log.w("Запрос математики бонуса","отправили запрос");
		}
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+GameSettings.MATH_VERSION);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					4);
			nameValuePairs.add(new BasicNameValuePair("action", "bonus"));
			nameValuePairs.add(new BasicNameValuePair("game", GameSettings.gameName));
			nameValuePairs.add(new BasicNameValuePair("userId", ""+GameSettings.userId));
			nameValuePairs.add(new BasicNameValuePair("sessionId", ""+GameSettings.sessionId));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				if(GameSettings.activeLog){
					Log.e("Математика бонуса","ошибка загрузки");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return builder.toString();
	}
	/**
	 * Fills GameSettings from the reply and returns true only if every key was read; a non-JSON
	 * body, any missing key or fewer than three winLines entries returns false. Fields assigned
	 * before the failing key keep their new values.
	 */
	public boolean getRespondServer(){
		String readStr = readRespondString();
		if(GameSettings.activeLog){
			Log.i("Математика бонуса",""+readStr);
		}
		try {
		       JSONObject jsonObj= new JSONObject(readStr);
		     
		       GameSettings.fruitStep = jsonObj.getInt("step");
		       GameSettings.fruitWin = jsonObj.getInt("win");
		       GameSettings.fruitBonusSymbol = jsonObj.getInt("bonusSymbol");

		       for(int i=0;i<3;i++){
			       // Example: a line with symbol 3 is stored as 2.
			       GameSettings.fruitSymbols[i] = jsonObj.getJSONArray("winLines").getJSONObject(i).getInt("symbol")-1;	//для всех индекс на единицу меньше
			       GameSettings.fruitPrizes[i] = jsonObj.getJSONArray("winLines").getJSONObject(i).getInt("prize");
			    }
		       GameSettings.currentCredits = jsonObj.getInt("currentCredits");
		       return true;
		     }catch(Exception ex) {
		 	ex.printStackTrace();
		     }
			return false;
		
	}
	
	
    
	@Override
	public void showScene() {
		// The show flag makes repeated calls do nothing until hideScene. fruitBonusHurt is mapped
		// from its incoming value: 5 gives 3 steps, 4 gives 2 and any other value gives 1.
		if(!show){
			show = true;
	    	GameSettings.fruitBonus = true;
	    	GameSettings.sumBonus = 0;
	    	
	    	if(GameSettings.fruitBonusHurt == 5)
	    	{
	    		GameSettings.fruitBonusHurt = 3;
	    	}else if(GameSettings.fruitBonusHurt == 4){
	    		GameSettings.fruitBonusHurt = 2;
	    	}
	    	else{
	    		GameSettings.fruitBonusHurt = 1;
	    	}
			thisScene.setIgnoreUpdate(false);
	    	bg.setVisible(true);
	    	bg.setY(72);
	    	bg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 1.0f));
        	thisScene.registerTouchArea(bg);	//вешаем на область игры кнопку реконнекта
        	resetScene();
        	startAnimationGame();
	    	requestServer();
	    	
	    	bonusSpin();
	    	
	    	step1Text.setText(""+GameSettings.fruitBonusHurt);
	    	step2Text.setText(""+GameSettings.fruitBonusHurt);
	    	currentStep = 1;
	    	
	    	SlotScene.doubleActive = true;	//запрет жать на кнопку дабл
		}
	}
	@Override
	public void hideScene() {
		if(show){
	    	  show = false;
	    	  GameSettings.fruitBonus = false;
	    	  bg.setY(0- bg.getHeight());
	    	  bg.setVisible(false);
	    	  
	    	  SlotScene.doubleActive = false;
	    	  //отображаем устатовок призовых если выйграли в бонусной игре
	    	  if(GameSettings.sumBonus>0){
	    		  bonusPopup.showPopup();
	    	  }
	    	  mActivity.reloadBalance();
	    	  
	    	  // clearTouchAreas removes every touch area of the scene, not just bg.
	    	  thisScene.clearTouchAreas();	//удаляем из области слота кнопку реконнекта
	    	  
				// The highlight position and countIteration are reset together so the next round
				// starts on cell 0 with a matching table index.
				sym_bg.setPosition(322f,82f);
				countIteration = 0;
				lastPosition = 0;
				GameSettings.fruitBonusHurt = 0;
				SlotScene.doubleActive = false;
				
				mActivity.unlockSlotMenu();
		}
	}
	/**
	 * Releases the atlases, both fonts and both popups' resources; it runs from the reconnect tap
	 * before the activity switches scene. An exception from the main atlas is only printed.
	 */
	@Override
	public void unloadResource() {
		bgAtlas.unload();
        fontAtlas.unload();
        font2Atlas.unload();
        stepFont.unload();
        bonusFont.unload();
        try{
            mainAtlas.unload();
        }catch(Exception ex){
        	ex.printStackTrace();
        }
        
	    recPopup.unloadResource();
	    bonusPopup.unloadResource();
	}
	/**
	 * Clears the previous step's prizes before each new step; the bonus symbol, ring position and
	 * step count are left unchanged.
	 */
	@Override
	public void resetScene() {
		clickBonus = false;
    	GameSettings.fruitWin = 0;
	    	 for(int i=0;i<3;i++){
	    		 borders.get(i).setVisible(false);
	    		 GameSettings.fruitPrizes[i] = 0;
	    		 GameSettings.fruitSymbols[i] = 0;
	    	 }
	}

}
