/*
 * Asks the web service for the URL of a push reference and reports the outcome to a
 * CLIResponseHttp. It checks connectivity first, signs the request and queues it. Every outcome is
 * posted through mainHandler, so exactly one callback runs, always on the main thread and never
 * inside the calling method.
 */
package com.garvirio.corelib.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvirio.corelib.api.CLApiClient;
import com.garvirio.corelib.api.models.ResponseWS;
import com.garvirio.corelib.http.CLIResponseHttp;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.corelib.util.CLUtilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves a push reference into its URL. The callbacks come on the main thread.
 */
public class CLGetURL {

    private static CLGetURL instance = null;

    /**
     * Bound to the main looper, so getInstance may first run on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CLGetURL getInstance() {
        if (instance == null) {
            instance = new CLGetURL();
        }
        return instance;
    }

    /**
     * Only forwards to mpGetUrlWSAsync; both methods return before the answer arrives.
     */
    public void mpGetUrlWS(Context context, String reference, CLIResponseHttp callback) {
        mpGetUrlWSAsync(context, reference, callback);
    }

    public void mpGetUrlWSAsync(Context context, String reference, final CLIResponseHttp callback) {
        if (!CLUtilities.getInstance().getStatusConnection(context)) {
            // When offline, nothing is sent, and the failure is still posted rather than called
            // directly.
            failed(callback, "-1", "no connection");
            return;
        }
        String timestamp = CLApiClient.timestamp();
        // Here the identifier comes before the timestamp, matching getUrl's parameter order.
        CLApiClient.getServices().getUrl("getUrl", CLPersistModelManager.getMpDeviceIdentifier(context), timestamp,
                CLApiClient.check(context, timestamp), reference).enqueue(new Callback<ResponseWS>() {
            @Override
            public void onResponse(Call<ResponseWS> call, Response<ResponseWS> response) {
                final ResponseWS body = response.body();
                if (body != null && body.isSuccess() && body.getUrl() != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body.getUrl());
                        }
                    });
                } else if (body != null) {
                    // A refused answer passes on the server's code and message, either of which
                    // may be null.
                    failed(callback, body.getCode(), body.getMessage());
                } else {
                    // With no body, the callback gets the HTTP status, for example "500", and the
                    // status message.
                    failed(callback, String.valueOf(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseWS> call, Throwable t) {
                // String.valueOf turns a null message into "null".
                failed(callback, "-1", String.valueOf(t.getMessage()));
            }
        });
    }

    private void failed(final CLIResponseHttp callback, final String code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(code, message);
            }
        });
    }
}
