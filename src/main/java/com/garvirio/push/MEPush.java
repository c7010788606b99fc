/*
 * Holds the push library's static settings and flags; ForegroundManager reads dialogPushLibShowing
 * before it starts an update check.
 */
package com.garvirio.push;

import android.app.Activity;

import com.garvirio.corelib.forgroundManager.ForegroundManager;

/**
 * The push library's settings and shared flags. The app hands in mPushInterface.
 */
public class MEPush {

    public static MEPushInterface mPushInterface;
    /** Whether the library shows its own popup for a push that arrived while the app ran. */
    public static boolean shouldShowPopupPushNotif = true;
    /** 0: PushFragmentActivity shows no library dialog when the interface declines. */
    public static int setClassActionType = 1;
    public static int isAlert = 0;
    /** 1 while a library push popup is showing. */
    public static int dialogPushLibShowing = 0;

    /**
     * Readies what the push screens rely on: ForegroundManager knows the Application.
     */
    public static void initPush(Activity activity) {
        // When called from each activity of one Application, it counts a launch only the first
        // time.
        ForegroundManager.init(activity.getApplication());
    }
}
