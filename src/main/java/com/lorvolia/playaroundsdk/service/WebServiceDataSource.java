package com.lorvolia.playaroundsdk.service;

import android.content.Context;

/**
 * WebService needed function from Engine<br/>
 * <br/>
 * Application needed function from Engine
 */
public interface WebServiceDataSource {

    /**
     * Function called to Application secret key.
     *
     * @return Secret Key.
     */
    String getSecretKey();

    /**
     * Function called to Application ID.
     *
     * @return Application ID.
     */
    String getAppId();

    /**
     * Function called to get the application context.
     *
     * @return The game or application context.
     */
    Context getContext();
}
