/*
 * Holds the app's global state as public static fields with starting values, read and written
 * directly by other classes, with no methods and no synchronization. GetBonus reads the server
 * address, token, userId and activeLog from here and writes the bonus fields after a server call.
 * Arrays are sized once, when the class loads, so later changes to the count fields don't resize
 * them. Fields with no initializer start at 0, false or null.
 */
package com.quavelio;

import java.util.ArrayList;
import java.util.List;

public class GameSettings {

	
	
	public static boolean START_APP=false; // флаг на старт
	public static int CURRENT_ACTIVE_SCENE=1; //текущая активная сцена
	/**
	 * Fixed at 15 entries; indexes outside 0–14 throw.
	 */
	public static int[] combinations=new int[15]; //последовательный массив имен анимации и бега для комбинаций
	public static int progressLoader1=0;
	
	//свойства барабанов
	public static float SPIN_DURATION = 0.70f;
	public static float SPIN_DELAY = 0.1f;

	/**
	 * GetBonus appends "api/getBonus/" directly to this value, so it must end with a slash to form
	 * a valid path.
	 */
	public static String JSON_SERVER="https://app.slots-api.example/"; //сервак
	public static String MATH_VERSION="math6/";
	public static boolean JSON_PARSED=false; //флаг готовности результатов игры под конкретные символы от сервака
	public static boolean JSON_DOUBLE_PARSED=false; //флаг готовности результатов двойного вниза от сервака
	/**
	 * Static initializers run in textual order, so this is already 25 when winLines and
	 * winSymbolsOnLines are built below, giving 25 and 25×5 arrays; assigning a new count later
	 * leaves both arrays at 25.
	 */
	public static int COUNT_PLAY_LINES=25; //всегда прем
	public static int BET=1; //текущая ставка
	public static int[] winLines=new int[COUNT_PLAY_LINES]; // 1 цифра - выйгрышная линия, 2 цифра - 0 (нет) или anim номер в массиве
	public static int win=0; //общая сумма выйгрыша
	public static int winFreespin=0; //выйгрыш для фриспина
	/**
	 * Each row has 5 entries, the same count as stopDrums.
	 */
	public static int winSymbolsOnLines[][]=new int[COUNT_PLAY_LINES][5];
	public static String sessionId="";
	public static String slotSysname="";
	public static boolean winDouble=false;
	public static List<Integer> dCards=new ArrayList<Integer>();
	public static int currentCredits=0;
	public static int currentLevel=0;
	public static int currentExp=0;
	public static int maxExp=0;
	/**
	 * Sent with userId as the form fields of the getBonus request; an empty token is sent as-is.
	 */
	public static String token="";
	public static String pathToGame="game";
	public static String gameName="monkey";
	public static int doubleType=0;// 0 обычный, 1 для индеес , 2 для роял
	public static int doubleDillerCard; //карта, которой победил диллер
	public static int freegameWin=0;
	public static String nextBonusType="";
	public static boolean bonusGame=false;
	public static int countFreespins=0;
	public static boolean freespinFlag=false;
	public static boolean activeProtection=false;
	public static int oldCountFreespins=0;
	public static int sumBonus=0;
	public static boolean activeFiveInRowPopup=false;
	public static boolean activeNewLevelPopup=false;
	public static boolean activeNextGame=false;
	public static int nextLevelId=0;
	public static int nextPrize=0;
	public static String nextGame="";
	public static int MAX_LINES=9;
	public static int MAX_BET=0;
	public static boolean activeSocialProfile=true;
	public static boolean clickHourBonus=false;
	public static long secondsBonus=0;
	public static float currentBonusProgress=0;
	/**
	 * Both are overwritten by GetBonus.getJSON, status first and then bonusSum. If the reply has
	 * status but no bonusSum, only this flag changes and sumActiveBonus keeps its old value.
	 */
	public static boolean statusActiveBonus=false;
	public static int sumActiveBonus=0;
	public static List<Integer> startCoinsCashier=new ArrayList<Integer>();
	public static List<Integer> bonusPercentsCashier=new ArrayList<Integer>();
	public static List<Integer> totalCoinsCashier=new ArrayList<Integer>();
	public static List<Double> priceCashier=new ArrayList<Double>();
	public static List<String> itemIdCashier=new ArrayList<String>();
	public static int currentCashierSelect=0;
	public static boolean activePay=false;
	public static boolean showCashier=false;
	public static String cashierKey="";
	/**
	 * Every Log call in GetBonus is skipped while this is false.
	 */
	public static boolean activeLog=false;
	public static boolean votePopup=true;
	public static boolean serverVoteBonus=false;
	public static String serverPayCode="none";
	public static int socialIdServer=1;
	public static String socialUserId="";
	public static boolean addUserSocialFlag=false;
	public static int numberSocialMsg=0;
	public static String registrationId="none";
	public static int numberGlowGameIcon=-1;
	public static int numberMenuPage=1;
	public static int nextDoubleCard;
	/**
	 * No initializer, so it is 0 until set, and GetBonus will send "0" if called before then.
	 */
	public static int userId;
	public static boolean activeNLevelPopupOnFreespins=false;
	public static boolean activeFacebookLogin=false;
	public static int[] fruitSymbols=new int[3];
	public static int[] fruitPrizes=new int[3];
	public static boolean fruitBonus=false;
	public static int fruitBonusHurt=0;
	public static int fruitBonusSymbol;
	public static int fruitWin;
	public static int fruitStep;
	public static boolean activePushMsg=true;
	public static List<Integer> currentBetFromServer=new ArrayList<Integer>();
	public static List<ArrayList<Integer>> betsFromServer=new ArrayList<ArrayList<Integer>>();
	public static int currentLinesMaxFromServer=1;
	public static List<Integer> linesMaxFromServer=new ArrayList<Integer>();
	public static boolean showWinFlag=false;
	public static int numberWinLines=0;
	/**
	 * Not allocated here, so it stays null until assigned, and reading its length first throws
	 * NullPointerException.
	 */
	public static String[] fingerprints;
	public static int clickedCard;
	public static int novoCardDouble;
	/**
	 * Five flags, all false at start.
	 */
	public static boolean[] stopDrums=new boolean[5];
	public static int clickedIndexBonus;
	public static int countStarts=0;
	public static int bonusSeconds;
}
