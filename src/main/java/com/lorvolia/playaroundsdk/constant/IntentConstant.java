/*
 * Names the Android intent actions, extras, extra values and login keys that the SDK sends or
 * listens for. SDK-side names join this package path to the constant's name, while names that must
 * match the com.lorvolia.playaround side use that prefix instead. Intents match actions and extra
 * keys by exact string, so editing a value cuts off anything still using the old one.
 */
package com.lorvolia.playaroundsdk.constant;

public class IntentConstant {
	/* ACTION STRINGS*/
	public static final String ACTION_SDK_INSTALL_PLAY_AROUND_APP = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_INSTALL_PLAY_AROUND_APP";
	public static final String ACTION_SDK_OPEN_FRIEND_MESSAGES_ON_APP = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_OPEN_FRIEND_MESSAGES_ON_APP";
	
	/**
	 * Like the other SDK actions, this is the package path plus the constant's name, so a logged
	 * action string points back to its constant.
	 */
	public static final String ACTION_SDK_START_GAME = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_START_GAME";
	public static final String ACTION_SDK_OPEN_FRIENDS_LIST_ON_APP = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_OPEN_FRIENDS_LIST_ON_APP";
	public static final String ACTION_SDK_VALIDATE_MATCHING_USERS = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_VALIDATE_MATCHING_USERS";
	/**
	 * Differs from the action above only by DID_, so an IntentFilter registered for one never
	 * receives the other.
	 */
	public static final String ACTION_SDK_DID_VALIDATE_MATCHING_USERS = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_DID_VALIDATE_MATCHING_USERS";
	public static final String ACTION_SDK_EDIT_PROFILE_ON_APP = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_EDIT_PROFILE_ON_APP";
	public static final String ACTION_SDK_LOGIN = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_LOGIN";
	public static final String ACTION_SDK_ACCESS_TOKEN_DID_CHANGE = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE";
	/**
	 * Only the _EXTERNALLY suffix separates this from the action above, and each needs its own
	 * filter entry.
	 */
	public static final String ACTION_SDK_ACCESS_TOKEN_DID_CHANGE_EXTERNALLY = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE_EXTERNALLY";
	public static final String ACTION_SDK_PLAY_AROUND_ACTIVITY_DATA_DID_CHANGE = "com.lorvolia.playaroundsdk.constant.ACTION_SDK_PLAY_AROUND_ACTIVITY_DATA_DID_CHANGE";

	/**
	 * Named without SDK, yet it still carries this package's prefix, unlike the app actions that
	 * follow.
	 */
	public static final String ACTION_UPDATE_ACCESS_TOKEN = "com.lorvolia.playaroundsdk.constant.ACTION_UPDATE_ACCESS_TOKEN";
	
	/**
	 * These use the com.lorvolia.playaround prefix rather than this package's, so they must equal the
	 * strings declared on that side.
	 */
	public static final String ACTION_APP_OPEN = "com.lorvolia.playaround.ACTION_OPEN_APP";
	public static final String ACTION_APP_DID_LOGOUT = "com.lorvolia.playaround.ACTION_DID_LOGOUT";
	
	/* EXTRA */
	public static final String EXTRA_USER_ID = "com.lorvolia.playaroundsdk.constant.EXTRA_USER_ID";
	public static final String EXTRA_ACCESS_TOKEN = "com.lorvolia.playaroundsdk.constant.EXTRA_ACCESS_TOKEN";
	public static final String EXTRA_NOTIFY_ACCESS_TOKEN = "com.lorvolia.playaroundsdk.constant.EXTRA_NOTIFY_ACCESS_TOKEN";
	/**
	 * Same com.lorvolia.playaround prefix as the app actions above, unlike the SDK extras around them.
	 */
	public static final String EXTRA_USER_PLAY_AROUND_ID = "com.lorvolia.playaround.EXTRA_USER_PLAY_AROUND_ID";
	public static final String EXTRA_APP_ID = "com.lorvolia.playaround.EXTRA_APP_ID";
	public static final String EXTRA_APP_SECTION = "com.lorvolia.playaround.EXTRA_APP_SECTION";
	
	public static final String EXTRA_USER = "com.lorvolia.playaroundsdk.constant.EXTRA_USER";
	public static final String EXTRA_USERS = "com.lorvolia.playaroundsdk.constant.EXTRA_USERS";
	/**
	 * The string ends in EXTRA_USER_IDS while the constant says USERS_IDS, so code must use the
	 * constant, not a name built from it.
	 */
	public static final String EXTRA_USERS_IDS = "com.lorvolia.playaroundsdk.constant.EXTRA_USER_IDS";
	public static final String EXTRA_PLAY_AROUND_ACTIVITY_DATA = "com.lorvolia.playaroundsdk.constant.EXTRA_PLAY_AROUND_ACTIVITY_DATA";
	
	/* EXTRA VALUES*/
	public static final String EXTRA_VALUE_SECTION_PROFILE = "com.lorvolia.playaround.EXTRA_VALUE_SECTION_PROFILE";
	/**
	 * These section values share the app prefix, so they must match the strings the other side
	 * compares against.
	 */
	public static final String EXTRA_VALUE_SECTION_USER_DETAILS = "com.lorvolia.playaround.EXTRA_VALUE_SECTION_USER_DETAILS";
	public static final String EXTRA_VALUE_SECTION_FRIENDS_LIST = "com.lorvolia.playaround.EXTRA_VALUE_SECTION_FRIENDS_LIST";
	public static final String EXTRA_VALUE_SECTION_FRIEND_MESSAGES = "com.lorvolia.playaround.EXTRA_VALUE_SECTION_FRIEND_MESSAGES";
	
	/* Intent Action for Login */
	public static final String INTENT_ACTION_LOGIN = "com.lorvolia.playaround.ACTION_LOGIN";
	/**
	 * All login action and extra names here carry the app prefix, not this package's.
	 */
	public static final String INTENT_ACTION_LOGIN_COMPLETED = "com.lorvolia.playaround.ACTION_LOGIN_COMPLETED";
	public static final String INTENT_EXTRA_LOGIN_COMPLETED_INFORMATION = "com.lorvolia.playaround.EXTRA_LOGIN_COMPLETED_INFORMATION";
	public static final String INTENT_EXTRA_LOGIN_INFORMATION = "com.lorvolia.playaround.EXTRA_LOGIN_INFORMATION";
	public static final String INTENT_EXTRA_LOGIN_SILENTLY = "com.lorvolia.playaround.EXTRA_LOGIN_SILENTLY";
	
	/* Intent Extra keys for Login */
	public static final String INTENT_LOGIN_EXTRA_KEY_APPID = "applicationId";
	/**
	 * Plain key names without any prefix, unlike the namespaced strings above; the reading side
	 * must use these same literals.
	 */
	public static final String INTENT_LOGIN_EXTRA_KEY_APPSECRET = "paSecretKey";
	public static final String INTENT_LOGIN_EXTRA_KEY_SDKVERSION = "paSdkVersion";
	public static final String INTENT_LOGIN_EXTRA_KEY_USERID = "id";
	public static final String INTENT_LOGIN_EXTRA_KEY_USERNICKNAME = "nickname";
	public static final String INTENT_LOGIN_EXTRA_KEY_HOSTUSER = "hostUser";
	
	/* Intent Extra errors values for Login */
	public static final String INTENT_LOGIN_EXTRA_ERROR_USER_CANCELLED = "UserCancelled";
}
