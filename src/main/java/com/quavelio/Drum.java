/*
 * Shows one slot-machine reel as two stacked columns of three symbol tiles that scroll down and
 * take turns wrapping back to the top, so the reel looks continuous. start() registers a per-frame
 * handler that moves both columns, cycles their tiles and asks the scene once to start the next
 * reel. stop() only raises a flag, which the handler acts on at a later wrap. The final symbols
 * and the stopping order are shared through static GameSettings fields. Each reel sets its own
 * stopDrums slot, and every reel after reel 0 halts only once the previous reel's slot is true, so
 * reels stop left to right.
 */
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

public class Drum extends Entity{
	
	/**
	 * stopSpin is raised by stop(). stop is raised by the handler once column1 has taken its final
	 * tiles, and column2's next wrap then halts the reel. stopSP clears both.
	 */
	boolean stopSpin = false;
	boolean stop = false;
	boolean stopColumn2 = false;
	Timer drumStarterTimer, drumStopperTimer;
	TimerTask startTask, stopTask;
	MoveYModifier column2Move, column1Move;
	
	/**
	 * symbolIndent is the gap between tiles. countSymbol is the inclusive highest tile index used
	 * while spinning, so only tiles 0 to 9 appear then.
	 */
	float symbolIndent = 13.6f;
	int countSymbol = 9;
	Engine mEngine;
	Activity mActivity;
	int numberBaraban;
	Entity thisEntity;
	
	BitmapTextureAtlas symbolsAtlas;
	ITiledTextureRegion symbolsRegion;
	TiledSprite column1Top, column1Middle, column1Bottom, column2Top, column2Middle, column2Bottom;
	
	IUpdateHandler spinWheel;
	
	public Drum(final Engine newEngine, Activity newActivity, final int number, final int[] startComb, final BaseSlotScene slotScene){
		mEngine = newEngine;
		mActivity = newActivity;
		numberBaraban = number;
		thisEntity = this;
		
		// The atlas is cut into a 5 by 3 grid of 15 tiles, each 167 by 167 pixels (835/5 and
		// 501/3). startComb must hold at least six tile indexes: three for column1 and then three
		// for column2, each set top to bottom.
		symbolsAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 835, 501, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		symbolsRegion =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(symbolsAtlas, mActivity, GameSettings.pathToGame+"/test.png",0,0,5,3);
		symbolsAtlas.load();
		
		column1Top = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		column1Top.setPosition(0, 0);
		column1Top.setCurrentTileIndex(startComb[0]);
		
		column1Middle = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		// The middle and bottom tiles are children of the top tile, so moving column1Top moves the
		// whole column. They sit at y 180.6 (167+13.6) and 361.2 (334+27.2).
		column1Middle.setPosition(0, 167+symbolIndent);
		column1Middle.setCurrentTileIndex(startComb[1]);
		
		column1Bottom = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		column1Bottom.setPosition(0, 334+symbolIndent*2);
		column1Bottom.setCurrentTileIndex(startComb[2]);
		
		column1Top.attachChild(column1Middle);
		column1Top.attachChild(column1Bottom);
		
		column2Top = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		column2Top.setPosition(0, 0);
		column2Top.setCurrentTileIndex(startComb[3]);
		
		column2Middle = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		column2Middle.setPosition(0, 167+symbolIndent);
		column2Middle.setCurrentTileIndex(startComb[4]);
		
		column2Bottom = new TiledSprite(0, 0, symbolsRegion, mEngine.getVertexBufferObjectManager());
		column2Bottom.setPosition(0, 334+symbolIndent*2);
		column2Bottom.setCurrentTileIndex(startComb[5]);
		
		column2Top.attachChild(column2Middle);
		column2Top.attachChild(column2Bottom);
		
		this.attachChild(column1Top);
		this.attachChild(column2Top);
		
		// Column2 starts one column height plus three gaps above column1 (-501-40.8 = -541.8), so
		// the two columns sit end to end.
		column2Top.setPosition(0, -501-symbolIndent*3);
		
		/* scrolls both symbol columns down; a column past deadLine wraps back to the top */
		spinWheel = new IUpdateHandler() {
			// Each column moves 36 units per frame and wraps once its y passes 499. For example,
			// column1 starting at 0 wraps on the frame after it reaches 504, which takes 14 steps.
			// Both columns share randomSymbol, which steps 0, 1 … 9 and back to 0, so tiles change
			// in sequence.
			float offsetStep = 36;
			float deadLine = 535-offsetStep;
			int randomSymbol = 0;
			boolean startNextDrum = true;
			@Override
			public void reset() {
				 // Restoring these values lets each start() begin the same cycle, including a
				 // fresh single call to drumStarter.
				 offsetStep = 36;
				 deadLine = 535-offsetStep;
				randomSymbol = 0;
				startNextDrum = true;
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(column1Top.getY() <= deadLine){
					column1Top.setY(column1Top.getY()+offsetStep);
				}
				else{
					// While spinning, column1 takes the next three tiles of the cycle each time it
					// wraps.
					if(!stopSpin){
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						column1Top.setCurrentTileIndex(randomSymbol);
						
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						column1Middle.setCurrentTileIndex(randomSymbol);
						
						randomSymbol++;
						if(randomSymbol>countSymbol){
							randomSymbol = 0;
						}
						column1Bottom.setCurrentTileIndex(randomSymbol);

					}
					else{
						// After stop(), column1's next wrap sets stop and places the final tiles:
						// reel n reads GameSettings.combinations[3n] to [3n+2], top to bottom. In
						// fruit bonus mode, reels 1 to 3 set only the middle tile, from
						// fruitSymbols[n-1], while reels 0 and 4 keep the tiles of their last
						// cycle. Index errors are caught and only printed.
						stop = true;
						
						if(number == 0){
							try{
								if(!GameSettings.fruitBonus){
								column1Top.setCurrentTileIndex(GameSettings.combinations[0]);
								column1Middle.setCurrentTileIndex(GameSettings.combinations[1]);
								column1Bottom.setCurrentTileIndex(GameSettings.combinations[2]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 1){
							try{
								if(!GameSettings.fruitBonus){
								column1Top.setCurrentTileIndex(GameSettings.combinations[3]);
								column1Middle.setCurrentTileIndex(GameSettings.combinations[4]);
								column1Bottom.setCurrentTileIndex(GameSettings.combinations[5]);
								}
								else if(GameSettings.fruitBonus){
									column1Middle.setCurrentTileIndex(GameSettings.fruitSymbols[0]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 2){
							try{
								if(!GameSettings.fruitBonus){
								column1Top.setCurrentTileIndex(GameSettings.combinations[6]);
								column1Middle.setCurrentTileIndex(GameSettings.combinations[7]);
								column1Bottom.setCurrentTileIndex(GameSettings.combinations[8]);
								}
								else if(GameSettings.fruitBonus){
									column1Middle.setCurrentTileIndex(GameSettings.fruitSymbols[1]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 3){
							try{
								if(!GameSettings.fruitBonus){
								column1Top.setCurrentTileIndex(GameSettings.combinations[9]);
								column1Middle.setCurrentTileIndex(GameSettings.combinations[10]);
								column1Bottom.setCurrentTileIndex(GameSettings.combinations[11]);
								}
								else if(GameSettings.fruitBonus){
									column1Middle.setCurrentTileIndex(GameSettings.fruitSymbols[2]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						else if(number == 4){
							try{
								if(!GameSettings.fruitBonus){
								column1Top.setCurrentTileIndex(GameSettings.combinations[12]);
								column1Middle.setCurrentTileIndex(GameSettings.combinations[13]);
								column1Bottom.setCurrentTileIndex(GameSettings.combinations[14]);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					// A wrap sets the column to the fixed start position above column2 instead of
					// subtracting a distance, so any overshoot past 499 is dropped.
					column1Top.setY(-501-symbolIndent*3);
				}
				
				// Fires once per start. When column1 reaches y 180 (five steps from 0), the scene
				// is asked to start reel numberBaraban+1, which staggers the reels.
				if(startNextDrum){
					if(column1Top.getY()>=offsetStep*5){
						startNextDrum = false;
						slotScene.drumStarter(numberBaraban+1);
					}
				}
				
				if(column2Top.getY() <= deadLine){
					column2Top.setY(column2Top.getY()+offsetStep);
				}
				else{
					// Column2 halts the reel only on a wrap after stop is set, which gives column1
					// time to come back down from the top. Every reel after reel 0 also waits
					// until the previous reel's stopDrums slot is true, so an early stop() keeps
					// this reel spinning until its left neighbour has halted.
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
					
					// These lines still run on the halting frame, so column2 is refilled and
					// parked at the top even after the handler has been unregistered.
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					column2Top.setCurrentTileIndex(randomSymbol);
					
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					column2Middle.setCurrentTileIndex(randomSymbol);
					
					randomSymbol++;
					if(randomSymbol>countSymbol){
						randomSymbol = 0;
					}
					column2Bottom.setCurrentTileIndex(randomSymbol);
					
					column2Top.setY(-501-symbolIndent*3);
				}
			}
		};
	}
	/**
	 * Puts a fixed set of three tiles on column1 for reels 0 to 4. Any other number leaves the
	 * tiles unchanged, and column2 is never touched.
	 */
	public void setDefaultBaranValues(int number){
		/* default values for symbols on drum1 */
		int[] d1 = {0,1,2};                        
		/* default values for symbols on drum2 */
		int[] d2 = {4,8,6};
		/* default values for symbols on drum3 */
		int[] d3 = {1,5,8};
		/* default values for symbols on drum4 */
		int[] d4 = {5,7,3};
		/* default values for symbols on drum5 */
		int[] d5 = {2,4,5};
		
		if(number == 0){			
			try{
				column1Top.setCurrentTileIndex(d1[0]);
				column1Middle.setCurrentTileIndex(d1[1]);
				column1Bottom.setCurrentTileIndex(d1[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 1){
			try{
				column1Top.setCurrentTileIndex(d2[0]);
				column1Middle.setCurrentTileIndex(d2[1]);
				column1Bottom.setCurrentTileIndex(d2[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 2){
			try{
				column1Top.setCurrentTileIndex(d3[0]);
				column1Middle.setCurrentTileIndex(d3[1]);
				column1Bottom.setCurrentTileIndex(d3[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 3){
			try{
				column1Top.setCurrentTileIndex(d4[0]);
				column1Middle.setCurrentTileIndex(d4[1]);
				column1Bottom.setCurrentTileIndex(d4[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(number == 4){
			try{
				column1Top.setCurrentTileIndex(d5[0]);
				column1Middle.setCurrentTileIndex(d5[1]);
				column1Bottom.setCurrentTileIndex(d5[2]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void start(){
		// Clearing this reel's slot first means the next reel cannot see a halt left over from the
		// previous spin. reset() must run before registering so the handler's counters and its
		// start-next flag begin fresh.
		GameSettings.stopDrums[numberBaraban] = false;
		spinWheel.reset();
		this.registerUpdateHandler(spinWheel);
	}
	
	public void stop(){
		// Takes effect only at the next wrap of column1, not at once.
		stopSpin = true;			
	}
	
	private void stopSP(){
		// Removes the per-frame handler, then runs a 0.2 second path that moves column1Top to y 0,
		// down to 30 and back to 0, so the visible column ends exactly at rest. When the path
		// finishes, the spin sound is stopped and the stop sound played. Clearing the flags at the
		// end readies the reel for the next start().
		this.unregisterUpdateHandler(spinWheel);
		
		PathModifier.Path bouncePath = new PathModifier.Path(3);
		bouncePath.to(0, 0);
		bouncePath.to(0, 30);
		bouncePath.to(0, 0);
		PathModifier bounceModifier = new PathModifier(0.2f, bouncePath){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				SlotsActivity.spinSound.stop();
				SlotsActivity.stopSound.play();
				super.onModifierFinished(pItem);
			}
		};
		
		column1Top.registerEntityModifier(bounceModifier);
		
		stopSpin = false;
		stop = false;
		stopColumn2 = false;
	}
	
	public void unloadResource(){
		symbolsAtlas.unload();
	}
}
