/*
 * A queued request to fetch acquaintances that carries only the base fields and flags itself as
 * silent-only. It exposes its typed listener through AcquaintanceSDKRequest, so code can call
 * onError without knowing the concrete listener type.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.SDKRequestListener;

/**
 * Model for storing required information to run a web service call
 */
public class GetAcquaintancesSdkRequest extends SdkRequest<GetAcquaintancesListener> implements AcquaintanceSDKRequest {

    public GetAcquaintancesSdkRequest(Activity activity, String secretKey, String userId, GetAcquaintancesListener listener) {
        super(activity, secretKey, userId, listener);
    }

    @Override
    public SDKRequestListener getAcquaintancesListener() {
        return listener;
    }

    @Override
    public boolean runsSilentlyOnly() {
        // Overrides the base default of false.
        return true;
    }
}
