package com.quavelio;

import android.app.Activity;
import android.widget.Toast;

public class GameToast {

	Toast makeToast;
	
	/**
	 * The constructor returns before the toast exists. makeToast is set later on the UI thread,
	 * where Toast has to be created.
	 */
	public GameToast(final String msg, final Activity act){
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				makeToast=Toast.makeText(act, msg, Toast.LENGTH_SHORT);
				makeToast.show();
			}
		});
	}
	
}
