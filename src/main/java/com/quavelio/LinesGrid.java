/*
 * Builds and drives a slot grid of 15 cells arranged as 5 reels by 3 rows, plus 25 line pins and a
 * SlotLines overlay. Each cell has a background tile, a symbol sprite, a bordered square and, when
 * enabled, an animated bonus sprite. The constructor loads the textures, lays the cells out reel
 * by reel and hides them. showWin then registers an update handler that cycles through
 * GameSettings.winLines, blinking pins, drawing lines and pulsing the winning cells until
 * stopShowWin clears it. Visibility is shared through tags: children tagged 567 survive
 * hideElements, and tag 11 returns them to normal.
 */
package com.quavelio;

import android.app.Activity;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.color.Color;

public class LinesGrid extends Entity {
	
/**
 * Size of the black dimming rectangle bg, which is placed at (-225, -98), the same offset as
 * linePinsEntity.
 */
float 	GRAPH_WIDTH   = 1422,
		GRAPH_HEIGHT  = 800;
	

	/**
	 * One bordered square per cell, with cell i on reel i / 3 and row i % 3. Layout loops run over
	 * square.size() and use the same i for sym, sym_bg and bonusSymbol, so these lists must stay
	 * the same length.
	 */
	ArrayList<DrawSquare> square = new ArrayList<DrawSquare>();
	Color  lineColor   = new Color(1, 1, 1);
	int    lineWidth   = 4;
	
	// Квадрат для фона
	Rectangle bg;
	
	// Символы
	ArrayList<TiledSprite> sym_bg    = new ArrayList<TiledSprite>(16);
	/**
	 * Symbol sprites; their tiles come from GameSettings.combinations[i] in showWin and in the
	 * bonus and scatter methods.
	 */
	ArrayList<TiledSprite> sym       = new ArrayList<TiledSprite>(16);
	/**
	 * Holds 15 sprites only when activeBonusSymbolAnimation is true; otherwise it stays empty.
	 */
	ArrayList<AnimatedSprite> bonusSymbol = new ArrayList<AnimatedSprite>(16);
	
	// Пины линий
	public ArrayList<TiledSprite> linesPin = new ArrayList<TiledSprite>();
	/**
	 * Parent of the 25 pins, offset like bg, so pin coordinates are relative to that corner;
	 * hideElements always makes it visible again.
	 */
	Entity linePinsEntity = new Entity();
	
	// Запускать ли анимацию выигрышных символов текущей линии
	boolean playAnimation = true;
	
	boolean clearAnimation = false;
	
	/**
	 * Set once from the constructor argument; it decides whether the bonus atlas and sprites are
	 * created, and later methods check it before touching them.
	 */
	boolean activeBonusSymbolAnimation = false;
    
	/**
	 * Tile number that marks a bonus symbol in GameSettings.combinations; it stays 0 until
	 * setNumberBonusTile is called.
	 */
	int numberBonusTile = 0;
	
    /**
     * Tile number that marks a scatter symbol, compared the same way as numberBonusTile.
     */
    int numberScatterTile = 0;
	
	Engine mEngine;
	
	/**
	 * This grid itself; showWin and stopShowWin register and clear the win handler on it.
	 */
	Entity thisEntity;
	
	// Линии
	SlotLines lines;
	
	// Атласы и регионы текстур
	
	BitmapTextureAtlas sym_bgAtlas;
	ITiledTextureRegion sym_bgRegion;
	
	BitmapTextureAtlas linesAtlas;
	ITiledTextureRegion linesRegion;
	
	BitmapTextureAtlas symAtlas;
	ITiledTextureRegion symRegion;
	
	BitmapTextureAtlas bonusSymbolAtlas;
	ITiledTextureRegion bonusSymbolRegion;
	
	/**
	 * Loads every atlas at once, so the assets under GameSettings.pathToGame and interface/lines
	 * must exist by construction time.
	 */
	public LinesGrid(final Engine  xEngine,
                      final Activity mActivity, boolean activeBonusAnimation) {
		
		    mEngine = xEngine;
			
		    thisEntity = this;
		    
		    activeBonusSymbolAnimation = activeBonusAnimation;
		    
		    // Создание линий
		    lines = new SlotLines(mEngine, mActivity);
			// Attached first, so lines is child 0 and draws beneath every cell.
			attachChild(lines);
			
				sym_bgAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 
						835, 501 ,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

				// 835x501 split 5 by 3 gives fifteen 167x167 tiles, one background slice per cell.
				sym_bgRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(sym_bgAtlas, mActivity, GameSettings.pathToGame + "/sym_bg.jpg", 0, 0, 5, 3);

			    sym_bgAtlas.load();
			    
			    
			    
			    
			    linesAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 
			    		165, 165 ,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

				// 165x165 split 5 by 5 gives twenty-five 33x33 tiles, one per pin.
				linesRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(linesAtlas, mActivity, "interface/lines/lines.png", 0, 0, 5, 5);

			    linesAtlas.load();
			    
			    
			    
			    
				symAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 
				835, 501 ,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

				symRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(symAtlas, mActivity, GameSettings.pathToGame + "/test.png", 0, 0, 5, 3);

			    symAtlas.load();
			    
			    
			    if(activeBonusSymbolAnimation){
			    
				    // Зависит от конкретной игры
			    if(GameSettings.pathToGame.equals("isle"))
			    {

			    	// For isle, 501x334 split 3 by 2 gives six 167x167 frames.
			    	bonusSymbolAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 
			    		501, 334 ,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

			    	bonusSymbolRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bonusSymbolAtlas, mActivity, GameSettings.pathToGame + "/bonusSymbol.png", 0, 0, 3, 2);
				    
			    }
				else
				{
					
					// For other games, 334x167 split 2 by 1 gives two 167x167 frames.
					bonusSymbolAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 
				    		334, 167 ,BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		
					bonusSymbolRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bonusSymbolAtlas, mActivity, GameSettings.pathToGame + "/bonusSymbol.png", 0, 0, 2, 1);
					
					
				}
			    
			    bonusSymbolAtlas.load();
			    
			    }
			    
			    
			    
			    
			    // sym_bg tile i is fixed to cell i, so each cell keeps its own background slice;
			    // sym tiles are chosen later from the combinations.
			    for(int i = 0; i < 15; i++){
			    	
			    	square.add(new DrawSquare(mEngine, lineColor, lineWidth));
			    	
			    	sym_bg.add(new TiledSprite(0, 0, sym_bgRegion, mEngine.getVertexBufferObjectManager()));
					sym_bg.get(i).setCurrentTileIndex(i);
			    	
					sym.add(new TiledSprite(0, 0, symRegion, mEngine.getVertexBufferObjectManager()));
					
					if(activeBonusSymbolAnimation)
					 bonusSymbol.add(new AnimatedSprite(0, 0, bonusSymbolRegion, mEngine.getVertexBufferObjectManager()));
			    }
			    
			    // column is the row within a reel. y steps by 181, 180 and 181, then resets, and x
			    // moves 191 to the right. Trace: cells 0, 1 and 2 land at y 0, 181 and 361 with x
			    // 19, and cell 3 starts at (210, 0). Symbols get a nudge of -0.3 in row 1 and +0.2
			    // in row 2.
			    int alignX = 19, alignY = 0;
			    int column = 0;

			    // Выравнивание символов и квадратов для выигрышной линии
			    for(int i = 0; i < square.size(); i++)
			  {
			    
                sym_bg.get(i).setPosition(alignX,alignY);
			  
			    
			    if(column == 0)
			    sym.get(i).setPosition(alignX,alignY);
                else
			    if(column == 2)
                sym.get(i).setPosition(alignX,alignY+0.2F);
                else
                if(column == 1) 	
                sym.get(i).setPosition(alignX,alignY-0.3F);
			    
                if(activeBonusSymbolAnimation)
                bonusSymbol.get(i).setPosition(alignX,alignY);
                
			    square.get(i).setPosition(alignX,alignY);
			    
			    if(column == 1)
			    alignY += 180;
			    else
			    alignY += 181;
			    
			    column++;
			    
			    if(column == 3){ column = 0; alignY = 0; alignX += 191;}
			    
			    // Each cell attaches its background, then its symbol, then its border, so the
			    // border draws on top.
			    attachChild(sym_bg.get(i));
			    attachChild(sym.get(i));
			    attachChild(square.get(i));
			    
			  }
			
			  // Скрываем все дочерние элементы
			  for(int i = 0; i < getChildCount(); i++) getChildByIndex(i).setVisible(false);
			  
			  // Линии остаются видимыми
			  lines.setVisible(true);
			  
			 
			  
			  
			  // Added after all cells so it dims them when shown; the bonus sprites and pins
			  // attached later draw above it.
			  bg = new Rectangle(-225, -98, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager());
				bg.setColor(0, 0, 0);
				
				// По дефолту невидимый
				bg.setVisible(false);
				
				// Add it after all squares
				attachChild(bg);
				
				// Не обновлять фон, пока он скрыт
				bg.setIgnoreUpdate(true);
			  
				// Прикрепить анимированные бонусные символы
				for(int i = 0; i < square.size(); i++)
			    {
			      // The bonus sprites come after bg in child order, so they stay bright over the
			      // dimmed grid.
			      if(activeBonusSymbolAnimation)
				   attachChild(bonusSymbol.get(i));
			    }
				
			  
				// Спрятать все дочерние элементы после присоединения
				for(int i = 0; i < getChildCount(); i++) getChildByIndex(i).setVisible(false);
				
			    // Создание пинов для линий
	              for(int i = 0; i < 25; i++) 
	            	{

	            		// Pin i uses tile i of the lines sheet, matching line number i; updates
	            		// are skipped for the pins.
	            		TiledSprite pin = new TiledSprite(0, 0, linesRegion, mEngine.getVertexBufferObjectManager());
	            		pin.setCurrentTileIndex(i);
	  			        linesPin.add(pin);
			            linesPin.get(i).setIgnoreUpdate(true);
	            	}
			  
			    
			    // Позиции пинов
	            linesPin.get(0).setPosition(191,        383-31);
	            // There are thirteen pins at x = 191 and twelve at x = 1200. Each y has 31
	            // subtracted, and the vertical order of pins does not follow their index.
	            linesPin.get(1).setPosition(191,        206-31);
	            linesPin.get(2).setPosition(191,     563-31);
	            
	            linesPin.get(3).setPosition(191,        172-31);
	            linesPin.get(4).setPosition(191,        600-31);
	            
	            linesPin.get(23).setPosition(191,      241-31);
	            linesPin.get(19).setPosition(191,      276-31);
	            linesPin.get(15).setPosition(191,      311-31);
	            linesPin.get(9).setPosition(191,       346-31); 
	            
	            linesPin.get(10).setPosition(191,       419-31);  
	            linesPin.get(16).setPosition(191,      456-31);
	            linesPin.get(12).setPosition(191,      491-31);
	            linesPin.get(20).setPosition(191,      528-31);

	            linesPin.get(13).setPosition(1200,    166-31);
	            linesPin.get(17).setPosition(1200,    203-31);
	            linesPin.get(11).setPosition(1200,    241-31);
	            linesPin.get(8).setPosition(1200,     280-31);
	            linesPin.get(21).setPosition(1200,     320-31);
	            linesPin.get(5).setPosition(1200,      360-31);
	            linesPin.get(6).setPosition(1200,     402-31);
	            linesPin.get(22).setPosition(1200,     443-31);
	            linesPin.get(7).setPosition(1200,     483-31);
	            linesPin.get(18).setPosition(1200,     523-31);
	            linesPin.get(24).setPosition(1200,    562-31);
	            linesPin.get(14).setPosition(1200,    603-31);
	            
	            for(int i  = 0; i < 25; i++)
	            linePinsEntity.attachChild(linesPin.get(i));
	            
	            // Attached last, so the pins draw above bg and the bonus sprites.
	            attachChild(linePinsEntity);
	            
	            linePinsEntity.setPosition(-225, -98);
	            
	            
	            // Проигрывание анимации выигрышных блоков и цветов линии
	            showWinHandler = new IUpdateHandler() {
			            	
	        // Index into GameSettings.winLines of the line being shown. Inner loops declare their
	        // own i, so they reach this one as this.i.
	        int i = 0;		            	
			            	
		    // false while all winning lines show together; true while lines show one at a time.
		    boolean start = false;
		    
		    int currentLine;
		    
	        // Counts 0.4 s ticks within one line's cycle. Even ticks blank the winners and odd
	        // ticks show them, so the display blinks.
	        int countPulse = 0;
	        
	        // Cleared at the end of each cycle, so the next update runs the entry step that wipes
	        // the previous line.
	        boolean startPulse = false;
	        
	        float pulseTimeConst = 0.4f;
		    float pulseTime = pulseTimeConst;
		    
		    boolean allShow = false;
		    
		    // Makes the first tick fire on the first update instead of after 0.4 s.
		    boolean firstStart = true;
		    
		    // Tick count that ends a cycle. The first cycle runs ticks 0 to 8. Later cycles start
		    // at 1, because countPulse is reset to 0 and then incremented, so each runs 8 ticks,
		    // or 3.2 s per line.
		    int pulse = 8;
		    
						@Override
						public void reset() {
			
							i = 0;
							start = false;
							countPulse = 0;
							startPulse = false;
		                    pulseTimeConst = 0.4f;
						    pulseTime = pulseTimeConst;
						    allShow = false;
						    firstStart = true;
						    pulse = 8;
						}

						@Override
			        public void onUpdate(float pSecondsElapsed) {
	                  
			        	
			        	// Если анимация еще не проигрывается запустить ее с первой линии
			        	if(!start && !startPulse)
						    startPulse = true;
			        	
			        	else
			        	if(!startPulse)  
			        	{
			        	// Reached only in the single-line phase; it clears the previous line's
			        	// display before the next line begins.
			        	hideElements();
			        	hideLines();
			        	startPulse = true;
			        	}
			            
			        	
			        	if(startPulse){
			        		
			        		// Read on every update; in the all-lines phase i is 0, so this is the
			        		// first winning line.
			        		currentLine = GameSettings.winLines[i];
			        		
			        		// On the first update the timer is zeroed so a tick fires at once;
			        		// afterwards it counts down by the frame time.
			        		if(firstStart) {pulseTime = 0; firstStart = false;} else
		    		        pulseTime-=pSecondsElapsed;
		    		    		
				    		if(pulseTime <= 0)
				    		  {
					        	// Показать пины
					        	for(int i = 0; i < GameSettings.COUNT_PLAY_LINES; i++) linesPin.get(i).setVisible(true);
			                  
					        	
					        	
					        	  // Пины на линии
					        	  if(countPulse%2 == 0){
					        		
					        		// Скрыть всё и спрятать пины выигрышных линий
					        		hideElements();
					        		hideLines();
					        		// In the single-line phase only the current line's pin blinks
					        		// off; in the all-lines phase every winning pin does. Both
					        		// loops stop at the first -1 or after 25 entries.
					        		if(start)
					        		for(int i = 0; i < 25 && 
					        		     GameSettings.winLines[i] != -1; i++)
					        		       { if(currentLine == GameSettings.winLines[i]) linesPin.get(GameSettings.winLines[i]).setVisible(false); }
					        		else
					        		for(int i = 0; i < 25 && GameSettings.winLines[i] != -1; i++)
			        			       linesPin.get(GameSettings.winLines[i]).setVisible(false);
					        		
					        	  }
					        	 else
					        	  {
					        		if(!start)   
					        		{	
						        	// Sets the cells of winLines[this.i] back to tag 11 so
						        	// hideElements can hide them; these cells keep tag 567 after
						        	// the single-line cycle that leads back into this phase.
						        	for(int j = 0; j < 5 && GameSettings.winSymbolsOnLines[this.i][j] != -1; j++)
						        	{
						        	int cell = GameSettings.winSymbolsOnLines[this.i][j];
							         sym_bg.get(cell).setTag(11);
							         sym.get(cell).setTag(11);
							         
						        	}
				                    		
					        		hideElements();
					        		hideLines();
					        		
					        		// Показать пины и линии всех выигрышных линий
				        		    for(int i = 0; i < 25 && GameSettings.winLines[i] != -1; i++)
				        			{
				        		    	linesPin.get(GameSettings.winLines[i]).setVisible(true);
				    				    lines.showLine(GameSettings.winLines[i]);
				        			}	
					        		}
					        		else
					        		{	
					        		    // Single-line phase: only the current line and its pin are
					        		    // shown.
					        		    lines.showLine(currentLine);
				        		        linesPin.get(currentLine).setVisible(true);
				        		        
					        		    // playAnimation is true only on the first odd tick of each
					        		    // line, so the symbols and their scale loop are set up
					        		    // once. Later odd ticks only re-show the border, and the
					        		    // symbols stay visible on even ticks because tag 567
					        		    // exempts them from hideElements.
					        		    if(playAnimation){
				        		        // Анимация выигрышных символов для этой линии
					        		    playAnimation = false;
					        		    
					        		    
					        		    for(int j = 0; j < 5 && GameSettings.winSymbolsOnLines[this.i][j] != -1; j++){
						        		       int cell = GameSettings.winSymbolsOnLines[this.i][j];
						        		           sym_bg.get(cell).setVisible(true);
						        		           sym_bg.get(cell).setTag(567);
						        		           sym.get(cell).setVisible(true);
						        		           sym.get(cell).setTag(567);
		                       
						        		           // Scales down to 0.8 over 0.4 s and back over 0.4 s,
						        		           // repeating until cleared at the end of the cycle or
						        		           // in stopShowWin.
						        		           sym.get(cell).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.4f, 1F, 0.8F), new ScaleModifier(0.4f, 0.8F, 1F))));
						        		           
						        		           square.get(cell).setVisible(true);
						        		           // The border color is keyed by the line number.
						        		           square.get(cell).setBorderColor(currentLine);
					        		    }
					        		    
					        		    }
					        		    else
					        		    {
					        		    	for(int j = 0; j < 5 && GameSettings.winSymbolsOnLines[this.i][j] != -1; j++){  
						        		           int cell = GameSettings.winSymbolsOnLines[this.i][j];
						        		           sym_bg.get(cell).setTag(567);
						        		           
						        		           square.get(cell).setVisible(true);
						        		           square.get(cell).setBorderColor(currentLine);
					        		    }
					        		    }
		    		            	
					        		}

					        	  }
					        		
					        	  // End of a cycle. Trace with three winning lines: all lines
					        	  // together, then winLines[1], winLines[2] and winLines[0], then
					        	  // all lines again. i is incremented on leaving the all-lines
					        	  // phase and wraps to 0 with allShow set.
					        	  if(countPulse == pulse)
					        	  {  
					        		  
					        		  countPulse = 0;
				                    
					        		  
					        		  // После показа всех линий снова показать их все разом
					        		  if(i == 0 && allShow)
					        		  {
					        			  // The single-line round has wrapped back to index 0, so
					        			  // the next cycle shows all lines and i stays 0.
					        			  allShow = false; start = false;
					        		  }
					        		  else
					        		  {
				                      // Leaving a cycle in single-line mode: the finished line's
				                      // cells lose tag 567 and their scale loop, and the next line
				                      // will set up its animation again.
				                      start = true;
				                      
				                      
					        		  // Убрать все выигрышные блоки
			                          for(int j = 0; j < 5 &&
                                         GameSettings.winSymbolsOnLines[this.i][j] != -1; j++)
					                      {
						                  int cell = GameSettings.winSymbolsOnLines[this.i][j];
						                  
						                 
							             sym_bg.get(cell).setTag(11);
							             sym.get(cell).setTag(11);
							             
							             sym.get(cell).clearEntityModifiers();
							             
						                  }  
				                     
					        		  playAnimation = true;
					        		  
					        		  
					        	      i++;
					        		  }
					        		  
					        	      // Все линии показаны, начать сначала
					        		  if(i == GameSettings.numberWinLines){ i = 0;  allShow = true; }
					        		  
					        	      // Lets the next update run the phase entry step at the top.
					        	      startPulse = false;	
					        	      
					        	  }
					        		
						          // Runs on every tick, including right after the reset above,
						          // which is why later cycles start at 1.
						          countPulse++;
				        	      pulseTime = pulseTimeConst;
					        	}
				        	
				    		return;
			        	}
			            
			        }
	            };

	}
	
public void hideElements()
{
	// Checks only direct children, so pins inside linePinsEntity keep their own visibility. Lines
	// and the pin parent are then forced visible.
	for(int i = 0; i < getChildCount(); i++) 
		if(getChildByIndex(i).getTag() != 567)
		getChildByIndex(i).setVisible(false);
	
	
	 lines.setVisible(true);
	 linePinsEntity.setVisible(true);
}
	
	// Показать линии с номерами из numbers
	public void showLines(ArrayList<Integer> numbers) {
			
        // An empty list shows nothing; each number is passed to SlotLines.showLine as given.
        for(int i = 0; i < numbers.size(); i++)
        lines.showLine(numbers.get(i));

    }
	
    public void hideLines(){
    	// Covers all 25 line numbers, however many lines are played.
    	for(int i = 0; i < 25; i++) lines.hideLine(i);
    }
    
    /**
     * Must be set before the bonus methods run, since they match cells by this tile.
     */
    public void setNumberBonusTile(int numberTile){
 	    numberBonusTile = numberTile;
     }
    
    /**
     * Must be set before the scatter methods run, since they match cells by this tile.
     */
    public void setNumberScatterTile(int numberTile){
    	numberScatterTile = numberTile;
    }
 
    // Анимация тряски бонусных символов на их местах
    public void playBonusDefaultAnimation() {
    	
    	// Установка текстуры
  	    for(int i = 0; i < 15; i++)
         {
  	    // Tiles are set first because the next loop picks cells by the same combinations value.
  	    sym.get(i).setCurrentTileIndex(GameSettings.combinations[i]);  
         }
  	    
  	    // Назначить анимацию
  	    for(int i = 0; i < 15; i++)
        {
  	    	if(GameSettings.combinations[i] == numberBonusTile)
          {
  	    	 	// Closed 10-pixel square starting and ending at the sprite's current spot.
  	    	 	// PathModifier runs the whole path in 0.1 s and the loop repeats it, so the symbol
  	    	 	// jitters.
  	    	 	PathModifier.Path bonusPath = new PathModifier.Path(5);
                bonusPath.to(sym.get(i).getX(),sym.get(i).getY());
				bonusPath.to(sym.get(i).getX()+10,sym.get(i).getY());
				bonusPath.to(sym.get(i).getX()+10,sym.get(i).getY()+10);
				bonusPath.to(sym.get(i).getX(),sym.get(i).getY()+10);
				bonusPath.to(sym.get(i).getX(),sym.get(i).getY());
				
				
				// Назначить цикл для модификатора пути
		         sym.get(i).registerEntityModifier(new LoopEntityModifier(new PathModifier(0.1f, bonusPath)));
			  
          sym.get(i).setVisible(true);
          sym_bg.get(i).setVisible(true);
          }
        }
    }
    
    public void stopBonusDefaultAnimation() {
    	
    	for(int i = 0; i < 15; i++)
  	    {
  	    	// Cells are matched again by numberBonusTile, so it must hold the same value as at
  	    	// play time.
  	    	if(GameSettings.combinations[i] == numberBonusTile)
      {
    	    	sym.get(i).clearEntityModifiers();
    	    	sym.get(i).setVisible(false);
    	    	sym_bg.get(i).setVisible(false);
      }
  	    }
        
        // Установить символ как обычно
      int alignX = 19, alignY = 0;
	    // The path may stop anywhere on its square, so every symbol is put back on the constructor
	    // layout with the same steps and nudges.
	    int column = 0;

	    // Выравнивание символов и квадратов для выигрышной линии
	    for(int i = 0; i < square.size(); i++)
	  {
	    
	    if(column == 0)
	    sym.get(i).setPosition(alignX,alignY);
        else
	    if(column == 2)
        sym.get(i).setPosition(alignX,alignY+0.2F);
        else
        if(column == 1) 	
        sym.get(i).setPosition(alignX,alignY-0.3F);
	    
	    if(column == 1)
	    alignY += 180;
	    else
	    alignY += 181;
	    
	    column++;
	    
	    if(column == 3){ column = 0; alignY = 0; alignX += 191;}
	    
	  }
	    
    }
    
    public void playScatterAnimation() {
    	
    	// Установка текстуры
  	    for(int i = 0; i < 15; i++)
         {
  	    sym.get(i).setCurrentTileIndex(GameSettings.combinations[i]);  
         }
  	    
  	    // Назначить анимацию
  	    for(int i = 0; i < 15; i++)
        {
  	    	// Same shake as the bonus version, but it matches numberScatterTile.
  	    	if(GameSettings.combinations[i] == numberScatterTile)
          {
  	    	 	PathModifier.Path scatterPath = new PathModifier.Path(5);
                scatterPath.to(sym.get(i).getX(),sym.get(i).getY());
				scatterPath.to(sym.get(i).getX()+10,sym.get(i).getY());
				scatterPath.to(sym.get(i).getX()+10,sym.get(i).getY()+10);
				scatterPath.to(sym.get(i).getX(),sym.get(i).getY()+10);
				scatterPath.to(sym.get(i).getX(),sym.get(i).getY());
				
				
				// Назначить цикл для модификатора пути
		         sym.get(i).registerEntityModifier(new LoopEntityModifier(new PathModifier(0.1f, scatterPath)));
			  
          sym.get(i).setVisible(true);
          sym_bg.get(i).setVisible(true);
          }
        }
    }
    
    public void stopScatterAnimation() {
    	
    	for(int i = 0; i < 15; i++)
  	    {
  	    	// Cells are matched again by numberScatterTile, so it must hold the same value as at
  	    	// play time.
  	    	if(GameSettings.combinations[i] == numberScatterTile)
      {
    	    	sym.get(i).clearEntityModifiers();
    	    	sym.get(i).setVisible(false);
    	    	sym_bg.get(i).setVisible(false);
      }
  	    }
        
        // Установить символ как обычно
      int alignX = 19, alignY = 0;
	    // Restores all symbol positions, because a shake may stop away from the cell's spot.
	    int column = 0;

	    // Выравнивание символов и квадратов для выигрышной линии
	    for(int i = 0; i < square.size(); i++)
	  {
	    
	    if(column == 0)
	    sym.get(i).setPosition(alignX,alignY);
        else
	    if(column == 2)
        sym.get(i).setPosition(alignX,alignY+0.2F);
        else
        if(column == 1) 	
        sym.get(i).setPosition(alignX,alignY-0.3F);
	    
	    if(column == 1)
	    alignY += 180;
	    else
	    alignY += 181;
	    
	    column++;
	    
	    if(column == 3){ column = 0; alignY = 0; alignX += 191;}
	    
	  }
	    
    }
  
    // Затемнить фон и проиграть анимацию на месте бонусных символов
    public void playBonusSymbolAnimation() {
    	
    	
    	// Turns on updates and shows bg at half alpha to dim the grid under the bonus sprites.
    	bg.setIgnoreUpdate(false);
		bg.setAlpha(0.5f);
		bg.setVisible(true);
		
    	for(int i = 0; i < 15; i++){
    	// Runs only when GameSettings.bonusGame is set and the sprites exist; tag 567 keeps them
    	// through hideElements.
    	if(GameSettings.bonusGame)
      if(activeBonusSymbolAnimation && GameSettings.combinations[i] == numberBonusTile){
    	  
    	bonusSymbol.get(i).setVisible(true);
    	bonusSymbol.get(i).setTag(567);
    	
    	
    	// animate takes milliseconds per frame. thespy plays its frames once at 1000 ms each,
    	// dolphins loops at 300 ms and other games loop at 150 ms.
    	if(GameSettings.pathToGame.equals("thespy"))
    	bonusSymbol.get(i).animate(1000, false); else
    	if(GameSettings.pathToGame.equals("dolphins"))
        bonusSymbol.get(i).animate(300); else
    	bonusSymbol.get(i).animate(150);
    	
      }
      }
    }
    
    public void stopBonusSymbolAnimation() {
    	
    	bg.setVisible(false);
		bg.setAlpha(1);
		// bg goes back to full alpha and stops updating while hidden.
		bg.setIgnoreUpdate(true);
    	
    	// Loops over sym.size() but indexes bonusSymbol, so it expects the 15 bonus sprites built
    	// when bonus animation was enabled.
    	for(int i = 0; i < sym.size(); i++){
      bonusSymbol.get(i).setTag(11);	
    	bonusSymbol.get(i).setVisible(false);}
    }
    
	IUpdateHandler showWinHandler;
    
	public void showWin() {
		
		 // The flag keeps a second call from registering the handler again while it runs.
		 if(GameSettings.showWinFlag == false)
		 {
			for(int i = 0; i < 15; i++)
	        {
	       sym.get(i).setCurrentTileIndex(GameSettings.combinations[i]);  
	        }
			
	int count = 0;
	
	// Counts entries up to the first -1, at most 25; for example, {3, 7, -1, ...} gives 2.
	for(int i = 0; i < 25; i++)
		if(GameSettings.winLines[i] != -1) count++; else break;
	
    GameSettings.numberWinLines = count;
			
	      // Reset before registering, so each show starts from the all-lines phase.
	      showWinHandler.reset();	
		  thisEntity.registerUpdateHandler(showWinHandler);
		  
		  GameSettings.showWinFlag = true;
		  
		 }
		return;
	}

	public void stopShowWin() {
		if(GameSettings.showWinFlag)
		 {
		  // Removes every update handler on this entity, not only showWinHandler.
		  thisEntity.clearUpdateHandlers();
		  
		  // Показать пины
      	  for(int i = 0; i < GameSettings.COUNT_PLAY_LINES; i++) linesPin.get(i).setVisible(true);

      	  // Сбросить и скрыть все символы
	        for(int i = 0; i < sym.size(); i++)
	        {
	           // Tag 11 lets hideElements hide these again.
	           sym.get(i).setTag(11);   
	           sym.get(i).setVisible(false);
	           
	           // Выключить бэкграунд для всех символов
	           sym_bg.get(i).setTag(11);   
	           sym_bg.get(i).setVisible(false);
	           
	           
	           sym.get(i).clearEntityModifiers();
	           // A scale loop may stop mid-pulse, so scale is restored to 1.
	           sym.get(i).setScale(1);
	        }
		  
	        GameSettings.showWinFlag = false;
		 }
		return;
	}
	
	public void unloadResource() {
		
	    sym_bgAtlas.unload();
	    linesAtlas.unload();
	    symAtlas.unload();
	    
	    lines.unloadResource();

        // The bonus atlas exists only when the flag was set, hence the guard.
        if(activeBonusSymbolAnimation)
	     bonusSymbolAtlas.unload();
	}
	
}
