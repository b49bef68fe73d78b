/*
 * Supplies the app id, secret key and context that the controller forwards.
 */
package com.lorvolia.playaroundsdk.controller;

import android.content.Context;

public interface SdkRequestControllerDataSource {

	public String getAppId();

	public String getSecretKey();

	public Context getContext();

}
