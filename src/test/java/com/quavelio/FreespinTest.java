/*
 * Drives a slot into free spins by seeding the server and setting its next window, then reads the
 * screen dump for the banner counter, the credits, the menu tiles and the summary popup. Each test
 * checks one path through a series: a series that wins, one that pays nothing and is paused by a
 * level popup, and one that is extended by scatters during a free spin.
 */
package com.quavelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Free spins: three scatters start a series that the slot plays by itself, its banner and its summary popup. */
public class FreespinTest extends GameTest {

	/**
	 * `BANNER` stops after the counter's opening quote, so callers append the count, as in `BANNER
	 * + "10\""`. During a series the banner sits at y 70; after the series it shows at y 10.
	 */
	static final String BANNER = "Sprite 466,70 490x60 \"interface/freespins_msg.png\"\n      Text 466,82 490x36 \" FREE SPINS: ",
			POPUP = "\"interface/freespinsPopup.png\"";

	/** Three scatters (isle 10, fortunelady 11) and no paying line. */
	static int[] scatters(int s) {
		return new int[] { s, 2, 3, 4, s, 5, 6, 7, s, 1, 2, 3, 4, 5, 6 };
	}

	@Test
	public void seriesThatWinsEndsWithItsPopupSharesAndOffersTheDouble() throws Exception {
		enter(0);
		device.server.setSeed(15); // free spin 4 of 10 pays 4000, the others nothing, no re-trigger
		// Three 10s with three 1s on line 1: the triggering spin pays 4000 too.
		assertShows(spin(10, 1, 3, 3, 1, 2, 10, 1, 5, 5, 6, 7, 10, 7, 8), BANNER + "10\"", "\"FREESPINS\"",
				"sounds/freespins.wav", "\"interface/slot_menu/start.png\" tile 2", coins(9000));
		// Credits stay at 9000 (10000 - 5000 + 4000) through the first free spin, so free spins
		// cost nothing.
		assertTrue(device.waitUntil(BANNER + "9\"", 8));
		assertTrue(device.screen().contains(coins(9000)));
		// The popup's total of 8000 is the triggering spin's 4000 plus the fourth free spin's
		// 4000, while the credits rise only by the free-spin win, from 9000 to 13000.
		assertTrue(device.waitUntil("\"8000 Coins\"", 40));
		device.waitSeconds(1.2);
		String screen = device.screen();
		assertShows(screen, "Sprite 392,175 638x450 " + POPUP, "Text 392,310 638x43.2 \"10\"", coins(13000),
				"sounds/freespins_bonus_popup.wav", "\"interface/slot_menu/double.png\" tile 0",
				"Sprite 466,10 490x60 \"interface/freespins_msg.png\"");
		device.tap(634, 512);
		device.waitSeconds(1.5);
		screen = device.screen();
		assertShows(screen, "toast: vk: message 3 posted");
		assertFalse(screen, screen.contains(POPUP));
		// After the share, the double opens with the 8000 total as its stake and offers 16000.
		device.tap(822, 728);
		device.waitSeconds(1.5);
		assertShows(device.screen(), "\"interface/double/double_bg1.jpg\"", "Text 0,527 1422x58.8 \"8000\"", "\"16000?\"");
	}

	@Test
	public void seriesThatWinsNothingPausesForANewLevelAndEndsWithoutPopupOrDouble() throws Exception {
		enter(2);
		device.server.setSeed(1); // no free spin of 10 pays
		// Credits come to 10000 - 5000 + 3000 = 8000, because the triggering spin pays nothing and
		// the level bonus adds 3000.
		device.server.setLevel(5); // the triggering spin's 5000 of experience reaches level 6: + 3000
		String screen = spin(scatters(11));
		assertShows(screen, BANNER + "10\"", coins(8000), "\"interface/newlevelPopup.png\"");
		assertTrue(device.waitUntil(BANNER + "9\"", 6));
		// The counter stays at 9 for five seconds while the level popup is open. The tap on the
		// popup's close button then lets the series go on to 8.
		device.waitSeconds(5);
		assertTrue(device.screen().contains(BANNER + "9\""));
		device.tap(1007, 177);
		assertTrue(device.waitUntil(BANNER + "8\"", 6));
		assertTrue(device.waitUntil("\"GAME OVER, PLACE YOUR BET\"", 40));
		device.waitSeconds(1.2);
		screen = device.screen();
		assertFalse(screen, screen.contains(POPUP));
		// With no win, no popup appears and the double stays locked (tile 2), while start is
		// enabled again (tile 0).
		assertShows(screen, coins(8000), "\"interface/slot_menu/double.png\" tile 2", "\"interface/slot_menu/start.png\" tile 0",
				"Sprite 466,10 490x60 \"interface/freespins_msg.png\"");
	}

	@Test
	public void scattersInAFreeSpinAddSpinsToTheSeries() throws Exception {
		enter(0);
		device.server.setSeed(15);
		// The spin button is tapped directly instead of calling `spin()`, because a second window
		// has to be queued before the first free spin is played.
		device.server.setNextWindow(scatters(10));
		device.tap(995, 747);
		assertTrue(device.waitUntil(BANNER + "10\"", 6));
		// The first free spin also lands three scatters, so the counter goes from 9 to 19 (9 left
		// plus 10 added).
		device.server.setNextWindow(scatters(10));
		device.screen();
		assertTrue(device.waitUntil(BANNER + "19\"", 6));
		// Credits stay at 5000 (10000 - 5000), since scatter windows pay no line.
		assertShows(device.screen(), "sounds/freespins.wav", "\"FREESPINS\"", coins(5000));
		assertTrue(device.waitUntil(BANNER + "18\"", 8));
		device.waitSeconds(2);
		// Two seconds after the counter reaches 18 it still reads 18 and the credits are
		// unchanged.
		assertShows(device.screen(), BANNER + "18\"", coins(5000));
	}
}
