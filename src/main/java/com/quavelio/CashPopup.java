/*
 * Shows a shop overlay of six selectable coin-package rows, a buy button and a close corner, drawn
 * over a dimmed full-screen rectangle. requestCashier posts the user's token and id to the server
 * and returns the raw reply, and getCashier parses that reply into the shared GameSettings cashier
 * lists. showPopup later copies those lists into the row texts and slides the popup in. Touching a
 * row stores its index in GameSettings.currentCashierSelect. The buy button sets showPay and hides
 * the popup, and mActivity.buyCoins runs only once the slide-out animation ends, so getCashier
 * must have filled six entries per list before showPopup is called.
 */
package com.quavelio;

import android.graphics.Color;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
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
import org.andengine.util.modifier.ease.EaseQuintOut;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class CashPopup extends Scene {
	
	/**
	 * Design-space size of the dimming rectangle; GRAPH_HEIGHT is also the reference for centring
	 * the popup vertically.
	 */
	float GRAPH_WIDTH = 1422;
	float GRAPH_HEIGHT = 800;
	
	/**
	 * One tiled sprite per row, where tile 1 marks the selected row and tile 0 every other row.
	 */
	ArrayList<TiledSprite> items = new ArrayList<TiledSprite>();

	/**
	 * True from showPopup until hidePopup; both methods check it, so repeated calls don't stack
	 * animations or touch-area registrations.
	 */
	boolean show = false;

	//определяем массивы текстов для строк списка
    ArrayList<Text> startCoinsText = new ArrayList<Text>();
    ArrayList<Text> bonusPercentsText = new ArrayList<Text>();
    ArrayList<Text> totalCoinsText = new ArrayList<Text>();
    ArrayList<Text> priceText = new ArrayList<Text>();
    ArrayList<Text> itemIdText = new ArrayList<Text>();
    
	/**
	 * Fixed ruble prices, indexed by row, used instead of the server price when the locale string
	 * is exactly "ru_RU"; it has six entries, one per row.
	 */
	int[] price_ru = {66,165,330,660,1650,3300};
	

	/**
	 * Set by the buy button so the purchase starts only after the hide animation has finished.
	 */
	boolean showPay = false;

	Engine mEngine;
	BaseGameActivity mActivity;
	Scene thisScene;
	
	/**
	 * Both atlases are packed by the builder below, so every region must be created on them before
	 * build and load are called.
	 */
	BuildableBitmapTextureAtlas buttonAtlas;
	BuildableBitmapTextureAtlas itemAtlas;
	
	BitmapTextureAtlas font1Atlas;
	Font goldFont; 
	
	BitmapTextureAtlas font2Atlas;
	Font blackFont; 
	
	BitmapTextureAtlas font3Atlas;
	Font whiteFont;
	
	
	ITextureRegion popupRegion;
	ITextureRegion buyBtnRegion;
	ITiledTextureRegion item0Region;
	ITiledTextureRegion item1Region;
	ITiledTextureRegion item2Region;



	Rectangle bg;
	Sprite popup;
	Sprite buyBtn;


	public CashPopup(Engine newEngine, BaseGameActivity newActivity) { 
		
		mEngine = newEngine;
		mActivity = newActivity;
		thisScene = this;
		
		//стартуем атлас текстур
		buttonAtlas =  new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		itemAtlas =  new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

		//делаем золотой цвет для надписи
		font1Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR); 
		goldFont = FontFactory.createFromAsset(mEngine.getFontManager(), font1Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30f, true, Color.rgb(255, 204+0, 0+1)); 
		goldFont.load(); 
		font1Atlas.load();
		
		//делаем черный цвет для надписи
		font2Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR); 
		blackFont = FontFactory.createFromAsset(mEngine.getFontManager(), font2Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30f, true, Color.rgb(0, 0, 0)); 
		blackFont.load(); 
		font2Atlas.load();
		
		//делаем белый цвет для надписи
		font3Atlas = new BitmapTextureAtlas(mEngine.getTextureManager(),512,512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR); 
		whiteFont = FontFactory.createFromAsset(mEngine.getFontManager(), font3Atlas, mActivity.getAssets(), "fonts/Ubuntu-B.ttf", 30f, true, Color.rgb(255, 255, 255)); 
		whiteFont.load(); 
        font3Atlas.load();
		
		
		
		// Exact string match, so locales such as "ru" without a country, or "ru_UA", get the
		// default images.
		if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/cash/cashPopupBg_ru.png");
			buyBtnRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/cash/buy_coins_btn_ru.png");
		}
		else {
			popupRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/cash/cashPopupBg.png");
			buyBtnRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas, mActivity, "interface/cash/buy_coins_btn.png");
		}
		
		// Each item image is cut into one column and two rows, giving the unselected tile 0 and
		// the selected tile 1.
		item0Region =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(itemAtlas, mActivity, "interface/cash/item0.png", 1, 2);
		item1Region =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(itemAtlas, mActivity, "interface/cash/item1.png", 1, 2);
		item2Region =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(itemAtlas, mActivity, "interface/cash/item2.png", 1, 2);
		
		try {
			// Packs with no border and one pixel of spacing; a packing failure is only printed,
			// and the atlas is still loaded below.
			buttonAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e1) {
			e1.printStackTrace();
		}
		buttonAtlas.load();
		
		try {
			itemAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e1) {
			e1.printStackTrace();
		}
		itemAtlas.load();
		
		//делаем свой собственный бэграунд под покупки
		setBackgroundEnabled(false);

		// Returns true for every touch, so while it is registered as a touch area it consumes
		// taps; it starts invisible and unregistered, and showPopup makes it visible and
		// touchable.
		bg = new Rectangle(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT, mEngine.getVertexBufferObjectManager())
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{  				
				switch (pSceneTouchEvent.getAction()) {
				
				case TouchEvent.ACTION_DOWN:

				}
				return true;
			}
		};
		bg.setColor(0, 0, 0);
		bg.setVisible(false);
		attachChild(bg);      

		//вставляем попап
		
		popup = new Sprite(0, 0, popupRegion , mEngine.getVertexBufferObjectManager())
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{  				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:

					// нажатие на крестик
					if ((pTouchAreaLocalX >= 846) && pTouchAreaLocalY <= 64) {
						SlotsActivity.pushButtonSound.play();
						hidePopup();
					}
					break;
				}
				return true;
			}
		}; 
		// Starts centred horizontally on the camera and fully above the top edge, ready to slide
		// down.
		popup.setPosition(SlotsActivity.CAMERA_WIDTH/2 - popup.getWidth()/2, 0 - popup.getHeight());

		attachChild(popup);
		
		//кнопка "купить"
		buyBtn = new Sprite(0, 0, buyBtnRegion , mEngine.getVertexBufferObjectManager())
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{  				
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					SlotsActivity.pushButtonSound.play();
					// Must be set before hidePopup, whose finish callback reads it to decide
					// whether to buy.
					showPay = true;
					hidePopup();
				}
				return true;
			}
		}; 
		// Coordinates are local to the popup because the button is attached as its child, so it
		// moves with the popup.
		buyBtn.setPosition(popup.getWidth()/2 - buyBtn.getWidth()/2, 566);
		popup.attachChild(buyBtn);
		
	
		
		// Rows land at y 81, 157, 233, 309, 385 and 461 inside the popup, stepping 76 each time.
		float posY = 81;

		for (int i=0; i< 6; i++){//создаем наш список
			
		
			// Final copy of the loop index, captured by this row's touch handler.
			final int itemIndex = i;
		
			 // The handler highlights its own row, clears the others and stores its index as the
			 // current selection.
			 items.add(new TiledSprite(43, posY, item2Region, mEngine.getVertexBufferObjectManager())
					{
						@Override 
						public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
						{  

							switch (pSceneTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:

								// снимаем со всех, кроме текущего кнопку заднего фона
								for (int i=0;i<items.size();i++) {
									if (i != itemIndex) {
										items.get(i).setCurrentTileIndex(0);
									}
									else { //кроме текущего
										items.get(i).setCurrentTileIndex(1);
									}
								} 

								if (GameSettings.activeLog) Log.i("Кликнули по элементу списка", ""+ itemIndex);
								GameSettings.currentCashierSelect = itemIndex;// присваиваем номер строки, по которой кликнули

							}

							return true;
						}
					});
			// Matches the reset to row 0 that showPopup performs each time it opens.
			if (i==0){//по умолчанию первая ячейка текущая
				items.get(i).setCurrentTileIndex(1);
			}

			popup.attachChild(items.get(i));
			thisScene.registerTouchArea(items.get(i));
			
			// создаем текст для количества стартовых очков
			startCoinsText.add(new Text(85, 16, whiteFont, "0123456789", 100, mEngine.getVertexBufferObjectManager()));
			startCoinsText.get(i).setText("777777");
			items.get(i).attachChild(startCoinsText.get(i));

			// создаем текст для процента бонусных очков
			bonusPercentsText.add(new Text(245, 16, whiteFont, "0123456789+%", 100, mEngine.getVertexBufferObjectManager()));
			bonusPercentsText.get(i).setText("+ 100%");
			items.get(i).attachChild(bonusPercentsText.get(i));
			
			// создаем текст для общее количество очков
			totalCoinsText.add(new Text(410, 16, whiteFont, "0123456789=", 100, mEngine.getVertexBufferObjectManager()));
			totalCoinsText.get(i).setText("= 777777");
			items.get(i).attachChild(totalCoinsText.get(i));
			
			// создаем текст для стоимости очков
			priceText.add(new Text(660, 16, whiteFont, "0123456789$.USD", 100, mEngine.getVertexBufferObjectManager()));
			priceText.get(i).setText("$99.99 USD");
			items.get(i).attachChild(priceText.get(i));
						
			posY += 76;
			
		}

		// Rows, buy button and popup stay registered for the scene's life; bg is registered only
		// while the popup is open.
		thisScene.registerTouchArea(buyBtn);
		thisScene.registerTouchArea(popup);
	}

	public void showPopup() {
		
		if (!show) {
			
			show=true;

			// снимаем со всех, кроме первой строки, кнопку заднего фона
			for (int i=0;i<items.size();i++) {
				if (i != 0) {
					items.get(i).setCurrentTileIndex(0);
				}
				else { //кроме первой
					items.get(i).setCurrentTileIndex(1);
				}
			} 
			GameSettings.currentCashierSelect = 0;// по умолчанию выбрана первая строка
			
			// Reads indices 0 to 5 of every cashier list, so getCashier must have supplied six
			// entries or get throws.
			for (int i=0; i< 6; i++){//заполняем наш список
				
				startCoinsText.get(i).setText(""+ String.valueOf(GameSettings.startCoinsCashier.get(i)) );
				bonusPercentsText.get(i).setText("+ "+ String.valueOf(GameSettings.bonusPercentsCashier.get(i)) + "%");
				totalCoinsText.get(i).setText("= "+ String.valueOf(GameSettings.totalCoinsCashier.get(i)) );
				
				if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
					// String.valueOf on a Double keeps the decimal part, so a price of 66 shows as
					// "66.0 RUB".
					priceText.get(i).setText(String.valueOf(GameSettings.priceCashier.get(i)) + " RUB");
				}
				else {
					priceText.get(i).setText("$"+String.valueOf(GameSettings.priceCashier.get(i)) + " USD");
				}

			}

			bg.setVisible(true);
			// Fades the backdrop from transparent to 0.4 alpha over half a second while the popup
			// eases to centre over one second; for example, a popup 640 high stops at y 80.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.000f, 0.4f));
			popup.registerEntityModifier(new MoveYModifier(1.0f, popup.getY(), GRAPH_HEIGHT/2 - popup.getHeight()/2, EaseQuintOut.getInstance()));
			// bg starts blocking touches only here; the finish callback in hidePopup removes it
			// again.
			thisScene.registerTouchArea(bg);

		}
	}

	public void hidePopup() {

		if (show) {
			
			show = false;

			// Reverse fade from 0.4 to 0, running alongside the one-second slide back above the
			// screen.
			bg.registerEntityModifier(new AlphaModifier(0.5f, 0.4f, 0.000f));

			MoveYModifier mod = new MoveYModifier(1.0f, popup.getY(), 0-popup.getHeight(), EaseQuintOut.getInstance())
			{
				@Override
				protected void onModifierFinished(IEntity pItem)
				{
					// Drops the background touch area, then pins the final position exactly off
					// screen and hides the background, unless the popup was shown again meanwhile.
					thisScene.unregisterTouchArea(bg);
					if (!show) {
						popup.setY(0-popup.getHeight());
						bg.setVisible(false);
					}

					// The purchase starts here, after the slide-out, and clearing the flag keeps a
					// later plain close from buying.
					if (showPay) {
						showPay = false;
						mActivity.buyCoins();
					}
					super.onModifierFinished(pItem);
				}
			};
			popup.registerEntityModifier(mod);

		}

	}
	
	public boolean getCashier() { 
		    	   
	   	// requestCashier empties the shared lists before sending, so they are refilled from
	   	// scratch below.
	   	String result = requestCashier();
	   	if (GameSettings.activeLog)
	   	Log.i("GetCashier", ""+ result);
	       
	   
    	try {   		
    		// Expects an array of objects with int startCoins, bonusPercents and totalCoins, a
    		// double price and a string itemId. An empty reply, a missing key or an exception
    		// partway through ends in false, and rows already added stay in the lists.
    		JSONArray userArray = new JSONArray(result);		
    		
    		//делаем цикл, чтобы пробежаться по массиву
    		for (int i=0; i<userArray.length(); i++){
    			// вытаскиваем из массива - стартовое количество очков
    			GameSettings.startCoinsCashier.add( userArray.getJSONObject(i).getInt("startCoins"));
    			// вытаскиваем из массива - процент бонуса
    			GameSettings.bonusPercentsCashier.add( userArray.getJSONObject(i).getInt("bonusPercents"));
    			// вытаскиваем из массива - общее количество очков
    			GameSettings.totalCoinsCashier.add( userArray.getJSONObject(i).getInt("totalCoins"));
    			// стоимость: для русской локали - фиксированная в рублях, иначе из массива
    			if (mActivity.getResources().getConfiguration().locale.toString().equals("ru_RU")) {
    				// Uses row i of the six-entry array, so with more than six objects the index
    				// runs past its end, the exception is caught and false is returned.
    				GameSettings.priceCashier.add( Double.valueOf(price_ru[i]));
    			}
    			else {
    				GameSettings.priceCashier.add( userArray.getJSONObject(i).getDouble("price"));
    			}
    			
    			// вытаскиваем из массива - id
    			GameSettings.itemIdCashier.add( userArray.getJSONObject(i).getString("itemId"));
    			
    			Log.i("Проверка кассы", "en");
    		}     		
    		return true;
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    	}
    	
		return false;   
	   }
	
	
	public String requestCashier() {
			
		//обнуляем все массивы
		GameSettings.startCoinsCashier.clear();
		GameSettings.bonusPercentsCashier.clear();
		GameSettings.totalCoinsCashier.clear();
		GameSettings.priceCashier.clear();
		GameSettings.itemIdCashier.clear();
		
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		// Sends token and userId as a form-encoded POST to the server's api/cashier/ path.
		HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+"api/cashier/");
		
		try {
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    // кладем в массив токен и id пользователя
		    nameValuePairs.add(new BasicNameValuePair("token", GameSettings.token));
		    nameValuePairs.add(new BasicNameValuePair("userId", GameSettings.userId+""));
		   
		    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
		    HttpResponse response = client.execute(httpPost);
		    StatusLine statusLine = response.getStatusLine();
		    int statusCode = statusLine.getStatusCode();
		    // Only a 200 reply is read; any other status leaves the builder empty.
		    if(statusCode == 200){
		    	if (GameSettings.activeLog)
		         Log.w("JSON",  "все заебись, осталось разобрать");

		        HttpEntity entity = response.getEntity();
		        InputStream content = entity.getContent();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		        String line;
		        // readLine drops line breaks, so a multi-line body comes back joined without
		        // separators.
		        while((line = reader.readLine()) != null){
		            builder.append(line);
		        }
		    } else {
		    	if (GameSettings.activeLog)
		         Log.w("JSON", "хуй, ничего не пришло");
		    }
		} catch(ClientProtocolException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, releasing this client's connections on every call.
			client.getConnectionManager().shutdown();
		}
		
		// Returns an empty string when the status was not 200 or an exception was caught.
		return builder.toString();
	}
	
	/**
	 * Unloads the five texture atlases, so the scene's sprites and texts should not be drawn
	 * afterwards.
	 */
	public void unloadResource() {
		buttonAtlas.unload();
		itemAtlas.unload();
		font1Atlas.unload();
		font2Atlas.unload();
		font3Atlas.unload();
	}


}
