/*
 * Stores and reads the access token and debug user id as strings in one private SharedPreferences
 * file. setContext opens that file and must run first. Without it, the save methods only log a
 * warning, while the getters and clear need the preferences object it sets.
 */
package com.lorvolia.playaroundsdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvolia.playaroundsdk.constant.SharedPreferencesConstant;

/**
 * Shared Preferences Service Class.
 */
public class SharedPreferencesService {
    private static final String TAG = "SharedPreferencesS";

    private SharedPreferences sharedPreferences;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences
                (SharedPreferencesConstant.PREFERENCES_ID, Context.MODE_PRIVATE);
    }

    public void saveAccessToken(String accessToken) {
        saveToSharedPreferences(accessToken,
                SharedPreferencesConstant.PREFERENCES_ID_ACCESS_TOKEN);
    }

    public void saveDebugUserId(String debugUserId) {
        saveToSharedPreferences(debugUserId, SharedPreferencesConstant.PREFERENCES_ID_DEBUG_USER_ID);
    }


    /**
     * Strings and Booleans are stored under the given key. Any other type is only logged, and the
     * empty edit is still applied. apply() writes to disk in the background, but a read right
     * after it already sees the new value in memory.
     */
    private void saveToSharedPreferences(Object value, String externalParameterId) {
        if (context != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (value instanceof Boolean) {
                editor.putBoolean(externalParameterId, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(externalParameterId, (String) value);
            } else {
                Log.w(TAG, "Unknown value type to save: " + value);
            }

            editor.apply();
        } else {
            Log.w(TAG, "No context set");
        }
    }

    /**
     * Returns null when no token has been saved, or after clear.
     */
    public String getSavedAccessToken() {
        return sharedPreferences.getString(SharedPreferencesConstant.PREFERENCES_ID_ACCESS_TOKEN, null);
    }

    public String getSavedDebugUserId() {
        return sharedPreferences.getString(SharedPreferencesConstant.PREFERENCES_ID_DEBUG_USER_ID, null);
    }

    /**
     * Removes every key in this preferences file, so both the token and the debug user id are
     * gone.
     */
    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
