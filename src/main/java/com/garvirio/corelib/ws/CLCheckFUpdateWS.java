/*
 * Asks the web service whether a newer version exists, signing the request with the saved key and
 * sending the device identifier, culture and app version. It always returns an info: either the
 * server's or CFUVersionInfo.error().
 */
package com.garvirio.corelib.ws;

import android.content.Context;
import android.util.Log;

import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.api.models.ResponseWS;
import com.garvirio.corelib.model.CFUVersionInfo;
import com.garvirio.corelib.persistance.CLPersistModelManager;

public class CLCheckFUpdateWS {

    private static CLCheckFUpdateWS instance = null;

    public static CLCheckFUpdateWS getInstance() {
        if (instance == null) {
            instance = new CLCheckFUpdateWS();
        }
        return instance;
    }

    /**
     * Posts checkForUpdate and waits for the answer, so it must run off the main thread. A failed
     * call or an error answer gives an info whose URL is "-1".
     */
    public CFUVersionInfo clCheckForUpdateWS(Context context, String appVersion, String culture) {
        try {
            String timestamp = CLApiClient.timestamp();
            // execute blocks until the answer arrives. On the main thread, Android throws
            // NetworkOnMainThreadException, and the catch turns that into an error info.
            ResponseWS body = CLApiClient.getServices().checkForUpdate("checkForUpdate", timestamp,
                    CLApiClient.check(context, timestamp), culture,
                    CLPersistModelManager.getMpDeviceIdentifier(context), appVersion).execute().body();
            // A success status without version_info still counts as an error.
            if (body != null && body.isSuccess() && body.getVersion_info() != null) {
                return body.getVersion_info();
            }
            // Logs the server's message, or "null" when no body came back.
            Log.e("CLCheckFUpdateWS", "checkForUpdate refused: " + (body == null ? null : body.getMessage()));
        } catch (Exception e) {
            Log.e("CLCheckFUpdateWS", "checkForUpdate failed", e);
        }
        return CFUVersionInfo.error();
    }
}
