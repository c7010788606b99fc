/*
 * Holds one Activity in a lazily created singleton, set through setContext; it keeps that activity
 * until the next setContext call replaces it.
 */
package com.garvirio.cfulib;

import android.app.Activity;

/**
 * The activity that the update popup is shown on.
 */
public class CFUPopupParams {

    private static CFUPopupParams instance = null;

    private Activity context;

    public static CFUPopupParams getInstance() {
        if (instance == null) {
            instance = new CFUPopupParams();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
