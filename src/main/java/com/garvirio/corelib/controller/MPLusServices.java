/*
 * Holds the ServicePriority values that ForegroundManager compares its push priority against.
 */
package com.garvirio.corelib.controller;

public class MPLusServices {

    /**
     * How the services share the screen with push popups. AP_Not_With_Blocking_CFU: the update
     * check waits while a push popup is up.
     */
    public enum ServicePriority {
        AP_Not_With_Blocking_CFU
    }
}
