/*
 * Lists the operations MainActivity hands to its SDK helper: setup, sign-in and account actions,
 * payment, analytics and ad-revenue reporting, server snapshots, sharing, community and store
 * pages, and string-returning queries for ids and settings. Methods that take JSON text declare
 * JSONException, so a malformed payload reaches the caller as a checked exception.
 */
package com.dranelio.game;

import org.json.JSONException;

/**
 * What MainActivity asks of its SDK helper; SdkHelper is the implementation it builds.
 */
public interface ISdkHelp {
    /**
     * AccountTest gets an uninitialised helper by building a fresh SdkHelper, so whether
     * initialisation has happened is kept per helper instance.
     */
    void init(MainActivity mainActivity) throws JSONException;
    void initSDK() throws JSONException;
    boolean isInit();
    void showToast(String content);
    String getBackFirebaseToken();
    void login();
    void switchAccount(String isCancel);
    void switchAccountUI();
    void doSdkPay(String jsonStr) throws JSONException;
    String getShuShuId();
    void logout();
    void community();
    String getSdkVer();
    String getSdkDevId();
    String getSdkUid();
    String getRoleID();
    String getSdkGoogleAdId();
    void onAdRevenuePaid(String adJsonString);
    void reportException2Firebase(String exceptionMessage);
    /**
     * Each takes a domain and returns a string; DeviceTest expects the matching messages to return
     * an empty string for an empty JSON payload.
     */
    String getGameServerIpWhenSSLError(String domain);
    String getGameServerIpWhenUnknownHost(String domain);
    String getGameServerDomainWhenOtherError(String domain);
    void logEvent(String eventData);
    void logFirebaseEvent(String firebasemsg);
    void logAfEvent(String afmsg);
    void adMobOnAdPaid(String adJsonString) throws JSONException;
    void applovinOnAdPaid(String adJsonString) throws JSONException;
    void firebaseCrashCustomKey(String keyValue) throws JSONException;
    void setSuperProperties(String paramsJson) throws JSONException;
    void queryRestorePurchase();
    String getRemoteConfig(String key);
    void readServerSnapshot();
    void writeServerSnapshot(String snapData);
    void deleteServerSnapshot();
    /**
     * The parameter is an int, yet the game sends text: AccountTest expects a linkAccount payload
     * such as 2a to throw NumberFormatException, so the text is parsed before this call.
     */
    void linkAccount(int bindType);
    void getLinkState();
    void openCommunity(String url);
    void onCommunityRet();
    void userCenter();
    void serviceCenter();
    void clearDeepLinkValueStr(String key);
    void shareContent(String shareJson) throws JSONException;
    void deleteAccount();
    void sharePlatform(String shareJson) throws JSONException;
    void submitGameData(String gameData) throws JSONException;
    void queryLocaleCurrency();
    void queryGoogleProductDetails(String productId) throws JSONException;
    void inviteFacebookFriends(String roleName) throws JSONException;
    void showGooglePlayReview();
    void onGetSFDeeplink(String value);
    String getAppsflyerID();
}
