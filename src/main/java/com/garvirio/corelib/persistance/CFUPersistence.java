/*
 * Saves and reads the update check's state as strings through CLDataSharedPreferencesManager,
 * converting each value on the way in and out. The version info is stored as JSON, the launch
 * count as decimal text, and the blocking flag as "true" or "false". Some readers are static and
 * some writers are instance methods, but all of them share the one preferences file.
 */
package com.garvirio.corelib.persistance;

import android.content.Context;

import com.garvirio.corelib.model.CFUVersionInfo;
import com.garvirio.corelib.util.CLDataSharedPreferencesManager;
import com.garvirio.corelib.util.CLUtilities;

/**
 * What the update check keeps between runs, in the library's preferences.
 */
public class CFUPersistence {

    /**
     * Renaming any of these key strings orphans the values saved under the old one.
     */
    private static final String KEY_LAST_NEW_VERSION = "CFULastNewVersion";
    private static final String KEY_UPDATE_INFO = "CFUUpdateInfo";
    private static final String KEY_LAUNCH_COUNT = "CFULaunchCount";
    private static final String KEY_LAST_LAUNCH_POPUP = "CFULastLaunchPopup";
    private static final String KEY_LAST_IS_BLOQUANTE = "CFULastIsBloquante";

    private static CFUPersistence instance = null;

    public static CFUPersistence getInstance() {
        if (instance == null) {
            instance = new CFUPersistence();
        }
        return instance;
    }

    private static CLDataSharedPreferencesManager preferences() {
        return CLDataSharedPreferencesManager.getInstance();
    }

    public void saveLastNewVersionUpdate(String version, Context context) {
        preferences().setDataByKeyValue(context, KEY_LAST_NEW_VERSION, version);
    }

    public String getLastNewVersionUpdate(Context context) {
        return preferences().getDataByKey(context, KEY_LAST_NEW_VERSION);
    }

    /**
     * A null info deletes the saved one.
     */
    public void saveUpdateInfo(CFUVersionInfo info, Context context) {
        if (info == null) {
            preferences().deleteDataBykey(context, KEY_UPDATE_INFO);
        } else {
            // Stored as Gson JSON; getUpdateInfo turns it back into a CFUVersionInfo.
            preferences().setDataByKeyValue(context, KEY_UPDATE_INFO, CLUtilities.getInstance().objectToString(info));
        }
    }

    public static CFUVersionInfo getUpdateInfo(Context context) {
        String info = preferences().getDataByKey(context, KEY_UPDATE_INFO);
        // Nothing saved gives null rather than an empty info.
        if (info.equals("")) {
            return null;
        }
        // Text that isn't valid JSON makes Gson throw.
        return (CFUVersionInfo) CLUtilities.getInstance().stringToObject(info, CFUVersionInfo.class);
    }

    public void saveLaunchCount(int count, Context context) {
        preferences().setDataByKeyValue(context, KEY_LAUNCH_COUNT, String.valueOf(count));
    }

    public static int getLaunchCount(Context context) {
        String count = preferences().getDataByKey(context, KEY_LAUNCH_COUNT);
        // Nothing saved counts as 0; text that isn't a number makes parseInt throw.
        return count.equals("") ? 0 : Integer.parseInt(count);
    }

    public void saveLastLaunchPopup(String date, Context context) {
        // Stored as given; CFUDateUtils.stringTodate reads it back only in its own pattern.
        preferences().setDataByKeyValue(context, KEY_LAST_LAUNCH_POPUP, date);
    }

    public static String getLastLunshPopup(Context context) {
        return preferences().getDataByKey(context, KEY_LAST_LAUNCH_POPUP);
    }

    public void saveLastCFUVersionIsBloquante(boolean isBloquante, Context context) {
        preferences().setDataByKeyValue(context, KEY_LAST_IS_BLOQUANTE, String.valueOf(isBloquante));
    }

    public boolean getLastCFUVersionIsBloquante(Context context) {
        // Anything other than "true", ignoring case, reads as false, so an unset flag is false.
        return Boolean.parseBoolean(preferences().getDataByKey(context, KEY_LAST_IS_BLOQUANTE));
    }
}
