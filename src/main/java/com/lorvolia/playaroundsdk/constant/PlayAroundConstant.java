/*
 * Pins the build configuration to production and derives from it the login URL and the package id
 * of the other app.
 */
package com.lorvolia.playaroundsdk.constant;

import android.net.Uri;

public class PlayAroundConstant {
	public static final String VERSION = "0.3.2";

	public enum CurrentConfiguration {
		PRODUCTION,
		DEVELOPMENT,
		LOCAL
	};
	
	public static String getLoginUrl(String applicationId, String userId) {
		String loginUrl = WebServiceConstant.getEndpoint() +  "/users/registration/%s/%s";
		// Uri.encode escapes a slash too, so each id fills exactly one path segment.
		return String.format(loginUrl, Uri.encode(applicationId), Uri.encode(userId));
	}
	
	public static CurrentConfiguration getCurrentConfiguration() {
		return CurrentConfiguration.PRODUCTION;
	}
	
	public static String getPlayAroundAppId() {
		String value;
		 switch (getCurrentConfiguration()) {
		case PRODUCTION:
			value = "com.lorvolia.playaround";
			break;
			
		// DEVELOPMENT and LOCAL both fall here.
		default:
			value = "com.lorvolia.playaround.development";
			break;
		}
		
		return value;
	}
}
