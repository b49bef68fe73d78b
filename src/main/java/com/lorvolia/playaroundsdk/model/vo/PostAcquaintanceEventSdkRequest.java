/*
 * A queued request to post an acquaintance event for another user. It adds that user's id to the
 * base fields and keeps both base flags false, so it is neither silent-only nor dependent on the
 * app being installed.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;

public class PostAcquaintanceEventSdkRequest extends SdkRequest<PostAcquaintanceEventListener> {

    private String userToPostAcquaintanceWithId;

    public PostAcquaintanceEventSdkRequest(Activity activity, String secretKey, String userId, String userToPostAcquaintanceWithId, PostAcquaintanceEventListener listener) {
        super(activity, secretKey, userId, listener);
        this.userToPostAcquaintanceWithId = userToPostAcquaintanceWithId;
    }

    public String getUserToPostAcquaintanceWithId() {
        return userToPostAcquaintanceWithId;
    }
}
