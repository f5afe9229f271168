/*
 * Stand-in for Firebase Analytics (Google's service, not served here): keeps and logs the
 * consent and user properties it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
        Log.i(TAG, "consent " + consent);
    }

    /**
     * Here a null value is stored as a null entry, whereas Firebase removes the property;
     * Firebase's name and value length limits are not checked.
     */
    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "user properties " + userProperties);
    }
}
