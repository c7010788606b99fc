/*
 * Registers the device with the web service and keeps the identifier that the server answers with.
 * clRegisterDevice gathers the app version, screen metrics and extra parameters, signs them with a
 * fresh timestamp and check, and queues the call. CLCheckFUpdateWS and CLGetURL later send the
 * saved identifier.
 */
package com.garvirio.corelib.controller;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.api.models.ResponseWS;
import com.garvirio.corelib.cache.CLCacheModelManager;
import com.garvirio.corelib.model.CLModelParamAdditionel;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.corelib.util.CLUtilities;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CLMainCoreLManager {

    private static final String TAG = "CLMainCoreLManager";

    private static CLMainCoreLManager instance = null;

    public static CLMainCoreLManager getInstance() {
        if (instance == null) {
            instance = new CLMainCoreLManager();
        }
        return instance;
    }

    /**
     * Posts registerDevice off the main thread and saves the device identifier that the server
     * gives. A failure is logged, never thrown.
     */
    public void clRegisterDevice(final Context context) {
        try {
            // A failed lookup throws NameNotFoundException, which the outer catch logs, so no call
            // is made.
            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Null params are passed on as null rather than serialized.
            List<CLModelParamAdditionel> params = CLCacheModelManager.getAdditionnelParam(context);
            // The same timestamp goes to the call and to check, which digests it.
            String timestamp = CLApiClient.timestamp();
            CLApiClient.getServices().registerDevice("registerDevice", timestamp, CLApiClient.check(context, timestamp),
                    context.getPackageName(), appVersion,
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                    Build.MANUFACTURER, Build.MODEL, Locale.getDefault().getCountry(), TimeZone.getDefault().getID(),
                    "Android", Build.VERSION.RELEASE, String.valueOf(metrics.densityDpi),
                    metrics.widthPixels + "x" + metrics.heightPixels,
                    params == null ? null : CLUtilities.getInstance().objectToString(params))
                    .enqueue(new Callback<ResponseWS>() {
                        @Override
                        public void onResponse(Call<ResponseWS> call, Response<ResponseWS> response) {
                            ResponseWS body = response.body();
                            // The identifier is saved only when the answer parsed, succeeded and
                            // carried one; any other answer leaves the stored identifier as it
                            // was.
                            if (body != null && body.isSuccess() && body.getMp_device_identifier() != null) {
                                CLPersistModelManager.saveMpDeviceIdentifier(body.getMp_device_identifier(), context);
                            } else {
                                // A null body logs the HTTP status code instead of the server's
                                // message.
                                Log.e(TAG, "registerDevice refused: " + (body == null ? response.code() : body.getMessage()));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseWS> call, Throwable t) {
                            Log.e(TAG, "registerDevice failed", t);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "registerDevice failed", e);
        }
    }
}
