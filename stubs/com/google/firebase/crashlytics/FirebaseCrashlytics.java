/*
 * Stand-in for Firebase Crashlytics (Google's service, not served here): logs the custom keys
 * that crash reports would carry.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        Log.i("Crashlytics", "custom key " + key + "=" + value);
    }
}
