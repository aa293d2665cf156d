/*
 * Runs a pick-a-liana bonus round on an AndEngine scene. Five lianas are laid over a background
 * sprite; a touched liana slides up, and a background thread calls getJSON. A per-frame update
 * handler waits for that thread, then reads freegameWin, nextBonusType and currentCredits from
 * GameSettings to show the win, start the two-box superbonus, drop the nakovalnya or end the
 * round. The flags startClickToLiana and clickBox allow one pick at a time, and reconnectActive
 * holds the outcome of the last request. showScene must run before play, since it calls resetScene
 * to restore sprites and touch areas; hideScene parks the background and shows the summed win.
 */
package com.quavelio.bonusgames;

import android.graphics.Color;
import android.util.Log;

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
import org.andengine.entity.text.Text;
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
import org.andengine.util.modifier.ease.EaseLinear;

public class LazyMonkeyFreegame extends BaseFreegame{

	/**
	 * Field initializers run after super(...) returns and before this body, so the atlases, font
	 * and regions declared at the bottom already exist when they are loaded here. Every sprite,
	 * text and touch handler of both stages is built once here and reused by resetScene across
	 * rounds.
	 */
	public LazyMonkeyFreegame(Engine newEngine,BaseGameActivity newActivity, Camera newCamera) {
		super(newEngine, newActivity, newCamera);
		cooperBlack.load();
		bgAtlas.load();
		fontAtlas.load();
		try {
			// build packs every region created against spriteAtlas without coordinates into its
			// 1024x1024 texture, using spacing arguments 0, 1, 1. If packing throws, the stack
			// trace is printed and spriteAtlas.load() is skipped, because it sits in the same try.
			spriteAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			spriteAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e1) {
			e1.printStackTrace();
		}
		
	    // bg is the parent of nearly every sprite built below, so moving or hiding bg moves or
	    // hides the lianas, leafs, monkey, nakovalnya, boxes and texts with it.
	    bg = new Sprite(0, 72, bgRegion, mEngine.getVertexBufferObjectManager())
	    {
	    	 
	        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
	                {
	                   
	                	if (pSceneTouchEvent.isActionDown()) 
		           		 {   		
	                		// Taps on bg do nothing unless the last request failed and left
	                		// reconnectActive set.
	                		if (reconnectActive)
	            			{	
	                			// The bounds are tested against the event's scene coordinates, not
	                			// the local ones, so a tap at (700, 480) hits the rectangle
	                			// wherever bg sits.
	                			if (pSceneTouchEvent.getX()>615 && pSceneTouchEvent.getX()<790 && pSceneTouchEvent.getY()>440 && pSceneTouchEvent.getY()<510)
		            			{
	                				SlotsActivity.pushButtonSound.play();
	                				// Leaving through this rectangle unloads this game's textures,
	                				// font and popups, then asks the activity for scene 1 without
	                				// going through hideScene.
	                				unloadResource();
		            				mActivity.SwithScene(1);
		            			}
	            			}	    
		           		 }
	                	return true; 
	                }
		   
	    };
	    
	    // Parks bg fully above the top edge (y = -height) until showScene places it at y 72.
	    bg.setY(0-bg.getHeight());
	    // Centers bg horizontally: with camera width C and bg width B, x = C/2 - B/2.
	    bg.setX(thisCamera.getWidth()/2-bg.getWidth()/2);
	    thisScene.attachChild(bg);
	    
		// leafX sets the x of the leafs, and lianaX sets the x of the lianas. Lianas go at
		// 440, 568, 696, 824, 952 and leafs at 420, 550, 680, 810, 940.
		int leafX=420;
		int lianaX=440;
		for (int i=0;i<5;i++)
		{
		    
		    // k copies the loop index, so each anonymous handler below captures a fixed index into
		    // lianas and winLianas.
		    final int k = i;
		    lianas.add(new Sprite(0, 0, lianaRegion, mEngine.getVertexBufferObjectManager())
		    {
		    	 
		        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
		                {
		                   
		                	if (pSceneTouchEvent.isActionDown()) 
			           		 {   		
			           			 // Only one liana can be picked until this flag is cleared: on a
			           			 // win without "superBonus", after nakovalnya lands when the next
			           			 // type is "bonus", or in resetScene.
			           			 if(!startClickToLiana)
			           			 {
			           				startClickToLiana = true;
			           				// Indices are sent 1-based, so the five lianas report 1 to 5.
			           				GameSettings.clickedIndexBonus = k+1;
			           				
			           				if (GameSettings.activeLog == true)
			           				{
			           					Log.i("Кликнули по лиане", ""+GameSettings.clickedIndexBonus);
			           				}
			           				
			           				// Slides the picked liana from its current y to 20 over 0.1 s.
			           				// Everything after that runs in the modifier callbacks, so the
			           				// request starts only once the slide ends.
			           				lianas.get(k).registerEntityModifier(new MoveYModifier(0.1f, lianas.get(k).getY(), 20, EaseLinear.getInstance())
				           			{
				           				 @Override
				           				 protected void onModifierStarted(IEntity pItem) {
				           					 // Places the monkey so that its right edge overlaps
				           					 // the liana by 40 px. For liana 0 at x 440 and monkey
				           					 // width W, x = 440 - W + 40 = 480 - W.
				           					 monkey.setX(lianas.get(k).getX()-monkey.getWidth()+40);
				           				 }

				           				 @Override
				           				 protected void onModifierFinished(IEntity pItem) 
				           				 {	
				           					 
				           					// The liana is unregistered and hidden, so it cannot
				           					// be picked twice in one round; resetScene restores
				           					// both.
				           					thisScene.unregisterTouchArea(lianas.get(k));
				           					lianas.get(k).setVisible(false);
				           					 
				           					// The request runs off the update thread. It only sets
				           					// reconnectActive and posts the popup and bg
				           					// touch-area changes back through runOnUpdateThread.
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
	             				 		            		// On failure the reconnect popup appears and bg's
	             				 		            		// touch area is registered, which arms its exit
	             				 		            		// rectangle. The polling handler below keeps waiting
	             				 		            		// while this flag stays true.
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
				           						
				           						// Polls every frame instead of joining the thread,
				           						// so the update thread never blocks while the
				           						// request runs.
				           						thisScene.registerUpdateHandler(new IUpdateHandler()
				           						 {
				           							@Override
				           							public void reset() 
				           							{
				           							}

				           							@Override
				           							public void onUpdate(float pSecondsElapsed)
				           							{
				           								// By the Java memory model, seeing the thread end
				           								// through isAlive() makes its writes visible here.
				           								// reconnectActive and the GameSettings values are
				           								// therefore read only after the request has
				           								// finished.
				           								if (mathRequest.isAlive() == false && reconnectActive == false)
				           			      	    		{
				           								
				           			      	    			thisScene.unregisterUpdateHandler(this);
				           			      	    			
				           			      	    			  // The coin label is refreshed from currentCredits as
				           			      	    			  // soon as the request succeeds, before the win or
				           			      	    			  // loss animation plays.
				           			      	    			  SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
				           							
				           								
				           								    // A positive win is added to sumBonus and shown
				           								    // above the liana with a 0.3 s fade-in, and picking
				           								    // is unlocked again unless the boxes come next.
				           								    if (GameSettings.freegameWin > 0)
				           								    {
				           								    	SlotsActivity.bonus_winSound.play();
				           								    	GameSettings.sumBonus+=GameSettings.freegameWin;
				           								    			           								    	
				           								    	winLianas.get(k).setText(""+GameSettings.freegameWin);
				           								    	winLianas.get(k).setVisible(true);
				           								    	winLianas.get(k).registerEntityModifier(new AlphaModifier(0.3f, 0, 1));
				           								    	// On "superBonus" the flag stays true, keeping the
				           								    	// remaining lianas locked until startSuperbonus
				           								    	// replaces them with the boxes.
				           								    	if (!GameSettings.nextBonusType.equals("superBonus"))
				           								    	{
				           								    		startClickToLiana = false;
				           								    	}
				           								    	
				           								    	if (GameSettings.nextBonusType.equals("superBonus"))
				           								    	{
				           								    		
				           								    		// Waits 0.4 s, so the win text starts its fade
				           								    		// before startSuperbonus hides every bg child.
				           								    		thisScene.registerUpdateHandler(new IUpdateHandler()
				           								    		{
				   				           				    		float timer = 0.4f;
				   				           				    		
				   				           							@Override
				   				           							public void reset() 
				   				           							{
				   				           							}

				   				           							@Override
				   				           							public void onUpdate(float pSecondsElapsed)
				   				           							{
				   				           								timer -= pSecondsElapsed;
				   				           								if (timer <= 0)
				   				        		      	    			{
				   				        		      	    				
				   				        		      	    				thisScene.unregisterUpdateHandler(this);
				   				        		      	    				
				   				        		      	    				startSuperbonus();
				   				        		      	    			}
				   				           							}					    		
				   				           				    		 });
				           								    	}
				           								    }
				           								    else
				           								    {
				           								    	
				           								    // For a zero or negative win, only "bonus", "end"
				           								    // and "superBonus" start the nakovalnya drop. Any
				           								    // other type leaves startClickToLiana set, and
				           								    // nothing further runs in this branch.
				           								    if (GameSettings.nextBonusType.equals("bonus") || GameSettings.nextBonusType.equals("end") || GameSettings.nextBonusType.equals("superBonus"))// следующий фв или конец игры
				           								    	{
				           								   
				           								    	// The drop starts 60 px left of the liana and falls
				           								    	// 250 px in 0.4 s. For the liana at x 696 it appears
				           								    	// at (636, 50) and stops at y 300.
				           								    	nakovalnya.setPosition(lianas.get(k).getX()-60, 50);
				           								    	nakovalnya.setVisible(true);  
				           								    	nakovalnya.registerEntityModifier(new MoveYModifier(0.4f, nakovalnya.getY(), 250+nakovalnya.getY(), EaseLinear.getInstance())
				           								    	{
					       				           				 @Override
					       				           				 protected void onModifierFinished(IEntity pItem) 
					       				           				 {
					       				           					nakovalnya.setVisible(false);                                                                                                        
					       				           				
					       				           					// For "bonus" or "superBonus" the round goes on:
					       				           					// kaska is hidden and the win sound plays. "bonus"
					       				           					// then unlocks picking, and "superBonus" moves to
					       				           					// the boxes after 0.4 s.
					       				           					if (GameSettings.nextBonusType.equals("bonus") || GameSettings.nextBonusType.equals("superBonus"))
					       				           					{
					       				           						kaska.setVisible(false);
					       				           						SlotsActivity.bonus_winSound.play();
					       				           							
					       				           						if (GameSettings.nextBonusType.equals("superBonus"))
					       				           						{
					       				           							thisScene.registerUpdateHandler(new IUpdateHandler()
					       				           		    				 {
					       				           				    		float timer = 0.4f;
					       				           				    		
					       				           							@Override
					       				           							public void reset() 
					       				           							{
					       				           							}

					       				           							@Override
					       				           							public void onUpdate(float pSecondsElapsed)
					       				           							{
					       				           								timer -= pSecondsElapsed;
					       				           								if (timer <= 0)
					       				        		      	    			{
					       				        		      	    				
					       				        		      	    				thisScene.unregisterUpdateHandler(this);
					       				        		      	    				
					       				        		      	    				startSuperbonus();
					       				        		      	    			}
					       				           							}					    		
					       				           				    		 });
					       				           						}
					       				           						else if (GameSettings.nextBonusType.equals("bonus"))
					       				           						{
					       				           							startClickToLiana = false;	
					       				           						}
					       				           					}
					       				           					else
					       				           					{
					       				           						// Only the "end" type reaches here: the lose sound
					       				           						// plays, oblako is shown and the monkey switches to
					       				           						// tile 1 of its two-tile strip.
					       				           						SlotsActivity.bonus_loseSound.play();
					       				           						oblako.setVisible(true);
					       				           						monkey.setCurrentTileIndex(1);
					       				           						
					       				           					// Two chained timers follow. After 0.2 s oblako
					       				           					// gives way to zvezdy, then 1.5 s later hideScene
					       				           					// ends the round, about 1.7 s after the drop lands.
					       				           					thisScene.registerUpdateHandler(new IUpdateHandler()
				           		    				 					{
				           				    		float timer = 0.2f;

				           							@Override
				           							public void reset() 
				           							{
				           							}

				           							@Override
				           							public void onUpdate(float pSecondsElapsed)
				           							{
				           								timer -= pSecondsElapsed;
				           								if (timer <= 0)
				        		      	    			{
				        		      	    				thisScene.unregisterUpdateHandler(this);
				        		      	    				oblako.setVisible(false);
				        		      	    				zvezdy.setVisible(true);
				        		      	    				
				        		      	    				thisScene.registerUpdateHandler(new IUpdateHandler()
				           		    				 		{
				           				    		float timer = 1.5f;

				           							@Override
				           							public void reset() 
				           							{
				           							}

				           							@Override
				           							public void onUpdate(float pSecondsElapsed)
				           							{
				           								timer -= pSecondsElapsed;
				           								if (timer <= 0)
				        		      	    			{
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
					       				           						});
				           								    	}
				           								    
				           			      	    		  } 
				           			      	    		}
				           								
				           							}					    		
				           				    		 });	
				           						
				           						
				           				 }
				           			    });
			           			 }
			           		 }
		                	return true;
		                }
		    });
		    
		    lianas.get(k).setX(lianaX);
		    // Lianas, win texts and leafs are children of bg, so their x values are offsets from
		    // bg's left edge, not camera positions.
		    bg.attachChild(lianas.get(k));
		    thisScene.registerTouchArea(lianas.get(k));
		    
		    // The 100 sets how many characters the text can later hold. The text sits at y 150 and
		    // takes the liana's x once attached.
		    winLianas.add(new Text(0, 150, cooperBlack, "7", 100, mEngine.getVertexBufferObjectManager()));
		    bg.attachChild(winLianas.get(k));
		    winLianas.get(k).setX(lianas.get(k).getX());
		    winLianas.get(k).setVisible(false);
		    
		    
		    // Leafs get no touch handler. Each leaf is attached after its liana and win text, so
		    // it draws over them.
		    leafs.add(new Sprite(0, 0, leafRegion, mEngine.getVertexBufferObjectManager()));
		    leafs.get(k).setX(leafX);
		    bg.attachChild(leafs.get(k));
		    
		    // The two steps differ (130 vs 128), so leaf i sits at 420 + 130i and liana i at 440 +
		    // 128i.
		    leafX+=130;
		    lianaX+=128;
		}
		
		// The monkey is attached after all lianas and leafs, so it draws over them. kaska, oblako
		// and zvezdy are its children, positioned relative to it, and move with it.
		monkey = new TiledSprite(260, 320, monkeyRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(monkey);
		
		kaska = new Sprite(67, -28, kaskaRegion, mEngine.getVertexBufferObjectManager());
		monkey.attachChild(kaska); 
		kaska.setVisible(false);
		
		oblako = new Sprite(21, -32, oblakoRegion, mEngine.getVertexBufferObjectManager());
		monkey.attachChild(oblako); 
		oblako.setVisible(false);
		
		zvezdy = new Sprite(34,-11,zvezdyRegion,mEngine.getVertexBufferObjectManager());
		monkey.attachChild(zvezdy);
		zvezdy.setVisible(false);
		
		// nakovalnya starts hidden. Each drop sets its position from the picked liana and hides it
		// again when the drop ends.
		nakovalnya = new Sprite(500, 240, nakovalnyaRegion, mEngine.getVertexBufferObjectManager());
		bg.attachChild(nakovalnya);
		nakovalnya.setVisible(false);
		
		//Сюперский бонус начало
		
		superText = new Text(0, 0, cooperBlack, "bla", 100, mEngine.getVertexBufferObjectManager());
		// superText is shared by both boxes; its content and position are set only when a box is
		// opened.
		superText.setVisible(false);
		bg.attachChild(superText);
		
		// The boxes end up at (358, 375) and (865, 375), since x grows by 507 after each one.
		int boxCurrentX = 358;
		int boxCurrentY = 375;
		
		for (int i=0;i<2;i++)
		{		
		    final int k = i;
		    
		    box.add(new Sprite(0, 0, boxRegion, mEngine.getVertexBufferObjectManager())
		    {
		    	 
		        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
		        {
	           		 // clickBox allows one box per superbonus; only resetScene clears it.
	           		 if (pSceneTouchEvent.isActionDown() && clickBox == false) 
	           		 {   		
	           			 	clickBox = true;
	           			    // The boxes report 1 or 2 in clickedIndexBonus.
	           			    GameSettings.clickedIndexBonus = k+1;
	           				// Same request and reconnect handling as a liana pick: on success the
	           				// popup hides, on failure it shows and bg's exit rectangle is armed.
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
	           						
	           						thisScene.registerUpdateHandler(new IUpdateHandler()
	           	       				 {
	           	       		    		
	           	       					@Override
	           	       					public void reset() 
	           	       					{
	           	       					
	           	       					}

	           	       					@Override
	           	       					public void onUpdate(float pSecondsElapsed)
	           	       					{
	           	       							// Waits until the thread has ended and the request
	           	       							// succeeded; after a failure this handler keeps
	           	       							// polling while reconnectActive stays true.
	           	       							if (mathRequest.isAlive() == false && reconnectActive == false)
	           	       							{
	           	       								thisScene.unregisterUpdateHandler(this);
	           	       								
	           	       								SlotScene.currentCoins.setText(""+GameSettings.currentCredits);
	           	       								
	           	       								// A positive win is added to sumBonus and shown as a
	           	       								// number; anything else shows "LOSE".
	           	       								if (GameSettings.freegameWin > 0)
	           			    						{
	           	       								   
	           	       									SlotsActivity.bonus_winSound.play();
	           	       									GameSettings.sumBonus+=GameSettings.freegameWin; 
	           	       									
	           	       									superText.setText(""+GameSettings.freegameWin);
	           			    						}
	           	       								else
	           	       								{
	           	       									SlotsActivity.bonus_loseSound.play(); 
	           	       									superText.setText("LOSE");
	           	       								}
	           	       							 
	           	       							 
	           	       							// Centers the text on the box in both axes. For
	           	       							// example, a box at x 358 with width 200 and text
	           	       							// width 80 gives x = 358 + 100 - 40 = 418.
	           	       							superText.setPosition(box.get(k).getX()+box.get(k).getWidth()/2-superText.getWidth()/2, box.get(k).getY()+box.get(k).getHeight()/2-superText.getHeight()/2);
	           	       							// Runs a chain of steps. The box fades from alpha 1
	           	       							// to 0 in 0.3 s, then the text fades in over 0.3 s
	           	       							// and the box is hidden as that fade starts. After a
	           	       							// further 1.2 s, hideScene runs, about 1.8 s after
	           	       							// the result.
	           	       							box.get(k).registerEntityModifier(new AlphaModifier(0.3f, 1, 0) 
	           	           					{
	           	           					 
	           			       			     @Override
	           			       			     protected void onModifierFinished(IEntity pItem) 
	           			       			     {
	           			       			    	superText.setVisible(true);
	           			       			    	superText.registerEntityModifier(new AlphaModifier(0.3f, 0, 1) 
	           			       	           		{
	           			       			    		@Override
	           	       									protected void onModifierStarted(IEntity pItem) 
	           	       									{
	           	       										box.get(k).setVisible(false);
	           	       									}
	           			       			    		
	           			       			    		@Override
	           			       			    		protected void onModifierFinished(IEntity pItem)
	           			       			    		{
	           			       			    			thisScene.registerUpdateHandler(new IUpdateHandler()
				           		    		    		{
	           			       			    				
	           		       			    		    		float timer = 1.2f;

	           		       			    					@Override
	           		       			    					public void reset() 
	           		       			    					{
	           		       			    					}

	           		       			    					@Override
	           		       			    					public void onUpdate(float pSecondsElapsed)
	           		       			    					{
	           		       			    						timer -= pSecondsElapsed;
	           		       		    	      	    			if (timer <= 0)
	           		       		    	      	    			{
	           		       		    	      	    				thisScene.unregisterUpdateHandler(this);
	           		       		    	      	    			
	           		       		    	      	    				hideScene();
	           		       		    	      	    			}
	           		       			    					}					    		
	           		       			    		    		});
	           			       			    		}
	           			       			    		
	           			       			    		});
	           			       			     }
	           			                    });
	           								 
	           			       		 }
	           	       	   			 }
	           				    	});
	           		 	}
	           		 	// Returns true for every touch, taken or not, so the event stops at this
	           		 	// box.
	           		 	return true;
		        	}
		    });
		    
		    
		    // Each box stays hidden and untouchable until startSuperbonus shows and registers it.
		    box.get(i).setPosition(boxCurrentX, boxCurrentY);
		    box.get(i).setVisible(false);
		    bg.attachChild(box.get(i));
		    boxCurrentX+=507;
		}
		
		//Суперский бонус конец
		
		
		thisScene.attachChild(recPopup);
	}

	/**
	 * Switches bg to the box stage. clearTouchAreas drops the lianas and bg, and the loop hides
	 * every bg child, boxes and monkey included. The monkey and the two boxes are then shown
	 * again, so these steps must follow the loop or it would hide them.
	 */
	public void startSuperbonus()
	{
		thisScene.clearTouchAreas();
		for (int i=0;i<bg.getChildCount();i++)
		{				
			bg.getChildByIndex(i).setVisible(false);
		}		
		// Puts the monkey at x 625, between the boxes at 358 and 865.
		monkey.setX(625);
		monkey.setVisible(true);
		for (int i=0;i<2;i++)
		{
			box.get(i).setVisible(true);
			thisScene.registerTouchArea(box.get(i));
		}
	} 
	
	/**
	 * Guarded by show, so a second call before hideScene does nothing.
	 */
	@Override
	public void showScene() 
	{
		if (show == false)
		{
			show = true;
			thisScene.setIgnoreUpdate(false);
			bg.setVisible(true);
			// bg drops from its parked position to y 72 and fades in over 0.5 s.
			bg.setY(72);
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 1f));
			thisScene.registerTouchArea(bg);
			// resetScene runs after bg is placed. kaska is set afterwards because resetScene
			// always hides it.
			resetScene();
			
			if (GameSettings.activeProtection)
				kaska.setVisible(true);
			else
				kaska.setVisible(false);	
			
			// doubleActive is set here and cleared in hideScene.
			SlotScene.doubleActive = true;
		}
	}
	
	/**
	 * Guarded by show. Both round-ending timers call this, and the guard makes the second call
	 * harmless.
	 */
	@Override
	public void hideScene() 
	{
		if (show == true)
		{
			show = false;
			// Parks bg above the top edge again, matching the constructor, so the next showScene
			// starts from the same place.
			bg.setY(0-bg.getHeight());
			bg.setVisible(false);
			SlotScene.doubleActive = false;
			
			// sumBonus holds the total of this round's positive wins, since resetScene zeroed it.
			// bonusPopup appears only when that total is above 0.
			if (GameSettings.sumBonus > 0)
			{
				bonusPopup.showPopup();
			}	
			
			// reloadBalance is called and the slot menu unlocked whether or not anything was won.
			mActivity.reloadBalance();
			SlotScene.doubleActive=false;
			mActivity.unlockSlotMenu();	
		} 
	} 
	
	/**
	 * Releases the textures and font loaded in the constructor, then both popups. Only
	 * spriteAtlas.unload is wrapped; its exception is printed and the popups are still unloaded.
	 */
	@Override
	public void unloadResource() 
	{
		bgAtlas.unload();
		fontAtlas.unload();	
		cooperBlack.unload();
		
		try
		{
			spriteAtlas.unload();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		recPopup.unloadResource();
		bonusPopup.unloadResource();
		
	} 
	
	/**
	 * Restores the state of a round start; showScene calls it each time the game opens.
	 */
	@Override
	public void resetScene() {
	   
		// Zeroing sumBonus here lets hideScene decide on bonusPopup from this round's wins alone.
		GameSettings.sumBonus = 0;
	    // Clearing first drops the bg and box touch areas, so only the five lianas are touchable
	    // afterwards.
	    thisScene.clearTouchAreas();
		
		for (int i=0;i<lianas.size();i++)
		{
			// Moves each liana back to y 0, undoing the pick slide to y 20.
			lianas.get(i).setY(0);
			lianas.get(i).setVisible(true);
			// startSuperbonus hid every bg child, the leafs among them.
			leafs.get(i).setVisible(true);
			winLianas.get(i).setVisible(false);
			thisScene.registerTouchArea(lianas.get(i));
		}
		
		oblako.setVisible(false);
		kaska.setVisible(false);
		zvezdy.setVisible(false);
		
		// Tile 0 replaces tile 1, which the "end" loss sets.
		monkey.setCurrentTileIndex(0);
		monkey.setX(260);
		startClickToLiana = false;
		
		for (int i=0;i<2;i++)
		{
			box.get(i).setVisible(false);
			// Alpha is restored because the opening fade left the picked box at alpha 0.
			box.get(i).setAlpha(1);
			
		}
		superText.setVisible(false);
		// Clearing clickBox lets the next superbonus take one box pick again.
		clickBox = false;
	}
	
	/**
	 * Both pick handlers write this field and the polling handlers read it, so a new request
	 * replaces the thread that earlier handlers see.
	 */
	Thread mathRequest;
	
	/**
	 * lianas, leafs and winLianas are parallel lists of five indexed by k; box holds the two
	 * superbonus boxes.
	 */
	ArrayList<Sprite> lianas = new ArrayList<Sprite>();
	ArrayList<Sprite> leafs = new ArrayList<Sprite>();
	ArrayList<Sprite> box = new ArrayList<Sprite>();
	
	Sprite bg;
	TiledSprite monkey;
	Sprite kaska;
	Sprite oblako;
	Sprite zvezdy;
	Sprite nakovalnya;
	
	Text superText;
	
	/**
	 * startClickToLiana locks liana picks while a pick is pending, and clickBox locks box picks.
	 */
	boolean startClickToLiana = false;
	boolean clickBox = false;
	
	ArrayList<Text> winLianas = new ArrayList<Text>();
	
    /**
     * RGB_565 has no alpha channel. The atlas is sized 1422x592 for bg.jpg, placed at (0, 0).
     */
    BitmapTextureAtlas bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1422, 592, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);	
    
    BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
    /**
     * A 40 px antialiased font in red, rgb(239, 18, 0), whose glyphs render into fontAtlas. Both
     * win texts and superText use it.
     */
    Font cooperBlack = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/CooperBlack.ttf", 40f, true, Color.rgb(239,18,0));
    
    /**
     * Holds every region below except the background. Their positions come from build() in the
     * constructor, not from coordinates here.
     */
    BuildableBitmapTextureAtlas spriteAtlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
     
    ITextureRegion bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgAtlas, mActivity, GameSettings.pathToGame+"/bonus/bg.jpg", 0, 0);
    
    ITextureRegion lianaRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/liana.png");
    ITextureRegion leafRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/trava.png");
    /**
     * Split into 2 columns and 1 row, giving tiles 0 and 1, which setCurrentTileIndex switches
     * between.
     */
    ITiledTextureRegion monkeyRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/monkey.png", 2, 1);
    
    ITextureRegion kaskaRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/caska.png");
    ITextureRegion oblakoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/oblako.png");
    ITextureRegion zvezdyRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/zvezdy.png");
    ITextureRegion nakovalnyaRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/nakovalnya.png");
    
    ITextureRegion boxRegion= BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteAtlas, mActivity, GameSettings.pathToGame+"/bonus/box.png");
    
}
