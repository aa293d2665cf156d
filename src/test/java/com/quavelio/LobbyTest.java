/*
 * Drives the lobby through taps, drags, back commands and server changes, and checks each result
 * by searching the text of device.screen() for sprite, text, sound, toast and activity lines.
 * Every test begins at the lobby, through lobby(...) directly or through buySecondRow. Several
 * tests set GameSettings static fields or Billing.sheet directly and then read those fields back
 * in their own later steps. Most screen checks pass the whole screen text as the assertion
 * message, so a failure shows what was drawn.
 */
package com.quavelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import standin.Billing;
import standin.GameServer;

public class LobbyTest extends GameTest {

	@Test
	public void swipeArrowsAndPinsBrowseThePages() throws Exception {
		// The big icon of the shown page sits at 250,151, so the later checks look for other icons
		// at that same spot to tell which page is on screen.
		assertTrue(lobby(null).contains("Sprite 250,151 256x200 \"isle/icon.png\""));
		// A right-to-left drag of 600 units along y=350 turns the page, and the wait lets the
		// slide finish before the screen is read.
		device.drag(900, 350, 300, 350);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains("Sprite 250,151 256x200 \"bookoffaraon/icon.png\""));
		// Tile 0 must be followed directly by tile 1 of the pin sheet at 696,601, so the two pins
		// are drawn in different states after the swipe.
		assertTrue(screen, screen.contains("\"interface/menu_pin.png\" tile 0\n      TiledSprite 696,601 30x30 \"interface/menu_pin.png\" tile 1"));
		assertTrue(screen, screen.contains("sounds/scroll.wav"));
		// A tap at the right edge steps forward to the dolphins page, and a tap at x=120 steps
		// back again.
		device.tap(1300, 360);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Sprite 250,151 256x200 \"dolphins/icon.png\""));
		device.tap(120, 360);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Sprite 250,151 256x200 \"bookoffaraon/icon.png\""));
	}

	@Test
	public void lockedGamePlaysItsLockAnimation() throws Exception {
		lobby(null);
		device.tap(698, 251);
		device.waitSeconds(1);
		String screen = device.screen();
		// After one second the lock animation must have reached tile 5 of its sheet, and no toast
		// line may appear.
		assertTrue(screen, screen.contains("\"interface/levels/2_new.png\" tile 5"));
		assertTrue(screen, screen.contains("sounds/click_lockIcon.wav"));
		assertFalse(screen, screen.contains("toast"));
	}

	@Test
	public void hourBonusAddsItsSumIsRefusedWithinThreeHoursAndGivenAfter() throws Exception {
		lobby(null);
		device.tap(1000, 700);
		device.waitSeconds(1.5);
		// The balance here already includes the first bonus. Other tests see 10000 right after the
		// lobby opens, so a value above 10000 shows that a sum was added.
		int credits = GameSettings.currentCredits;
		String screen = device.screen();
		assertTrue(screen, credits > 10000);
		assertTrue(screen, screen.contains("\"" + credits + "\""));
		// The countdown starts at three hours. Matching only the 02:59:5 prefix allows up to ten
		// seconds to have passed since the bonus.
		assertTrue(screen, screen.contains("\"NEXT BONUS: 02:59:5"));
		assertTrue(screen, screen.contains("Sprite 858,736 72.8x35 \"interface/bonus_bar_blue.png\""));

		GameSettings.clickHourBonus = false; // as in a new process
		lobby(null);
		device.tap(1000, 700);
		device.waitSeconds(1.5);
		screen = device.screen();
		// This second tap comes within three hours on the same server, so the balance is unchanged
		// and no countdown is drawn.
		assertEquals(credits, GameSettings.currentCredits);
		assertFalse(screen, screen.contains("NEXT BONUS"));

		device.server.stop();
		device.server = GameServer.start(); // a server whose three hours are over
		// The client logs in against the fresh server, and JSON_SERVER is then repointed, because
		// the old URL belongs to the stopped server.
		StartTest.login(device);
		GameSettings.JSON_SERVER = device.server.url();
		device.tap(1000, 700);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("NEXT BONUS"));
	}

	@Test
	public void aSecondLoginKeepsOneLineLimitPerBetList() throws Exception {
		lobby(null);
		lobby(null);
		// A second login must not add line limits a second time: each bet list keeps exactly one
		// line limit, so the two lists stay the same size.
		assertEquals(GameSettings.betsFromServer.size(), GameSettings.linesMaxFromServer.size());
	}

	/** Opens the shop from the lobby's BUY, selects the second row and buys it. */
	void buySecondRow() throws Exception {
		lobby(null);
		device.tap(660, 30);
		device.waitSeconds(1.5);
		device.tap(700, 300);
		device.tap(710, 680);
		device.waitSeconds(1.5);
	}

	@Test
	public void unpaidPurchaseLeavesTheCoinsAndSaysSo() throws Exception {
		buySecondRow();
		String screen = device.screen();
		assertTrue(screen, screen.contains("toast: The purchase was not paid."));
		// Without a paying sheet the purchase fails, so the credit text at 350,20 still reads
		// 10000 at width 90.
		assertTrue(screen, screen.contains("Text 350,20 90x36 \"10000\""));
	}

	@Test
	public void paidPurchaseAddsTheSelectedRowsCoins() throws Exception {
		// Here pay always returns true, so the second row's purchase goes through.
		Billing.sheet = new Billing.Sheet() {
			public boolean pay(String itemId, double price) {
				return true;
			}
		};
		buySecondRow();
		// Index 1 is the second row. The balance is the 10000 start plus that row's coins: a
		// 25000-coin row would show "35000".
		assertTrue(device.screen().contains("\"" + (10000 + GameSettings.totalCoinsCashier.get(1)) + "\""));
	}

	@Test
	public void noMoneyOpensItsPopupWhoseCashierButtonOpensTheShop() throws Exception {
		lobby(null);
		// With credits zeroed after the lobby opens, the game tap at 378,251 must open the
		// no-money popup and must not load the game.
		GameSettings.currentCredits = 0;
		device.tap(378, 251);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains("Sprite 392,277.5 638x245 \"interface/nomoneyPopup.png\""));
		assertFalse(screen, screen.contains("LoaderScn"));
		// 692,472 is the popup's cashier button, which must bring up the cash popup background.
		device.tap(692, 472);
		device.waitSeconds(2);
		assertTrue(device.screen().contains("Sprite 261,100 900x600 \"interface/cash/cashPopupBg.png\""));
	}

	@Test
	public void settingsMuteSoundsSwitchNotificationsAndRateOnce() throws Exception {
		lobby(null);
		// 1190,30 opens settings. The taps at 889,321 and 889,376 switch off sound and push
		// messages.
		device.tap(1190, 30);
		device.waitSeconds(1.5);
		device.tap(889, 321);
		device.tap(889, 376);
		// The result of this screen read is not used. It comes before the tap at 1000,700, so the
		// check below covers only what follows the switches.
		device.screen();
		device.tap(1000, 700);
		device.waitSeconds(0.5);
		assertFalse(device.screen().contains("sounds"));
		assertFalse(GameSettings.activePushMsg);

		device.tap(700, 423);
		device.waitSeconds(1.5);
		String screen = device.screen();
		// 700,423 is the rate button, which opens the app's store page through a VIEW intent.
		assertTrue(screen, screen.contains("activity: android.intent.action.VIEW market://details?id=com.quavelio"));
		int credits = GameSettings.currentCredits;
		// The credit text grows by 18 units per digit: "0" is 18 wide, "2000" is 72, a five-digit
		// sum is 90 and a six-digit sum is 108.
		assertTrue(screen, screen.contains("Text 350,20 " + (credits > 99999 ? "108" : "90") + "x36 \"" + credits + "\""));
		// Asking for the vote bonus again must be refused with a zero sum, so rating pays only
		// once.
		JSONObject again = StartTest.post(device, "api/getBonusVote/", "token", GameSettings.token, "userId", "" + GameSettings.userId);
		assertFalse(again.getBoolean("status"));
		assertEquals(0, again.getInt("bonusSum"));
	}

	@Test
	public void socialSignInPostsThroughFacebookAndVk() throws Exception {
		lobby(null);
		// The profile flag starts false. The taps at 330,700 and then 440,470 sign in through vk,
		// which also posts message 0.
		assertFalse(GameSettings.activeSocialProfile);
		device.tap(330, 700);
		device.waitSeconds(1.5);
		device.tap(440, 470);
		device.waitSeconds(0.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains("toast: vk: signed in\ntoast: vk: message 0 posted"));
		assertTrue(GameSettings.activeSocialProfile);
		device.tap(330, 700);
		device.waitSeconds(1.5);
		// Once the player is signed in, the social button no longer opens the social popup.
		assertFalse(device.screen().contains("socialPopup.png"));
		// numberSocialMsg is set before the Facebook sign-in is called directly, so the posted
		// message number must follow that field.
		GameSettings.numberSocialMsg = 2;
		device.activity.clickAutorizationFacebook();
		device.waitSeconds(0.1);
		assertTrue(device.screen().contains("toast: facebook: signed in\ntoast: facebook: message 2 posted"));
	}

	@Test
	public void backAsksForARatingUntilNever() throws Exception {
		lobby(null);
		// The first back opens the rating popup instead of leaving.
		device.command("back");
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("Sprite 360,217 702x366 \"interface/votePopup.png\""));
		// The button at 660,537 only closes the popup, so back asks again. After the tap at
		// 660,482 back no longer asks, and the third back finishes the activity.
		device.tap(660, 537);
		device.waitSeconds(1.5);
		assertFalse(device.screen().contains("votePopup.png"));
		device.command("back");
		device.waitSeconds(1.5);
		device.tap(660, 482);
		device.waitSeconds(1.5);
		assertFalse(device.screen().contains("votePopup.png"));
		device.command("back");
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void backDuringTheRatingsSlideOutShowsItAgainDimmed() throws Exception {
		lobby(null);
		device.command("back");
		device.waitSeconds(1.5);
		device.tap(660, 537);
		// Back is pressed with no wait after the close tap, while the popup is still sliding out.
		// The popup must then come back with its 0.4-alpha dimming rectangle.
		device.command("back");
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains("VotePopup 0,0 0x0\n  Rectangle 0,0 1422x800 alpha 0.4"));
		assertTrue(screen, screen.contains("Sprite 360,217 702x366 \"interface/votePopup.png\""));
	}

	@Test
	public void partnerPopupShowsOnTheFirstAndFifthStartInRussian() throws Exception {
		String shown = "Sprite 463,50 496x700 \"interface/delprice_popup.png\"";
		String screen = lobby("ru_RU");
		assertTrue(screen, screen.contains(shown));
		device.tap(713, 675);
		// The popup's button at 713,675 must start an activity for the partner's store page.
		assertEquals("market://details?id=com.delprice", shadowOf(device.activity).getNextStartedActivity().getDataString());
		// Starts two to four must not show the popup, and the fifth start shows it again.
		for (int start = 2; start <= 4; start++) {
			assertFalse(lobby("ru_RU").contains(shown));
		}
		assertTrue(lobby("ru_RU").contains(shown));
	}

	@Test
	public void failedLaunchShowsReconnectWhoseButtonRetries() throws Exception {
		lobby(null);
		// While starts are refused, each tap on the reconnect button at 700,470 retries and shows
		// the popup again. Once starts are accepted, the retry must reach the loader within five
		// seconds.
		device.server.setRefusing("start", true);
		device.tap(378, 251);
		device.waitSeconds(1.5);
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"interface/reconnect_popup.png\""));
		device.tap(700, 470);
		device.waitSeconds(1.5);
		assertTrue(device.screen().contains("\"interface/reconnect_popup.png\""));
		device.server.setRefusing("start", false);
		device.tap(700, 470);
		assertTrue(device.waitUntil("LoaderScn", 5));
	}
}
