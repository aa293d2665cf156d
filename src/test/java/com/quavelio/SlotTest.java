/*
 * Plays the slot screen: it enters a game, fixes the next reel window or the balance on the
 * server, taps the line, bet and spin buttons, and checks the drawn text, sprites and sounds.
 * Expected amounts are worked out from the stake and the window, such as line payouts times the
 * bet per line, or a 10000 balance less the total bet plus the win. The spin button at 995,747 and
 * the window LOSING are shared by several tests.
 */
package com.quavelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

public class SlotTest extends GameTest {

	/**
	 * Fifteen symbols passed to setNextWindow wherever a spin must win nothing.
	 */
	static final int[] LOSING = { 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Counts regex matches by splitting. The limit -1 keeps trailing empty parts, so "xbxb" split
	 * on "b" gives three parts and a count of two. Since part is a regex, each "." in a path
	 * matches any character.
	 */
	static int count(String screen, String part) {
		return screen.split(part, -1).length - 1;
	}

	@Test
	public void launchOpensTheGameWithTheBetsOfItsLevel() throws Exception {
		String screen = enter(0);
		// The level-44 bets come from a fresh login. The game must open at the highest bet with
		// all 25 lines, so the total is that top bet times 25.
		JSONArray bets = StartTest.login(device).getJSONObject("betsMap").getJSONObject("44").getJSONArray("betsList");
		int top = bets.getInt(bets.length() - 1);
		assertTrue(screen, screen.contains("\"isle/slot_bg.jpg\""));
		assertTrue(screen, screen.contains("\"25/25\""));
		assertTrue(screen, screen.contains("\"" + top + "\""));
		assertTrue(screen, screen.contains("\"TOTAL BET: " + top * 25 + "\""));
		assertTrue(screen, screen.contains("LoaderScn 0,-800"));
	}

	@Test
	public void linesBetAndMaxBetSetTheTotalBet() throws Exception {
		enter(0);
		// 534,747 is the lines button. The first tap goes from 25 lines to 1, giving 500 total and
		// one line sprite, and the second tap gives 2 lines and 1000.
		device.tap(534, 747);
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"1/25\"") && screen.contains("\"TOTAL BET: 500\""));
		assertEquals(1, count(screen, "interface/lines/lines.png"));
		device.tap(534, 747);
		assertTrue(device.screen().contains("\"TOTAL BET: 1000\""));
		// 681,747 changes the bet per line: a total of 2 over two lines means a bet of 1.
		device.tap(681, 747);
		assertTrue(device.screen().contains("\"TOTAL BET: 2\""));
		// 349,747 is max bet: all 25 lines at 500 each make 12500, with 25 line sprites drawn.
		device.tap(349, 747);
		screen = device.screen();
		assertTrue(screen, screen.contains("\"25/25\"") && screen.contains("\"TOTAL BET: 12500\""));
		assertEquals(25, count(screen, "interface/lines/lines.png"));
	}

	@Test
	public void winningWindowPaysItsLinesOnScreen() throws Exception {
		enter(0);
		device.server.setNextWindow(2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3);
		device.tap(995, 747);
		assertTrue(device.waitUntil("\"interface/bigwin.png\"", 6));
		String screen = device.screen();
		// The 5000 total bet over 25 lines is 200 per line, and the paying lines are worth 200,
		// 200 and 350, so 750 × 200 = 150000.
		int win = (200 + 200 + 350) * 200;
		assertTrue(screen, screen.contains("\"WIN: " + win + "\""));
		// 10000 - 5000 + 150000 is six digits, hence a width of 108.
		assertTrue(screen, screen.contains("Text 350,20 108x36 \"" + (10000 - 5000 + win) + "\""));
		assertTrue(screen, screen.contains("TiledSprite 244,278.6 167x167 \"isle/test.png\" tile 0"));
		assertTrue(screen, screen.contains("sounds/spin_win.wav"));
	}

	@Test
	public void fiveInARowBelowABigWinShowsItsPopup() throws Exception {
		enter(0);
		// This window pays 40000, which must raise the five-in-a-row popup and stay short of a big
		// win.
		device.server.setNextWindow(2, 1, 3, 4, 1, 5, 6, 1, 7, 8, 1, 2, 3, 1, 4);
		device.tap(995, 747);
		assertTrue(device.waitUntil("\"interface/fiveInRowPopup.png\"", 6));
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"WIN: 40000\""));
		assertFalse(screen, screen.contains("\"interface/bigwin.png\""));
	}

	@Test
	public void spinThatWinsNothingAndAStakeLoweredToFit() throws Exception {
		enter(0);
		// With 7000 credits one losing 5000 spin leaves 2000. The next stake is lowered to 50 per
		// line, 1250 in all, which leaves 750.
		device.server.setCredits(7000);
		String screen = spin(LOSING);
		assertTrue(screen, screen.contains("\"GAME OVER, PLACE YOUR BET\""));
		assertTrue(screen, screen.contains("Text 350,20 72x36 \"2000\""));
		screen = spin(LOSING);
		assertTrue(screen, screen.contains("\"TOTAL BET: 1250\"") && screen.contains("\"50\""));
		assertTrue(screen, screen.contains("\"750\""));
	}

	@Test
	public void startWithNoCreditsOpensNoMoney() throws Exception {
		enter(0);
		// 5000 is exactly one total bet, so a losing spin leaves 0, drawn 18 wide, and the next
		// spin tap opens the no-money popup.
		device.server.setCredits(5000);
		assertTrue(spin(LOSING).contains("Text 350,20 18x36 \"0\""));
		device.tap(995, 747);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Sprite 392,277.5 638x245 \"interface/nomoneyPopup.png\""));
	}

	@Test
	public void paytableTurnsItsThreePagesAndCloses() throws Exception {
		enter(0);
		// 208,728 opens the paytable. 851,626 turns forward, 581,626 turns back and 726,626 closes
		// it.
		device.tap(208, 728);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Sprite 225,70 972x592 \"isle/pay0.jpg\""));
		device.tap(851, 626);
		assertTrue(device.screen().contains("\"isle/pay1.jpg\""));
		device.tap(851, 626);
		assertTrue(device.screen().contains("\"isle/pay2.jpg\""));
		device.tap(581, 626);
		assertTrue(device.screen().contains("\"isle/pay1.jpg\""));
		device.tap(726, 626);
		device.waitSeconds(1);
		assertFalse(device.screen().contains("pay0.jpg"));
	}

	/** Plays losing spins at level 43 until the player reaches level 44, which opens the last game. */
	String levelUp() throws Exception {
		// Four losing spins at level 43 must not level up. The fifth, tapped directly so the wait
		// can be for the popup, must level up.
		enter(0, 43);
		device.server.setCredits(100000);
		for (int spin = 0; spin < 4; spin++) {
			assertFalse(spin(LOSING).contains("newlevelPopup.png"));
		}
		device.server.setNextWindow(LOSING);
		device.tap(995, 747);
		assertTrue(device.waitUntil("Sprite 392,175 638x450 \"interface/newlevelPopup.png\"", 8));
		return device.screen();
	}

	@Test
	public void newLevelShowsItsPrizeAndItsGameLeadsToTheLobbyGlowing() throws Exception {
		String screen = levelUp();
		assertTrue(screen, screen.contains("\"44\"") && screen.contains("\"+ 22000\""));
		assertTrue(screen, screen.contains("Sprite 862,375 128x100 \"frog/icon.png\""));
		// Five 5000 bets and the 22000 prize give 100000 - 25000 + 22000 = 97000.
		assertTrue(screen, screen.contains("\"" + (100000 - 5 * 5000 + 22000) + "\""));
		// 926,425 leads back to the lobby. Two right-edge taps then page to the frog icon at
		// 250,372, which must carry the glow effect.
		device.tap(926, 425);
		assertTrue(device.waitUntil("\"interface/start_level_star.png\"", 20));
		device.waitSeconds(1.5);
		device.tap(1300, 360);
		device.waitSeconds(1);
		device.tap(1300, 360);
		device.waitSeconds(1);
		screen = device.screen();
		assertTrue(screen, screen.contains("Sprite 250,372 256x200 \"frog/icon.png\"") && screen.contains("\"interface/icon_effect.png\""));
	}

	@Test
	public void newLevelShareReachesTheActivityWithMessageTwo() throws Exception {
		levelUp();
		// 634,496 is the popup's share button, and the post goes out as message 2 through vk.
		device.tap(634, 496);
		device.waitSeconds(0.1);
		assertTrue(device.screen().contains("toast: vk: message 2 posted"));
	}

	@Test
	public void homeReturnsToANewLobby() throws Exception {
		enter(0);
		// 228,47 is home: the lobby background must come back with no slot scene left in the
		// frame.
		device.tap(228, 47);
		assertTrue(device.waitUntil("\"interface/m_bg.jpg\"", 20));
		assertFalse(device.screen().contains("SlotScene"));
	}

	@Test
	public void failedSpinShowsReconnectWhoseButtonLeadsToTheLobby() throws Exception {
		enter(0);
		// With spins refused, the reconnect button leads to the lobby rather than retrying.
		device.server.setRefusing("spin", true);
		String screen = spin(LOSING);
		assertTrue(screen, screen.contains("\"interface/reconnect_popup.png\""));
		device.tap(700, 470);
		assertTrue(device.waitUntil("\"interface/m_bg.jpg\"", 20));
	}
}
