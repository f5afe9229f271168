/*
 * Stand-in for Google's User Messaging Platform (UMP), an ad-consent service that is not served
 * here. It answers that no consent form is required.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    static final String TAG = "UMP";
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** No form is ever required here, so the listener is told at once that nothing was shown. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "consent form not required, nothing shown");
        listener.onConsentFormDismissed(null);
    }
}
