/*
 * Full-screen big-win overlay. A black backdrop fades to 40% opacity and the window springs in at
 * screen center with an elastic scale. The amount then counts up from zero and pulses; two seconds
 * later the window slides off the bottom and resets. The constructor creates and loads its own
 * font and atlases, which unloadResource releases. The show flag makes repeated showPopup or
 * hidePopup calls do nothing, and both methods set static SlotScene flags and start or stop
 * SlotsActivity.bigwinSound.
 */
package com.quavelio;

import android.app.Activity;
import android.graphics.Color;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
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
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseQuintOut;

public class BigWinPopup extends Entity {
	
	Engine mEngine;
	Activity mActivity;
	
	BitmapTextureAtlas popupAtlas, fontAtlas;
	ITextureRegion popupRegion;
	Font bigwinFont;
	Text bigwinText;
	
	Sprite popup;
	Rectangle bg;
	
	/**
	 * Logical screen size used to size the backdrop and to center and park the window.
	 */
	float GRAPH_WIDTH = 1422, GRAPH_HEIGHT = 800;
	
	boolean show = false;
	
	int bigwin = 250;
	
	
	// КОНСТРУКТОР
	public BigWinPopup(Engine newEngine, Activity newActivity) {
		mEngine = newEngine;
		mActivity = newActivity;
		
		// Атласы
		popupAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 1132, 806, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		fontAtlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR); 
		
		// Подключение шрифтов и текстур
		bigwinFont = FontFactory.createFromAsset(mEngine.getFontManager(), fontAtlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 50, true, Color.rgb(252, 149, 87));
		bigwinFont.load();
		popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(popupAtlas, mActivity, "interface/bigwin.png", 0, 0);
		popupAtlas.load();
		fontAtlas.load();
		
		// Фоновый прямоугольник
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()) {
			@Override
            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					
				}
				// Reports every touch as handled, so while the backdrop is a registered touch area
				// nothing beneath it receives the event.
				return true;
			}
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);
		
		// Окно
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager());
		// Starts centered horizontally and just above the top edge, out of view until showPopup
		// moves it.
		popup.setPosition(GRAPH_WIDTH/2-popup.getWidth()/2, 0-popup.getHeight());
		attachChild(popup);
		
		// Текст с цифрами
		bigwinText = new Text(0, 390, bigwinFont, "0123456789", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
		// The text holds up to 100 characters, wraps to the window width and is centered; the
		// shown value starts at zero.
		bigwinText.setText("0");
		popup.attachChild(bigwinText);
	}
	
	public void showPopup(int animWin) {
		if (!show) {
			show = true;
			
			SlotsActivity.bigwinSound.play();
			
			bigwin = animWin;
			
			SlotScene.doubleActive = true;
			bg.setVisible(true);
			// Показ фона
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 0.4f));
			// Показ окна
			popup.registerEntityModifier(new ScaleModifier(0.8f, 0.0f, 1.0f, EaseElasticOut.getInstance()) {
				protected void onModifierStarted(IEntity pItem) {
					// Jumps to vertical center as the scale begins, so the window grows in place
					// rather than above the screen.
					popup.setY(GRAPH_HEIGHT/2-popup.getHeight()/2);
					super.onModifierStarted(pItem);
				}
				protected void onModifierFinished(IEntity pItem) {
					
					// Анимация текста
					popup.registerUpdateHandler(new IUpdateHandler() {
						float timer = 2;
						float tConst = 0.03f, time = tConst;
						boolean startCycle = true;
						int countCycle = 0;
						int countedWin = 0;
						
						public void reset() {}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							if (startCycle) {
								time-=pSecondsElapsed;
								if (time<=0) {
									// Each 0.03 s tick adds bigwin/50 using integer division; on
									// the 51st tick countCycle is 50 and the text is replaced by
									// the exact amount. For 120 the step is 2, so the text reads
									// 100 after 50 ticks and then 120; below 50 it stays 0 until
									// the end.
									countedWin += bigwin/50;
									bigwinText.setText(""+countedWin);
									time = tConst;
									if (countCycle==50) {
										startCycle = false;								
										bigwinText.setText(""+bigwin);
										// Pulses between scale 0.8 and 1 every 0.8 s until
										// hidePopup clears the text's modifiers.
										bigwinText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.4f,0.8f,1f), new ScaleModifier(0.4f,1f,0.8f))));										
									} else countCycle++;
								}
							} else {
								timer-=pSecondsElapsed;
								if (timer<=0) {
									// Unregistered before hiding so the handler stops running; the
									// final amount has been held on screen for two seconds by
									// then.
									popup.unregisterUpdateHandler(this);
									hidePopup();
								}
							}
						}
					});
					
					super.onModifierFinished(pItem);
				};
			});
		}
	}
	public void hidePopup() {
		if (show) {
			show = false;
			
			SlotsActivity.bigwinSound.stop();
			
			SlotScene.doubleActive = false;
			// Скрытие фона
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0.0f));
			// Скрытие окна
			popup.registerEntityModifier(new MoveYModifier(2, popup.getY(), GRAPH_HEIGHT+popup.getHeight(), EaseQuintOut.getInstance()) {
				// After the 2-second slide past the bottom edge, the window is parked above the
				// top again, ready for the next showPopup.
				protected void onModifierFinished(IEntity pItem) {
					popup.setY(0-popup.getHeight());
					SlotScene.bigwinActive = false;
					bg.setVisible(false);
					super.onModifierFinished(pItem);
				};
			});
			
			// Reset happens as the slide starts, so the window leaves showing 0 with its pulse
			// stopped.
			bigwinText.setText("0");
			bigwinText.clearEntityModifiers();
		}
	}
	
	
	// ВЫГРУЗКА РЕСУРСОВ
	public void unloadResource() {
		// Frees the two texture atlases the constructor loaded.
		popupAtlas.unload();
		fontAtlas.unload();
	}
}
