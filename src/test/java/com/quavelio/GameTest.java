package com.quavelio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Billing;
import standin.Device;
import standin.GameServer;
import standin.SignIn;

/** The device, its server and the ways into the lobby and the games that the tests share. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1422dp-h800dp-land-mdpi")
public abstract class GameTest {

	/** The lobby's 16 icons in page order, by their game folder. */
	static final String[] GAMES = { "isle", "everest", "fortunelady", "wwt", "lazymonkey", "whiskey", "bookoffaraon",
			"thespy", "bubbles", "cars", "alcatraz", "fruitblend", "dolphins", "dwarf", "chairs", "frog" };

	final Device device = new Device();

	/** Launches the app and waits until the lobby shows the credits of the login. */
	String lobby(String locale) throws Exception {
		if (device.server == null) {
			device.server = GameServer.start();
		}
		String credits = "\"" + StartTest.login(device).getInt("currentCredits") + "\"";
		device.launch(locale);
		assertTrue(device.waitUntil(credits, 20));
		device.waitSeconds(1.5);
		return device.screen();
	}

	/** Opens game number icon (0..15) from a lobby at level 44, where every game is unlocked. */
	String enter(int icon) throws Exception {
		return enter(icon, 44);
	}

	String enter(int icon, int level) throws Exception {
		device.server = GameServer.start();
		StartTest.login(device);
		device.server.setLevel(level);
		lobby(null);
		for (int page = 0; page < icon / 6; page++) {
			device.tap(1300, 360);
			device.waitSeconds(1);
		}
		device.tap(378 + icon % 6 % 3 * 320, 251 + icon % 6 / 3 * 221);
		assertTrue(device.waitUntil("LoaderScn 0,-800", 20));
		return device.screen();
	}

	/** Spins with the server's next window set to these 15 symbols and waits for the reels to settle. */
	String spin(int... window) throws Exception {
		device.server.setNextWindow(window);
		device.tap(995, 747);
		device.waitSeconds(4);
		return device.screen();
	}

	/** The credits as the top bar shows them. */
	static String coins(int n) {
		return "Text 350,20 " + 18 * ("" + n).length() + "x36 \"" + n + "\"";
	}

	void assertShows(String screen, String... texts) {
		for (String text : texts) {
			assertTrue(text + " in\n" + screen, screen.contains(text));
		}
	}

	private static Map<Field, Object> fresh;

	/** Each test starts as in a new process: the app's static state as its classes first had it. */
	@Before
	public void freshStatics() throws Exception {
		if (fresh == null) {
			fresh = new HashMap<Field, Object>();
			for (Class<?> type : new Class<?>[] { GameSettings.class, SlotScene.class, SignIn.class, Billing.class }) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						fresh.put(field, copy(field.get(null)));
					}
				}
			}
		}
		for (Map.Entry<Field, Object> field : fresh.entrySet()) {
			if (Modifier.isFinal(field.getKey().getModifiers())) {
				if (field.getValue() instanceof Collection) {
					Collection<Object> now = (Collection<Object>) field.getKey().get(null);
					now.clear();
					now.addAll((Collection<Object>) field.getValue());
				}
			} else {
				field.getKey().set(null, copy(field.getValue()));
			}
		}
	}

	private static Object copy(Object value) {
		if (value instanceof List) {
			return new ArrayList<Object>((List<?>) value);
		} else if (value instanceof Set) {
			return new HashSet<Object>((Set<?>) value);
		} else if (value instanceof int[][]) {
			int[][] rows = ((int[][]) value).clone();
			for (int i = 0; i < rows.length; i++) {
				rows[i] = rows[i].clone();
			}
			return rows;
		} else if (value instanceof int[]) {
			return ((int[]) value).clone();
		} else if (value instanceof boolean[]) {
			return ((boolean[]) value).clone();
		}
		return value;
	}

	@After
	public void stopServer() {
		device.server.stop();
	}
}
