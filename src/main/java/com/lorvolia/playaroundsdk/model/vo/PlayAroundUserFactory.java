/*
 * Builds User objects from JSON, either from an array whose entries may nest the user under a
 * "user" key or from a single object. Parse failures are printed and swallowed, never thrown to
 * the caller.
 */
package com.lorvolia.playaroundsdk.model.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory class for building {@link User} objects from {@link JSONObject} objects
 */
public class PlayAroundUserFactory {

    public static List<User> createPlayAroundUsers(JSONArray playAroundUsers) {
        List<User> result = new ArrayList<>();
        for (int i = 0; i < playAroundUsers.length(); i++) {
            try {
                JSONObject jUser = playAroundUsers.getJSONObject(i);
                User user;
                // An entry either nests the user under "user" or is the user object itself; both
                // cases go through the same builder.
                if (jUser.has("user")) {
                    user = createPlayAroundUser(jUser.getJSONObject("user"));
                } else {
                    user = createPlayAroundUser(jUser);
                }
                result.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static User createPlayAroundUser(JSONObject playAroundUser) {
        User user = new User();

        try {
            user.setAge(playAroundUser.optInt("age"));
            // id, name and host_user_id use throwing getters. The first missing one skips every
            // later setter, for example a missing id leaves name, id, nickname and distance unset,
            // yet the partly filled user is still returned.
            user.setPlayAroundId(playAroundUser.getInt("id"));
            user.setName(playAroundUser.getString("name"));
            user.setId(playAroundUser.getString("host_user_id"));
            user.setNickname(playAroundUser.optString("nickname"));
            user.setDistance(playAroundUser.optString("distance"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
}
