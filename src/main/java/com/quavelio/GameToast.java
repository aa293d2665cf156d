package com.quavelio;

import android.app.Activity;
import android.widget.Toast;

public class GameToast {

	Toast toast;
	
	/**
	 * The constructor returns before the toast exists. toast is set later on the UI thread,
	 * where Toast has to be created.
	 */
	public GameToast(final String msg, final Activity act){
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				toast=Toast.makeText(act, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
}
