package com.quavelio;

public final class Manifest {
	public static final class permission {

		/**
		 * The custom permission that lets you prevent
		 * other apps from receiving your GCM messages.
		 */
		public static final java.lang.String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
	}

}
