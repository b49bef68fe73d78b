package com.lorvolia.playaroundsdk.model;

import android.content.Context;

import com.lorvolia.playaroundsdk.model.vo.MainUser;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.lorvolia.playaroundsdk.model.vo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a set of user objects required by PlayAround webapp; {@link com.lorvolia.playaroundsdk.model.vo.MainUser},
 * current user acquaintances and users the current user has played with.
 */
public class UserModel {

    private List<User> acquaintances;

    private List<User> playedUsers;

    private MainUser mainUser;

    /**
     * Getter for acquaintances list member; if call it will check for null list object instance and create a new one if
     * needed.
     * @return acquaintances list
     */
    public List<User> getAcquaintances() {
        // Created lazily, so callers never see null.
        if (acquaintances == null) {
            acquaintances = new ArrayList<User>();
        }
        return acquaintances;
    }

    /**
     * Getter for playedUsers list member; if call it will check for null list object instance and create a new one if
     * needed.
     * @return playedUsers list
     */
    public List<User> getPlayedUsers() {
        if (playedUsers == null) {
            playedUsers = new ArrayList<>();
        }
        return playedUsers;
    }

    /**
     * Set acquaintances; it is just an assign
     * @param acquaintances list of acquaintances to assign
     */
    public void setAcquaintances(List<User> acquaintances) {
        // Accepts null; the getter then swaps in an empty list on next access.
        this.acquaintances = acquaintances;
    }

    /**
     * Converter for acquaintances list
     * @return list of users as {@link PlayAroundUser}
     */
    public List<PlayAroundUser> getAcquaintancesAsPlayAroundUsers() {
        // Copies into a new list because a List<User> is not a List<PlayAroundUser>; changes to
        // the result leave the model untouched.
        List<PlayAroundUser> users = new ArrayList<>();
        for (User acquaintance : getAcquaintances()) {
            users.add(acquaintance);
        }

        return users;
    }

    /**
     * Identification of an user within current user acquaintances
     * @param userId to check whether current user know
     * @return between {@code true} or {@code false}
     */
    public boolean isAcquaintedWith(String userId) {
        for (User acquaintance : getAcquaintances()) {
            // Calls equals on the acquaintance's id, so userId may be null but each acquaintance
            // id may not.
            if (acquaintance.getId().equals(userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Getter for mainUser member; if call it will check for null object instance and create a new one if needed.
     * @return current main user
     */
    public MainUser getMainUser() {
        // Created lazily; a fresh MainUser has no fields set.
        if (mainUser == null) {
            mainUser = new MainUser();
        }
        return mainUser;
    }

    /**
     * PlayAround id identification within an user already known
     * @param userId to get PlayAround id of
     * @return current PlayAround id, or -1 if the user is unknown
     */
    public long getPlayAroundId(String userId) {
        long playAroundId = -1;
        // There is no break, so the last match wins: with allUsers' order, a played user overrides
        // an acquaintance, which overrides the main user. An id found nowhere gives -1.
        for (User user : allUsers()) {
            if (user.getId() != null && user.getId().equals(userId)) {
                playAroundId = user.getPlayAroundId();
            }
        }

        return playAroundId;
    }

    /**
     * Convenience method for fetching all users owned
     * @return list of all users known
     */
    private List<User> allUsers() {
        List<User> allUsers = new ArrayList<>();
        // Main user goes first; this order decides which match getPlayAroundId keeps.
        allUsers.add(getMainUser());
        allUsers.addAll(getAcquaintances());
        allUsers.addAll(getPlayedUsers());

        return allUsers;
    }

    /**
     * Replaces the main user with a new one and clears its access token
     * @param context used to broadcast the access token change
     */
    public void reset(Context context) {
        // The new instance is created first, so the null token is set on it. The change is still
        // broadcast with notifyWebView true.
        mainUser = new MainUser();
        mainUser.setAccessToken(null, context);
    }
    
}
