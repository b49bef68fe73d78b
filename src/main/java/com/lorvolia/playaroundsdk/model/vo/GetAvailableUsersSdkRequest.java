package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.GetAvailableUsersListener;

/**
 * Model for storing required information to run a web service call
 */
public class GetAvailableUsersSdkRequest extends SdkRequest<GetAvailableUsersListener> {

    /**
     * Shadows the inherited listener field; both hold the same reference.
     */
    private GetAvailableUsersListener listener;

    public GetAvailableUsersSdkRequest(Activity activity, String secretKey, String userId, GetAvailableUsersListener listener) {
        super(activity, secretKey, userId, listener);

        this.listener = listener;
    }
}
