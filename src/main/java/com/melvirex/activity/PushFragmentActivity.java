package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.garvirio.corelib.controller.CLMainCoreLManager;
import com.garvirio.corelib.http.CLIResponseHttp;
import com.garvirio.corelib.persistance.CFUPersistence;
import com.garvirio.corelib.ws.CLGetURL;
import com.garvirio.push.MEPush;
import com.garvirio.pushlib.R;
import com.velrozo.statics.PublicMethod;
import com.velrozo.statics.Singleton;

import java.util.ArrayList;

/**
 * Several fields are static, so they are shared across instances and are read by lookup callbacks
 * when those callbacks run, which may be after this instance has been recreated.
 */
public class PushFragmentActivity extends AppCompatActivity {


    /**
     * Set to the current instance in onCreate and onNewIntent; the handler, the error alert
     * builder and every lookup callback read it, so they act on whichever instance set it last.
     */
    public static Activity activity = null;
    public static Context context = null;
    /**
     * True while the push dialog in dialoge is not showing, kept in step by the show and dismiss
     * listeners attached in onCreate and onNewIntent; onPause drops dialoge when it is true so
     * onResume does not bring back a closed dialog.
     */
    public static boolean DialogIsDismiss = false;
    public static String ACTION = "action notification";
    /**
     * Error alert built by createAndShowAlertError; a non-null value means an error is pending or
     * showing, which onSaveInstanceState records as the dialogError flag.
     */
    AlertDialog dialogError = null;
    /**
     * Notification data this instance acts on: the launching intent's extras, a restored
     * saved-state bundle, or the extras of the latest onNewIntent.
     */
    Bundle extras = null;
    /**
     * Last value read from "av"; either an http or https address used directly, or a value handed
     * to the CLGetURL lookup.
     */
    String url = "";
    /**
     * Static, so a lookup still pending when the activity is recreated dismisses the spinner that
     * the new instance restores.
     */
    static ProgressDialog getUrlProgress;
    /**
     * Push dialog returned by the interface or by PublicMethod; onResume shows it again if it is
     * still held and not showing.
     */
    Dialog dialoge = null;
    /**
     * Built without a looper argument, so it is bound to the thread that creates the activity, the
     * main thread; any code calling sendEmptyMessage gets the error alert shown on that thread.
     * The message content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The old error alert and the spinner are removed first, so a repeated failure
            // replaces the previous alert instead of stacking a second one over a spinner.
            if (dialogError != null)
                dialogError.dismiss();
            if (getUrlProgress != null)
                getUrlProgress.dismiss();
            getUrlProgress = null;
            dialogError = null;
            // Uses the static activity, so the alert appears on whichever instance last set it,
            // even when the message came from a callback started by an earlier instance.
            createAndShowAlertError(activity, activity.getString(R.string.error_get_url));
        }
    };
    private boolean isShown = false;

    /**
     * Builds a non-cancelable alert with one neutral button that closes it and clears dialogError,
     * hides any spinner, then shows it. The builder uses the static activity field while the
     * button label comes from the activity parameter; the handler passes the same object for both.
     */
    void createAndShowAlertError(final Activity activity, String message) {

        dialogError = new AlertDialog.Builder(PushFragmentActivity.activity).create();

        dialogError.setTitle(null);
        // Not cancelable, so back or an outside tap cannot close it; only the neutral button or
        // the dismiss calls in this class remove it.
        dialogError.setCancelable(false);

        dialogError.setMessage(message);


        dialogError.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.connexion_dispo_ok),

                new DialogInterface.OnClickListener() {
                    // Clearing the field after dismissal tells onSaveInstanceState that no error
                    // is pending, so a recreated activity does not show the alert again.
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogError != null)
                            dialogError.dismiss();
                        dialogError = null;
                    }
                });

        // The spinner is removed before the alert is shown so the two never appear together.
        if (getUrlProgress != null)
        {
            getUrlProgress.dismiss();
        }
        getUrlProgress = null;
        dialogError.dismiss();
        // show() is wrapped because the platform can throw when the activity's window is no longer
        // valid, for example after it has finished; the exception is only printed.
        if (!dialogError.isShowing())
            try {
                dialogError.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any dialog work so the handler, the error alert and the lookup callbacks
        // all use this instance.
        activity = this;
        MEPush.initPush(this);
        Singleton.getInstance().setContext(this);
        // A saved state holding both message and title was written by onSaveInstanceState while a
        // push dialog existed; it replaces the intent extras so the same dialog is rebuilt. In
        // that case the spinner and error flags in the same bundle are not read.
        if (savedInstanceState != null && savedInstanceState.getString("message") != null && savedInstanceState.getString("title") != null)
            extras = savedInstanceState;
        else if (savedInstanceState != null) {
            // Without saved push extras, a pending error takes priority over a pending spinner;
            // onSaveInstanceState already forces the spinner flag to false whenever the error flag
            // is set.
            if (savedInstanceState.getBoolean("dialogError")) {
                // Queued through the handler, so the alert is built after onCreate returns, using
                // the activity stored above.
                handler.sendEmptyMessage(0);
            } else if (savedInstanceState.getBoolean("getUrlProgress")) {
                // No lookup is restarted here. The callbacks of the lookup that the previous
                // instance started dismiss this restored spinner.
                if (getUrlProgress != null && getUrlProgress.isShowing())
                    getUrlProgress.dismiss();
                getUrlProgress = null;
                // Indeterminate and non-cancelable, so it stays until a lookup callback, the error
                // path, onPause or createAndShowAlertError dismisses it.
                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                getUrlProgress.setCancelable(false);
            }
        } else
            extras = getIntent().getExtras();


        // Nothing is shown unless there is a message and CFUPersistence reports that the last CFU
        // version is not bloquante. Example: a bundle with "title" but no "message" leaves dialoge
        // null, so the listener setup at the end is skipped.
        if (extras != null && extras.getString("message") != null && !CFUPersistence.getInstance().getLastCFUVersionIsBloquante(activity)) {
            // A missing "autoPush" key counts as false. The guarded popups below appear when
            // MEPush.shouldShowPopupPushNotif is true or the push is not automatic; with autoPush
            // true and the flag false they are skipped.
            final boolean isautoPush = extras.containsKey("autoPush") ? extras.getBoolean("autoPush") : false;

            // Without "at" the message goes to a plain flash alert labelled with the close string;
            // this path does not check the popup rule and does not mark the message as received.
            if (extras.getString("at") == null) {
                dialoge = MEPush.mPushInterface.showAlertFlash(activity,
                        getString(R.string.button_fermer), extras.getString("message"), extras.getString("title"));
                // In onCreate a PublicMethod fallback runs only when the interface returned null,
                // or false for modals, and MEPush.setClassActionType is non-zero; every fallback
                // in this method uses that rule.
                if (dialoge == null && MEPush.setClassActionType != 0) {
                    dialoge = PublicMethod.getInstance().showAlertPush(activity,
                            getString(R.string.button_fermer), extras.getString("message"), extras.getString("title"));
                }
            } else {

                // action link
                if (extras.getString("at").equals("l")) {
                    // Expects "tv" and "av" to be present whenever "at" is "l"; "tv" equal to "p"
                    // leads to a confirmation dialog with its boolean argument true, any other
                    // value to a link modal.
                    if (extras.getString("tv").equals("p")) {
                        url = extras.getString("av");

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // This lookup shows no spinner, and its onFailed does nothing, so a
                            // failed lookup leaves the screen without any dialog.
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {

                                            try {
                                                // The answer must be an http or https address and
                                                // the popup rule must allow it; otherwise it is
                                                // dropped without any message.
                                                if ( (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) && (MEPush.shouldShowPopupPushNotif || !isautoPush)) {
                                                    dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                                       urlDownload,  extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                                    if (dialoge == null && MEPush.setClassActionType != 0) {
                                                        dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                                                urlDownload, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any exception while building the dialog is printed
                                                // and the push is otherwise ignored.
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                        }

                                    });
                        } else {
                            // With a direct address the confirmation is built before onCreate
                            // reaches the listener setup, so it does get the show and dismiss
                            // listeners.
                            if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                if (dialoge == null && MEPush.setClassActionType != 0) {
                                    dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                            url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                }
                            }
                        }
                    } else {
                        url = extras.getString("av");

                        // For link modals neither the popup rule nor autoPush is checked;
                        // showModalLink returns whether the interface handled the link, and false
                        // leads to the fallback.
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {

                                            try {
                                                // A non-web answer is dropped here without the error
                                                // alert that the video lookup further down shows.
                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (!MEPush.mPushInterface.showModalLink(activity, urlDownload, extras.getString("message"))) {
                                                        if (MEPush.setClassActionType != 0) {
                                                            PublicMethod.getInstance().showModalLink(activity, urlDownload, extras.getString("message"));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                        }
                                    });
                        } else {
                            if (!MEPush.mPushInterface.showModalLink(activity, url, extras.getString("message"))) {
                                if (MEPush.setClassActionType != 0) {
                                    PublicMethod.getInstance().showModalLink(activity, url, extras.getString("message"));
                                }
                            }
                        }
                    }
                    // action video
                } else if (extras.getString("at").equals("v")) {

                    // Expects "tv" as well; "p" yields a confirmation dialog with its boolean
                    // argument false, any other value a video modal.
                    url = extras.getString("av");

                    if (extras.getString("tv").equals("p")) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                // Same rule as the link confirmation: a web answer
                                                // is required and the popup rule must allow it.
                                                if ((urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) && (MEPush.shouldShowPopupPushNotif || !isautoPush)) {

                                                    dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                                            urlDownload, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                                    if (dialoge == null && MEPush.setClassActionType != 0) {
                                                        dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                                                urlDownload, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                        }

                                    });
                        } else {
                            if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                        url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                if (dialoge == null && MEPush.setClassActionType != 0) {
                                    dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                            url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                }
                            }
                        }
                    } else {
                        // This is the one lookup in onCreate that shows a spinner and reports
                        // failures. It reuses an existing static spinner instead of stacking
                        // another, and a non-web answer or onFailed both end in the handler's
                        // error alert.
                        url = extras.getString("av");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            if (getUrlProgress == null)
                                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                            getUrlProgress.setCancelable(false);

                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                // Any exception in this block is printed and the
                                                // result is dropped.
                                                if (getUrlProgress != null)
                                                    getUrlProgress.dismiss();
                                                // Cleared so onSaveInstanceState does not record a
                                                // spinner once the lookup has answered.
                                                getUrlProgress = null;
                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (!MEPush.mPushInterface.showModalVideo(activity, urlDownload, extras.getString("message"))) {
                                                        if (MEPush.setClassActionType != 0) {
                                                            PublicMethod.getInstance().showModalVideo(activity, urlDownload, extras.getString("message"));
                                                        }
                                                    }
                                                } else
                                                    handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                            if (getUrlProgress != null)
                                                getUrlProgress.dismiss();
                                            getUrlProgress = null;
                                            // Routed through the handler so the alert is built on
                                            // the main thread, whichever thread calls onFailed.
                                            handler.sendEmptyMessage(0);
                                        }
                                    });
                        } else {
                            // A direct video address opens the modal at once, without a lookup and
                            // without the popup rule.
                            if (!MEPush.mPushInterface.showModalVideo(activity, url, extras.getString("message"))) {
                                if (MEPush.setClassActionType != 0) {
                                    PublicMethod.getInstance().showModalVideo(activity, url, extras.getString("message"));
                                }
                            }
                        }
                    }
                } else {
                    // Any other "at" value needs both "message" and "av"; the text gains one line
                    // per extra named by setActionParamPush, each ending in " \n". Example:
                    // message "Hi" with names a and b holding 1 and 2 gives "Hi \n1 \n2 \n"; a
                    // missing extra appends the text null.
                    if(extras.getString("message") != null && extras.getString("av") != null) {
                        StringBuilder message = new StringBuilder(extras.getString("message") + " \n");
                        if (MEPush.mPushInterface.setActionParamPush() != null) {
                            for (String s : MEPush.mPushInterface.setActionParamPush()) {
                                message.append(extras.getString(s)).append(" \n");
                            }
                        }

                        if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                            // "ab" is passed where the other flash alerts pass the close label,
                            // and a null list from setActionParamPush becomes an empty list so the
                            // callee always receives a list.
                            dialoge = MEPush.mPushInterface.showAlertFlashWithActions(activity,
                                    extras.getString("ab"), message.toString(), extras.getString("title"),
                                    MEPush.mPushInterface.setActionParamPush() != null ? MEPush.mPushInterface.setActionParamPush() : new ArrayList<String>());
                            if (dialoge == null && MEPush.setClassActionType != 0) {
                                dialoge = PublicMethod.getInstance().showAlertPush(activity,
                                        extras.getString("ab"), message.toString(), extras.getString("title"));
                            }
                        }
                    }
                }

                // Marks the message as received whenever "at" is present, even if no dialog was
                // built or a lookup is still running.
                Singleton.getInstance().setMessageReceived(true);
            }
        }

        // Listeners go only to a dialog that exists at this point; dialogs assigned later in
        // lookup callbacks do not update DialogIsDismiss.
        if(dialoge != null) {
            dialoge.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogIsDismiss = true;
                }
            });
            dialoge.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    DialogIsDismiss = false;
                }
            });
            // A dialog shown before its listeners were set is not reported by onShow.
            DialogIsDismiss = !dialoge.isShowing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a notification delivered to the running instance: the new extras replace the old
     * ones and the same choice of dialog runs. The differences from onCreate are that the flash
     * alert obeys the popup rule, every lookup shows the spinner and reports failures through the
     * handler, and every PublicMethod fallback skips the setClassActionType check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Replaced even when the early return below is taken, so onSaveInstanceState sees the
        // newest extras.
        extras = intent.getExtras();
        activity = this;
        // While the last CFU version is bloquante the notification is ignored; the return comes
        // before the listener setup, leaving any dialoge from an earlier push as it was.
        if (CFUPersistence.getInstance().getLastCFUVersionIsBloquante(activity)) {
            return;
        }

        if (extras != null && extras.getString("message") != null && !CFUPersistence.getInstance().getLastCFUVersionIsBloquante(activity)) {
            final boolean isautoPush = extras.containsKey("autoPush") ? extras.getBoolean("autoPush") : false;

            if (extras.getString("at") == null) {

                if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                    dialoge = MEPush.mPushInterface.showAlertFlash(activity,
                            getString(R.string.button_fermer), extras.getString("message"), extras.getString("title"));
                    // The fallback here depends only on the interface returning null.
                    if (dialoge == null) {
                        dialoge = PublicMethod.getInstance().showAlertPush(activity,
                                getString(R.string.button_fermer), extras.getString("message"), extras.getString("title"));
                    }
                }

            } else {
                if (extras.getString("at").equals("l")) {
                    if (extras.getString("tv").equals("p")) {
                        url = extras.getString("av");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // An existing spinner is reused rather than stacked, and it is made
                            // non-cancelable so only the callbacks or the error path can remove
                            // it.
                            if (getUrlProgress == null)
                                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                            getUrlProgress.setCancelable(false);
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                if (getUrlProgress != null)
                                                    getUrlProgress.dismiss();
                                                getUrlProgress = null;
                                                // A non-web answer is treated like a failure and
                                                // shows the error alert.
                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                                        dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                                                urlDownload, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                                        if (dialoge == null) {
                                                            dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                                                    urlDownload, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                                        }
                                                    }
                                                } else
                                                    handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                            if (getUrlProgress != null)
                                                getUrlProgress.dismiss();
                                            getUrlProgress = null;
                                            handler.sendEmptyMessage(0);
                                        }
                                    });
                        } else {
                            if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                dialoge = MEPush.mPushInterface.showAlertConfirmation(activity, url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                if (dialoge == null) {
                                    dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                            url, extras.getString("message"), extras.getString("title"), true, extras.getString("ab"));
                                }
                            }
                        }
                    } else {
                        url = extras.getString("av");

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            if (getUrlProgress == null)
                                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                            getUrlProgress.setCancelable(false);

                            // Same lookup pattern as the link confirmation above, ending in a link
                            // modal instead.
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                if (getUrlProgress != null)
                                                    getUrlProgress.dismiss();
                                                getUrlProgress = null;

                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (!MEPush.mPushInterface.showModalLink(activity, urlDownload, extras.getString("message"))) {
                                                        PublicMethod.getInstance().showModalLink(activity, urlDownload, extras.getString("message"));
                                                    }
                                                } else
                                                    handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                            if (getUrlProgress != null)
                                                getUrlProgress.dismiss();
                                            getUrlProgress = null;
                                            handler.sendEmptyMessage(0);
                                        }
                                    });
                        } else {
                            if (!MEPush.mPushInterface.showModalLink(activity, url, extras.getString("message"))) {
                                PublicMethod.getInstance().showModalLink(activity, url, extras.getString("message"));
                            }
                        }
                    }
                } else if (extras.getString("at").equals("v")) {

                    url = extras.getString("av");

                    if (extras.getString("tv").equals("p")) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            if (getUrlProgress == null)
                                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                            getUrlProgress.setCancelable(false);
                            // Same pattern again; the confirmation here passes false as its
                            // boolean argument.
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                if (getUrlProgress != null)
                                                    getUrlProgress.dismiss();
                                                getUrlProgress = null;
                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                                        dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                                                urlDownload, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                                        if (dialoge == null) {
                                                            dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                                                    urlDownload, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                                        }
                                                    }
                                                } else
                                                    handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                            if (getUrlProgress != null)
                                                getUrlProgress.dismiss();
                                            getUrlProgress = null;
                                            handler.sendEmptyMessage(0);
                                        }
                                    });
                        } else {
                            if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                                dialoge = MEPush.mPushInterface.showAlertConfirmation(activity,
                                        url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                if (dialoge == null) {
                                    dialoge = PublicMethod.getInstance().showAlertPushLinkOrVideo(activity,
                                            url, extras.getString("message"), extras.getString("title"), false, extras.getString("ab"));
                                }
                            }
                        }
                    } else {
                        url = extras.getString("av");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            if (getUrlProgress == null)
                                getUrlProgress = ProgressDialog.show(activity, null, getString(R.string.chargement), true);
                            getUrlProgress.setCancelable(false);
                            // Same pattern, ending in a video modal; a non-web answer or a failure
                            // shows the error alert.
                            CLGetURL.getInstance().mpGetUrlWSAsync(
                                    getApplicationContext(), url,
                                    new CLIResponseHttp() {

                                        @Override
                                        public void onSuccess(String urlDownload) {
                                            try {
                                                if (getUrlProgress != null)
                                                    getUrlProgress.dismiss();
                                                getUrlProgress = null;
                                                if (urlDownload.startsWith("http://") || urlDownload.startsWith("https://")) {
                                                    if (!MEPush.mPushInterface.showModalVideo(activity, urlDownload, extras.getString("message"))) {
                                                        PublicMethod.getInstance().showModalVideo(activity, urlDownload, extras.getString("message"));
                                                    }
                                                } else
                                                    handler.sendEmptyMessage(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(String codeError, String messageError) {
                                            if (getUrlProgress != null)
                                                getUrlProgress.dismiss();
                                            getUrlProgress = null;
                                            handler.sendEmptyMessage(0);
                                        }
                                    });
                        } else {
                            if (!MEPush.mPushInterface.showModalVideo(activity, url, extras.getString("message"))) {
                                PublicMethod.getInstance().showModalVideo(activity, url, extras.getString("message"));
                            }
                        }
                    }
                } else {
                    if(extras.getString("message") != null && extras.getString("av") != null) {
                        // Same action text as in onCreate, built by string concatenation; for the
                        // same extras the result is identical.
                        String message = extras.getString("message") + " \n";
                        if (MEPush.mPushInterface.setActionParamPush() != null) {
                            for (String s : MEPush.mPushInterface.setActionParamPush()) {
                                message += extras.getString(s) + " \n";
                            }
                        }
                        if (MEPush.shouldShowPopupPushNotif || !isautoPush) {
                            dialoge = MEPush.mPushInterface.showAlertFlashWithActions(activity,
                                    extras.getString("ab"), message, extras.getString("title"), MEPush.mPushInterface.setActionParamPush() != null ? MEPush.mPushInterface.setActionParamPush() : new ArrayList<String>());
                            if (dialoge == null) {
                                dialoge = PublicMethod.getInstance().showAlertPush(activity,
                                        extras.getString("ab"), message, extras.getString("title"));
                            }
                        }
                    }
                }
                // As in onCreate, set only when "at" is present.
                Singleton.getInstance().setMessageReceived(true);
            }
        }

        // Re-attached to whatever dialoge now holds, which can still be the dialog of an earlier
        // notification when this one built nothing or is waiting on a lookup.
        if(dialoge != null) {
            dialoge.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogIsDismiss = true;
                }
            });
            dialoge.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    DialogIsDismiss = false;
                }
            });
            // A dialog shown before its listeners were set is not reported by onShow.
            DialogIsDismiss = !dialoge.isShowing();
        }
        // The superclass call comes last, after the dialogs have been built.
        super.onNewIntent(intent);

    }

    /**
     * Hides every dialog before the window pauses. If the push dialog is showing, the error alert
     * and spinner are dismissed and cleared and the push dialog is dismissed too.
     */
    @Override
    protected void onPause() {

        if(dialoge != null && dialoge.isShowing()) {
            if (dialogError != null)
                dialogError.dismiss();
            if (getUrlProgress != null)
                getUrlProgress.dismiss();
            getUrlProgress = null;
            dialogError = null;

            if(dialoge != null && dialoge.isShowing())
                dialoge.dismiss();
        }

        // Outside that case these two are dismissed but their fields stay set, so
        // onSaveInstanceState still records them as pending and a recreated instance restores
        // them.
        if (getUrlProgress != null)
            getUrlProgress.dismiss();
        if (dialogError != null)
            dialogError.dismiss();
        // A dialog whose dismissal was reported through the listener is dropped, so onResume does
        // not show it again; one still held is shown again there.
        if(DialogIsDismiss)
            dialoge = null;

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Shows again the push dialog that onPause hid, before the superclass resume runs.
        if(dialoge != null && !dialoge.isShowing()) {
            dialoge.show();
        }
        super.onResume();

        Singleton.getInstance().setExistStatusBar(true);

        // Called on every resume, so device registration runs each time the activity returns to
        // the foreground.
        CLMainCoreLManager.getInstance().clRegisterDevice(getApplicationContext());
    }

    public interface PushListener {
        void onPushReceived(boolean isReceived);
    };
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The bundle is rebuilt from scratch; only the keys below and whatever the superclass adds
        // afterwards are saved.
        outState.clear();
        // Extras are copied only while a push dialog is held and both message and title are
        // present, which matches the test onCreate uses to restore them.
        if(extras != null && extras.containsKey("message") && extras.getString("message") != null && extras.containsKey("title") && extras.getString("title") != null && dialoge != null) {
            outState.putAll(extras);
        }

        if (getUrlProgress != null)
            outState.putBoolean("getUrlProgress", true);
        else
            outState.putBoolean("getUrlProgress", false);

        // An error wins over a spinner: the spinner flag is overwritten to false so onCreate
        // restores only the alert. Example: both fields set gives dialogError true and
        // getUrlProgress false.
        if (dialogError != null) {
            outState.putBoolean("dialogError", true);
            outState.putBoolean("getUrlProgress", false);
        } else
            outState.putBoolean("dialogError", false);

        // Both references are dropped without being dismissed; the next instance rebuilds them
        // from the flags, and lookup callbacks still running then find the static spinner null or
        // set to the new one.
        dialogError = null;
        getUrlProgress = null;
        super.onSaveInstanceState(outState);
    }


}
