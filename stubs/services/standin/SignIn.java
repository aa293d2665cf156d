// Stand-in for the social networks' sign-in and share SDKs (VK, Facebook, Twitter): signs the
// player in and posts a numbered message to the player's wall. No network can be reached here,
// so the player always accepts, and the SDK's own screens are a toast each.
package standin;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class SignIn {

	private static final Set<String> signedIn = new HashSet<String>();

	public static boolean isSignedIn(String network) {
		return signedIn.contains(network);
	}

	public static void signIn(Activity activity, String network) {
		signedIn.add(network);
		show(activity, network + ": signed in");
	}

	/** Posts message number messageNumber; the player must be signed in to that network. */
	public static boolean post(Activity activity, String network, int messageNumber) {
		if (!isSignedIn(network)) {
			return false;
		}
		show(activity, network + ": message " + messageNumber + " posted");
		return true;
	}

	private static void show(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
