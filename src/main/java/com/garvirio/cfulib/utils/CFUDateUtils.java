/*
 * Reads the library's date strings and counts whole days between two dates, through a lazily
 * created singleton.
 */
package com.garvirio.cfulib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CFUDateUtils {

    private static CFUDateUtils instance = null;

    public static CFUDateUtils getInstance() {
        if (instance == null) {
            instance = new CFUDateUtils();
        }
        return instance;
    }

    /**
     * Reads a date written in CFUManager's pattern; null when it can't be read.
     */
    public Date stringTodate(String text) {
        try {
            // A new SimpleDateFormat on each call uses the default locale and time zone, and no
            // formatter state is shared across threads.
            return new SimpleDateFormat("dd/M/yyyy HH:mm:ss").parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole days from one date to the other.
     */
    public long differenceBetweenDateInDay(Date from, Date to) {
        // The count is truncated toward zero: dates 47 hours apart give 1, and a to earlier than
        // from gives a negative count.
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }
}
