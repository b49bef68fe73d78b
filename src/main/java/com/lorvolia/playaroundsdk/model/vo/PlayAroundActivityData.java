/*
 * Carries the access token, app id, main user id, key, photo, nickname and install flag between
 * activities as an Android Parcelable. writeToParcel and the Parcel constructor form a pair that
 * writes and reads the fields in one fixed order. Android rebuilds the object through CREATOR on
 * the receiving side. The no-argument constructor plus the setters allow filling the object one
 * field at a time.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object containing information to be passed to an {@link android.app.Activity} opened from a launching
 * {@link android.app.Activity}
 */
public class PlayAroundActivityData implements Parcelable {

    private String mainUserId;
    /**
     * Boxed so it can be null, which is why it travels through writeValue and readValue instead of
     * a primitive write.
     */
    private Boolean isPlayAroundAppInstalled;
    private String accessToken;
    private String appId;
    private String secretKey;
    private String mainUserPhotoUrl;
    private String mainUserNickname;


    /**
     * The parameter order differs from both the field order and the parcel order, so check
     * argument positions when calling.
     */
    public PlayAroundActivityData(String accessToken, String appId, Boolean isPlayAroundAppInstalled, String mainUserId, String secretKey, String mainUserPhotoUrl, String mainUserNickname) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.isPlayAroundAppInstalled = isPlayAroundAppInstalled;
        this.mainUserId = mainUserId;
        this.secretKey = secretKey;
        this.mainUserPhotoUrl = mainUserPhotoUrl;
        this.mainUserNickname = mainUserNickname;
    }

    public PlayAroundActivityData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field into the wrong member.
     */
    protected PlayAroundActivityData(Parcel in) {
        mainUserId = in.readString();
        // readValue restores a null as null, which a primitive boolean read could not do.
        isPlayAroundAppInstalled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        accessToken = in.readString();
        appId = in.readString();
        secretKey = in.readString();
        mainUserPhotoUrl = in.readString();
        mainUserNickname = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * final.
     */
    public static final Creator<PlayAroundActivityData> CREATOR = new Creator<PlayAroundActivityData>() {
        @Override
        public PlayAroundActivityData createFromParcel(Parcel in) {
            return new PlayAroundActivityData(in);
        }

        @Override
        public PlayAroundActivityData[] newArray(int size) {
            return new PlayAroundActivityData[size];
        }
    };

    public static Creator<PlayAroundActivityData> getCREATOR() {
        return CREATOR;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * May return null, and unboxing that result into a boolean throws a NullPointerException.
     */
    public Boolean isPlayAroundAppInstalled() {
        return isPlayAroundAppInstalled;
    }

    public void setIsPlayAroundAppInstalled(Boolean isPlayAroundAppInstalled) {
        this.isPlayAroundAppInstalled = isPlayAroundAppInstalled;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; keep it identical to the Parcel constructor.
        dest.writeString(mainUserId);
        dest.writeValue(isPlayAroundAppInstalled);
        dest.writeString(accessToken);
        dest.writeString(appId);
        dest.writeString(secretKey);
        dest.writeString(mainUserPhotoUrl);
        dest.writeString(mainUserNickname);
    }

    public String getMainUserPhotoUrl() {
        return mainUserPhotoUrl;
    }

    public void setMainUserPhotoUrl(String mainUserPhotoUrl) {
        this.mainUserPhotoUrl = mainUserPhotoUrl;
    }

    public String getMainUserNickname() {
        return mainUserNickname;
    }

    public void setMainUserNickname(String mainUserNickname) {
        this.mainUserNickname = mainUserNickname;
    }
}
