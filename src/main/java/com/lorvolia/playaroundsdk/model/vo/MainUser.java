package com.lorvolia.playaroundsdk.model.vo;

import android.content.Context;
import android.content.Intent;

import com.lorvolia.playaroundsdk.constant.IntentConstant;
import com.lorvolia.playaroundsdk.util.LocalBroadcastManager;

/**
 * Main user representation
 */
public class MainUser extends User {
    /**
     * Present main user access token
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Two parameter override that always asks to notify the WebView of the change
     * @param accessToken to assign to the main user object and its container model
     * @param context to get Android {@link Context} from when is called post event function
     */
    public void setAccessToken(String accessToken, Context context) {
        // notifyWebView is always true through this overload.
        setAccessToken(accessToken, context, true);
    }

    /**
     * Setter for the {@link MainUser} object {@link MainUser#accessToken} field; it also broadcasts the change
     * @param accessToken to set
     */
    public void setAccessToken(String accessToken, Context context, Boolean notifyWebView) {
        //Local assignment
        this.accessToken = accessToken;

        //Prepare the access token change event
        Intent eventAccessTokenDidChangeIntent = new Intent(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE);
        // The flag travels with the event, so receivers decide whether to forward it.
        eventAccessTokenDidChangeIntent.putExtra(IntentConstant.EXTRA_NOTIFY_ACCESS_TOKEN, notifyWebView);

        //Post event via local broadcast
        LocalBroadcastManager.getInstance(context).sendBroadcast(eventAccessTokenDidChangeIntent);
    }

    /**
     * Writes the inherited field directly rather than going through the parent setter.
     */
    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }
}
