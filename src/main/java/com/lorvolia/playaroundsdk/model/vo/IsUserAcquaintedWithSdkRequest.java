/*
 * A queued request asking whether the caller's user knows another user. It adds the id to check to
 * the base fields, runs silent-only, and exposes its listener through AcquaintanceSDKRequest so
 * errors can be reported generically.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.IsUserAcquaintedWithListener;
import com.lorvolia.playaroundsdk.listener.SDKRequestListener;

public class IsUserAcquaintedWithSdkRequest extends SdkRequest<IsUserAcquaintedWithListener> implements AcquaintanceSDKRequest {

    /**
     * Final and assigned once in the constructor; no null check is made.
     */
    final private String userToCheckId;

    public IsUserAcquaintedWithSdkRequest(Activity activity, String secretKey, String userId, String userToCheckId, IsUserAcquaintedWithListener listener) {
        super(activity, secretKey, userId, listener);
        this.userToCheckId = userToCheckId;
    }

    public String getUserToCheckId() {
        return userToCheckId;
    }

    @Override
    public SDKRequestListener getAcquaintancesListener() {
        return listener;
    }

    @Override
    public boolean runsSilentlyOnly() {
        return true;
    }
}
