/*
 * Holds the version_info that checkForUpdate answers with and that CFUPersistence saves as JSON;
 * Gson fills it by field name.
 */
package com.garvirio.corelib.model;

/**
 * The server's answer to checkForUpdate. A lastVersionUrl of "-1" reports an error.
 */
public class CFUVersionInfo {

    private boolean hasUpdate;
    /**
     * Gson runs the implicit no-argument constructor, so a key absent from the JSON leaves these
     * initial values in place.
     */
    private String version = "";
    private boolean willBlock;
    private String versionTitle = "";
    private String versionDescription = "";
    private String acceptBtnText = "";
    private String cancelBtnText = "";
    private String lastVersionUrl = "";
    private int displayLaunch;
    private int displayEvery;

    public static CFUVersionInfo error() {
        // Every other field keeps its default: no update, no block and zero counts.
        CFUVersionInfo info = new CFUVersionInfo();
        info.lastVersionUrl = "-1";
        return info;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public String getVersion() {
        return version;
    }

    public boolean isWillBlock() {
        return willBlock;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getAcceptBtnText() {
        return acceptBtnText;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public String getLastVersionUrl() {
        return lastVersionUrl;
    }

    public int getDisplayLaunch() {
        return displayLaunch;
    }

    public int getDisplayEvery() {
        return displayEvery;
    }
}
