/*
 * Helpers shared by the test classes. await polls a condition from the test thread. Before each
 * check it idles Robolectric's main looper, so callbacks posted there have run, and between tries
 * it sleeps 20 ms. resetPush puts known values into MEPush's static interface and flags. Because
 * they are static, a test that shows push dialogs must call it first, or it inherits whatever the
 * previous test left behind.
 */
package com.garvirio.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.garvirio.push.MEPush;
import com.garvirio.push.MEPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for work that crosses threads, and an app's push interface that
 * declines everything, so that the library's own dialogs show.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The 10000 ms deadline is only checked after the condition fails, so a condition that
        // already holds never waits.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the queued main-looper tasks first lets answers posted from other threads
            // set the state that the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // A short pause lets background work progress between checks; an interrupt turns
                // into a test failure rather than being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Hands in a declining interface and puts MEPush's flags back to their defaults. */
    public static DecliningPushInterface resetPush() {
        DecliningPushInterface pushInterface = new DecliningPushInterface();
        // Static, so this interface stays in force for later tests until the next reset.
        MEPush.mPushInterface = pushInterface;
        MEPush.shouldShowPopupPushNotif = true;
        MEPush.setClassActionType = 1;
        MEPush.isAlert = 0;
        // Zero means no library dialog is counted as showing; the push tests read this counter
        // after opening and closing dialogs.
        MEPush.dialogPushLibShowing = 0;
        return pushInterface;
    }

    public static class DecliningPushInterface implements MEPushInterface {
        /**
         * Public and mutable, so a test can add the extra keys that setActionParamPush hands back
         * to the library.
         */
        public List<String> actions = new ArrayList<>();

        @Override
        public Dialog showAlertFlash(Activity activity, String button, String message, String title) {
            return null;
        }

        @Override
        public Dialog showAlertConfirmation(Activity activity, String url, String message, String title, boolean isLink, String button) {
            return null;
        }

        @Override
        public boolean showModalLink(Activity activity, String url, String message) {
            return false;
        }

        @Override
        public boolean showModalVideo(Activity activity, String url, String message) {
            return false;
        }

        @Override
        public Dialog showAlertFlashWithActions(Activity activity, String button, String message, String title, List<String> actions) {
            return null;
        }

        @Override
        public List<String> setActionParamPush() {
            return actions;
        }

        @Override
        public String setYoutubeKey() {
            return "test-key";
        }
    }
}
