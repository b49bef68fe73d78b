/*
 * Stand-in for the ad SDK's Presage entry point, an ad service that is not rebuilt here. It holds
 * the application context, given by the host's part through setContext, and the ad service's
 * web service client.
 */
package io.presage;

import android.content.Context;

import io.presage.utils.ws.WSManager;

public class Presage {

	private static final Presage INSTANCE = new Presage();

	private final WSManager ws = new WSManager();
	private Context context;

	public static Presage getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	/** The host's part: the application context the ad SDK runs in. */
	public void setContext(Context context) {
		this.context = context;
	}

	public WSManager getWS() {
		return ws;
	}
}
