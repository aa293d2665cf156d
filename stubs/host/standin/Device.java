// Stand-in for the phone: runs SlotsActivity under Robolectric against the GameServer stand-in and
// plays it from lines read on standard input (tap, drag, wait, back, screen, reels, credits, level,
// refuse, accept) in scene coordinates.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavelio.GameSettings;
import com.quavelio.SlotsActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1422dp-h800dp-land-mdpi")
public class Device {

	public static final String ACCOUNT = "player@quavelio.test";

	public GameServer server;
	public SlotsActivity activity;
	private ActivityController<SlotsActivity> app;
	private int toastsSeen;

	/** Starts the server stand-in, gives the device its e-mail account and launches the app, closing the last one. */
	public void launch(String locale) throws Exception {
		if (server == null) {
			server = GameServer.start();
		}
		GameSettings.JSON_SERVER = server.url();
		if (locale != null) {
			String[] parts = locale.split("_");
			RuntimeEnvironment.setQualifiers("+" + parts[0] + (parts.length > 1 ? "-r" + parts[1] : ""));
		}
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
		if (app != null) {
			app.pause().stop().destroy();
		}
		app = Robolectric.buildActivity(SlotsActivity.class).setup();
		activity = app.get();
	}

	/** Lets the app run for the given seconds, one frame each 1/60 s, in step with real time. */
	public void waitSeconds(double seconds) throws InterruptedException {
		waitUntil(null, seconds);
	}

	/** Runs frames until a frame shows the given text or the seconds are over; true when it shows. */
	public boolean waitUntil(String shown, double seconds) throws InterruptedException {
		long start = System.nanoTime();
		for (long frame = 1; frame <= Math.round(seconds * 60); frame++) {
			// Each frame moves the main looper on by 1/60 s (16,666,667 ns). The sleep below holds
			// frame n back until n/60 s of real time have passed since the start, so frame 30
			// comes no sooner than 0.5 s in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(16_666_667));
			if (shown != null && activity.getEngine().describeFrame().contains(shown)) {
				return true;
			}
			long ahead = start + frame * 16_666_667 - System.nanoTime();
			if (ahead > 0) {
				Thread.sleep(ahead / 1_000_000, (int) (ahead % 1_000_000));
			}
		}
		return shown == null;
	}

	public void tap(float x, float y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, float x, float y) throws InterruptedException {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Commands give scene coordinates, scaled here by view size over camera size. With a view
		// twice the camera width, x = 100 lands at pixel 200. A view not yet laid out (size 0)
		// gets the coordinates unscaled.
		float sx = view.getWidth() > 0 ? view.getWidth() / (float) SlotsActivity.CAMERA_WIDTH : 1;
		float sy = view.getHeight() > 0 ? view.getHeight() / (float) SlotsActivity.CAMERA_HEIGHT : 1;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * sx, y * sy, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		waitSeconds(1 / 60.0);
	}

	/** What the screen shows now, then the toasts, started activities and sounds since the last call. */
	public String screen() {
		StringBuilder out = new StringBuilder(activity.getEngine().describeFrame());
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
		}
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			out.append("activity: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		}
		List<String> sounds = new ArrayList<String>(activity.getEngine().getSoundManager().takePlayed());
		if (!sounds.isEmpty()) {
			out.append("sounds: ").append(String.join(" ", sounds)).append('\n');
		}
		return out.toString();
	}

	/** One input line; returns what `screen` prints, or null. */
	public String command(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			return null;
		case "drag":
			drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			return null;
		case "wait":
			waitSeconds(Double.parseDouble(w[1]));
			return null;
		case "back":
			activity.onBackPressed();
			return null;
		case "screen":
			return screen();
		case "reels":
			int[] window = new int[w.length - 1];
			for (int i = 0; i < window.length; i++) {
				window[i] = Integer.parseInt(w[i + 1]);
			}
			server.setNextWindow(window);
			return null;
		case "credits":
			server.setCredits(Long.parseLong(w[1]));
			return null;
		case "level":
			server.setLevel(Integer.parseInt(w[1]));
			return null;
		case "refuse":
		case "accept":
			// accept clears the refusal. refuse without a count refuses until accepted
			// (Integer.MAX_VALUE), and with a count refuses only that many requests.
			server.setRefusing(w[1], w[0].equals("accept") ? 0 : w.length > 2 ? Integer.parseInt(w[2]) : Integer.MAX_VALUE);
			return null;
		case "":
			return null;
		default:
			return "unknown command: " + line + "\n";
		}
	}

	@Test
	public void play() throws Exception {
		launch(System.getProperty("device.locale"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String out = command(line);
			if (out != null) {
				System.out.print("== " + line.trim() + "\n" + out);
				System.out.flush();
			}
		}
		server.stop();
	}

	/** Usage: Device [--locale ru_RU] < session */
	public static void main(String[] args) {
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("--locale")) {
				System.setProperty("device.locale", args[i + 1]);
			}
		}
		List<Failure> failures = new JUnitCore().run(Device.class).getFailures();
		for (Failure failure : failures) {
			System.err.println(failure.getTrace());
		}
		System.exit(failures.isEmpty() ? 0 : 1);
	}
}
