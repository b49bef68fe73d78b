/*
 * Opens the "url" parameter in an external viewer: execute does no background work and returns
 * null, and executeOnMainThread builds an ACTION_VIEW intent for the url and starts it from the
 * action's context.
 */
package io.presage.actions;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.presage.datas.Params;

public class OpenBrowser extends AbstractAction {

	private static String TAG = "PRESAGE";
	private static String PREFIX = "OpenBrowser";

	public OpenBrowser(String name, String type, Params params) {
		super(name, type, params);
	}
	
	@Override
	public String execute() {
		return null;
	}

	@Override
	public void executeOnMainThread(String results) {
		final Intent i = new Intent( Intent.ACTION_VIEW );
		i.setData( Uri.parse( getParams().getString("url")) );
		// Starting an activity from a context that is not an Activity throws without
		// FLAG_ACTIVITY_NEW_TASK.
		i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		getContext().startActivity(i);
		Log.i(TAG, PREFIX + " " +getParams().getString("url"));
	}
	
}
