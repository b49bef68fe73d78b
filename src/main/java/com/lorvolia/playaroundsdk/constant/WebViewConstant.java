/*
 * Builds web page URLs for the SDK's web views by appending page paths to a base chosen by the
 * current configuration.
 */
package com.lorvolia.playaroundsdk.constant;

public class WebViewConstant {
	/**
	 * Each base ends with a slash, so the getters append paths without a leading one, unlike
	 * WebServiceConstant.
	 */
	private static String getEndpoint() {
		String endPoint = null;
		switch (PlayAroundConstant.getCurrentConfiguration()) {
		case PRODUCTION:
			endPoint = "https://cdn.service.example/";
			break;

		case DEVELOPMENT:
			endPoint = "http://webview.service.example/sdk_webview/";
			break;
		case LOCAL:
			endPoint = "http://192.168.1.43:3000/";
			break;
		}
		
		return endPoint;
	}
	
	public static String getNewPageUrl() {
		 String value = null;
		 switch (PlayAroundConstant.getCurrentConfiguration()) {
		case LOCAL:
		case DEVELOPMENT:
		case PRODUCTION:
			value = getEndpoint() + "index.html#/";
			break;
			
		default:
			break;
		}
		 
		 return value;
	}
	
	public static String getAcquaintancesPageUrl() {
		return getEndpoint() + "acquaintances.html";
	}
	
	public static String getUserDetailsPageUrl(long playAroundUserId) {
		// For id 42 this yields the base followed by index.html#/profile/42.
		return getEndpoint() + String.format("index.html#/profile/%s", String.valueOf(playAroundUserId));
	}
}
