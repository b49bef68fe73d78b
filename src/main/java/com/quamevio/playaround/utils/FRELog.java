package com.quamevio.playaround.utils;

import android.util.Log;

/**
 * Writes info messages to the Android log under one shared tag.
 */
public class FRELog {
	private static final String TAG = "Playaround";

	public static void i(String message) {
		Log.i(TAG, message);
	}
}
