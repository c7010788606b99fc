/*
 * Receives the three results of an update check and the popup's two buttons; ForegroundManager
 * implements it.
 */
package com.garvirio.corelib.controller;

/**
 * What the app hears from the update check.
 */
public interface CLCoreDelegate {

    void CFUVersionUpdateAvailable();

    void CFUVersionNoUpdateAvailable();

    void CFUVersionErrorReceived();

    void CFUVersionPopupAccepted();

    void CFUVersionPopupCanceled();
}
