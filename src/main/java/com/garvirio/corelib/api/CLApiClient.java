/*
 * Builds the MPlusServices client once per base URL and supplies the timestamp and check pair that
 * signs each call. setBaseUrl drops the cached client, so the next getServices builds one for the
 * new URL. Both are synchronized, so a rebuild and a read never interleave.
 */
package com.garvirio.corelib.api;

import android.content.Context;

import com.garvirio.corelib.api.interfaces.MPlusServices;
import com.garvirio.corelib.persistance.CLPersistModelManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the web service. Its base URL is a setting of the app.
 */
public class CLApiClient {

    private static String baseUrl = "http://localhost:8080/";
    private static MPlusServices services = null;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        services = null;
    }

    public static synchronized MPlusServices getServices() {
        if (services == null) {
            // Retrofit rejects a base URL whose path doesn't end in "/", and that failure shows up
            // here, at the first getServices after setBaseUrl.
            services = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MPlusServices.class);
        }
        return services;
    }

    public static String timestamp() {
        // Whole seconds since the epoch, as decimal text; for example, 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * MD5 hex of the timestamp followed by the saved authorization key.
     */
    public static String check(Context context, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((timestamp + CLPersistModelManager.getAuthorizationKey(context)).getBytes(StandardCharsets.UTF_8));
            // The "%032x" pattern keeps leading zeros, so the result is always 32 hex digits.
            // Callers pass the same timestamp string that they send beside it.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
