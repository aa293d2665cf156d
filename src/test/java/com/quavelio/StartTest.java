/*
 * Covers the first start: a login posted straight to the server over HTTP gives the expected
 * credits and level, and the app is then launched and its lobby checked, including when the server
 * refuses the first logins. post and login are static so that other test classes can call them
 * with their own device.
 */
package com.quavelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1422dp-h800dp-land-mdpi")
public class StartTest {

	final Device device = new Device();

	/** Posts a form to the server stand-in, as the client does, and reads its JSON answer. */
	static JSONObject post(Device device, String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// params holds name-value pairs, so an odd count fails on its last name. Only the values
		// are URL-encoded in UTF-8.
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(device.server.url() + path).openConnection();
		// With doOutput set, HttpURLConnection sends the form as a POST body.
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// With the \A delimiter, next() returns the whole body as one token, and an empty body
		// throws NoSuchElementException.
		try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(text.next());
		}
	}

	static JSONObject login(Device device) throws Exception {
		return post(device, "api/login/", "identity", Device.ACCOUNT, "platformId", "1", "accountDeviceId", "none", "version", "1.0");
	}

	@Test
	public void lobbyShowsTheCreditsAndLevelOfTheLogin() throws Exception {
		device.server = GameServer.start();
		JSONObject player = login(device);
		device.launch(null);
		// Waits up to 20 for the login's currentCredits to appear as drawn text.
		assertTrue(device.waitUntil("\"" + player.getInt("currentCredits") + "\"", 20));
		String screen = device.screen();
		assertTrue(screen, screen.contains("Sprite 0,0 1422x800 \"interface/m_bg.jpg\""));
		// The level text sits one depth below the star sprite, so the two lines must appear
		// together with the deeper indent.
		assertTrue(screen, screen.contains("Sprite 774,13 70x50 \"interface/start_level_star.png\"\n      Text 774,23 70x30 \""
				+ player.getJSONObject("levelData").getInt("levelId") + "\""));
	}

	@Test
	public void refusedLoginToastsAndTheLobbyComesUpOnceTheServerAnswers() throws Exception {
		device.server = GameServer.start();
		// After one refused login the app must toast the failure, reach the lobby on a later
		// attempt, and leave no loader in the frame.
		device.server.setRefusing("login", 1);
		device.launch(null);
		assertTrue(device.waitUntil("interface/start_level_star.png", 20));
		device.waitSeconds(0.1);
		assertTrue(ShadowToast.showedToast("No connect to server!"));
		String screen = device.screen();
		assertTrue(screen, screen.contains("\"interface/m_bg.jpg\""));
		assertFalse(screen, screen.contains("LoaderScn"));
	}

	@Test
	public void framesRunWhileARefusedLoginWaitsForItsRetry() throws Exception {
		device.server = GameServer.start();
		device.server.setRefusing("login", 2);
		device.launch(null);
		long start = System.nanoTime();
		device.waitSeconds(3);
		// Three seconds of waiting must take under 4.5 s of real time, so the retry pause must not
		// hold up the frames.
		assertTrue("3 s of frames took as long as the 5 s retry pause", System.nanoTime() - start < 4_500_000_000L);
		assertTrue(device.waitUntil("interface/start_level_star.png", 20));
	}
}
