/*
 * Keeps the app-level CFU settings: activity, app version, listener, preferred language and the
 * last fetched model. It starts checks through CFUManager and offers calls that show, hide or
 * dismiss that class's shared dialog. CFUInit must run before CFUVersionStartCheckForUpdate,
 * because the check uses the stored activity.
 */
package com.garvirio.cfulib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garvirio.corelib.controller.CLCoreDelegate;
import com.garvirio.corelib.forgroundManager.ForegroundManager;
import com.garvirio.corelib.model.CFUVersionInfo;
import com.garvirio.corelib.persistance.CLPersistModelManager;

import java.util.Locale;

public class CFUVersionManager {

    private static CFUVersionManager instanceCFUVersionManager;
    private static boolean isShown;
    private String appVersion;
    private CLCoreDelegate listener = null;
    private Application application;
    private Activity activity;
    public CFUVersionInfo cfuVersionModelInfo;

    private Class splashScreen;

    public String preferredLanguage;

    private CFUVersionManager() {

    }

    /**
     * Builds "language_country" from the default locale, for example "fr" and "FR" give "fr_FR".
     * If reading the locale throws, "en_US" is used.
     */
    private String getDeviceLanguage() {
        String appLocale = null;
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            appLocale = language + "_" + country;
        } catch (Exception e) {
            e.printStackTrace();
            appLocale = "en_US";
        }
        return appLocale;
    }

    public static CFUVersionManager getInstance() {
        if (instanceCFUVersionManager == null) {
            instanceCFUVersionManager = new CFUVersionManager();
            isShown = false;
        }
        return instanceCFUVersionManager;
    }

    public void CFUInit(Activity activity, String appVersion){
        this.activity = activity;
        this.appVersion = appVersion;
    }

    public void CFUVersionCancelAllOperations() {
        try {
            if (CFUManager.dialog != null && CFUManager.dialog.isShowing()) {
                CFUManager.dialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Stores the application and splash-screen class and initialises ForegroundManager with the
     * application. CFUHandler later asks ForegroundManager for the push priority.
     */
    public void CFUVersionInit(Application application, Class splashScreen) {
        this.application = application;
        this.splashScreen = splashScreen;
        ForegroundManager.init(this.application);
    }

    /**
     * A non-empty preferred language is used as the check's culture, otherwise the device language
     * is used. The check then runs against the activity given to CFUInit.
     */
    public void CFUVersionStartCheckForUpdate() {
        if(getInstance().getPreferredLanguage() != null && getInstance().getPreferredLanguage().length() > 0){
            CFUManager.getInstance().initCFUParams(activity, getInstance().getPreferredLanguage(), appVersion,listener);
        }else {
            CFUManager.getInstance().initCFUParams(activity, getDeviceLanguage(), appVersion,listener);
        }
        CFUManager.getInstance().clCheckForUpdate(activity);
    }

    public boolean DialogsShowing() {
        return CFUManager.dialog != null && CFUManager.dialog.isShowing();
    }

    public void dismissPopup() {
        try {
            if (CFUManager.dialog != null) {
                CFUManager.dialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    /**
     * hide keeps the dialog object so it can be shown again. A missing dialog raises an exception,
     * which is caught and printed here.
     */
    public void hidedialog() {
        try {
            CFUManager.dialog.hide();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void setAuthKey(String authkey, Context context) {
        CLPersistModelManager.saveAuthorizationKey(authkey, context);
    }

    public void setCFUVersionDelegate(final CLCoreDelegate listener) {
        this.listener = listener;
    }

    public void setPreferredLanguage(final String prefLang) {
        this.preferredLanguage = prefLang;
    }

    /**
     * Shows the last fetched model again. If none was fetched, showAlertPush fails inside its own
     * try and returns null, so nothing appears.
     */
    public void showDialog(Activity context) {
        try {
            CFUManager.getInstance().showDialog(CFUManager.modelInfo, context);
        } catch (final Exception e) {
            e.printStackTrace();

        }
    }

}
