/*
 * Holds one web-service answer, which Gson fills field by field from the JSON keys of the same
 * names.
 */
package com.garvirio.corelib.api.models;

import com.garvirio.corelib.model.CFUVersionInfo;

/**
 * The web service's answer: status "success" or "error" (with code and message), and the value
 * that the action asked for.
 */
public class ResponseWS {

    /**
     * Gson matches these field names to the JSON keys, so renaming one means that value is no
     * longer read.
     */
    private String status;
    private String code;
    private String message;
    private String mp_device_identifier;
    private String url;
    private CFUVersionInfo version_info;

    public boolean isSuccess() {
        // A missing status reads as not successful.
        return "success".equals(status);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMp_device_identifier() {
        return mp_device_identifier;
    }

    public String getUrl() {
        return url;
    }

    public CFUVersionInfo getVersion_info() {
        return version_info;
    }
}
