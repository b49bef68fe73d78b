/*
 * Carries one error category from a fixed enum and turns it into readable text. The type is set
 * once in the constructor and never changed. getMessage switches on it, returning a fixed message
 * for the listed cases and the constant's name for every other one.
 */
package com.lorvolia.playaroundsdk.error;

public class PlayAroundError {
	public PlayAroundError(PlayAroundErrorType type) {
		this.type = type;
	}

	private PlayAroundErrorType type;

	public enum PlayAroundErrorType {
		SUCCESS, 

		// Warnings
		WARNING_SILENT_LOGIN_USER_NOT_LOGGED_IN, WARNING_USER_CANCELLED, WARNING_PLAY_AROUND_APPLICATION_NOT_INSTALLED, 

		// Errors
		ERROR_INTERNET_PERMISSION_MISSING, ERROR_INIT_INCORRECT_SECRET_KEY, ERROR_INCORRECT_SECRET_KEY, ERROR_INIT_EMPTY_SECRET_KEY, ERROR_INIT_EMPTY_USER_ID, ERROR_NETWORK, 
		
		// Errors triggered by calls to the SDK
		ERROR_AVAILABLE_USERS_NOT_LOADED, ERROR_USER_DOES_NOT_EXIST,
		
		// Internal errors
		ERROR_INTERNAL_SDK, ERROR_BAD_CREDENTIALS, ERROR_NOT_COMPATIBLE, 		

		// Unknown error
		UNKNOWN_ERROR
	}

	public PlayAroundErrorType getType() {		
		return type;
	}

	public String getMessage() {

		// Switching on an enum throws NullPointerException if type is null, so the constructor
		// must receive a non-null type.
		switch (type) {
		
		case WARNING_SILENT_LOGIN_USER_NOT_LOGGED_IN:
			return "Warning: User was not logged in, and tried to access non prioritary ";
		case WARNING_PLAY_AROUND_APPLICATION_NOT_INSTALLED:
			return "Warning: PlayAround not installed";
			
		case ERROR_INTERNET_PERMISSION_MISSING:
			return "Error: Internet permission missing, add <uses-permission android:name=\"android.permission.INTERNET\"/> to your manifest";
		case ERROR_INIT_INCORRECT_SECRET_KEY:
			return "Error: Incorrect secret key in initialization: must have 22 characters and must contain [azA-Z0-9-_] characters only";
		case ERROR_INIT_EMPTY_SECRET_KEY:
			return "Error: Empty secret key in initialization";
		case ERROR_INIT_EMPTY_USER_ID:
			return "Error: Empty user ID in initialization";
		case ERROR_NETWORK:
			return "Error: Network error, check your internet connection";

		case ERROR_AVAILABLE_USERS_NOT_LOADED:
			return "Error: You must first call the getAvailableUsers() method";
		case ERROR_USER_DOES_NOT_EXIST:
			return "Error: You tried to perform an operation on a user that does not exist";

		case ERROR_INTERNAL_SDK:
			return "Error: Error due to internal SDK, contact us at contact@sdk-vendor.example";
			
		case UNKNOWN_ERROR:
			return "Error: Unknown error, contact us at contact@sdk-vendor.example";
		default:
			// Types with no message of their own fall back to their constant name, e.g. SUCCESS
			// returns "SUCCESS" and ERROR_BAD_CREDENTIALS returns "ERROR_BAD_CREDENTIALS".
			return type.name();
		}
	}
}
