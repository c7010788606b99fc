/*
 * Receives exactly one result for each CLGetURL request.
 */
package com.garvirio.corelib.http;

/**
 * Result of a web-service call, delivered on the main thread.
 */
public interface CLIResponseHttp {

    void onSuccess(String result);

    void onFailed(String code, String message);
}
