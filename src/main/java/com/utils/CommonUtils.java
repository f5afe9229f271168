package com.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logging and time helpers shared by the game's native layer.
 */
public class CommonUtils {
    public static final String TAG = "Dranelio";

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The current time in the given zone, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date());
    }
}
