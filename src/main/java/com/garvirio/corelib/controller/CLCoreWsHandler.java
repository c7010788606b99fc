/*
 * Declares the operations that ForegroundManager drives on its CFUHandler.
 */
package com.garvirio.corelib.controller;

import android.app.Activity;

/**
 * A library's part in the services that ForegroundManager runs for the app's current activity.
 */
public abstract class CLCoreWsHandler {

    /**
     * Public, and set by ForegroundManager.manageMPlusServices just before it calls checkCFUpdate.
     */
    public Activity mActivity;
    /**
     * Keeps its previous value when the version lookup in manageMPlusServices fails.
     */
    public String mAppVersion;

    public abstract void checkBlockingCFU();

    public abstract void checkCFUpdate(CLCoreDelegate listener);

    public abstract void dismissCFUPopUp(boolean isAcceptBtnClick);

    public abstract void handlePushNotification(Activity context);

    public abstract void welcomeMsg(CLCoreDelegate listener);
}
