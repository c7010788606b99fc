/*
 * Shares one Gson for JSON conversion and also offers a network check and symmetric encryption of
 * text. encrypt and decrypt are inverses: both use AES with the same key and cipher, then Base64
 * without line breaks. Both map null or empty input to an empty string.
 */
package com.garvirio.corelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CLUtilities {

    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    private static final byte[] CIPHER_KEY = "CLCoreLibCacheK1".getBytes(StandardCharsets.UTF_8);

    private static CLUtilities instance = null;

    private final Gson gson = new Gson();

    public static CLUtilities getInstance() {
        if (instance == null) {
            instance = new CLUtilities();
        }
        return instance;
    }

    /**
     * True when an active network is connected.
     */
    public boolean getStatusConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both read as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String objectToString(Object obj) {
        return gson.toJson(obj);
    }

    public Object stringToObject(String text, Class<?> type) {
        // Returns Object, so callers cast the result to the type they passed in.
        return gson.fromJson(text, type);
    }

    /**
     * AES, given as Base64 text. "" stays "".
     */
    public String encrypt(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            // A fresh Cipher on each call, so calls from different threads share no cipher state.
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"));
            // Text that isn't Base64, or wasn't made by encrypt, fails here and is rethrown as an
            // unchecked exception.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
