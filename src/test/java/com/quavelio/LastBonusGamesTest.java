package com.quavelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The bonus games of icons 8..15 and their summary (jobs J24, J25). Each test enters a game at level 44 (bet 200
 * on 25 lines, so a pick's win w pays w x 5000), seeds the server's chance so the picks' results are known, spins
 * a window with three bonus symbols and plays the bonus scene through to BonusPopup.
 */
public class LastBonusGamesTest extends GameTest {

	static final String RECONNECT = "Sprite 392,252.5 638x295 \"interface/reconnect_popup.png\"";

	static final Pattern CREDITS = Pattern.compile("Text 350,20 \\S+ \"(\\d+)\"");

	static int credits(String screen) {
		Matcher m = CREDITS.matcher(screen);
		assertTrue(screen, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** Three of the game's bonus symbol b on reels 1-3 (plus extra ones on reels 4, 5), no paying line. */
	static int[] window(int b, int count) {
		return new int[] { b, 1, 2, b, 3, 4, b, 5, 6, count > 3 ? b : 1, 2, 3, count > 4 ? b : 4, 5, 6 };
	}

	int before;

	/** Enters the game, seeds the server, spins the bonus window and waits until the bonus scene shows art. */
	String trigger(int icon, long seed, int[] window, String art) throws Exception {
		enter(icon);
		device.server.setSeed(seed);
		before = credits(spin(window));
		assertTrue(device.waitUntil(art, 8));
		device.waitSeconds(0.6);
		return device.screen();
	}

	/** Taps an item and waits until the frame shows what the pick's answer brings. */
	String pick(float x, float y, String shown) throws Exception {
		device.tap(x, y);
		assertTrue(shown, device.waitUntil(shown, 5));
		device.waitSeconds(0.5); // the item's reveal, before the next pick is taken
		return device.screen();
	}

	/** BonusPopup: LINES x BET = 5000 x sum, the total, the balance reloaded to it, the slot's menu unlocked. */
	String summary(int sum) throws Exception {
		assertTrue(device.waitUntil("TOTAL WIN: " + 5000 * sum, 6));
		device.waitSeconds(1.2);
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"25 LINES x 200 BET = 5000x" + sum + "\""));
		assertEquals(before + 5000 * sum, credits(screen));
		assertTrue(screen, screen.contains("\"interface/slot_menu/start.png\" tile 0"));
		assertTrue(screen, screen.contains("sounds/freespins_bonus_popup.wav"));
		return screen;
	}

	/** Taps a share icon of BonusPopup: the network gets message 1 and the popup slides away. */
	void share(float x, String network) throws Exception {
		device.tap(x, 486);
		device.waitSeconds(1.2);
		String screen = device.screen();
		assertTrue(screen, screen.contains("toast: " + network + ": message 1 posted"));
		assertFalse(screen, screen.contains("interface/bonusPopup.png"));
	}

	@Test
	public void bubblesThirdBottleEndsAndSharesToVk() throws Exception {
		trigger(8, 1, window(10, 3), "\"bubbles/bonus/but.png\" tile 0");
		String screen = pick(327, 359, "\"9\"");
		assertTrue(screen, screen.contains("TiledSprite 244,134 167x450 \"bubbles/bonus/but.png\" tile 1"));
		assertEquals(before + 9 * 5000, credits(screen));
		pick(900, 359, "\"8\"");
		pick(518, 359, "\"4\"");
		summary(9 + 8 + 4);
		share(634, "vk");
	}

	@Test
	public void bubblesSecondBottleWaitsForTheFirstAnswer() throws Exception {
		trigger(8, 1, window(10, 3), "\"bubbles/bonus/but.png\" tile 0");
		device.server.setRefusing("bonus", 1);
		device.tap(327, 359);
		assertTrue(device.waitUntil(RECONNECT, 4));
		device.tap(518, 359);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains(RECONNECT));
		assertFalse(screen, screen.contains("\"bubbles/bonus/but.png\" tile 1"));
	}

	@Test
	public void carsZeroPickGivesAnExtraPick() throws Exception {
		trigger(9, 13, window(11, 3), "\"3 PICKS LEFT\"");
		pick(489, 230, "\"2 PICKS LEFT\"");
		String screen = pick(711, 376, "+1 \\nPICK");
		assertTrue(screen, screen.contains("\"2 PICKS LEFT\""));
		assertTrue(screen, screen.contains("\"TOTAL WIN: 4\""));
		pick(933, 522, "\"1 PICKS LEFT\"");
		pick(489, 522, "\"0 PICKS LEFT\"");
		summary(4 + 4 + 5);
		share(738, "twitter");
	}

	@Test
	public void alcatrazFourthWinOpensTheBarrels() throws Exception {
		trigger(10, 7, window(9, 3), "alcatraz/bonus/k1.png");
		int[] wins = { 1, 1, 4, 1 };
		for (int i = 0; i < 4; i++) {
			pick(299 + 110 * i, 481, "Sprite " + (224 + 110 * i) + ",406 150x150 alpha 0 ");
			assertTrue(device.screen().contains("\"" + wins[i] + "\""));
		}
		assertTrue(device.waitUntil("alcatraz/bonus/bg2.jpg", 3));
		device.waitSeconds(0.6);
		String screen = pick(891 + 40, 410 + 60, "\"9\"");
		assertTrue(screen, screen.contains("alcatraz/bonus/bochka2.png"));
		summary(1 + 1 + 4 + 1 + 9);
	}

	@Test
	public void fruitBlendReelsPayAsTheyStop() throws Exception {
		String screen = trigger(11, 2, window(9, 3), "fruitblend/bonus/bg.png");
		assertTrue(screen, screen.contains("Text 500,242 12x24 \"1\""));
		// Round 1: the ring stops on 5, reels 3 and 4 show a 5 and pay 5 x 5000 each, credited at once.
		assertTrue(device.waitUntil("Text 615,287 180x30 \"25000\"", 6));
		device.waitSeconds(0.5);
		screen = device.screen();
		assertTrue(screen, screen.contains("Text 805,287 180x30 \"25000\""));
		assertEquals(before + 50000, credits(screen));
		for (int x : new int[] { 244, 435, 626, 817, 1008 }) {
			assertTrue(screen, screen.contains("TiledSprite " + x + ",98 167x167 \"fruitblend/test.png\""));
		}
		assertTrue(screen, screen.contains("TiledSprite 435,278.6 167x167 \"fruitblend/test.png\" tile 3"));
		assertTrue(screen, screen.contains("TiledSprite 626,278.6 167x167 \"fruitblend/test.png\" tile 4"));
		assertTrue(screen, screen.contains("TiledSprite 817,278.6 167x167 \"fruitblend/test.png\" tile 4"));
		// Round 2 stops on 0 and takes the only life; the summary shows the coins as they are.
		assertTrue(device.waitUntil("Text 500,242 12x24 \"0\"", 8));
		assertTrue(device.waitUntil("\"TOTAL WIN: 50000\"", 4));
		device.waitSeconds(1.2);
		screen = device.screen();
		assertFalse(screen, screen.contains("LINES x"));
		assertEquals(before + 50000, credits(screen));
		assertTrue(screen, screen.contains("\"interface/slot_menu/start.png\" tile 0"));
		assertTrue(screen, screen.contains("TiledSprite 817,98 167x167 \"fruitblend/test.png\""));
	}

	@Test
	public void fruitBlendLivesComeFromTheBonusSymbols() throws Exception {
		String screen = trigger(11, 48, window(9, 4), "fruitblend/bonus/bg.png");
		assertTrue(screen, screen.contains("Text 500,242 12x24 \"2\""));
		assertTrue(device.waitUntil("Text 500,242 12x24 \"1\"", 8));
		assertTrue(device.waitUntil("Text 500,242 12x24 \"0\"", 8));
		assertTrue(device.waitUntil("\"interface/slot_menu/start.png\" tile 0", 4));
		screen = device.screen();
		assertFalse(screen, screen.contains("fruitblend/bonus/bg.png"));
		assertFalse(screen, screen.contains("interface/bonusPopup.png"));
		assertEquals(before, credits(screen));
		device.waitSeconds(1);
		spin(window(9, 5));
		assertTrue(device.waitUntil("fruitblend/bonus/bg.png", 8));
		screen = device.screen();
		assertTrue(screen, screen.contains("Text 500,242 12x24 \"3\""));
		assertFalse(screen, screen.contains("reconnect_popup"));
	}

	@Test
	public void fruitBlendRoundWaitsForItsRefusedAnswer() throws Exception {
		trigger(11, 2, window(9, 3), "fruitblend/bonus/bg.png");
		assertTrue(device.waitUntil("Text 615,287 180x30 \"25000\"", 6));
		device.server.setRefusing("bonus", 1);
		device.waitSeconds(10);
		String screen = device.screen();
		assertTrue(screen, screen.contains(RECONNECT));
		assertTrue(screen, screen.contains("Text 500,242 12x24 \"1\""));
	}

	@Test
	public void fruitBlendFailedRoundLeadsBackToTheLobby() throws Exception {
		enter(11);
		device.server.setRefusing("bonus", true);
		spin(window(9, 3));
		assertTrue(device.waitUntil("fruitblend/bonus/bg.png", 8));
		device.waitSeconds(4);
		assertTrue(device.screen().contains(RECONNECT));
		device.tap(700, 475);
		assertTrue(device.waitUntil("\"interface/m_bg.jpg\"", 10));
	}

	@Test
	public void dolphinsThreePicksEndInTheSummary() throws Exception {
		trigger(12, 2, window(11, 3), "dolphins/bonus/rak1.png");
		String screen = pick(484, 187, "\"2 PICKS LEFT\"");
		assertTrue(screen, screen.contains("\"TOTAL WIN: 1\""));
		device.waitSeconds(0.6);
		assertTrue(device.screen().contains("Sprite 409,117 150x140 \"dolphins/bonus/rak2.png\""));
		pick(938, 333, "\"1 PICKS LEFT\"");
		pick(711, 479, "\"TOTAL WIN: 18\"");
		summary(1 + 10 + 7);
		share(841, "facebook");
	}

	@Test
	public void dwarfLosingLeverEndsTheBonus() throws Exception {
		trigger(13, 4, window(9, 3), "dwarf/bonus/lever.png");
		pick(283, 616, "\"4\"");
		device.waitSeconds(1.2);
		pick(497, 616, "\"3\"");
		device.waitSeconds(1.2);
		String screen = pick(711, 616, "TiledSprite 608,120 206x440 \"dwarf/bonus/tachka.png\" tile 1");
		assertTrue(screen, screen.contains("sounds/bonus_lose.wav"));
		assertFalse(screen, screen.contains("dwarf/bonus/bg2.jpg"));
		summary(4 + 3);
		device.tap(1007, 177); // BonusPopup's close button
		device.waitSeconds(1.2);
		assertFalse(device.screen().contains("interface/bonusPopup.png"));
	}

	@Test
	public void chairsThirdLostAttemptEnds() throws Exception {
		trigger(14, 5, window(10, 3), "\"3 MORE ATTEMPTS\"");
		String screen = pick(666, 395, "\"5\"");
		assertTrue(screen, screen.contains("\"chairs/bonus/chairs/5.png\" tile 1"));
		pick(755, 395, "\"2 MORE ATTEMPTS\"");
		pick(567, 397, "\"1 MORE ATTEMPTS\"");
		screen = pick(854, 397, "\"0 MORE ATTEMPTS\"");
		assertTrue(screen, screen.contains("\"chairs/bonus/chairs/7.png\" tile 2"));
		summary(5);
	}

	@Test
	public void frogWinningTopRowOpensTheLantern() throws Exception {
		trigger(15, 7, window(9, 3), "frog/bonus/list.png");
		int[] wins = { 1, 4, 6, 4 };
		device.tap(457, 372); // a leaf of row 2 only answers in its turn
		device.waitSeconds(0.5);
		assertFalse(device.screen().contains("sounds/bonus_"));
		for (int row = 0; row < 4; row++) {
			String screen = pick(457 + 127 * row, 490 - 118 * row, "\"" + wins[row] + "\"");
			assertEquals(15 - 5 * row, screen.split("frog/bonus/list.png").length - 1);
		}
		assertTrue(device.waitUntil("frog/bonus/bgSuperBonus.jpg", 3));
		String screen = pick(400, 400, "frog/bonus/winText.png");
		device.tap(400, 400); // the lantern takes one pick
		assertTrue(screen, screen.contains("frog/bonus/frog_big.png"));
		assertFalse(summary(1 + 4 + 6 + 4 + 14).contains("reconnect_popup"));
	}
}
