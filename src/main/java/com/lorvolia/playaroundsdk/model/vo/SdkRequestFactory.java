/*
 * Static constructors that pair each listener type with its SdkRequest subclass, so callers choose
 * a request kind by method rather than by class. No argument is checked here, and nulls pass
 * straight into the constructors.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.app.Activity;

import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.GetAvailableUsersListener;
import com.lorvolia.playaroundsdk.listener.IsUserAcquaintedWithListener;
import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;

/**
 * Factory class to create {@link SdkRequest} objects according to the target method to fire
 */
public class SdkRequestFactory {
    /**
     * Every factory method returns the raw base type, so callers cast to reach getters like
     * getUserToCheckId.
     */
    public static SdkRequest createGetAvailableUsersRequest(Activity activity, String secretKey, String userId, GetAvailableUsersListener listener) {
        // The GetAvailableUsers subclass keeps both base flags false.
        return new GetAvailableUsersSdkRequest(activity, secretKey, userId, listener);
    }

    public static SdkRequest createGetAcquaintancesRequest(Activity activity, String secretKey, String userId, GetAcquaintancesListener listener) {
        // The result reports true from runsSilentlyOnly and is also an AcquaintanceSDKRequest.
        return new GetAcquaintancesSdkRequest(activity, secretKey, userId, listener);
    }

    public static SdkRequest createIsUserAcquaintedWithRequest(Activity activity, String secretKey, String userId,  String userToCheckId, IsUserAcquaintedWithListener listener) {
        // userToCheckId is the user tested for acquaintance with userId; cast to
        // IsUserAcquaintedWithSdkRequest to read it back.
        return new IsUserAcquaintedWithSdkRequest(activity, secretKey, userId, userToCheckId, listener);
    }

    public static SdkRequest createPostAcquaintanceEventRequest(Activity activity, String secretKey, String userId, String userToPostAcquaintanceWithId, PostAcquaintanceEventListener listener) {
        // The extra id is readable only after casting the result to
        // PostAcquaintanceEventSdkRequest.
        return new PostAcquaintanceEventSdkRequest(activity, secretKey, userId, userToPostAcquaintanceWithId, listener);
    }
}
