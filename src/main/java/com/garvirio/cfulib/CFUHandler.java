/*
 * Links the core web-service handler to the CFU update check. checkCFUpdate passes the listener,
 * activity and app version to CFUVersionManager and starts a check. The other two active hooks
 * read the model that the check stored in CFUVersionManager.cfuVersionModelInfo.
 */
package com.garvirio.cfulib;

import android.app.Activity;

import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.controller.CLCoreWsHandler;
import com.garvirio.corelib.controller.MPLusServices;
import com.garvirio.corelib.forgroundManager.ForegroundManager;
import com.garvirio.corelib.persistance.CFUPersistence;

public class CFUHandler extends CLCoreWsHandler {
    @Override
    public void checkBlockingCFU() {
        // Before any check has stored a model there is no blocking flag to save, so nothing is
        // written.
        if(CFUVersionManager.getInstance().cfuVersionModelInfo != null){
            CFUPersistence.getInstance().saveLastCFUVersionIsBloquante(CFUVersionManager.getInstance().cfuVersionModelInfo.isWillBlock(), mActivity);
        }
    }

    @Override
    public void checkCFUpdate(final CLCoreDelegate listener) {
        CFUVersionManager.getInstance().setCFUVersionDelegate(listener);
        CFUVersionManager.getInstance().CFUInit(mActivity, mAppVersion);
        CFUVersionManager.getInstance().CFUVersionStartCheckForUpdate();
    }

    @Override
    public void dismissCFUPopUp(boolean isAcceptBtnClick) {
        // The popup closes only when the foreground push priority is AP_Not_With_Blocking_CFU, the
        // accept button was pressed and the current update is not blocking.
        if (ForegroundManager.get().getPushPriority() != null &&
                ForegroundManager.get().getPushPriority().equals(MPLusServices.ServicePriority.AP_Not_With_Blocking_CFU) &&
                isAcceptBtnClick &&
                !CFUVersionManager.getInstance().cfuVersionModelInfo.isWillBlock()) {
            CFUVersionManager.getInstance().dismissPopup();
        }
    }

    @Override
    public void handlePushNotification(final Activity context) {

    }

    @Override
    public void welcomeMsg(final CLCoreDelegate listener) {

    }

}
