/*
 * Reads, writes and removes string values in a single private SharedPreferences file, looked up
 * from the given context on each call.
 */
package com.garvirio.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the library's string values in one SharedPreferences file.
 */
public class CLDataSharedPreferencesManager {

    private static final String PREFERENCES_NAME = "CLDataSharedPreferences";

    private static CLDataSharedPreferencesManager instance = null;

    public static CLDataSharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new CLDataSharedPreferencesManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        // The platform caches the instance per file name, so looking it up on every call stays
        // cheap and every caller sees the same data.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getDataByKey(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public void setDataByKeyValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void deleteDataBykey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
