/*
 * Stand-in for UMP's consent information (see UserMessagingPlatform): every update succeeds
 * with the status NOT_REQUIRED.
 */
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        Log.i(UserMessagingPlatform.TAG, "consent info updated: NOT_REQUIRED");
        // This answers synchronously and never calls onFailure, whereas real UMP answers
        // asynchronously after a network request.
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
