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
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuintOut;

/**
 * Overlay scene that announces won free spins and coins. It slides a window in from above the
 * screen and offers close and share buttons. It draws no background of its own, so the scene
 * behind stays visible.
 */
public class FreespinsPopup extends Scene
{
	/** Переменные ядра андроида*/
	Engine mEngine; 				// Ссылка на ядро engine
	BaseGameActivity mActivity; 	// Ссылка на текущую Активность
	Scene thisScene;        		// Ссылка на текущею сцену

	/** Параметры раздмера логической камеры*/
	float GRAPH_WIDTH = 1422;
	/**
	 * Logical camera size. The dimming rectangle and the vertical centring in showPopup both use
	 * it.
	 */
	float GRAPH_HEIGHT = 800;
	
	/** Переменные TextuteManager*/
	BuildableBitmapTextureAtlas a1Atlas;
	
	
	/** Переменные текстурных регионов*/
	ITextureRegion popupRegion;
	ITextureRegion prizeRegion;
	ITextureRegion balloonsRegion;
	ITextureRegion vkRegion;
	ITextureRegion facebookRegion;
	ITextureRegion closeRegion;
	ITextureRegion twitterRegion;

	
	/** Переменные шрифтов*/
	BitmapTextureAtlas font1Atlas;
	Font shareFont; // фонт для кнопки "поделиться"
	
	BitmapTextureAtlas font2Atlas;
	Font largeFont; // фонт для крупного текста
	
	/** Переменные спрайтов*/
	Rectangle bg;
	Sprite popup;
	Sprite balloons;
	Sprite prize;
	Text shareText; // текст
	Text countText; // текст с числом фриспинов
	Text coinsText;   // текст с числом коинов
	Sprite vk_icon; // кнопка вконтакте
	Sprite facebook_icon; // кнопка facebook
	Sprite twitter_icon; // кнопка twitter
	Sprite close_btn;
	
	boolean show = false; // показано ли окно
	
	public FreespinsPopup(Engine newEngine, BaseGameActivity newActivity)
	{
		// получаем ссылку на ядро и активность
		mEngine = newEngine;
		mActivity = newActivity;	
		thisScene = this; // запоминаем текущую сцену
		
		// All seven regions must fit in this 1024x1024 atlas. If they do not, build throws, the
		// error is only printed, and the atlas is not loaded.
		a1Atlas = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR); // создаем атлас
		// Only the exact locale "ru_RU" selects the Russian images. Any other locale, including
		// other Russian ones, gets the default images.
		if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/freespinsPopup_ru.png"); // Текстурный регион фон поп-апа
			
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize_ru.png");

		}
		else  {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/freespinsPopup.png");
			
			prizeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/popup_prize.png");

		}
		
		balloonsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/balloons_for_popup.png"); // Текстурный регион воздушные шарики
		vkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/vk_icon.png"); // Текстурный регион иконки вк
		facebookRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/socialFacebook.png");
		closeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/close_btn.png"); // Текстурная регион кнопка закрыть
		twitterRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(a1Atlas, mActivity, "interface/twitter_icon.png"); // Текстурный регион иконки twitter
		
		
		try 
		{
			// загружаем атлас
			a1Atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
			a1Atlas.load();
		} 
		catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) 
		{
			e.printStackTrace();
		}
		
		
		// Загружаем фонты
		font1Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// Both fonts use the same file, at sizes 24 and 36, each on its own 512x512 atlas.
		shareFont =  FontFactory.createFromAsset(mEngine.getFontManager(), font1Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 24,  true, Color.rgb(255, 255, 255)); 
		shareFont.load();
		font1Atlas.load();
		
		font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		largeFont =  FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 36,  true, Color.rgb(255, 255, 255)); 
		largeFont.load();
		font2Atlas.load();
		
		
		
		
		// вырубаем задний фон
		this.setBackgroundEnabled(false);
		
		// дабавляем темный задний фон
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager()){ // перехватываем нажатия под окном
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 // Consumes every touch on the dimmed area. It is registered as a touch area only
	        	 // from showPopup until the end of the hide animation.
	        	 return true;
	         }
	    };
	    bg.setColor(0f, 0f, 0f); // задаем цвет заднему фону
	    // Hidden until showPopup fades it in.
	    bg.setVisible(false);
	    this.attachChild(bg);
	    
	    // дабавляем pop-up окно
		popup = new Sprite(0, 0, popupRegion, mEngine.getVertexBufferObjectManager()){ // добавем событие на успешное нажатие
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 if(pSceneTouchEvent.isActionDown() )
	         	{
	        		// Only a press inside this rectangle, x 236 to 377 and y 375 to 419 in popup
	        		// coordinates, closes the window. Other presses on the popup are still
	        		// consumed.
	        		if(pTouchAreaLocalX >= 236 && pTouchAreaLocalY >= 375 && pTouchAreaLocalX <= 377 && pTouchAreaLocalY <= 419)
	        		{
	        			SlotsActivity.pushButtonSound.play(); // Воспроизводим звук 
	        			hidePopup();
	        		}
	         	}
	        	 return true;
	         }
	    };
	    // Starts exactly its own height above the top edge, so it stays off screen until showPopup
	    // moves it down.
	    popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight()); // прячем окно над экраном
	    this.attachChild(popup);
	    
	    balloons = new Sprite(138,-167, balloonsRegion, mEngine.getVertexBufferObjectManager());
	    popup.attachChild(balloons);
	    
	    if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
	   		  shareText = new Text(40, 320, shareFont, "Поделиться: ", 100, mEngine.getVertexBufferObjectManager());
	   	else
	   		shareText = new Text(60, 320, shareFont, "Share: ", 100, mEngine.getVertexBufferObjectManager());
	    popup.attachChild(shareText);
	    
	    // 100 is the character capacity for later setText calls. The wrap width equals the popup
	    // width, so the centred text is centred on the popup.
	    countText = new Text(0, 135, largeFont, "0123456789", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
	    // Placeholder. showPopup replaces both the count and the coin text before the window
	    // appears.
	    countText.setText("7");
	    popup.attachChild(countText);
	    
	    if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
	   	{
	    	coinsText = new Text(0, 238, largeFont, "0123456789Монет", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
	   	    coinsText.setText("512 Монет");
	   	}
	   	else 
	   	{
	   		coinsText = new Text(0, 238, largeFont, "0123456789Coins", 100, new TextOptions(AutoWrap.LETTERS, popup.getWidth(), HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());
	   		coinsText.setText("512 Coins");
	   	}
	    popup.attachChild(coinsText);
	    
	    // Shrinks the text around its centre without moving its position.
	    coinsText.setScale(.8f);
	    
	    vk_icon = new Sprite(205, 300, vkRegion, mEngine.getVertexBufferObjectManager()){ // добавем событие на успешное нажатие
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 if(pSceneTouchEvent.isActionDown())
	 	        {
	        		 if(GameSettings.activeLog) Log.i("Клик по шарингу", "vk");
	        		 
	        		SlotsActivity.pushButtonSound.play(); // Воспроизводим звук 
	        		
	        		// запощиваем сообщения в соцсетях
	        		GameSettings.numberSocialMsg = 3; // задаем номер сообщения
	     	    	mActivity.sendMsgVk();	        				 
	     	    	
	     	    	hidePopup();
	 	        }
	        	 return true;
	         }
	    };
	    facebook_icon = new Sprite(335, 300,facebookRegion, mEngine.getVertexBufferObjectManager()){ // добавем событие на успешное нажатие
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 if(pSceneTouchEvent.isActionDown())
	        	 {
	        		
	        		 if(GameSettings.activeLog) Log.i("Клик по шарингу", "facebook");
	        		 
	        		SlotsActivity.pushButtonSound.play(); // Воспроизводим звук 
	        		
	        		// запощиваем сообщение в facebook
	        		GameSettings.numberSocialMsg = 3; // задаем номер сообщения
	     	    	mActivity.clickAutorizationFacebook();
	     	    	
	     	    	hidePopup();
	        	 }
	        	 return true;
	         }
	    };

	    twitter_icon = new Sprite(270, 300, twitterRegion, mEngine.getVertexBufferObjectManager()){ // добавем событие на успешное нажатие
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 if(pSceneTouchEvent.isActionDown() )
	 	        	{
	        		 if(GameSettings.activeLog) Log.i("Клик по шарингу", "twitter");
	        		 
	        		SlotsActivity.pushButtonSound.play(); // Воспроизводим звук 
	        		
	        		// запощиваем сообщения в соцсетях
	        		GameSettings.numberSocialMsg = 3; // задаем номер сообщения
	     	    	mActivity.sendTwitterMsg();
	        		
	     	    	hidePopup();
	 	        	}
	        	 return true;
	         }
	    };
	    
	    popup.attachChild(vk_icon);
	    popup.attachChild(facebook_icon);
	    popup.attachChild(twitter_icon);
	    
	    
	    // The positions above are given before this scaling, which shrinks each icon around its
	    // centre.
	    vk_icon.setScale(.7f);
	    facebook_icon.setScale(.7f);
	    twitter_icon.setScale(.7f);
	    
	    
	    prize = new Sprite(210,280, prizeRegion, mEngine.getVertexBufferObjectManager());
	    popup.attachChild(prize);
	    
	    prize.setScale(.8f);
	    
	    // кнопка закрыть
	    close_btn = new Sprite(588, -25, closeRegion, mEngine.getVertexBufferObjectManager()){ // добавем событие на успешное нажатие
	         @Override
	         public boolean onAreaTouched(TouchEvent pSceneTouchEvent , float pTouchAreaLocalX , float pTouchAreaLocalY)
	         {
	        	 if(pSceneTouchEvent.isActionDown())
	         	{
	        		SlotsActivity.pushButtonSound.play(); // Воспроизводим звук
	        		
	        		hidePopup(); // прячем pop-up окно
	         	}
	        	 return true;
	         }
	    };
	    popup.attachChild(close_btn);
	    
	    // Every button is a child of popup, so moving the popup moves their hit areas with it.
	    thisScene.registerTouchArea(close_btn);
	    thisScene.registerTouchArea(vk_icon);
	    thisScene.registerTouchArea(facebook_icon);
	    thisScene.registerTouchArea(twitter_icon);
	    
	    
	    thisScene.registerTouchArea(popup);
	}
	
	// вызов и показа окна pop-up
	public void showPopup(int win, int count)
	{
		// Repeated calls while the window is shown do nothing, so the sound and animations never
		// restart and the texts are not overwritten.
		if(show != true) // если окно еще не показано то показываем его
		{
			show = true;
			SlotsActivity.freespins_bonus_popupSound.play(); // Воспроизводим звук
		
			countText.setText(count+"");
			if(mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU"))
		    	coinsText.setText(win+ " Монет");
		    else 
		    	coinsText.setText(win+ " Coins");
			
			bg.setVisible(true);
			// Fades the dimming from 0 to 0.4 alpha over half a second.
			bg.registerEntityModifier(new AlphaModifier(.5f, 0f, 0.4f)); // анимируем активацию заднего фона
		   
			// Slides from the current y to the vertical centre of the 800-high camera in one
			// second. For example, a 450-high popup lands at y 175.
			popup.registerEntityModifier(new MoveYModifier(1f, popup.getY(),  GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance())); // опускаем окно pop-up
		    
		    // задний фон перехватывает нажатия
		    thisScene.registerTouchArea(bg); // добавляем задний фон
		}
	}
	
	// скрытие окна pop-up
	public void hidePopup()
	{
		// Several buttons call this, and the flag makes a second call a no-op.
		if(show)
		{
			show = false;
			// делаем анимацию
			bg.registerEntityModifier(new AlphaModifier(.5f, 0.4f, 0.0f));
		    // Slides out from wherever the popup is now, so a close during the slide-in starts
		    // from that point.
		    popup.registerEntityModifier(new MoveYModifier(1f, popup.getY(), 0 - popup.getHeight(), EaseQuintOut.getInstance()){
		    	@Override
				protected void onModifierFinished(IEntity pItem) 
		    	{
					// Snaps to exactly one height above the screen, then drops the dimming touch
					// area. Until the slide ends, touches on the dimmed area are still consumed.
					// A showPopup during the slide has registered bg once more, so one
					// registration goes in any case, while the popup and the dimming stay.
					if(!show) popup.setY(0 - popup.getHeight());
					thisScene.unregisterTouchArea(bg); // удаляес с обработчика событий задний фон
					if(!show) bg.setVisible(false);
					super.onModifierFinished(pItem);
				}
		    });
			
		}
		
	}
	
	// Выгрузка ресурсов
	public void unloadResource()
	{
		// Releases all three atlases loaded in the constructor and both fonts. The sprites and
		// texts built on them stay attached.
		a1Atlas.unload();  // выгружаем атлас ресурсов

		font1Atlas.unload(); 
		font2Atlas.unload(); 
		shareFont.unload(); largeFont.unload();
	}
}
