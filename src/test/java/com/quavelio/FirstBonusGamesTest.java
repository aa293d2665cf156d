package com.quavelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The bonus games of the first 8 slots and the bonus summary. Each spin sets the server's seed, so
 * the picks' results are known (bet 200 on 25 lines: a win w is credited w x 5000).
 */
public class FirstBonusGamesTest extends GameTest {

	/** The bonus symbol value of games 0..7. */
	static final int[] BONUS = { 9, 9, 12, 12, 9, 10, 11, 9 };

	/** Opens game icon and triggers its bonus. */
	String trigger(int icon, long seed) throws Exception {
		enter(icon);
		return spinBonus(icon, seed);
	}

	/** Spins three of the game's bonus symbols with the server seeded and waits for its bonus scene. */
	String spinBonus(int icon, long seed) throws Exception {
		device.server.setSeed(seed);
		int b = BONUS[icon];
		String screen = spin(b, 1, 2, b, 3, 4, b, 5, 6, 1, 2, 3, 4, 5, 6);
		assertTrue(screen, screen.contains("sounds/spin_bonus.wav"));
		assertTrue(device.waitUntil("\"" + GAMES[icon] + "/bonus/bg.jpg\"", 5));
		device.waitSeconds(0.6);
		return device.screen();
	}

	String pick(float x, float y, double seconds) throws Exception {
		device.tap(x, y);
		device.waitSeconds(seconds);
		return device.screen();
	}

	/** The summary shows 5000 x sum, the credits grew by it from the 5000 left after the spin, the menu is unlocked. */
	void summary(int sum) throws Exception {
		assertTrue(device.waitUntil("\"TOTAL WIN: " + sum * 5000 + "\"", 8));
		device.waitSeconds(1.2);
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"25 LINES x 200 BET = 5000x" + sum + "\""));
		assertTrue(screen, screen.contains("x36 \"" + (5000 + sum * 5000) + "\""));
		assertTrue(screen, screen.contains("\"interface/slot_menu/start.png\" tile 0"));
		assertFalse(screen, screen.contains("/bonus/bg.jpg"));
	}

	/** The reconnect popup of a failed pick has slid onto the screen. */
	static boolean reconnectShown(String screen) {
		return screen.matches("(?s).*Sprite [\\d.]+,[\\d.]+ \\S+ \"interface/reconnect_popup.png\".*");
	}

	/** Four picks in a row, the last opening the super stage, then a tap on the fifth that many seconds later. */
	void tapFifthBeforeTheSuperStage(float x, float step, float y, double seconds) throws Exception {
		for (int i = 0; i < 4; i++) {
			pick(x + step * i, y, i < 3 ? 1.5 : seconds);
		}
		assertFalse(reconnectShown(pick(x + step * 4, y, 1.5)));
	}

	@Test
	public void isleArrowsLeadToTheHamStage() throws Exception {
		trigger(0, 10);
		for (int i = 0; i < 4; i++) {
			pick(461 + 125 * i, 500, 1.5); // wins 4 2 3 2, the last with superBonus
		}
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"isle/bonus/bg2.jpg\""));
		assertTrue(screen, screen.contains("\"isle/bonus/okorok.png\""));
		assertTrue(pick(468, 200, 1).contains("\"11\""));
		summary(4 + 2 + 3 + 2 + 11);
	}

	@Test
	public void everestLossEndsTheClimb() throws Exception {
		trigger(1, 3);
		pick(345, 250, 1);
		assertTrue(pick(523, 250, 1).contains("\"4\""));
		assertTrue(pick(701, 250, 0.5).contains("\"everest/bonus/fail.png\""));
		summary(1 + 4);
	}

	@Test
	public void fortuneLadyEmptyMedalGivesAnExtraPick() throws Exception {
		assertTrue(trigger(2, 8).contains("\"3 PICKS LEFT\""));
		assertTrue(pick(489, 240, 1).contains("\"2 PICKS LEFT\""));
		String screen = pick(711, 240, 1);
		assertTrue(screen, screen.contains("+1"));
		assertTrue(screen, screen.contains("\"2 PICKS LEFT\""));
		assertTrue(pick(933, 240, 1).contains("\"1 PICKS LEFT\""));
		pick(489, 386, 0.5);
		summary(1 + 9 + 2);
	}

	@Test
	public void wwtSummaryShareReachesTheActivity() throws Exception {
		trigger(3, 2);
		for (int i = 0; i < 3; i++) {
			pick(489 + 222 * i, 240, 1);
		}
		summary(1 + 10 + 7);
		String screen = pick(634, 486, 1.5);
		assertTrue(screen, screen.contains("toast: vk: message 1 posted"));
		assertFalse(screen, screen.contains("TOTAL WIN"));
	}

	@Test
	public void lazyMonkeyHelmetSavesTheMaxBetSpinsFirstLoss() throws Exception {
		enter(4);
		device.tap(349, 747);
		assertTrue(spinBonus(4, 4).contains("\"lazymonkey/bonus/caska.png\""));
		pick(455, 300, 1); // 4
		pick(583, 300, 1); // 3
		String screen = pick(711, 300, 1.5); // 0 with "bonus": saved
		assertFalse(screen, screen.contains("caska.png"));
		assertTrue(screen, screen.contains("\"lazymonkey/bonus/bg.jpg\""));
		pick(839, 300, 0.5); // 0 with "end"
		summary(4 + 3);
	}

	@Test
	public void whiskeyBoxStageCanLose() throws Exception {
		trigger(5, 9);
		for (int i = 0; i < 4; i++) {
			pick(391 + 160 * i, 533, 1.5); // 4 5 4 4, the last with superBonus
		}
		assertTrue(device.screen().contains("\"whiskey/bonus/bg2.jpg\""));
		assertTrue(pick(465, 510, 0.5).contains("\"LOSE\""));
		summary(4 + 5 + 4 + 4);
	}

	@Test
	public void bookOfFaraonEndsOnTheSixthCover() throws Exception {
		trigger(6, 9);
		for (int i = 0; i < 6; i++) {
			pick(311 + 160 * i, 529, 1); // 4 5 4 4 2 2, the last with "end"
		}
		summary(4 + 5 + 4 + 4 + 2 + 2);
	}

	@Test
	public void theSpyExtinguisherSavesALossBeforeTheDoors() throws Exception {
		assertTrue(trigger(7, 16).contains("\"thespy/bonus/ognetushitel.png\""));
		pick(323, 390, 2.5); // 1
		pick(581, 390, 2.5); // 3
		String screen = pick(876, 390, 2.5); // 0 with "bonus": saved
		assertTrue(screen, screen.contains("\"thespy/bonus/ice.png\""));
		assertFalse(screen, screen.contains("ognetushitel.png"));
		pick(1146, 390, 3); // 1 with superBonus
		assertTrue(device.screen().contains("\"thespy/bonus/bg2.jpg\""));
		pick(400, 350, 0.5); // 5
		summary(1 + 3 + 1 + 5);
	}

	@Test
	public void isleArrowTappedBeforeTheHamStageSendsNothing() throws Exception {
		trigger(0, 10);
		tapFifthBeforeTheSuperStage(461, 125, 500, 0.7); // 4 2 3 2, the last with superBonus
		assertTrue(pick(468, 200, 1).contains("\"11\""));
		summary(4 + 2 + 3 + 2 + 11);
	}

	@Test
	public void lazyMonkeyLianaTappedBeforeTheBoxesSendsNothing() throws Exception {
		trigger(4, 10);
		tapFifthBeforeTheSuperStage(455, 128, 300, 0.3); // 4 2 3 2, the last with superBonus
		pick(457, 547, 0.5); // 11
		summary(4 + 2 + 3 + 2 + 11);
	}

	@Test
	public void lazyMonkeyLeavesGrowBackAfterTheBoxStage() throws Exception {
		trigger(4, 10);
		for (int i = 0; i < 4; i++) {
			pick(455 + 128 * i, 300, 1.5);
		}
		pick(457, 547, 0.5);
		summary(4 + 2 + 3 + 2 + 11);
		pick(1007, 177, 1.5); // closes the summary
		assertTrue(spinBonus(4, 1).contains("\"lazymonkey/bonus/trava.png\""));
	}

	@Test
	public void whiskeyBarrelTappedBeforeTheBoxStageSendsNothing() throws Exception {
		trigger(5, 9);
		tapFifthBeforeTheSuperStage(391, 160, 533, 0.7); // 4 5 4 4, the last with superBonus
		assertTrue(pick(465, 510, 0.5).contains("\"LOSE\""));
		summary(4 + 5 + 4 + 4);
	}

	@Test
	public void theSpySafeTappedBeforeTheDoorsSendsNothing() throws Exception {
		trigger(7, 2);
		pick(323, 390, 2.5); // 1
		pick(581, 390, 2.5); // 5
		pick(876, 390, 2); // 2 with superBonus
		assertFalse(reconnectShown(pick(1146, 390, 1.5)));
		pick(400, 350, 0.5); // 9
		summary(1 + 5 + 2 + 9);
	}

	@Test
	public void failedPickShowsReconnectWhoseButtonLeadsToTheLobby() throws Exception {
		trigger(1, 1);
		device.server.setRefusing("bonus", true);
		assertTrue(pick(345, 250, 1.5).contains("\"interface/reconnect_popup.png\""));
		device.tap(700, 475);
		assertTrue(device.waitUntil("\"interface/m_bg.jpg\"", 10));
	}
}
