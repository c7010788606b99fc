/*
 * Keeps one manager per process that counts app launches and runs the update check for the current
 * activity. manageMPlusServices hands the activity and its version to the CFUHandler, then starts
 * the handler's check with this manager as delegate. The check's results and the popup's buttons
 * come back here and go to that same handler.
 */
package com.garvirio.corelib.forgroundManager;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.garvirio.cfulib.CFUHandler;
import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.controller.CLCoreWsHandler;
import com.garvirio.corelib.controller.MPLusServices;
import com.garvirio.corelib.persistance.CFUPersistence;
import com.garvirio.push.MEPush;

/**
 * Runs the library's services for the app's current activity. It counts the app's launches and
 * hears the update check's results for its CFUHandler.
 */
public class ForegroundManager implements CLCoreDelegate {

    private static ForegroundManager instance = null;

    private Application application;
    private MPLusServices.ServicePriority pushPriority;
    /**
     * Starts true, so the wait in manageMPlusServices holds only after false is reported, or while
     * MEPush.dialogPushLibShowing is 1.
     */
    private boolean pushPopUpShown = true;
    /**
     * One handler for the manager's whole life, reused for every activity.
     */
    private final CLCoreWsHandler cfuHandler = new CFUHandler();

    /**
     * The first init with an Application is one launch of the app.
     */
    public static ForegroundManager init(Application application) {
        // Applications are compared by reference. Calling init again with the same Application
        // adds nothing, while a new Application object adds one; a count of 0 becomes 1, stays 1,
        // then becomes 2.
        if (get().application != application) {
            instance.application = application;
            CFUPersistence.getInstance().saveLaunchCount(CFUPersistence.getLaunchCount(application) + 1, application);
        }
        return instance;
    }

    public static ForegroundManager get() {
        if (instance == null) {
            instance = new ForegroundManager();
        }
        return instance;
    }

    public MPLusServices.ServicePriority getPushPriority() {
        return pushPriority;
    }

    public void setPushPriority(MPLusServices.ServicePriority pushPriority) {
        this.pushPriority = pushPriority;
    }

    /**
     * PublicMethod reports here whether its push popup is over.
     */
    public void pushPopUpShown(boolean shown) {
        pushPopUpShown = shown;
    }

    /**
     * Runs the update check for the activity. Under AP_Not_With_Blocking_CFU it waits while a push
     * popup is up.
     */
    public void manageMPlusServices(Activity activity) {
        // Under AP_Not_With_Blocking_CFU, a reported false or a push flag of 1 returns here.
        // Nothing then reaches any delegate, so the check runs only when this method is called
        // again. Under any other priority the check always runs.
        if (MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU.equals(pushPriority)
                && (!pushPopUpShown || MEPush.dialogPushLibShowing == 1)) {
            return;
        }
        cfuHandler.mActivity = activity;
        try {
            cfuHandler.mAppVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cfuHandler.checkCFUpdate(this);
    }

    @Override
    public void CFUVersionUpdateAvailable() {
        // Every result, including an error, goes on to checkBlockingCFU.
        cfuHandler.checkBlockingCFU();
    }

    @Override
    public void CFUVersionNoUpdateAvailable() {
        cfuHandler.checkBlockingCFU();
    }

    @Override
    public void CFUVersionErrorReceived() {
        cfuHandler.checkBlockingCFU();
    }

    @Override
    public void CFUVersionPopupAccepted() {
        cfuHandler.dismissCFUPopUp(true);
    }

    @Override
    public void CFUVersionPopupCanceled() {
        cfuHandler.dismissCFUPopUp(false);
    }
}
