/*
 * Stand-in for the Adobe AIR runtime's FREContext, which no registry serves. It holds what the
 * AIR runtime would hand the extension: the host's activity, given by the host's part through
 * setActivity, and the status events dispatched to ActionScript, kept for the host to read.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {

	private Activity activity;
	private final List<String[]> statusEvents = new CopyOnWriteArrayList<String[]>();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Keeps the event as {code, level}; may be called from any thread.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] { code, level });
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/** The host's part: the activity the AIR application runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** The host's part: the status events dispatched so far, oldest first, each {code, level}. */
	public List<String[]> getStatusEvents() {
		return statusEvents;
	}
}
