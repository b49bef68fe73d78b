package com.lorvolia.playaroundsdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.GetAvailableUsersListener;
import com.lorvolia.playaroundsdk.listener.IsUserAcquaintedWithListener;
import com.lorvolia.playaroundsdk.listener.OpenUserProfileListener;
import com.lorvolia.playaroundsdk.listener.PlayAroundEventsListener;
import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;
import com.lorvolia.playaroundsdk.listener.UsersListValidationListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.lorvolia.playaroundsdk.model.vo.SdkRequest;
import com.lorvolia.playaroundsdk.model.vo.SdkRequestFactory;

import java.lang.ref.WeakReference;

public class PlayAround {

    private static final String TAG = "PlayAround";

    public enum PlayAroundSection {
        PLAY, SETTINGS, MESSAGES, ACQUAINTANCES, USER_DETAILS
    }

    /**
     * Retained reference to the activity given by the integrator.
     */
    private final WeakReference<Activity> activity;

    /**
     * Retained reference to the secret key given by the integrator.
     */
    private final String secretKey;
    
    /**
     * Retained reference to the user id given by the integrator.
     */
    private final String userId;

    /**
     * Dependencies needed by the SDK.
     */
    private PlayAroundContext playAroundContext;

    /**
     * Initialize a PlayAround object that will be used to perform requests or fire events.
     * @param activity Activity of the app fragments.
     * @param secretKey The secret key given by PlayAround when registering the application.
     * @param userId Id of the active user.
     */
    public PlayAround(Activity activity, String secretKey, String userId) {
        this.activity = new WeakReference<Activity>(activity);
        this.secretKey = secretKey;
        this.userId = userId;
        
        initDependencies();
        playAroundContext.setActivity(this.activity);
        playAroundContext.setSecretKey(this.secretKey);
        playAroundContext.setUserId(this.userId);
    }

    /**
     * Check if the SDK is compatible with the device.
     * @return Information about the compatibility.
     */
    public static boolean isCompatible() {
        Log.d(TAG, "Is compatible");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Initialize dependencies.
     */
    private void initDependencies() {
        playAroundContext = new PlayAroundContext(activity.get());
    }

    public void setUserNickname(String nickname) {
        playAroundContext.setUserNickname(nickname);
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        playAroundContext.setUserPhotoUrl(userPhotoUrl);
    }

    /**
     * Return a list of users whom the active user can interact with.
     * @param listener The listener used to call back the result.
     */
    @Deprecated
    public void getAvailableUsers(GetAvailableUsersListener listener) {
        SdkRequest request = SdkRequestFactory.createGetAvailableUsersRequest(activity.get(), secretKey, userId, listener);
        playAroundContext.addRequest(request);
    }

    /**
     * Open the play around overlay.
     * @return the error (null if no errors occurred)
     */
    public PlayAroundError openOverlay() {
        Log.d(TAG, "Open overlay");
        return openOverlay(PlayAroundSection.PLAY);
    }

    /**
     * Open the play around overlay.
     * @param section the section the overlay must open to.
     * @return the error (null if no errors occurred)
     */
    public PlayAroundError openOverlay(PlayAroundSection section) {
        Log.d(TAG, "Open overlay with section");
        return playAroundContext.openOverlay(section, activity.get());
    }

    /**
     * Open user profile page identified by the received PlayAround user.
     * @param user User whose id identifies the page to open
     * @param listener Listener for the opening of the profile.
     */
    public void openUserProfile(PlayAroundUser user, OpenUserProfileListener listener) {
        openUserProfile(user.getId(), listener);
    }

    /**
     * Open user profile page identified by the received PlayAround user id.
     * @param userPlayAroundId PlayAround user id identifying the page to open
     * @param listener Listener for the opening of the profile.
     */
    public void openUserProfile(String userPlayAroundId, OpenUserProfileListener listener) {
        playAroundContext.openUserProfile(userPlayAroundId, listener);
    }

    /**
     * Return a list of users called the user's acquaintances.
     * @param listener The listener used to call back the result.
     */
    public void getAcquaintances(GetAcquaintancesListener listener) {
    	SdkRequest request = SdkRequestFactory.createGetAcquaintancesRequest(activity.get(), secretKey, userId, listener);
        playAroundContext.addRequest(request);
    }

    public void isUserAcquaintedWith(String userToCheckId, IsUserAcquaintedWithListener listener) {
    	SdkRequest request = SdkRequestFactory.createIsUserAcquaintedWithRequest(activity.get(), secretKey, userId, userToCheckId, listener);
    	playAroundContext.addRequest(request);
    }

    public void postAcquaintanceEvent(String user1Id, PostAcquaintanceEventListener listener) {
    	SdkRequest request = SdkRequestFactory.createPostAcquaintanceEventRequest(activity.get(), secretKey, userId, user1Id, listener);
    	playAroundContext.addRequest(request);
    }

    /**
     * Register the listener that will be called when PlayAround events occur.
     * @param playAroundEventsListener The listener used to call back events.
     */
    public void registerPlayAroundEventsListener(PlayAroundEventsListener playAroundEventsListener) {
        playAroundContext.registerPlayAroundEventsListener(playAroundEventsListener);
    }

    /**
     * Register the listener that will be called when a list validation occurs.
     * @param usersListValidationListener The listener used to call back validation.
     */
    public void registerUsersListValidationListener(UsersListValidationListener usersListValidationListener) {
        playAroundContext.registerUsersListValidationListener(usersListValidationListener);
    }

    /**
     * Unregister the listener that will be called when PlayAround events occur.
     */
    public void unregisterPlayAroundEventsListener() {
        playAroundContext.unregisterPlayAroundEventsListener();
    }

    public void unregisterUsersListValidationListener() {
        playAroundContext.unregisterUsersListValidationListener();
    }

}
