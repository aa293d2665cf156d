/*
 * Requests a freespin result from the game server and copies it into static GameSettings fields.
 * getJSON calls readJsonString, which zeroes winFreespin, posts action, game, user, session, bet
 * and line count as a form, and returns the response body or an empty string. getJSON then parses
 * that body into the reel combination, credits, flags, level progress and winning lines. Callers
 * read the outcome from GameSettings afterwards, and JSON_PARSED reflects the HTTP status whenever
 * a response arrived.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FreespinMath
{
	/** Загрузка информации о бесплатных вращениях*/
	public boolean getJSON()
	{
		JSONObject InfoJson;
		JSONObject levelJson;
		JSONObject nextLevelJson;
		JSONArray allSymbols;
		JSONArray winLinesJSON;
		JSONObject winSymbolsOnLinesJSON;
		JSONArray winIndexSymbols;
	
        int[] winIndexSymbolsOnLine;
        
        // On a network error or a non-200 status this is an empty string, so new JSONObject throws
        // below and getJSON returns false.
        String jstr = readJsonString();
        
        if(GameSettings.activeLog) Log.i("FreespinsParse", jstr + "");
		
		try 
		    {
			  InfoJson = new JSONObject(jstr);						// задаем базовый JSON-объект
			  allSymbols = InfoJson.getJSONArray("combination"); 	// из базового объекта получаем массив комбинации символов
			  // Needs at least 15 entries, or getJSON throws and returns false with earlier fields
			  // already overwritten. Server values are 1-based: a 1 is stored as 0.
			  for(int i=0; i < 15; i++)
			  		GameSettings.combinations[i] = allSymbols.getInt(i) - 1;
		
			  // получем значения из основного JSON'a
			  GameSettings.winFreespin = InfoJson.getInt("win");
			  GameSettings.currentCredits = InfoJson.getInt("currentCredits");
			  GameSettings.bonusGame = InfoJson.getBoolean("bonus");
			  GameSettings.freespinFlag = InfoJson.getBoolean("freespin");
			  GameSettings.countFreespins = InfoJson.getInt("freespinCounts");
			  // The server card number is shifted down by 2, so 2 becomes 0.
			  GameSettings.doubleDillerCard = InfoJson.getInt("doubleCard") - 2; // смещаем номер карты дилера
			  if(!InfoJson.isNull("levelData"))
			  {
				  levelJson = InfoJson.getJSONObject("levelData");
				  // получем значения из дочернего JSON'a levelData
				  GameSettings.currentLevel = levelJson.getInt("levelId");
				  GameSettings.currentExp = levelJson.getInt("currentExp");
				  GameSettings.maxExp = levelJson.getInt("expMax");
				  
				  // This inner catch lets a malformed nextLevelData lose only the new-level fields
				  // while the winning lines below are still parsed.
				  try
				  {
					  if(!levelJson.isNull("nextLevelData"))
					  {
						  if(GameSettings.activeLog) Log.w("Получили новый уровень", "complete");
						  nextLevelJson = levelJson.getJSONObject("nextLevelData");
						  // получем значения из дочернего JSON'a nextLevelData
						  GameSettings.nextLevelId = nextLevelJson.getInt("levelId");
						  GameSettings.nextPrize = nextLevelJson.getInt("prize");
						  
						  // получаем следующую игру
						  if(!nextLevelJson.isNull("slotSysname"))
						  {
							  GameSettings.nextGame  = nextLevelJson.getString("slotSysname");
							  GameSettings.activeNextGame = true;
						  }
						  
						  GameSettings.activeNewLevelPopup = true;
					  }
				  } catch(Exception e)
				  {
					  e.printStackTrace();
				  }
			  }
			 
			  // Очищаем все линии
			  for(int i = 0; i < 25; i++)
				  GameSettings.winLines[i] = -1;
			  
			  // Очищаем выигрышные символы на линиях
			 for(int i = 0; i < 25; i++)
				 for(int ii = 0; ii < 5; ii++)
				  GameSettings.winSymbolsOnLines[i][ii] = -1;
			 
			 // winLines and winSymbolsOnLines were reset to -1 just above, so a losing spin leaves
			 // no lines from an earlier spin, and unused rows stay -1 after a win.
			 if(GameSettings.winFreespin > 0) // если присудили выигрыш то разпарсиваем информацию о выигравшем комбинаациях
			 {
				  winLinesJSON = InfoJson.getJSONArray("winLines"); 	// из базового объекта получаем массив winLines - с линиями на которых были выйгрышные комбинации
				  winSymbolsOnLinesJSON = InfoJson.getJSONObject("winSymbolsOnLines");
				  // Rows are filled in the order lines arrive, not by line number. More than 25
				  // lines or 5 symbols per line overflows the arrays, and getJSON then returns
				  // false.
				  for(int i = 0; i < winLinesJSON.length(); i++) // идём по каждой линии и добавляем в массив
				  {
					  GameSettings.winLines[i] = winLinesJSON.getInt(i) - 1;
					  winIndexSymbols = winSymbolsOnLinesJSON.getJSONArray("" + winLinesJSON.getInt(i));
					  winIndexSymbolsOnLine = new int[5];
					  for(int ii = 0; ii < 5; ii++) winIndexSymbolsOnLine[ii] = -1;
					  for(int ii = 0; ii < winIndexSymbols.length(); ii++)
						  winIndexSymbolsOnLine[ii] = winIndexSymbols.getInt(ii) - 1;

					  // Copies only up to the first -1. A server symbol value of 0 also becomes -1
					  // and ends the copy at that point.
					  for(int ii = 0; ii < 5; ii++)
					  {
						  if(winIndexSymbolsOnLine[ii] != -1)
							  GameSettings.winSymbolsOnLines[i][ii] = winIndexSymbolsOnLine[ii];
						  else break;
					  }
				  }
			 }
			 if(GameSettings.activeLog) Log.i("FreespinMathParse", "распарсили успешно");
		     return true;
		 }
		 catch (Exception e) 
		 {
			 e.printStackTrace();
			 return false;
		 }
	}
	
	/** Получения строки от сервера*/
	public String readJsonString() 
	{
		if(GameSettings.activeLog) Log.w("FreespinsParse", "request");
	    // Zeroed before the request, so a failed request or a failed parse leaves no win from the
	    // previous spin.
	    GameSettings.winFreespin = 0; // сбрасываем выигрыш
	    
	    // чтение JSON-строки
	    InputStream is = null;
	    
	    StringBuilder sb = new StringBuilder(); 
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(GameSettings.JSON_SERVER + GameSettings.MATH_VERSION); // создаем Post-запрос

	    try 
	    {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6); // определем параметров запроса
	        nameValuePairs.add(new BasicNameValuePair("action", "freespin"));
	        nameValuePairs.add(new BasicNameValuePair("game", GameSettings.gameName));
	        nameValuePairs.add(new BasicNameValuePair("userId", GameSettings.userId + ""));
	        nameValuePairs.add(new BasicNameValuePair("sessionId", GameSettings.sessionId + ""));
	        nameValuePairs.add(new BasicNameValuePair("bet", GameSettings.BET + ""));
	        nameValuePairs.add(new BasicNameValuePair("lines", GameSettings.COUNT_PLAY_LINES + ""));
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); // установим параметры запроса
	         
	        // генерируем ответ сервера
	        HttpResponse response = httpClient.execute(httpPost);
	        StatusLine statusLine = response.getStatusLine();
	        // Only a 200 response is read. Any other status leaves the builder empty.
	        if(statusLine.getStatusCode() == HttpStatus.SC_OK)
	        {
	        	GameSettings.JSON_PARSED = true; // загрузка прошла успешно
	        	
	            HttpEntity entity = response.getEntity();
	            is = entity.getContent();
	
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is)); // получение текстовых данных в нашем случае JSON
	            String line = null;
	            while((line = reader.readLine()) != null) 
	            {
	                sb.append(line); // извлекаем JSON строку
	            }
	            
	        }
	        else
	        {
	        	GameSettings.JSON_PARSED = false; // загрузка пришла c ошибкой 
	        	if(GameSettings.activeLog) Log.e("FreespinMathParse", "Download fail");
	        }
	    } 
	    catch (ClientProtocolException e) 
	    {
	    	e.printStackTrace();
	    } 
	    catch (IOException e) 
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	// Runs on every path, including exceptions, so the client's connections are released
	    	// after each request.
	    	httpClient.getConnectionManager().shutdown();
	    }
	    // Returns whatever was collected, which is empty when the request failed.
	    return sb.toString();
	}
}
