/*
 * Stand-in for the SF platform SDK (the publisher's sign-in and billing service, not served
 * here): the listener that SFPlatform.init keeps and reports to.
 */
package com.sf.sdk;

import com.sf.sdk.data.SFOrder;
import com.sf.sdk.data.SFUser;

public interface SFSDKListener {
    void onInitSuccess();

    void onInitFailed(int code, String errorMsg);

    void onLoginSuccess(SFUser user);

    void onLoginFailed(int code, String errorMsg);

    void onLinkSuccess(SFUser user);

    void onLinkFailed(int code, String errorMsg);

    void onPaymentSuccess(SFOrder order);

    void onPaymentFailed(int code, String errorMsg);

    void onExitGame();

    void onLogout();

    void onDeleted();
}
