package com.dranelio.game;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.utils.CommonUtils;

/**
 * Google's User Messaging Platform consent flow, run once after launch.
 */
public class ConsentUtility {
    /**
     * Asks for the current consent information and, once it arrives, shows the consent form if
     * one is required.
     */
    public static void updateConsentInformation(Activity activity) {
        CommonUtils.printLog("updateConsentInformation");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        CommonUtils.printLog("consent form error " + formError.getErrorCode() + ": " + formError.getMessage());
                    }
                }),
                requestError -> CommonUtils.printLog("consent request error " + requestError.getErrorCode() + ": " + requestError.getMessage()));
    }
}
