/*
 * Shows a modal bonus-win overlay on top of another scene. The constructor loads its own texture
 * atlas and two sizes of one font, then builds a black dimming rectangle and a panel sprite. The
 * panel carries text, a prize image, share icons and a close button, and starts parked just above
 * the top edge. showPopup fades the dimmer in, slides the panel to the vertical centre and fills
 * the win texts from shared GameSettings values, and hidePopup slides it back out. The show flag
 * makes repeated show or hide calls do nothing, every button ends by calling hidePopup, and
 * unloadResource frees the three atlases.
 */
package com.quavelio;

import android.graphics.Color;
import android.util.Log;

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
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintOut;

public class BonusPopup extends Scene{

	/**
	 * Design-space size used for the dimming rectangle and for the centred target Y in showPopup;
	 * horizontal placement of the panel uses SlotsActivity.CAMERA_WIDTH instead.
	 */
	float GRAPH_WIDTH	= 1422;
	float GRAPH_HEIGHT	= 800;
	
	/**
	 * Set at the start of showPopup and cleared at the start of hidePopup, not when the slide-out
	 * ends.
	 */
	boolean	show = false;
	
	//Основные объекты для инициализации окна
	Engine mEngine;
	BaseGameActivity mActivity;
	Scene	thisScene;
	
	//Текстуры для объектов
	BuildableBitmapTextureAtlas a1Atlas;
	/**
	 * Regions packed into a1Atlas; only the popup and prize images depend on the locale.
	 */
	ITextureRegion	popupRegion;
	ITextureRegion	prizeRegion;
	ITextureRegion	balloonsRegion;
	ITextureRegion	vkRegion;
	ITextureRegion	facebookRegion;
	ITextureRegion	closeRegion;
	ITextureRegion	twitterRegion;

	BitmapTextureAtlas font1Atlas;
	Font shareFont;
	BitmapTextureAtlas font2Atlas;
	Font largeFont;

	//Все сами объекты
	Rectangle	bg;
	Sprite	popup;
	Sprite	balloons;
	Text	shareText;
	Text	countText;
	Text	coinsText;
	Sprite	vk_icon;
	Sprite	facebook_icon;
	Sprite	twitter_icon;
	Sprite	prize;
	Sprite close_btn;
	
	public BonusPopup(Engine newEngine,BaseGameActivity newActivity){
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		
		//Загружаем текстуры
		a1Atlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);	
		// The match is exact, so a locale such as plain "ru" or "ru_UA" gets the English assets.
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			popupRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/bonusPopup_ru.png");
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize_ru.png");
		}else{
			popupRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/bonusPopup.png");
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize.png");
		}
		balloonsRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity,  "interface/balloons_for_popup.png");
		vkRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity,  "interface/vk_icon.png");
		facebookRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity,  "interface/socialFacebook.png");
		closeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity,  "interface/close_btn.png");
		twitterRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity,  "interface/twitter_icon.png");
		try {
			// Leaves 1 px spacing and padding between packed images so bilinear filtering does not
			// bleed neighbours together. If build throws, the stack trace is printed and load is
			// skipped, leaving the regions without a loaded texture.
			a1Atlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
			a1Atlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}		
		
		//Загружаем шрифты
		font1Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// Two bitmap fonts from the same TTF, 24 px for the share label and 36 px for the win
		// lines, each in its own 512x512 atlas.
		shareFont = FontFactory.createFromAsset(mEngine.getFontManager(),font1Atlas, mActivity.getAssets(),"fonts/Ubuntu-B.ttf", 24,true, Color.rgb(255, 255, 255));
		shareFont.load(); 
		font1Atlas.load();	
		font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		largeFont = FontFactory.createFromAsset(mEngine.getFontManager(),font2Atlas, mActivity.getAssets(),"fonts/Ubuntu-B.ttf", 36,true, Color.rgb(255, 255, 255));
		largeFont.load(); 
		font2Atlas.load();
		
		//Отключаем отрисовку фона сцены, чтобы под попапом была видна главная сцена
		setBackgroundEnabled(false);
		
		//Инициализации фона 
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   // Returns true for every event, so taps on the dimmed area are consumed; it
				   // only receives touches while showPopup has registered it.
				   if(pSceneTouchEvent.isActionDown()){

				   }
	            return true;
	         }
		};		
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);
		
		//Инициализация попапа
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   if(pSceneTouchEvent.isActionDown()){
					   // Hit box in panel-local coordinates (x 236 to 377, y 375 to 419) for a
					   // button drawn into the panel image; for example a tap at (300, 400) closes
					   // the popup.
					   if(pTouchAreaLocalX >= 236 && pTouchAreaLocalY >= 375){
						   if(pTouchAreaLocalX <= 377 && pTouchAreaLocalY <= 419){
							   SlotsActivity.pushButtonSound.play();
							   hidePopup();
						   }
					   }
				   }
	            return true;
	         }
		};
		// Centres the panel on the camera width and sets y to minus its height, so it sits fully
		// above the screen until showPopup moves it.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2-popup.getWidth()/2, 0-popup.getHeight());
		this.attachChild(popup);

		//Инициализация ballons
		balloons = new Sprite(138, -167, balloonsRegion, mEngine.getVertexBufferObjectManager());
		popup.attachChild(balloons);
		
		//Инициализация текста Share:
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			shareText = new Text(40, 300, shareFont, "Поделиться: ", 100, mEngine.getVertexBufferObjectManager());
		}else{
			shareText = new Text(60, 300, shareFont, "Share: ", 100, mEngine.getVertexBufferObjectManager());
		}
		
		popup.attachChild(shareText);
				
		//Инициализация текста 12 LINES x 10 BET = 120x90
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			// The constructor string is replaced right away by setText; 100 is the character
			// capacity, so later texts must stay within it. Width equals the panel width with
			// centre alignment, which is why x is 0.
			countText = new Text(0, 134, largeFont, "0123456789ЛИНИЙСТАВКАx", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
			countText.setText("12 ЛИНИЙ x 10 СТАВКА = 120x90");
		}else{
			countText = new Text(0, 134, largeFont, "0123456789LINESBETx", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
			countText.setText("12 LINES x 10 BET = 120x90");
		}
		popup.attachChild(countText);
		
		//Инициализация текста TOTAL WIN: 10800
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			// Same layout as countText, 56 px lower, holding the total-win line.
			coinsText = new Text(0, 190, largeFont, "0123456789ИТОГОВЫЙВЫИГРЫШ", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
			coinsText.setText("ИТОГОВЫЙ ВЫИГРЫШ: 10800");
		}else{
			coinsText = new Text(0, 190, largeFont, "0123456789TOTALWIN", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
			coinsText.setText("TOTAL WIN: 10800");
		}
		popup.attachChild(coinsText);
		
		
		//Инициализация vk_icon
		vk_icon = new Sprite(205, 274, vkRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   if(pSceneTouchEvent.isActionDown()){
					   if(GameSettings.activeLog) Log.i("Клик по шарингу","vk");
					   SlotsActivity.pushButtonSound.play();
					   // Sets the shared GameSettings.numberSocialMsg to 1 before handing off to
					   // the activity's VK share call; the facebook and twitter handlers do the
					   // same with their own calls.
					   GameSettings.numberSocialMsg = 1;
					   mActivity.sendMsgVk();	
					   hidePopup();
				   }
	            return true;
	         }
		};
		
		
		//Инициализация facebook_icon
		facebook_icon = new Sprite(412, 274, facebookRegion,  mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   if(pSceneTouchEvent.isActionDown()){
					   if(GameSettings.activeLog) Log.i("Клик по шарингу","facebook");
					   SlotsActivity.pushButtonSound.play();	
					   GameSettings.numberSocialMsg = 1;
					   mActivity.clickAutorizationFacebook();
					   hidePopup();
				   }
	            return true;
	         }
		};
		
		//Инициализация twitter_icon
		twitter_icon = new Sprite(309, 274, twitterRegion,  mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   if(pSceneTouchEvent.isActionDown()){
					   if(GameSettings.activeLog) Log.i("Клик по шарингу","twitter");
					   SlotsActivity.pushButtonSound.play();
					   GameSettings.numberSocialMsg = 1;
					   mActivity.sendTwitterMsg();
					   hidePopup();
				   }
	            return true;
	         }
		};
		
		popup.attachChild(vk_icon);
		popup.attachChild(facebook_icon);
		popup.attachChild(twitter_icon);		
		
		//Инициализация картинки приза
		prize = new Sprite(224, 240, prizeRegion, mEngine.getVertexBufferObjectManager());
		popup.attachChild(prize);
		
		//Инициализация кнопки закрытия
		close_btn = new Sprite(588, -25, closeRegion, mEngine.getVertexBufferObjectManager()) {
			@Override
	         public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				   if(pSceneTouchEvent.isActionDown()){
					   SlotsActivity.pushButtonSound.play();
					   hidePopup();
				   }
	            return true;
	         }
		};
		popup.attachChild(close_btn);
		
		// Children of the panel only get touches once registered on this scene; bg is left out
		// here and added in showPopup.
		thisScene.registerTouchArea(close_btn);
		thisScene.registerTouchArea(vk_icon);
		thisScene.registerTouchArea(facebook_icon);
		thisScene.registerTouchArea(twitter_icon);		
		thisScene.registerTouchArea(popup);		
	}
	
	public void showPopup(){
		if(show) return;
		show = true;
		// Restores visibility in case an earlier fruitblend showing hid this line.
		countText.setVisible(true);
		SlotsActivity.freespins_bonus_popupSound.play();
		bg.setVisible(true);
		// Fades the black rectangle from fully transparent to 0.4 alpha over 0.5 s.
		bg.registerEntityModifier(new AlphaModifier(0.5f,0, 0.4f));		
		// Slides from the current y to (800 - height) / 2 over 1 s; for a 450 px tall panel the
		// target is 175.
		popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), GRAPH_HEIGHT/2-popup.getHeight()/2, EaseQuintOut.getInstance()));
		thisScene.registerTouchArea(bg);
		//Меняем надпись Выйгрыша
		if(!GameSettings.pathToGame.equals("fruitblend")){
			if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
				countText.setText(GameSettings.COUNT_PLAY_LINES+" ЛИНИЙ x "+GameSettings.BET+" СТАВКА = "+GameSettings.COUNT_PLAY_LINES*GameSettings.BET+"x"+GameSettings.sumBonus);
			}else{
				countText.setText(GameSettings.COUNT_PLAY_LINES+" LINES x "+GameSettings.BET+" BET = "+GameSettings.COUNT_PLAY_LINES*GameSettings.BET+"x"+GameSettings.sumBonus);
			}
		}else{
			countText.setVisible(false);
		}	
		// fruitblend uses sumBonus as the total, while other games multiply lines by bet by
		// sumBonus, e.g. 12 * 10 * 90 = 10800.
		int fullWin = 0;
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")){
			if(GameSettings.pathToGame.equals("fruitblend")){
				fullWin	= GameSettings.sumBonus;
			}else{
				fullWin = GameSettings.COUNT_PLAY_LINES*GameSettings.BET*GameSettings.sumBonus;
			}
			coinsText.setText("ИТОГОВЫЙ ВЫИГРЫШ: "+fullWin);
		}else{
			if(GameSettings.pathToGame.equals("fruitblend")){
				fullWin	= GameSettings.sumBonus;
			}else{
				fullWin = GameSettings.COUNT_PLAY_LINES*GameSettings.BET*GameSettings.sumBonus;
			}
			coinsText.setText("TOTAL WIN: "+fullWin);
		}
	}
	
	public void hidePopup(){
		// Clearing show right away means a second hide call during the slide-out does nothing.
		if(!show) return;
		show = false;
		bg.registerEntityModifier(new AlphaModifier(0.5f,0.4f, 0.0f));
		// Slides from the current y back to minus the height over 1 s. When it ends, the callback
		// snaps y exactly, then unregisters and hides bg, so the dimmer keeps swallowing taps
		// until the panel is gone.
		popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), 0-popup.getHeight(), EaseQuintOut.getInstance()){		    
		    @Override
		    protected void onModifierFinished(IEntity pItem) {
		    	popup.setY(0-popup.getHeight());
		    	thisScene.unregisterTouchArea(bg);
		    	bg.setVisible(false);
		        super.onModifierFinished(pItem);
		    }		    
		});		
	}
	
	/**
	 * Releases the three atlases loaded in the constructor; the sprites and texts that use them
	 * stay attached.
	 */
	public void unloadResource(){
		a1Atlas.unload();
		font1Atlas.unload();
		font2Atlas.unload();
	}
}
