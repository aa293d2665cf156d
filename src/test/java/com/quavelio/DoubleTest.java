package com.quavelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Double-up after a win: the card game (DoubleOne, isle) and red or black (DoubleTwo, fortunelady). */
public class DoubleTest extends GameTest {

	/** Three 1s on line 1 only: 20 x 200 = 4000 on a total bet of 5000, so no big-win popup. */
	static final int[] SMALL_WIN = { 2, 1, 3, 3, 1, 2, 4, 1, 5, 5, 6, 7, 6, 7, 8 };
	static final String LOCKED = "\"interface/slot_menu/double.png\" tile 2", OPEN = "\"interface/double/double_bg1.jpg\"",
			STAKE = "Text 0,527 1422x58.8 \"", CARD = "x250 \"interface/double/cards.png\" tile ", RED_BLACK = "x287 \"interface/double/novocards.png\" tile ";

	/** Enters the game, wins 4000 (credits 10000 - 5000 + 4000) with the server seeded, and opens the double. */
	String openDouble(int icon, long seed) throws Exception {
		enter(icon);
		device.server.setSeed(seed);
		assertTrue(spin(SMALL_WIN).contains("\"WIN: 4000\""));
		device.tap(822, 728);
		device.waitSeconds(1.5);
		return device.screen();
	}

	@Test
	public void cardWinGoesToTheNextRiskStepAndALossCloses() throws Exception {
		// Seed 154: dealer code 4 (tile 2); cards 5 46 18 45, the first beats it; next dealer code 7; then cards
		// 19 4 12 37, the first loses. Tile 2 under the pick at position 2 once passed for a tie (S5).
		assertShows(openDouble(0, 154), "239,149 168.33" + CARD + "2\n", "\" RISK STEP: 1 \"", STAKE + "4000\"", "\"8000?\"");
		device.tap(572, 270);
		device.waitSeconds(1);
		String screen = device.screen();
		assertShows(screen, coins(13000), "488,149 168.33" + CARD + "3\n", "663.33,149 168.33" + CARD + "44\n",
				"838.67,149 168.33" + CARD + "16\n", "1014,149 168.33" + CARD + "43\n");
		device.waitSeconds(2);
		assertShows(device.screen(), "239,149 168.33" + CARD + "5\n", "488,149 168.33" + CARD + "52\n",
				"\" RISK STEP: 2 \"", STAKE + "8000\"", "\"16000?\"");
		device.tap(572, 270);
		device.waitSeconds(1);
		assertShows(device.screen(), coins(5000), "488,149 168.33" + CARD + "17\n");
		device.waitSeconds(3.5);
		screen = device.screen();
		assertFalse(screen, screen.contains(OPEN));
		assertShows(screen, LOCKED, coins(5000));
	}

	@Test
	public void cardTakeWinKeepsTheWinAndLocksDoubleUntilTheNextWin() throws Exception {
		openDouble(0, 2); // dealer code 46; the first of cards 34 2 49 19 beats it
		device.tap(572, 270);
		device.waitSeconds(3);
		assertTrue(device.screen().contains("\" RISK STEP: 2 \""));
		device.tap(380, 683);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertFalse(screen, screen.contains(OPEN));
		assertShows(screen, LOCKED, coins(13000));
		device.tap(822, 728);
		device.waitSeconds(1.5);
		assertFalse(device.screen().contains(OPEN));
		assertShows(spin(SMALL_WIN), "\"interface/slot_menu/double.png\" tile 0", coins(12000));
	}

	@Test
	public void failedCardDoubleShowsReconnectWhoseButtonLeadsToTheLobby() throws Exception {
		openDouble(0, 2);
		device.server.setRefusing("double", true);
		device.tap(572, 270);
		device.waitSeconds(1.5);
		assertShows(device.screen(), "\"interface/reconnect_popup.png\"", CARD + "52\n");
		device.tap(700, 475);
		assertTrue(device.waitUntil("\"isle/icon.png\"", 10));
	}

	@Test
	public void redOrBlackWinDoublesAndJoinsTheHistoryALossCloses() throws Exception {
		// Seed 12: the server draws card 1 (red), then card 0 (red).
		assertShows(openDouble(2, 12), "\" GAMBLE AMOUNT \"\n      Text 238,149 243x32.4 \"4000\"",
				"\" GAMBLE TO WIN \"\n      Text 877,149 243x32.4 \"8000\"");
		device.tap(342, 442);
		device.waitSeconds(0.5);
		assertShows(device.screen(), RED_BLACK + "1\n", coins(13000));
		device.waitSeconds(1);
		assertShows(device.screen(), "Text 238,149 243x32.4 \"8000\"", "Text 877,149 243x32.4 \"16000\"",
				"TiledSprite 758,198 53x78 \"interface/double/novocards_small.png\" tile 1\n");
		device.tap(1079, 442);
		device.waitSeconds(0.5);
		assertShows(device.screen(), RED_BLACK + "0\n", coins(5000));
		device.waitSeconds(2.5);
		String screen = device.screen();
		assertFalse(screen, screen.contains(OPEN));
		assertShows(screen, LOCKED);
	}

	@Test
	public void redOrBlackTakeWinKeepsTheWin() throws Exception {
		openDouble(2, 10); // the server draws card 1 (red)
		device.tap(342, 442);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Text 238,149 243x32.4 \"8000\""));
		device.tap(1070, 747);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertFalse(screen, screen.contains(OPEN));
		assertShows(screen, LOCKED, coins(13000));
	}

	@Test
	public void redOrBlackTakeWinWaitsForTheBetInPlay() throws Exception {
		openDouble(2, 10); // the server draws card 1 (red)
		device.tap(342, 442);
		device.tap(1070, 747);
		device.waitSeconds(1.5);
		assertShows(device.screen(), OPEN, "Text 238,149 243x32.4 \"8000\"", coins(13000),
				"TiledSprite 758,198 53x78 \"interface/double/novocards_small.png\" tile 1\n");
	}

	@Test
	public void failedRedOrBlackShowsReconnectWhoseButtonLeadsToTheLobbyOnce() throws Exception {
		openDouble(2, 10);
		device.server.setRefusing("double", true);
		device.tap(342, 442);
		device.waitSeconds(1);
		assertShows(device.screen(), "\"interface/reconnect_popup.png\"");
		device.tap(700, 475);
		assertTrue(device.waitUntil("\"isle/icon.png\"", 10));
		String screen = device.screen();
		assertTrue(screen, screen.contains("sounds: sounds/pushButton.wav\n"));
	}
}
