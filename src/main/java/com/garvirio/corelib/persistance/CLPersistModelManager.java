/*
 * Stores the authorization key that CLApiClient.check digests, and the device identifier that
 * registration saves and later calls send.
 */
package com.garvirio.corelib.persistance;

import android.content.Context;

import com.garvirio.corelib.util.CLDataSharedPreferencesManager;

public class CLPersistModelManager {

    private static final String KEY_AUTHORIZATION = "AuthorizationKey";
    private static final String KEY_MP_DEVICE_IDENTIFIER = "MpDeviceIdentifier";

    public static void saveAuthorizationKey(String key, Context context) {
        CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(context, KEY_AUTHORIZATION, key);
    }

    /**
     * Read anew on every check call, so a new key takes effect on the next request.
     */
    public static String getAuthorizationKey(Context context) {
        return CLDataSharedPreferencesManager.getInstance().getDataByKey(context, KEY_AUTHORIZATION);
    }

    public static void saveMpDeviceIdentifier(String identifier, Context context) {
        // Overwrites the earlier identifier; CLCheckFUpdateWS and CLGetURL read it fresh on every
        // call.
        CLDataSharedPreferencesManager.getInstance().setDataByKeyValue(context, KEY_MP_DEVICE_IDENTIFIER, identifier);
    }

    /**
     * "" until the device is registered.
     */
    public static String getMpDeviceIdentifier(Context context) {
        return CLDataSharedPreferencesManager.getInstance().getDataByKey(context, KEY_MP_DEVICE_IDENTIFIER);
    }
}
