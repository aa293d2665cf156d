/*
 * Starts a game session on the server and copies the reply into static GameSettings fields.
 * getJSON calls readJsonString, which POSTs a form to JSON_SERVER followed by MATH_VERSION. The
 * form holds action=start, the game name and the current userId. On status 200 it returns the
 * body; otherwise it returns an empty string. getJSON then parses that text as JSON, fills
 * sessionId, userId, slotSysname and currentCredits, and returns false when parsing fails.
 */
package com.quavelio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONObject;

public class Authorization {
	
	/**
	 * Returns true only when all four keys were read; an empty or non-JSON reply makes the
	 * JSONObject constructor throw before any field changes.
	 */
	public boolean getJSON() {
		String results = readJsonString();
		if (GameSettings.activeLog) Log.i("Authorization", ""+results);
		
        try{    
                  JSONObject json = new JSONObject(results);
                  
                  // Fields are assigned one by one, so a missing or mistyped key leaves the
                  // earlier ones already updated and the later ones unchanged.
                  GameSettings.sessionId = json.getString("sessionId");
                  GameSettings.userId = json.getInt("userId");
                  GameSettings.slotSysname = json.getString("slotSysname");
                  GameSettings.currentCredits = json.getInt("currentCredits");              
                  
          }catch(Exception e){
                  e.printStackTrace();
                  return false;
          } 
		return true;
	}
	
	// Функция считывания Json
	public String readJsonString() {
		
		/*************************
		 *  ПОДКЛЮЧЕНИЕ К СЕРВЕРУ 
		 *  ДЛЯ ПОЛУЧЕНИЯ JSON *
		 *************************/
	    // Создаем новый холдер строки для отображения результата
		
		StringBuilder builder = new StringBuilder();  

	    // Создаем новый клиент HttpClient
	    HttpClient client = new DefaultHttpClient();
	    
	    // Указываем источник
	    HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER+""+GameSettings.MATH_VERSION);

	    try {
	        // Добавление данных
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);     
	        nameValuePairs.add(new BasicNameValuePair("action", "start"));     
	        nameValuePairs.add(new BasicNameValuePair("game", GameSettings.gameName));          
	        // The userId sent is whatever GameSettings held before the call; a successful getJSON
	        // then overwrites it with the server's value.
	        nameValuePairs.add(new BasicNameValuePair("userId", ""+GameSettings.userId)); 
	        // Собираем их в единый обработчик запроса
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Отправляем запрос
	        HttpResponse response = client.execute(httpPost);
	        StatusLine statusLine = response.getStatusLine();
	        
	        // Если все нормально
	        if(statusLine.getStatusCode() == 200){
	        	if (GameSettings.activeLog) Log.w("JSON", "все забилось, осталось разобрать");
	        	
	        	// Получаем строку-ответ
	            String line = "";
	            HttpEntity entity = response.getEntity(); 
	            // получаем содержимое ответа
	            InputStream content = entity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(content));  
	            
	            // проверка на считывание строк и построчное объединение в спец. класс
	            while ((line = reader.readLine()) != null) {  
	                 // Lines are joined without separators, which JSON parsing does not need.
	                 builder.append(line);  
	            } 

	    } else {
	    	if (GameSettings.activeLog) Log.w("JSON", "хуй, ничего не пришло");
	    }
		
	    } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, shutting down the client's connections; if
			// reading stopped with an IOException, the partly read text is still returned.
			client.getConnectionManager().shutdown();
		}
	    return builder.toString();
	}
}
