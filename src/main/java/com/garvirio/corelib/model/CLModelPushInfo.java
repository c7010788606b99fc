/*
 * Holds a push token; with no getter, only reflection such as Gson's reads it.
 */
package com.garvirio.corelib.model;

public class CLModelPushInfo {

    private String push_token;

    public CLModelPushInfo(String push_token) {
        this.push_token = push_token;
    }
}
