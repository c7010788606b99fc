/*
 * Classes the device by its smallest screen width, through a lazily created singleton.
 */
package com.garvirio.corelib.util;

import android.app.Activity;

public class CLDeviceInfoUtilities {

    private static CLDeviceInfoUtilities instance = null;

    public static CLDeviceInfoUtilities getInstance() {
        if (instance == null) {
            instance = new CLDeviceInfoUtilities();
        }
        return instance;
    }

    /**
     * "Tablette" when the smallest screen width is 600dp or more, else "Smartphone".
     */
    public String getDeviceType(Activity activity) {
        // This is the shorter side, so rotating the screen doesn't change the answer; exactly
        // 600dp counts as "Tablette".
        if (activity.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            return "Tablette";
        }
        return "Smartphone";
    }
}
