/*
 * Runs one update check and shows its popup. initCFUParams stores the language, app version,
 * activity and listener, and must come before clCheckForUpdate. The check then fetches the update
 * model on a background thread. It compares the model with persisted state (last version seen,
 * launch count, last popup time) to decide whether the popup is due. On the UI thread it shows the
 * dialog and reports error, no update or update to the listener. Static fields hold the model,
 * dialog, listener and flags, and CFUVersionManager reads or dismisses the dialog through them.
 */
package com.garvirio.cfulib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garvirio.cfulib.utils.CFUDateUtils;
import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.model.CFUVersionInfo;
import com.garvirio.corelib.persistance.CFUPersistence;
import com.garvirio.corelib.persistance.CLPersistModelManager;
import com.garvirio.corelib.util.CLUtilities;
import com.garvirio.corelib.ws.CLCheckFUpdateWS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CFUManager {

    private static CFUManager instanceCFUManager = null;

    /**
     * Holds the most recent fetched model. A run that skips the fetch leaves the previous value in
     * place, and CFUVersionManager.showDialog reuses it.
     */
    public static CFUVersionInfo modelInfo;
    private static CLCoreDelegate CFUListener = null;

    /**
     * The single shared popup. showAlertPush replaces it and CFUVersionManager dismisses or hides
     * it from outside.
     */
    public static Dialog dialog = null;


    public Activity mContext;
    /**
     * Version string read back from persistence at each fetch. A difference from the fetched
     * version means the update is new to this device.
     */
    private static String lastNewVersionSaved;
    /**
     * Set by the background step and read in onPostExecute to decide whether the fetched model is
     * shown.
     */
    private static boolean showPopup = false;
    private static boolean cancelAllOperation = false;
    private String cultureCFU;
    private String app_versionCFU;

    /**
     * Widens an already created dialog to fill the window in both directions. It copies the
     * current attributes first so that the other window settings are kept.
     */
    private static void doKeepDialog(final Dialog dialog) {

        if (dialog != null) {
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

    }

    /**
     * A non-null preferred language on CFUVersionManager wins over the culture passed to
     * initCFUParams. The web-service result, possibly null, becomes the shared modelInfo.
     */
    private void getCFUModelInfo(Activity activity) {
        if (CFUVersionManager.getInstance().getPreferredLanguage() != null) {
            modelInfo = CLCheckFUpdateWS.getInstance().clCheckForUpdateWS(activity.getApplicationContext(), app_versionCFU, CFUVersionManager.getInstance().getPreferredLanguage());
        } else {
            modelInfo = CLCheckFUpdateWS.getInstance().clCheckForUpdateWS(activity.getApplicationContext(), app_versionCFU, cultureCFU);
        }
    }

    public static CFUManager getInstance() {
        if (instanceCFUManager == null) {
            instanceCFUManager = new CFUManager();
        }
        return instanceCFUManager;
    }

    /**
     * Private so that getInstance is the only way to create one. Creation resets the shared static
     * flags.
     */
    private CFUManager() {
        showPopup = false;
        cancelAllOperation = false;
    }


    /**
     * Builds, but does not show, the popup for the given model, and stores it in the static dialog
     * field as well as returning it. Any exception during setup, such as a missing model, is
     * printed and null is returned. showDialog then skips showing it.
     */
    public static Dialog showAlertPush(final Activity act, final CFUVersionInfo modelInfo) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O onward a separate dialog style is applied.
                dialog = new Dialog(act, R.style.CFUDialogStyleOreo);
            } else {
                dialog = new Dialog(act, R.style.CFUDialogStyle);

            }

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.mplus_popup_cfu);
            // Back presses and outside touches cannot close the popup. Only the buttons can.
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().getAttributes();

            TextView titleTV = dialog.findViewById(R.id.cfu_title);

            TextView textMessage = dialog.findViewById(R.id.cfu_content);

            Button cancelBtn = dialog.findViewById(R.id.cfu_negative_button);
            final Button applyBtn = dialog.findViewById(R.id.cfu_positive_button);

            textMessage.setMovementMethod(new ScrollingMovementMethod());

            titleTV.setText(modelInfo.getVersionTitle());
            textMessage.setText(modelInfo.getVersionDescription());
            cancelBtn.setText(modelInfo.getCancelBtnText());
            String acceptText = modelInfo.getAcceptBtnText();

            // Long accept labels are shortened. A 30-character label becomes its first 8
            // characters, "...", and a 6-character tail, 17 characters in all.
            if (acceptText.length() > 20) {
                applyBtn.setText(acceptText.substring(0, 8) + "..." + acceptText.substring(acceptText.length() - 7, acceptText.length() - 1));
            } else {
                applyBtn.setText(modelInfo.getAcceptBtnText());
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static dialog field is dismissed first, and then the listener is told
                    // the user cancelled.
                    dialog.dismiss();
                    if (CFUListener != null)
                        CFUListener.CFUVersionPopupCanceled();
                }
            });

            applyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the model's last-version URL with an ACTION_VIEW intent from the given
                    // activity.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelInfo.getLastVersionUrl()));
                    act.startActivity(browserIntent);
                    // A blocking update keeps the dialog open after the browser opens, so the user
                    // cannot return past it.
                    if (!modelInfo.isWillBlock()) {
                        dialog.dismiss();
                    }
                    if (CFUListener != null) {
                        CFUListener.CFUVersionPopupAccepted();
                    }
                }

            });

            // A blocking update hides the cancel button, which leaves accept as the only way out.
            if (modelInfo.isWillBlock()) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
            }

            return dialog;

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Starts one asynchronous update check. The fetch and the display decision run in
     * doInBackground, and the display and listener callback run in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public void clCheckForUpdate(final Activity activity) {

        // The device identifier is read from mContext, which only initCFUParams sets. Without an
        // identifier the whole check is skipped and no listener callback fires.
        if(CLPersistModelManager.getMpDeviceIdentifier(mContext).isEmpty()){
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Cleared on every run, so a popup owed from an earlier run is not carried over.
                showPopup = false;

                // The fetch runs only when there is a connection and operations are not cancelled.
                // Otherwise onPostExecute falls back to the stored update info.
                if (CLUtilities.getInstance().getStatusConnection(activity.getApplicationContext()) && !cancelAllOperation) {
                    Log.i("CFUManager", "**IS_CONNECTED");

                    getCFUModelInfo(activity);

                    lastNewVersionSaved = CFUPersistence.getInstance().getLastNewVersionUpdate(activity.getApplicationContext());

                    // Shares the fetched model with CFUVersionManager, where CFUHandler reads its
                    // blocking flag.
                    CFUVersionManager.getInstance().cfuVersionModelInfo = modelInfo;

                    try {
                        if (modelInfo != null && modelInfo.hasUpdate() && !cancelAllOperation) {

                            // Stores the latest update so that a later offline run can still show
                            // a blocking popup.
                            CFUPersistence.getInstance().saveUpdateInfo(modelInfo, activity.getApplicationContext());

                            Calendar calendar = Calendar.getInstance();

                            // This timestamp is saved as the last popup time and parsed back later
                            // by CFUDateUtils.stringTodate to count days.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");

                            String NewPopupTime = simpleDateFormat.format(calendar.getTime());

                            String lastLunshDate;

                            // A version not seen before always gets a popup. A non-blocking one
                            // also restarts the launch count and the day timer from now. Saving
                            // the version sends later runs to the else branch.
                            if (!modelInfo.getVersion().equals(lastNewVersionSaved)) {


                                if (!modelInfo.isWillBlock()) {
                                    showPopup = true;
                                    CFUPersistence.getInstance().saveLaunchCount(0, activity.getApplicationContext());
                                    //This is a new version we have to alert the user
                                    CFUPersistence.getInstance().saveLastLaunchPopup(NewPopupTime, activity.getApplicationContext());
                                } else {
                                    showPopup = true;
                                }
                                CFUPersistence.getInstance().saveLastNewVersionUpdate(modelInfo.getVersion(), activity.getApplicationContext());
                            } else {

                                // Verify if its a blocking CFU or not.
                                if (!modelInfo.isWillBlock()) {
                                    // Launch-count rule: with getDisplayLaunch of 3, a stored
                                    // count of 3 or more shows the popup and resets the count to
                                    // 0.
                                    int launchCount = CFUPersistence.getLaunchCount(activity.getApplicationContext());
                                    if (launchCount >= modelInfo.getDisplayLaunch()) {
                                        showPopup = true;
                                        CFUPersistence.getInstance().saveLaunchCount(0, activity.getApplicationContext());
                                        CFUPersistence.getInstance().saveLastLaunchPopup(NewPopupTime, activity.getApplicationContext());
                                    }
                                    // Read after the launch-count rule, so if that rule just saved
                                    // the current time, the day difference below is 0.
                                    lastLunshDate = CFUPersistence.getLastLunshPopup(activity.getApplicationContext());
                                    Date currentDate = CFUDateUtils.getInstance().stringTodate(NewPopupTime);
                                    if (lastLunshDate != null && lastLunshDate.length() > 0) {
                                        Date lastPopup = CFUDateUtils.getInstance().stringTodate(lastLunshDate);
                                        long differnece = CFUDateUtils.getInstance().differenceBetweenDateInDay(lastPopup, currentDate);
                                        // Day rule: with getDisplayEvery of 7 and a last popup 8
                                        // days before now, the popup shows and both counters
                                        // restart. A value of 0 or less turns this rule off.
                                        if (differnece >= modelInfo.getDisplayEvery() && modelInfo.getDisplayEvery() > 0) {
                                            showPopup = true;
                                            CFUPersistence.getInstance().saveLastLaunchPopup(NewPopupTime, activity.getApplicationContext());
                                            CFUPersistence.getInstance().saveLaunchCount(0, activity.getApplicationContext());
                                        }
                                    } else {
                                        // No recorded popup time, so the popup is shown now and
                                        // this time starts the day count.
                                        showPopup = true;
                                        CFUPersistence.getInstance().saveLastLaunchPopup(NewPopupTime, activity.getApplicationContext());
                                        CFUPersistence.getInstance().saveLaunchCount(0, activity.getApplicationContext());
                                    }
                                } else {
                                    // A blocking update already seen is shown on every check,
                                    // whatever the counters say.
                                    showPopup = true;
                                }
                            }

                        } else {
                            //save nothing for this time
                            CFUPersistence.getInstance().saveUpdateInfo(null, activity.getApplicationContext());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // Runs on the UI thread after the background step.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                boolean isUpdate = false;
                // The fetched model is shown when the background step marked the popup as due.
                if (showPopup && modelInfo != null && !cancelAllOperation) {
                    isUpdate = true;
                    if (activity != null) {
                        showDialog(modelInfo, activity);
                    }
                    showPopup = false;
                } else {

                    // Offline fallback: only a stored update that is blocking is shown when there
                    // is no connection.
                    CFUVersionInfo lastUpdate = CFUPersistence.getUpdateInfo(activity.getApplicationContext());
                    if (!CLUtilities.getInstance().getStatusConnection(activity.getApplicationContext()) && lastUpdate != null && lastUpdate.isWillBlock() && !cancelAllOperation) {
                        isUpdate = true;
                        showDialog(lastUpdate, activity);
                        showPopup = false;
                    }
                }
                // A last-version URL of "-1" is reported as an error and takes precedence over the
                // update and no-update callbacks. A null model skips this test.
                if (modelInfo != null && modelInfo.getLastVersionUrl().equals("-1")) {
                    if (CFUListener != null) {
                        CFUListener.CFUVersionErrorReceived();
                    }
                } else if (!isUpdate) {
                    if (CFUListener != null) {
                        CFUListener.CFUVersionNoUpdateAvailable();
                    }
                } else {
                    if (CFUListener != null) {
                        CFUListener.CFUVersionUpdateAvailable();
                    }
                }
            }
        }.execute();
    }

    /**
     * Must run before clCheckForUpdate. The listener is stored in a static field, so it is shared
     * by every popup this class builds.
     */
    public void initCFUParams(Activity mContext, String cultureCFU, String app_versionCFU, CLCoreDelegate cfuListener) {
        this.cultureCFU = cultureCFU;
        this.app_versionCFU = app_versionCFU;
        this.mContext = mContext;
        CFUListener = cfuListener;
    }

    /**
     * Replaces any visible popup with a new one for the given model. The dialog is shown only if
     * it was built and the activity is not finishing. It is then stretched to full window size.
     */
    public void showDialog(final CFUVersionInfo model, Activity activity) {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            CFUPopupParams.getInstance().setContext(activity);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Cleared first so that a failed build leaves no stale reference behind.
        dialog = null;
        dialog = showAlertPush(activity,model);

        if (activity != null && !activity.isFinishing()) {
            if (dialog != null) {
                dialog.show();
            }
        }

        doKeepDialog(dialog);


    }

}
