/*
 * Lets the app take over each way a push is shown. The alert methods return the Dialog they
 * opened, and the modal methods return whether they handled the link or video. The last two
 * methods supply settings: the push extras that an action push lists, and the string that
 * setYoutubeKey returns.
 */
package com.garvirio.push;

import android.app.Activity;
import android.app.Dialog;

import java.util.List;

/**
 * Handed in by the app to show pushes its own way. A null Dialog or false lets the library show
 * its own.
 */
public interface MEPushInterface {

    Dialog showAlertFlash(Activity activity, String button, String message, String title);

    Dialog showAlertConfirmation(Activity activity, String url, String message, String title, boolean isLink, String button);

    boolean showModalLink(Activity activity, String url, String message);

    boolean showModalVideo(Activity activity, String url, String message);

    Dialog showAlertFlashWithActions(Activity activity, String button, String message, String title, List<String> actions);

    /**
     * The push extras whose values an action push lists.
     */
    List<String> setActionParamPush();

    String setYoutubeKey();
}
