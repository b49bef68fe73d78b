package com.lorvolia.playaroundsdk.constant;

public class WebServiceConstant {
	// headers
	public static final String HEADER_SECRET_KEY = "PA-Secret-Key";
	public static final String HEADER_APP_ID = "Application-Id";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String HEADER_HOST_USER = "PA-Host-User";
	public static final String HEADER_SDK_VERSION = "PA-Sdk-Version";
	public static final String HEADER_LOCALE = "Locale";

	// time out in ms
	public static final int TIMEOUT_IN_MS = 15 * 1000;
	
	/**
	 * URL getters append paths starting with "/" because these endpoints have no trailing slash.
	 * The system property playaround.endpoint, when set, replaces the production endpoint.
	 */
	protected static String getEndpoint() {
		String endpoint = null;
		switch (PlayAroundConstant.getCurrentConfiguration()) {
		case PRODUCTION:
			endpoint = System.getProperty("playaround.endpoint", "https://api.service.example");
			break;

		case DEVELOPMENT:
			endpoint = "https://dev-api.service.example";
			break;

		case LOCAL:
			endpoint = "http://192.168.1.38:3000";
			break;
		}
		
		return endpoint;
	}
	
	public static String getAcquaintancesUrl() {
		return getEndpoint()+ "/events/acquaintance";
	}
	
	public static String getGuestBehaviorUrl() {
		return getEndpoint()+ "/guests/behaviour";
	}

	public static String getPostAcquaintanceUrl() {
		return getEndpoint()+ "/events";
	}
}
