/*
 * Holds the names under which the SDK saves preferences; changing a string leaves data saved under
 * the old name unread.
 */
package com.lorvolia.playaroundsdk.constant;

public class SharedPreferencesConstant {
	// shared preferences IDs
	public static final String PREFERENCES_ID = "com.lorvolia.playaroundsdk.constant.sharedpreferences.default";
	public static final String PREFERENCES_ID_ACCESS_TOKEN = "com.lorvolia.playaroundsdl.constant.sharedpreferences.default.accesstoken";
	public static final String PREFERENCES_ID_DEBUG_USER_ID = "com.lorvolia.playaroundsdl.constant.sharedpreferences.default.debuguserid";
}
