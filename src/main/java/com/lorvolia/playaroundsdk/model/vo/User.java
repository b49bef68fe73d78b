/*
 * Holds one user as both the host application and PlayAround know it, and moves it between
 * components as a Parcelable. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR rebuilds users from parcels through that constructor. getHostUser turns the
 * host-side id and nickname into the JSON string sent to PlayAround.
 */
package com.lorvolia.playaroundsdk.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvolia.playaroundsdk.constant.IntentConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PlayAround user: its id in the host application, its PlayAround id and its profile
 */
public class User implements PlayAroundUser, Parcelable {

    /**
     * Id of the user in the host application
     */
    private String id;
    /**
     * PlayAround's own id for the user; a primitive, so it is 0 until set.
     */
    private long playAroundId;
    private String name;
    protected String nickname;
    protected String photoUrl;
    private int age;
    private String distance;

    public User() {
    }

    /**
     * Reads must follow writeToParcel's order exactly.
     */
    protected User(Parcel in) {
        id = in.readString();
        playAroundId = in.readLong();
        name = in.readString();
        nickname = in.readString();
        photoUrl = in.readString();
        age = in.readInt();
        distance = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is kept in one place.
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPlayAroundId() {
        return playAroundId;
    }

    public void setPlayAroundId(long playAroundId) {
        this.playAroundId = playAroundId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getPhoto() {
        return photoUrl;
    }

    /**
     * Same value as getPhoto; photoUrl has no setter in this class, so it comes from a parcel or
     * from a subclass through the protected field.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Host user sent to PlayAround, in the web service's header and in the login request
     * @return JSON object of the id, and of the nickname when set
     */
    public String getHostUser() {
        // For id "u1" and nickname "annie" this yields an object with two entries, both under keys
        // taken from IntentConstant.
        JSONObject hostUser = new JSONObject();
        try {
            hostUser.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_USERID, id);
            // A null nickname leaves its key out entirely.
            if (nickname != null) {
                hostUser.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_USERNICKNAME, nickname);
            }
        } catch (JSONException e) {
            // On failure the object keeps whatever was put before the error, and that partial JSON
            // is still returned.
            e.printStackTrace();
        }
        return hostUser.toString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; one reordered write shifts every later
        // field on read.
        dest.writeString(id);
        dest.writeLong(playAroundId);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(photoUrl);
        dest.writeInt(age);
        dest.writeString(distance);
    }
}
