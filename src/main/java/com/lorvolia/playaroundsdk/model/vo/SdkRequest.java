/*
 * Common base for queued requests, holding the caller's user id, key, activity and typed listener,
 * all final and set once. Subclasses override the two flags to change how a request is handled.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.SDKRequestListener;

import java.lang.ref.WeakReference;

/**
 * Parent class for all request objects stored by {@link com.lorvolia.playaroundsdk.model.SdkRequestModel}
 */
public abstract class SdkRequest<T extends SDKRequestListener> {
    final protected String userId;
    final protected String secretKey;
    final protected WeakReference<Activity> activity;
    final protected T listener;

    public SdkRequest(Activity activity, String secretKey, String userId, T listener) {
        // Held weakly so a queued request does not keep a finished activity alive; the reference
        // can return null when read.
        this.activity = new WeakReference<Activity>(activity);
        this.secretKey = secretKey;
        this.userId = userId;
        this.listener = listener;
    }

    public boolean needsPlayAroundAppInstalled() {
        return false;
    }

    public boolean runsSilentlyOnly() {
        return false;
    }

    public T getListener() {
        return listener;
    }
}
