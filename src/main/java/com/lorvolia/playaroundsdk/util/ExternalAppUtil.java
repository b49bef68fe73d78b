package com.lorvolia.playaroundsdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * External App Utility class.<br/>
 * <br/>
 * Helps you manage external Apps on the device.<br/>
 * <br/>
 * You have to check the External App version on your own.
 */
public class ExternalAppUtil {

    /**
     * Function called to launch an app by giving it the app package name.
     *
     * @param context The context sender.
     * @param packageName The app package name id.
     */
	public static void openAppMainActivity(Context context, String packageName) {
		Log.e("PlayAround", packageName != null ? packageName : "No package name");
		// Without the package or its launcher activity, getLaunchIntentForPackage returns null
		// and nothing opens.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null)
			context.startActivity(launchIntent);
	}

    /**
     * Returns true if the app with the given package name given is installed.
     *
     * @param context       The context sender.
     * @param packageName  The package name id.
     * @return True if the app is installed, False otherwise.
     */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean appInstalled;
		try {
		    // Only existence matters; the returned info is discarded, and a missing package throws
		    // NameNotFoundException.
		    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		    // is installed
		    appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		    // is not installed
		    appInstalled = false;
		}
		return appInstalled;
	}

	///////
	// PLAY STORE
	//////
    /**
     * Function called to open the app in the play store.
     *
     * @param activity The context activity sender.
     * @param packageName The app package name id.
     */
	public static void openPlayStoreForApp(Activity activity, String packageName) {
		// Same as the three-argument form with no referrer, so only the id parameter is sent.
		openPlayStoreForApp(activity, packageName, null);
	}

    /**
     * Function called to open the app in the play store, and allow to give it the install referrer
     * to keep track of the Install Reason.
     *
     * @param activity The context activity sender.
     * @param packageName The app package name id.
     * @param installReferrer install referrer.
     */
	public static void openPlayStoreForApp(Activity activity, String packageName, String installReferrer) {
	    try {
	        String intentUriString = "market://details?id=" + packageName;
	        if(installReferrer != null) {
	            // Setting the referrer
	            installReferrer = Uri.encode(installReferrer);
	            intentUriString += "&referrer=" + installReferrer;
	            intentUriString += "&source="   + installReferrer;
	            intentUriString += "&pid="      + installReferrer;
	        }
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intentUriString)));
	    } catch (ActivityNotFoundException e) {
	        // When no installed app handles market links, the error is only printed and nothing
	        // opens.
	        e.printStackTrace();
	    }
	}
}
