package com.quavelio;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

/**
 * One reel made of two stacked columns of three tiles. Both scroll down and wrap to the top, so
 * one column enters as the other leaves.
 */
public class Drum extends Entity{
	
	boolean stopSpin = false;
	boolean stop = false;
	boolean stopTest4 = false;
	Timer drumStarterTimer, drumStopperTimer;
	TimerTask startTask, stopTask;
	MoveYModifier test4Move, testMove;
	
	float symbolIndent = 13.6f;
	int countSymbol = 9;
	Engine mEngine;
	Activity mActivity;
	int numberBaraban;
	Entity thisEntity;
	
	BitmapTextureAtlas testAtlas;
	ITiledTextureRegion testRegion;
	TiledSprite test, test2, test3, test4, test5, test6;
	
	IUpdateHandler spinWheel;
	
	/**
	 * startComb needs at least six tile indices: 0-2 for the first column and 3-5 for the second.
	 * The sheet has 5x3 = 15 tiles, so each index must be 0..14.
	 */
	public Drum(final Engine newEngine, Activity newActivity, final int number, final int[] startComb, final BaseSlotScene slotScene){
		mEngine = newEngine;
		mActivity = newActivity;
		numberBaraban = number;
		thisEntity = this;
		
		testAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 835, 501, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		testRegion =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(testAtlas, mActivity, GameSettings.pathToGame+"/test.png",0,0,5,3);
		testAtlas.load();
		
		test = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		test.setPosition(0, 0);
		test.setCurrentTileIndex(startComb[0]);
		
		test2 = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		// Tiles are spaced 167 + 13.6 = 180.6 apart, at y 0, 180.6 and 361.2.
		test2.setPosition(0, 167+symbolIndent);
		test2.setCurrentTileIndex(startComb[1]);
		
		test3 = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		test3.setPosition(0, 334+symbolIndent*2);
		test3.setCurrentTileIndex(startComb[2]);
		
		test.attachChild(test2);
		test.attachChild(test3);
		
		test4 = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		test4.setPosition(0, 0);
		test4.setCurrentTileIndex(startComb[3]);
		
		test5 = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		test5.setPosition(0, 167+symbolIndent);
		test5.setCurrentTileIndex(startComb[4]);
		
		test6 = new TiledSprite(0, 0, testRegion, mEngine.getVertexBufferObjectManager());
		test6.setPosition(0, 334+symbolIndent*2);
		test6.setCurrentTileIndex(startComb[5]);
		
		test4.attachChild(test5);
		test4.attachChild(test6);
		
		this.attachChild(test);
		this.attachChild(test4);
		
		// The second column starts one column height above the first. That height is 501 + 3*13.6
		// = 541.8, so it sits at -541.8 and meets the first column's top.
		test4.setPosition(0, -501-symbolIndent*3);
		
		/* scrolls both symbol columns down; a column past deadLine wraps back to the top */
		spinWheel = new IUpdateHandler() {
			// Columns move 36 pixels per frame whatever pSecondsElapsed is. deadLine is 535 - 36 =
			// 499, and a column whose y passes 499 jumps back to -541.8.
			float offsetStep = 36;
			float deadLine = 535-offsetStep;
			int randomSymbol = 0;
			boolean startNextDrum = true;
			@Override
			public void reset() {
				 offsetStep = 36;
				 deadLine = 535-offsetStep;
				randomSymbol = 0;
				startNextDrum = true;
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(test.getY() <= deadLine){
					test.setY(test.getY()+offsetStep);
				}
				else{
					// While spinning, a wrapped column takes the next three values of a
					// 0..countSymbol (0..9) cycle. randomSymbol is shared by both columns, so it
					// keeps advancing across them.
					if(!stopSpin){
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						test.setCurrentTileIndex(randomSymbol);
						
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						test2.setCurrentTileIndex(randomSymbol);
						
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						test3.setCurrentTileIndex(randomSymbol);

					}
					else{
						// After stop(), the next wrap of the first column loads the result: drum n
						// takes combinations[3n..3n+2]. With fruitBonus, drums 1-3 set only the
						// middle tile from fruitSymbols[n-1], and drums 0 and 4 keep the cycled
						// tiles. An index error is printed and spinning goes on.
						stop = true;
						
						if(number == 0){
							try{
								if(!GameSettings.fruitBonus){
								test.setCurrentTileIndex(GameSettings.combinations[0]);
								test2.setCurrentTileIndex(GameSettings.combinations[1]);
								test3.setCurrentTileIndex(GameSettings.combinations[2]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 1){
							try{
								if(!GameSettings.fruitBonus){
								test.setCurrentTileIndex(GameSettings.combinations[3]);
								test2.setCurrentTileIndex(GameSettings.combinations[4]);
								test3.setCurrentTileIndex(GameSettings.combinations[5]);
								}
								else if(GameSettings.fruitBonus){
									test2.setCurrentTileIndex(GameSettings.fruitSymbols[0]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 2){
							try{
								if(!GameSettings.fruitBonus){
								test.setCurrentTileIndex(GameSettings.combinations[6]);
								test2.setCurrentTileIndex(GameSettings.combinations[7]);
								test3.setCurrentTileIndex(GameSettings.combinations[8]);
								}
								else if(GameSettings.fruitBonus){
									test2.setCurrentTileIndex(GameSettings.fruitSymbols[1]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 3){
							try{
								if(!GameSettings.fruitBonus){
								test.setCurrentTileIndex(GameSettings.combinations[9]);
								test2.setCurrentTileIndex(GameSettings.combinations[10]);
								test3.setCurrentTileIndex(GameSettings.combinations[11]);
								}
								else if(GameSettings.fruitBonus){
									test2.setCurrentTileIndex(GameSettings.fruitSymbols[2]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 4){
							try{
								if(!GameSettings.fruitBonus){
								test.setCurrentTileIndex(GameSettings.combinations[12]);
								test2.setCurrentTileIndex(GameSettings.combinations[13]);
								test3.setCurrentTileIndex(GameSettings.combinations[14]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					test.setY(-501-symbolIndent*3);
				}
				
				// Fires once per start, when the first column reaches y 180 (36*5), and starts the
				// next drum. reset() rearms it.
				if(startNextDrum){
					if(test.getY()>=offsetStep*5){
						startNextDrum = false;
						slotScene.drumStarter(numberBaraban+1);
					}
				}
				
				if(test4.getY() <= deadLine){
					test4.setY(test4.getY()+offsetStep);
				}
				else{
					// Drums halt left to right. Any drum but 0 halts only once the previous drum's
					// stopDrums flag is set, then sets its own for the next one. stopDrums must
					// have an entry for every drum.
					if(numberBaraban != 0){
						if(stop && GameSettings.stopDrums[numberBaraban-1]){
							stopSP();
							GameSettings.stopDrums[numberBaraban] = true;
						}
					}
					else{
						if(stop){
							stopSP();
							GameSettings.stopDrums[numberBaraban] = true;
						}
					}
					
					// This still runs right after stopSP(), so the second column gets new tiles
					// and moves to the top.
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					test4.setCurrentTileIndex(randomSymbol);
					
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					test5.setCurrentTileIndex(randomSymbol);
					
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					test6.setCurrentTileIndex(randomSymbol);
					
					test4.setY(-501-symbolIndent*3);
				}
			}
		};
	}
	/**
	 * Sets the first column of drum 0..4 to a fixed preset. Other numbers change nothing.
	 */
	public void setDefaultBaranValues(int number){
		/* default values for symbols on drum1 */
		int[] d1 = {0,1,2};                        
		/* default values for symbols on drum2 */
		int[] d2 = {4,8,6};
		/* default values for symbols on drum3 */
		int[] d4 = {1,5,8};
		/* default values for symbols on drum4 */
		int[] d5 = {5,7,3};
		/* default values for symbols on drum5 */
		int[] d6 = {2,4,5};
		
		if(number == 0){			
			try{
				test.setCurrentTileIndex(d1[0]);
				test2.setCurrentTileIndex(d1[1]);
				test3.setCurrentTileIndex(d1[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 1){
			try{
				test.setCurrentTileIndex(d2[0]);
				test2.setCurrentTileIndex(d2[1]);
				test3.setCurrentTileIndex(d2[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 2){
			try{
				test.setCurrentTileIndex(d4[0]);
				test2.setCurrentTileIndex(d4[1]);
				test3.setCurrentTileIndex(d4[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 3){
			try{
				test.setCurrentTileIndex(d5[0]);
				test2.setCurrentTileIndex(d5[1]);
				test3.setCurrentTileIndex(d5[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 4){
			try{
				test.setCurrentTileIndex(d6[0]);
				test2.setCurrentTileIndex(d6[1]);
				test3.setCurrentTileIndex(d6[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void start(){
		// This drum's flag is cleared before spinning, so the next drum does not halt on a value
		// left from the previous round.
		GameSettings.stopDrums[numberBaraban] = false;
		spinWheel.reset();
		this.registerUpdateHandler(spinWheel);
	}
	
	/**
	 * Only sets a flag. The drum halts on later frames, after the result is loaded and the second
	 * column wraps.
	 */
	public void stop(){
		stopSpin = true;			
	}
	
	private void stopSP(){
		this.unregisterUpdateHandler(spinWheel);
		
		// Path points are absolute positions. The first column therefore ends at y 0 after dipping
		// 30 pixels and returning within 0.2 s.
		PathModifier.Path testPath = new PathModifier.Path(3);
		testPath.to(0, 0);
		testPath.to(0, 30);
		testPath.to(0, 0);
		PathModifier testSpriteModifier = new PathModifier(0.2f, testPath){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				SlotsActivity.spinSound.stop();
				SlotsActivity.stopSound.play();
				super.onModifierFinished(pItem);
			}
		};
		
		test.registerEntityModifier(testSpriteModifier);
		
		// Clearing the flags lets the next start() spin instead of halting at once.
		stopSpin = false;
		stop = false;
		stopTest4 = false;
	}
	
	public void unloadResource(){
		testAtlas.unload();
	}
}
