/*
 * Connects the game to the SF platform SDK, Firebase and the analytics channels behind
 * SFPlatform.trackEvent, and reports every result back as a formatted JavaBack call string. init
 * stores the activity in a static field and then starts the SDK and Firebase setup. The SDK
 * listener registered in initSDK sets the initialized flag, stores the logged-in user in the
 * static mUser field and starts login and the cloud-save read. Payment and snapshot calls need
 * that user and otherwise return early or only trigger a login. Ad-revenue calls share a small
 * SharedPreferences cache that gathers revenue until a reporting threshold is reached.
 */
package com.dranelio.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.thinkingdata.analytics.TDAnalytics;

import com.common.box.Junction;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sf.sdk.SFLocaleCurrencyListener;
import com.sf.sdk.SFPlatform;
import com.sf.sdk.SFRequestResultListener;
import com.sf.sdk.SFSDKListener;
import com.sf.sdk.data.SFAppsFlyerData;
import com.sf.sdk.data.SFGameSnapshot;
import com.sf.sdk.data.SFOrder;
import com.sf.sdk.data.SFProductDetails;
import com.sf.sdk.data.SFSnapshotMetadata;
import com.sf.sdk.data.SFUser;
import com.utils.AdRevenueUtil;
import com.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper implements ISdkHelp {

    /**
     * Set once by init and read everywhere, including the static helpers showToastDebug and
     * uploadAppsFlyerConversionData, so any call made before init meets a null activity.
     */
    static MainActivity activity;


    /**
     * Opened lazily by the first adMobOnAdPaid or applovinOnAdPaid call and then kept; it holds
     * one float under the key "TaichiTroasCache" with revenue not yet reported.
     */
    private SharedPreferences taichiPref; //troas统计值缓存
    /**
     * Created together with taichiPref and reused for every later write; each ad-revenue call ends
     * its writes with apply().
     */
    private SharedPreferences.Editor taichiSharedPreferencesEditor;

    /**
     * Assigned on the background thread that initFirebaseRemoteConfig starts, so it is still null
     * for a moment after init, and getRemoteConfig returns "" until then.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    /**
     * Makes queryLocaleCurrency register its listener only once; nothing in this class sets it
     * back to false.
     */
    private boolean isQueryLocaleCurrency = false;
    /**
     * The logged-in user, shared statically: set on login and link success and cleared on logout
     * and account deletion. Login, payment and every snapshot call branch on whether it is null.
     */
    private static SFUser mUser;
    /**
     * Payload of the last snapshot read from the server. callbackServerCloudData sends it back as
     * it stands, and a successful delete empties it.
     */
    private static String serverCloudData = "";
    /**
     * Volatile because the SDK init callback writes it while other threads read it through isInit;
     * only the init success callback writes it, and only to true.
     */
    public volatile boolean initialized = false;
    /**
     * Set just before the SFPlatform login call and cleared by either login callback, so login
     * calls made while a login is pending are dropped.
     */
    public boolean isLogining = false;
    /**
     * Stops a second snapshot read from starting while one is in flight; both read callbacks clear
     * it again.
     */
    public volatile boolean isReadingServerCloudData = false;


    /**
     * The activity is stored first because initSDK and all the Firebase setup read the static
     * field. Firebase setup starts right away and does not wait for SDK init, which completes
     * later on the UI thread.
     */
    @Override
    public void init(MainActivity mainActivity) throws JSONException {
        activity = mainActivity;
        initSDK();

        initFirebase();
    }

    public void SetFirebaseUserId() {

    }

    /**
     * Returns true when FirebaseApp.initializeApp gives back an app. The call also initializes
     * Firebase if that has not happened yet, so asking the question has that effect too.
     */
    public boolean isFirebaseInitialized() {
        return FirebaseApp.initializeApp(activity) != null;
    }

    /**
     * Remote config runs on its own thread, so the crash keys and consent below are set while the
     * fetch may still be running.
     */
    private void initFirebase() {
        initFirebaseRemoteConfig();
        initFirebaseCrash();
        initConsent();
    }

    // 获取FCM token
    private void getFcmToken() {
        // The token request is started from a new thread and finishes asynchronously; the listener
        // only logs the token or the failure, and nothing is stored or returned.
        new Thread() {
            @Override
            public void run() {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    CommonUtils.printLog("Fetching FCM registration token failed:" + task.getException());
                                    return;
                                }
                                // Get new FCM registration token
                                String token = task.getResult();
                                CommonUtils.printLog("getFcmToken=" + token);
                            }
                        });
            }
        }.start();
    }

    private void initFirebaseCrash() {
        // Crashlytics keys are written only when an app is available, because FirebaseCrashlytics
        // needs an initialized app.
        if (!isFirebaseInitialized()) return;
        setFirebaseWebViewCustomKey();
        setChromeInstalledAndVersionGreaterCustomKey();
    }

    private void initConsent() {
        // All four consent types are set to GRANTED on every init; no stored user choice is read
        // here.
        EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        FirebaseAnalytics.getInstance(activity).setConsent(consentSettings);
    }

    private void setChromeInstalledAndVersionGreaterCustomKey() {
        PackageInfo packageInfo = null;
        try {
            // Looks up the package "com.android.chrome". When it is missing, the
            // NameNotFoundException is logged and no key is written, so a crash report without
            // chromeVersion means this lookup failed.
            packageInfo = activity.getPackageManager().getPackageInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.printLog("Chrome=Fail!!!");
            return;
        }

        if (packageInfo != null) {
            CommonUtils.printLog("Chrome=" + packageInfo.versionName);
            FirebaseCrashlytics.getInstance().setCustomKey("chromeVersion", packageInfo.versionName);
        }
    }

    /**
     * 获取音频输出设备信息 设备Id+名称
     * @param context
     */
    private void setFirebaseSoundCardInfo(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        AudioDeviceInfo[] outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Every built-in speaker writes the same key "soundCardNameId", so with several speakers
        // the last one in the array wins. The value is the product name, an underscore and the
        // device id; for example, a product name P with id 3 gives "P_3".
        for (AudioDeviceInfo device : outputDevices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                String productName = device.getProductName().toString();
                int id = device.getId();
                // 将声卡型号写入 Crashlytics
                FirebaseCrashlytics.getInstance().setCustomKey("soundCardNameId", productName + "_" + id);
            }
        }
    }

    private void setFirebaseWebViewCustomKey() {
        String webViewPackageName = "";
        // Below Android O the version stays empty and nothing is written. On O and later, a null
        // WebView package also ends the method before any log or key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
            if (webViewPackage == null) return;
            webViewPackageName = webViewPackage.versionName;
        }
        CommonUtils.printLog("webViewVersion=" + webViewPackageName);
        if (webViewPackageName.isEmpty()) return;
        FirebaseCrashlytics.getInstance().setCustomKey("webViewVersion", webViewPackageName);
    }

    public void initFirebaseRemoteConfig() {
        new Thread() {
            @Override
            public void run() {
                try {
                    mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                    // 60 * 60 * 8 = 28800 seconds, so a fetch within that time of the last
                    // successful one is served from the cached values.
                    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(60 * 60 * 8) // 8 hour
                            .build();

                    mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

                    // fetchAndActivate activates fetched values at once, and the Boolean result is
                    // true only when that activation changed the values. The listener is
                    // registered with the activity, which ties it to the activity's lifecycle.
                    mFirebaseRemoteConfig.fetchAndActivate()
                            .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        boolean updated = task.getResult();
                                        CommonUtils.printLog("===Remot Config params updated: " + updated);
                                    } else {
                                        CommonUtils.printLog("===Remot Config params failed: ");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Every result to the game goes through here as one string shaped like
     * JavaBack.name("SfSdk","code","payload"), handed to Junction.setCallback. In the calls below,
     * code "1" marks success and "-1" or "0" marks failure.
     */
    private void CallbackToUnity(String obj) {
        Junction.setCallback(obj);
    }

    /**
     * Returns at once after a successful init. Debug mode is set on the calling thread, but
     * SFPlatform init and its listener run on the UI thread, so every result below arrives
     * asynchronously after this method returns.
     */
    @Override
    public void initSDK() throws JSONException {
        if (isInit()) return;
        SFPlatform.getInstance().setDebugMode(GameConfig.isDebug);
        CommonUtils.printLog("init sdk");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化sdk
                if (GameConfig.isDebug) {
                    showToastDebug("Debug Mode Open!");
                }
                SFPlatform.getInstance().init(activity, new SFSDKListener() {
                    @Override
                    public void onInitSuccess() {
                        CommonUtils.printLog("sdk onInitSuccess");

                        // The flag must be true before login() below runs, because login returns
                        // early otherwise. A JSONException from BuildGameLogicData is only
                        // printed, so init is still reported as successful.
                        initialized = true;
                        try {
                            activity.BuildGameLogicData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String format = String.format("JavaBack.backSdkInitResult(\"%s\",\"%s\",\"%s\");", "SfSdk",
                                "1", "");
                        CallbackToUnity(format);
                        // Login starts automatically after a successful init; if a user is already
                        // stored, it only repeats the success callback.
                        login();
                    }

                    @Override
                    public void onInitFailed(int code, String errorMsg) {
                        CommonUtils.printLog("sdk onInitFailed");
                        showToast("Init Sdk  Failed  " + code + ":" + errorMsg);

                        // Reports code "0". initialized stays false, so later login() calls do
                        // nothing and a later initSDK call tries again.
                        String format = String.format("JavaBack.backSdkInitResult(\"%s\",\"%s\",\"%s\");", "SfSdk",
                                "0", "");
                        CallbackToUnity(format);


                    }

                    @Override
                    public void onLoginSuccess(SFUser user) {
                        showToast("Login Dranelio  Ok");
                        isLogining = false;
                        // The user must be stored before callbackLoginSuccess, which sends nothing
                        // while mUser is null, and before readServerSnapshot, which also needs a
                        // user. Every successful login therefore also starts a cloud-save read.
                        updateUser(user);
                        callbackLoginSuccess();
                        readServerSnapshot();
                    }

                    @Override
                    public void onLoginFailed(int code, String errorMsg) {
                        showToast("Login Sdk  Failed\n" + code + ":" + errorMsg);
                        isLogining = false;

                        // The failure payload is the JSON {"code":…,"message":…} with result "-1";
                        // for example, code 7 with message "cancel" gives
                        // {"code":7,"message":"cancel"}.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", code);
                            json.put("message", errorMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String format = String.format("JavaBack.backLoginRet(\"%s\",\"%s\",\"%s\");", "SfSdk",
                                "-1", json.toString());
                        CallbackToUnity(format);
                    }

                    @Override
                    public void onLinkSuccess(SFUser user) {
                        // Linking replaces the stored user but sends nothing to the game.
                        updateUser(user);
                    }

                    @Override
                    public void onLinkFailed(int code, String errorMsg) {

                    }

                    @Override
                    public void onPaymentSuccess(SFOrder order) {
                        // The success payload is JSON with cpOrderID, orderTime and productID
                        // taken from the order the SDK returns, sent with result "1".
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cpOrderID", order.getCpOrderID());
                            json.put("orderTime", order.getOrderTime());
                            json.put("productID", order.getProductID());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsonString = json.toString();
                        CommonUtils.printLog("onPaymentSuccess--" + jsonString);
                        String format = String.format("JavaBack.backPayRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", jsonString);
                        CallbackToUnity(format);
                    }

                    @Override
                    public void onPaymentFailed(int code, String errorMsg) {
                        // Unlike success, the failure payload is the raw error text, not JSON, and
                        // the numeric code is not passed on.
                        String format = String.format("JavaBack.backPayRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "-1", errorMsg);
                        CallbackToUnity(format);
                    }

                    @Override
                    public void onExitGame() {
                        String format = String.format("JavaBack.onSdkExitGame(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", "");
                        CallbackToUnity(format);
                    }

                    @Override
                    public void onLogout() {
                        // The game is told first and the user is cleared afterwards, so the next
                        // login() goes to the SDK instead of repeating a cached success.
                        String format = String.format("JavaBack.onSdkLogoutFinshed(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", "");
                        CallbackToUnity(format);
                        updateUser(null);
                    }

                    @Override
                    public void onDeleted() {
                        CommonUtils.printLog("onDeleted call back");
                        // Handled the same way as logout, with its own JavaBack name: the game is
                        // notified, then the stored user is dropped.
                        String format = String.format("JavaBack.onSdkDeletedAccount(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", "");
                        CallbackToUnity(format);
                        updateUser(null);
                    }
                });

            }
        });

    }

    /**
     * Sends nothing when there is no user; otherwise it sends result "1" with the JSON built by
     * getUserDataString.
     */
    private void callbackLoginSuccess() {
        if (mUser==null) {
            return;
        }
        String format = String.format("JavaBack.backLoginRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", getUserDataString());
        CallbackToUnity(format);
    }

    private void callbackServerCloudData(boolean isSuccess) {
        // The payload is whatever serverCloudData holds at that moment, so a failure report
        // carries the last successfully read data, or "" if nothing was ever read.
        String format = String.format("JavaBack.backReadSnapshotData(\"%s\",\"%s\",\"%s\");", "SfSdk", isSuccess?"1":"-1", serverCloudData);
        CallbackToUnity(format);
    }


    private void backDeleteSnapshotData(String code, String msg) {
        // code is "1" or "-1"; msg is the SDK's delete result on success or its error text on
        // failure.
        String format = String.format("JavaBack.backDeleteSnapshotData(\"%s\",\"%s\",\"%s\");", "SfSdk", code, msg);
        CallbackToUnity(format);
    }


    private void backWriteSnapshotData(String code, String msg) {
        // code is "1" with the snapshot's unique name, or "-1" with the SDK error text.
        String format = String.format("JavaBack.backWriteSnapshotData(\"%s\",\"%s\",\"%s\");", "SfSdk", code, msg);
        CallbackToUnity(format);
    }


    private void updateUser(SFUser user) {
        // The only place mUser is written; null means no one is logged in.
        mUser = user;
    }


    private String getUserDataString() {
        // Returns "" rather than JSON when there is no user. "uid" and "uuid" both carry getUid(),
        // and roleID is the guest-or-user id from getRoleID.
        if (mUser==null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("uid", mUser.getUid());
            object.put("uuid", mUser.getUid());
            object.put("name", mUser.getName());
            object.put("loginName", mUser.getLoginName());
            object.put("token", mUser.getToken());
            object.put("roleID", getRoleID()); // roleID=== 用户id角色id
            object.put("accountType", mUser.getAccountType()); // 1:游客账号,2:非游客账号
            object.put("newAccount", mUser.isNewAccount()); //是否新账号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public boolean isInit() {
        return initialized;
    }


    @Override
    public void showToast(String content) {
    }

    @Override
    public String getBackFirebaseToken() {
        return "";
    }


    @Override
    public void login() {
        // Three guards in order: nothing happens before init, a pending login swallows repeat
        // calls, and a stored user only gets the success callback again. Only after all three pass
        // is isLogining set and the SDK login started.
        if (!isInit()) {
            return;
        }
        if (isLogining) {
            return;
        }
        if (mUser!=null) {
            callbackLoginSuccess();
            return;
        }
        isLogining=true;
        SFPlatform.getInstance().login(activity,false);
    }

    @Override
    public void switchAccount(String isCancel) {
        MainActivity.parseInt(isCancel);
    }

    @Override
    public void switchAccountUI() {

    }

    @Override
    public void doSdkPay(String jsonStr) throws JSONException {
        // Without a user this starts a login and drops the order, so the caller must send the
        // payment again once login succeeds.
        if (mUser==null) {
            login();
            return;
        }
        // Every key read below is required; getString throws JSONException for a missing one
        // before any order is built. The price is read from the key "productPrize".
        JSONObject object = new JSONObject(jsonStr);
        String cpOrderID = object.getString("cpOrderID");
        String productID = object.getString("productId");
        String productName = object.getString("productName");
        String productDesc = object.getString("productDesc");
        String productPrice = object.getString("productPrize");
        String payNotifyUrl = object.getString("payNotifyUrl");
        String serverID = object.getString("serverID");
        String serverName = object.getString("serverName");
        String roleID = object.getString("roleID");
        String roleName = object.getString("roleName");
        String roleLevel = object.getString("roleLevel");
        String vipLevel = object.getString("vipLevel");
        String extra = object.getString("extra");


        if (GameConfig.isDebug) {
            CommonUtils.printLog("Unity DoSdkPay=" + productID + "   " + productName + "   " + productDesc + "   " + productPrice + "  " + cpOrderID + "   " + payNotifyUrl + "  " + jsonStr);
        }
        SFOrder sfOrder = new SFOrder();
        sfOrder.setProductID(productID);
        sfOrder.setProductName(productName);
        sfOrder.setProductDesc(productDesc);
        sfOrder.setServerID(serverID);
        sfOrder.setServerName(serverName);
        sfOrder.setRoleID(roleID);
        sfOrder.setRoleName(roleName);
        sfOrder.setRoleLevel(roleLevel);
        sfOrder.setVipLevel(vipLevel);
        sfOrder.setPrice(productPrice);
        // The currency is always "USD", whatever the product.
        sfOrder.setCurrency("USD");
        sfOrder.setCpOrderID(cpOrderID);
        sfOrder.setExtra(extra);
        sfOrder.setPayNotifyUrl(payNotifyUrl);

        // The result arrives later through onPaymentSuccess or onPaymentFailed in the listener
        // registered by initSDK.
        SFPlatform.getInstance().pay(activity, sfOrder);
    }


    @Override
    public String getShuShuId() {
        return "";
    }

    @Override
    public void logout() {
        // Does nothing before init; the result comes back through the onLogout callback, which
        // clears the stored user.
        if (activity!=null) {
            SFPlatform.getInstance().logout(activity);
        }
    }



    @Override
    public void community() {

    }

    @Override
    public String getSdkVer() {
        return "";
    }

    @Override
    public String getSdkDevId() {
        // Same value as getDeviceID: the SDK device id, or a built id if that is empty.
        return getDeviceID();
    }

    @Override
    public String getSdkUid() {
        if (mUser != null) {
            return mUser.getUid();
        }
        return "";
    }


    @Override
    public String getRoleID() {
//        游客账号取设备ID，非游客账号取用户UID
        String uid = SFPlatform.getInstance().getDeviceID();// 游客账号的设备id
        // With no user, or with a guest (accountType 1), the SDK device id is returned; otherwise
        // the user's uid. For example, accountType 2 with uid "u9" gives "u9". It also serves as
        // the snapshot key, so a guest's cloud save is tied to the device id.
        if (mUser != null) {
            if (mUser.getAccountType() != 1) { // 非游客
                uid = mUser.getUid(); //用户Uid
            }
        }
        CommonUtils.printLog("=====getRoleID="+uid);
        return uid;
    }

    public String getDeviceID_build() {
        // Builds a 15-character string: "35" followed by 13 digits, each the length of a Build
        // field modulo 10. For example, a MODEL of "Pixel 7" (length 7) adds 7, and a BRAND of
        // "google" (length 6) adds 6.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 digits
        String serial = null;
        try {
            // SERIAL is read by reflection. On success, the UUID is built from this string's
            // hashCode as the high bits and the serial's hashCode as the low bits. Any exception,
            // including a null field value, falls back to the fixed text "serial".
            serial = Build.class.getField("SERIAL").get(null).toString();
            //API>=9 using serial to be identify
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // 取不到序列号时使用固定值
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public String getDeviceID() {
        // Prefers the SDK device id and uses the built id only when that is null or empty; any
        // Throwable yields "".
        try {
            String sfSDKID = SFPlatform.getInstance().getDeviceID();
            if (!TextUtils.isEmpty(sfSDKID)) return sfSDKID;
            return getDeviceID_build();
        } catch (Throwable ex) {
            return "";
        }
    }

    @Override
    public String getSdkGoogleAdId() {
        return "";
    }

    @Override
    public void onAdRevenuePaid(String adJsonString) {

    }


    @Override
    public void reportException2Firebase(String exceptionMessage) {
    }

    @Override
    public String getGameServerIpWhenSSLError(String domain) {
        return "";
    }

    @Override
    public String getGameServerIpWhenUnknownHost(String domain) {
        return "";
    }

    @Override
    public String getGameServerDomainWhenOtherError(String domain) {
        return "";
    }

    @Override
    public void logEvent(String eventData) {
        CommonUtils.printLog("===sdk logEvent: " + eventData);
        String ename = "";
        try {
            JSONObject rootobj = new JSONObject(eventData);
            // Both "sub_event" and "eventType" are required; if either is missing, the
            // JSONException is swallowed below and nothing is tracked.
            ename = (String) rootobj.get("sub_event");
            int eventType = rootobj.getInt("eventType");
            HashMap<String, Object> eventMap = new HashMap<>();
            // With a blank name the parameter map stays empty, but the event is still tracked with
            // that blank name.
            if (!ename.trim().isEmpty()) {
                JSONObject eventObj = new JSONObject(eventData);
                try {
                    Iterator<?> itr = eventObj.keys();
                    while (itr.hasNext()) {
                        String key = String.valueOf(itr.next());
                        // These control keys are dropped. For example,
                        // {"sub_event":"lv","eventType":5,"level":3} yields the parameters
                        // {level:3}.
                        if (key.equals("LogEvtName") || key.equals("sub_event") || key.equals("eventType")) {
                            continue;
                        }
                        Object value = eventObj.get(key);
                        eventMap.put(key, value);
                    }
                } catch (Exception e) {
                    CommonUtils.printLog("logAfEvent fail=" + e);
                }
            }
            // 1 calls trackEvent with no channel name; 2 targets Firebase, 3 AppsFlyer and 4
            // ThinkingData; 5, 6 and 7 each send to the two channels shown. Any other value tracks
            // nothing.
            switch (eventType) {
                case 1:
                    SFPlatform.getInstance().trackEvent(ename, eventMap);
                    break;
                case 2:
                    SFPlatform.getInstance().trackEvent("Firebase", ename, eventMap);
                    break;
                case 3:
                    SFPlatform.getInstance().trackEvent("AppsFlyer", ename, eventMap);
                    break;
                case 4:
                    SFPlatform.getInstance().trackEvent("ThinkingData", ename, eventMap);
                    break;
                case 5:
                    SFPlatform.getInstance().trackEvent("Firebase", ename, eventMap);
                    SFPlatform.getInstance().trackEvent("AppsFlyer", ename, eventMap);
                    break;
                case 6:
                    SFPlatform.getInstance().trackEvent("Firebase", ename, eventMap);
                    SFPlatform.getInstance().trackEvent("ThinkingData", ename, eventMap);
                    break;
                case 7:
                    SFPlatform.getInstance().trackEvent("AppsFlyer", ename, eventMap);
                    SFPlatform.getInstance().trackEvent("ThinkingData", ename, eventMap);
                    break;
            }

        } catch (JSONException e) {
        }
    }

    @Override
    public void logFirebaseEvent(String firebasemsg) {
        // Apart from its name, this is the eventType 1 path: trackEvent is called with no channel
        // name. Only "LogEvtName" and "sub_event" are dropped, so an "eventType" field, if
        // present, is sent as a parameter.
        String ename = "";
        try {
            JSONObject rootobj = new JSONObject(firebasemsg);
            ename = (String) rootobj.get("sub_event");
            HashMap<String, Object> eventMap = new HashMap<>();
            if (!ename.trim().isEmpty()) {
                JSONObject eventObj = new JSONObject(firebasemsg);
                try {
                    Iterator<?> itr = eventObj.keys();
                    while (itr.hasNext()) {
                        String key = String.valueOf(itr.next());
                        if (key.equals("LogEvtName") || key.equals("sub_event")) {
                            continue;
                        }
                        Object value = eventObj.get(key);
                        eventMap.put(key, value);
                    }
                } catch (Exception e) {
                    CommonUtils.printLog("logAfEvent fail=" + e);
                }
            }
            SFPlatform.getInstance().trackEvent(ename, eventMap);
        } catch (JSONException e) {
        }
    }

    @Override
    public void logAfEvent(String afmsg) {
        // Same parsing as logFirebaseEvent, but always sent to the "AppsFlyer" channel. A missing
        // "sub_event" ends it silently through the caught JSONException.
        String ename = "";
        try {
            JSONObject rootobj = new JSONObject(afmsg);
            ename = (String) rootobj.get("sub_event");
            HashMap<String, Object> eventMap = new HashMap<>();
            if (!ename.trim().isEmpty()) {
                JSONObject eventObj = new JSONObject(afmsg);
                try {
                    Iterator<?> itr = eventObj.keys();
                    while (itr.hasNext()) {
                        String key = String.valueOf(itr.next());
                        if (key.equals("LogEvtName") || key.equals("sub_event")) {
                            continue;
                        }
                        Object value = eventObj.get(key);
                        eventMap.put(key, value);
                    }
                } catch (Exception e) {
                    CommonUtils.printLog("logAfEvent fail=" + e);
                }
            }
            SFPlatform.getInstance().trackEvent("AppsFlyer", ename, eventMap);
        } catch (JSONException e) {
        }
    }


    @Override
    public void adMobOnAdPaid(String adJsonString) throws JSONException {
        // Opens the shared revenue cache on first use; both ad-revenue methods share this cache
        // and its one key.
        if (taichiPref == null) {
            taichiPref = activity.getApplicationContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            taichiSharedPreferencesEditor = taichiPref.edit();
        }

        JSONObject obj = new JSONObject(adJsonString);
        int precision = obj.getInt("precision");
        // "value" is in micros and is divided by one million below; for example, 2500 becomes
        // 0.0025.
        long valueMicros = obj.getLong("value");
        String currencyCode = obj.getString("currencyCode");
        CommonUtils.printLog("adMobOnAdPaid=" + precision + "," + valueMicros + "," + currencyCode);
        HashMap<String, Object> eventMap = new HashMap<>();
        // 转换广告收入金额（micros转为标准单位）
        double revenueAmount = valueMicros / 1_000_000.0;
        //UNKNOWN - 未知精度
        //ESTIMATED - 估算的广告收入价值
        //PUBLISHER_PROVIDED - 发布者根据平均 CPM 提供的广告收入价值
        //PRECISE - 准确的广告收入价值
        String precisionType = "";
        // 0 to 3 map to UNKNOWN, ESTIMATED, PUBLISHER_PROVIDED and PRECISE; any other number is
        // reported as "Invalid".
        switch (precision) {
            case 0:
                precisionType = "UNKNOWN";
                break;
            case 1:
                precisionType = "ESTIMATED";
                break;
            case 2:
                precisionType = "PUBLISHER_PROVIDED";
                break;
            case 3:
                precisionType = "PRECISE";
                break;
            default:
                precisionType = "Invalid";
        }

        eventMap.put("value", revenueAmount);
        // The currency is always reported as "USD"; currencyCode is only logged.
        eventMap.put("currency", "USD");
        eventMap.put("precisionType", precisionType);

        SFPlatform.getInstance().trackEvent("Firebase", "Ad_Impression_Revenue", eventMap);
        //troas计算
        final float cachedTroas = taichiPref.getFloat("TaichiTroasCache", 0);
        // Adds this impression to the cached remainder. For example, 0.004 on top of 0.003 gives
        // 0.007, which stays cached; a next 0.005 makes 0.012, which is reported.
        float sumValue = (float) (revenueAmount + cachedTroas);
        // Once the total reaches 0.01, it is sent as Total_Ads_Revenue_001 and the cache is reset
        // to 0; below that, the total is stored for the next impression.
        if (sumValue >= 0.01) {
            HashMap<String, Object> eventMap1 = new HashMap<>();
            eventMap1.put("value", sumValue);
            eventMap1.put("currency", "USD");
            SFPlatform.getInstance().trackEvent("Firebase", "Total_Ads_Revenue_001", eventMap1);
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        } else {
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", sumValue);
        }
        // apply() writes asynchronously; a later call in the same process still reads the new
        // value from the in-memory preferences.
        taichiSharedPreferencesEditor.apply();
        // Called after the Firebase events regardless of the threshold branch, with the converted
        // amount.
        AdRevenueUtil.logAdRevenue(obj, revenueAmount, "Admob", false);

    }

    @Override
    public void applovinOnAdPaid(String adJsonString) throws JSONException {
        if (taichiPref == null) {
            taichiPref = activity.getApplicationContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            taichiSharedPreferencesEditor = taichiPref.edit();
        }
        // Unlike the AdMob path, the revenue here is already in currency units, so there is no
        // micros conversion; every listed key is required.
        JSONObject obj = new JSONObject(adJsonString);
        String applovinPrecision = obj.getString("applovinPrecision");
        double applovinRevenue = obj.getDouble("applovinRevenue");
        String currencyCode = obj.getString("currencyCode");
        String adUnitId = obj.getString("adUnitId");
        String adType = obj.getString("adType");
        String network = obj.getString("network");

        CommonUtils.printLog("applovinOnAdPaid=" + applovinPrecision + "," + applovinRevenue + "," + currencyCode);
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("value", applovinRevenue);
        eventMap.put("currency", "USD");
        String precisionType = "";
        // AppLovin's precision words map onto the same four labels the AdMob path uses, so both
        // feed one set of precisionType values.
        switch (applovinPrecision) {
            case "undefined":
                precisionType = "UNKNOWN";
                break;
            case "estimated":
                precisionType = "ESTIMATED";
                break;
            case "publisher_defined":
                precisionType = "PUBLISHER_PROVIDED";
                break;
            case "exact":
                precisionType = "PRECISE";
                break;
            default:
                precisionType = "Invalid";
        }
        eventMap.put("precisionType", precisionType);


        SFPlatform.getInstance().trackEvent("Firebase", "Ad_Impression_Revenue", eventMap);
        //troas计算
        final float cachedTroas = taichiPref.getFloat("TaichiTroasCache", 0);
        float sumValue = (float) (applovinRevenue + cachedTroas);
        // Same 0.01 threshold and cache as the AdMob path. Here the reported event also carries
        // the ad platform, source, format and unit, and a parameterless Total_Ads_Revenue_001 also
        // goes to AppsFlyer.
        if (sumValue >= 0.01) {
            HashMap<String, Object> eventMap1 = new HashMap<>();
            eventMap1.put("ad_platform", "Applovin");
            eventMap1.put("ad_source", network);
            eventMap1.put("ad_format", adType);
            eventMap1.put("ad_unit_name", adUnitId);
            eventMap1.put("value", sumValue);
            eventMap1.put("currency", "USD");
            SFPlatform.getInstance().trackEvent("Firebase", "Total_Ads_Revenue_001", eventMap1);
            SFPlatform.getInstance().trackEvent("AppsFlyer", "Total_Ads_Revenue_001", null);
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        } else {
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", sumValue);
        }
        taichiSharedPreferencesEditor.apply();

        AdRevenueUtil.logAdRevenue(obj, applovinRevenue, "Applovin", true);
    }

    @Override
    public void firebaseCrashCustomKey(String keyValue) throws JSONException {
        // Each top-level key becomes a Crashlytics custom key with its value converted to text;
        // for example, {"level":5} sets "level" to "5". Malformed JSON throws to the caller before
        // any key is set.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        JSONObject obj = new JSONObject(keyValue);
        Iterator iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            String value = obj.get(key).toString();
            firebaseCrashlytics.setCustomKey(key, value);
        }
    }

    @Override
    public void setSuperProperties(String paramsJson) throws JSONException {
        // The whole object goes to TDAnalytics.userSet unchanged; malformed JSON throws before
        // that call.
        JSONObject obj = new JSONObject(paramsJson);
        TDAnalytics.userSet(obj);
    }

    @Override
    public void queryRestorePurchase() {

    }


    @Override
    public String getRemoteConfig(String key) {
        // Returns "" while the remote-config instance is not yet assigned, and also if getString
        // gives null.
        String config="";
        if (mFirebaseRemoteConfig!=null) {
            config =  mFirebaseRemoteConfig.getString(key);
            CommonUtils.printLog("remoteconfig=" + config);
        }
        if (config!=null) {
            return config;
        }
        return "";
    }

    public String getSnapKey() {
        // "" without a user; otherwise the role id, which makes the snapshot key the device id for
        // guests and the uid for other accounts.
        if (mUser == null) {
            return "";
        }
        return getRoleID();
    }

    @Override
    public void readServerSnapshot() {
        // Needs a logged-in user and skips the call while another read is running.
        if (mUser == null) {
            return;
        }
        if (isReadingServerCloudData) {
            CommonUtils.printLog("=========readServerSnapshot isReadingServerCloudData!");
            return;
        }
        isReadingServerCloudData = true;
        new Thread() {
            @Override
            public void run() {
                SFPlatform.getInstance().getGameService(activity).readSnapshots(getSnapKey(), true,
                        new SFRequestResultListener<SFGameSnapshot>() {
                            @Override
                            public void onSuccess(SFGameSnapshot snapshot) {
                                isReadingServerCloudData = false;
                                // The bytes are decoded with the default charset, which on Android
                                // is UTF-8 and matches the encoding writeServerSnapshot uses. What
                                // comes back is the whole stored JSON wrapper, not only the game's
                                // snapData.
                                serverCloudData = new String(snapshot.getSnapshotData());
                                CommonUtils.printLog("=========readServerSnapshot onSuccess：" + serverCloudData);
                                showToastDebug("serverCloudData success!");
                                callbackServerCloudData(true);
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                isReadingServerCloudData = false;
                                CommonUtils.printLog("=========readServerSnapshot onFailed：" + code);
                                showToastDebug("serverCloudData onFailed!" + errorMsg);
                                // 1050 视为成功回调
                                if (code == 1050) {
                                    // The payload then is the previous serverCloudData, or "" if
                                    // no read has succeeded yet.
                                    callbackServerCloudData(true);
                                } else {
                                    callbackServerCloudData(false);
                                }
                            }
                        });
            }
        }.start();
    }

    @Override
    public void writeServerSnapshot(String snapData) {
        // Without a user nothing is written and the game gets no write callback.
        if (mUser == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // A LinkedHashMap keeps the keys in insertion order, so the stored JSON starts
                // with userId and ends with snapData.
                Map<String, Object> snapMap = new LinkedHashMap<>();
                String saveTime = CommonUtils.formatTime(TimeZone.getDefault());
                String description = "Snap_" + mUser.getUid();
                snapMap.put("userId", mUser.getUid());
                snapMap.put("roleId", getRoleID());
                snapMap.put("registerTime", mUser.getRegisterTime());
                snapMap.put("countryCode", mUser.getCountryCode());
                snapMap.put("saveTime", saveTime);
                snapMap.put("snapData", snapData);
                CommonUtils.printLog("=========writeServerCloud ：" + snapData);
                String snapJson = new JSONObject(snapMap).toString();
                SFSnapshotMetadata metadata = new SFSnapshotMetadata.Builder().setDescription(description).build();
                // The wrapper is stored as UTF-8 bytes under the same key that reads and deletes
                // use; the description is "Snap_" plus the uid.
                SFPlatform.getInstance().getGameService(activity).writeSnapshot(getSnapKey(),
                        snapJson.getBytes(StandardCharsets.UTF_8), metadata, true,
                        new SFRequestResultListener<SFGameSnapshot>() {
                            @Override
                            public void onSuccess(SFGameSnapshot snapshot) {
                                showToastDebug("writeServerCloud onSuccess：" + snapshot.getUniqueName());
                                CommonUtils.printLog("=========writeServerCloud onSuccess：" + snapshot.getUniqueName());
                                backWriteSnapshotData("1", snapshot.getUniqueName());
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                showToastDebug("writeServerCloud onFailed：code=" + code + "msg=" + errorMsg);
                                CommonUtils.printLog("=========writeServerCloud onFailed：code=" + code + "msg=" + errorMsg);
                                backWriteSnapshotData("-1", errorMsg);
                            }
                        });
            }
        }.start();
    }

    @Override
    public void deleteServerSnapshot() {
        // Without a user, nothing is deleted and no callback is sent.
        if (mUser == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                SFPlatform.getInstance().getGameService(activity).deleteSnapshot(getSnapKey(), true,
                        new SFRequestResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                CommonUtils.printLog("=========deleteServerSnapshot onSuccess：" + result);
                                // The cached copy is emptied only on success, so a later failed
                                // read then reports "".
                                serverCloudData = "";
                                backDeleteSnapshotData("1", result);
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                CommonUtils.printLog("=========deleteServerSnapshot onFailed：" + errorMsg);
                                backDeleteSnapshotData("-1", errorMsg);
                            }
                        });
            }
        }.start();
    }

    private static void showToastDebug(String message) {
        // Shows toasts only in debug builds. The toast is posted to the UI thread because the SDK
        // and snapshot callbacks may run elsewhere; null or empty messages are skipped.
        if (!GameConfig.isDebug) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void linkAccount(int bindType) {

    }

    @Override
    public void getLinkState() {

    }

    @Override
    public void openCommunity(String url) {

    }

    @Override
    public void onCommunityRet() {

    }

    @Override
    public void userCenter() {

    }

    @Override
    public void serviceCenter() {
        // Does nothing before init has stored an activity.
        if (activity!=null) {
            SFPlatform.getInstance().service(activity);
        }
    }

    @Override
    public void clearDeepLinkValueStr(String key) {

    }

    @Override
    public void shareContent(String shareJson) throws JSONException {

    }

    @Override
    public void deleteAccount() {
        // Does nothing before init; the outcome arrives through the onDeleted callback, which
        // clears the stored user.
        if (activity!=null) {
            SFPlatform.getInstance().deleteAccount(activity);
        }
    }

    @Override
    public void sharePlatform(String shareJson) throws JSONException {

    }

    @Override
    public void submitGameData(String gameData) throws JSONException {

    }

    @Override
    public void queryLocaleCurrency() {
        // Registers the listener only once; the method itself requests nothing, and results come
        // whenever the SDK delivers them.
        if (isQueryLocaleCurrency) return;
        isQueryLocaleCurrency = true;
        SFPlatform.getInstance().setLocaleCurrencyListener(new SFLocaleCurrencyListener() {
            @Override
            public void onLocaleCurrency(List<SFProductDetails> productDetails) {
                // A null or empty list sends nothing to the game.
                if (productDetails != null && !productDetails.isEmpty()) {
                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < productDetails.size(); i++) {
                        SFProductDetails pro = productDetails.get(i);
                        Currency currency = Currency.getInstance(pro.getCurrency());
                        numberFormat.setCurrency(currency);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("productId", pro.getProductId());
                            obj.put("currency", pro.getCurrency());
                            obj.put("currencySymbol", currency.getSymbol());
                            double productPrice = pro.getPrice();
                            // The price keeps at most three decimals and drops trailing zeros; for
                            // example, 4.99 becomes "4.99" and 10.0 becomes "10".
                            DecimalFormat decimalFormat = new DecimalFormat("#.###");
                            String formattedNumber = decimalFormat.format(productPrice);
                            obj.put("productPrice", formattedNumber);
                            arr.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        jsonObject.put("jsonArray", arr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String jsonString = jsonObject.toString();
                    CommonUtils.printLog("onLocaleCurrency--" + jsonString);
                    // Sends {"jsonArray":[{productId,currency,currencySymbol,productPrice},…]}
                    // with result "1". A product whose JSON fails is left out of the array.
                    String format = String.format("JavaBack.backProductPrice(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", jsonString);
                    CallbackToUnity(format);
                }
            }
        });
    }

    @Override
    public void queryGoogleProductDetails(String productId) throws JSONException {
        // The productId is ignored; this only makes sure the currency listener is registered.
        queryLocaleCurrency();
    }

    @Override
    public void inviteFacebookFriends(String roleName) throws JSONException {

    }

    @Override
    public void showGooglePlayReview() {
        final Activity context = activity;
        // Asks for review info first and launches the flow only if that request succeeds.
        ReviewManager manager = ReviewManagerFactory.create(context);


        Task<ReviewInfo> request = manager.requestReviewFlow();
        // 监听请求结果
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // 获取 ReviewInfo 用于后续调用
                ReviewInfo reviewInfo = task.getResult();

                CommonUtils.printLog("inAppReviews Connection success" + reviewInfo);

                // The review flow runs over the stored activity; four listeners are attached to
                // the same task, and each reports separately.
                Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);

                flow.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CommonUtils.printLog("启动应用内评价弹窗失败 " + e.toString());
                        JSONObject json = new JSONObject();
                        try {
                            json.put("result", "showFailure");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        String format = String.format("JavaBack.backGooglePlayReviewRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", json.toString());
                        CallbackToUnity(format);
                    }
                });

                flow.addOnSuccessListener(
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                CommonUtils.printLog("启动应用内评价弹窗成功 ");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("result", "showSuccess");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                String format = String.format("JavaBack.backGooglePlayReviewRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", json.toString());
                                CallbackToUnity(format);
                            }
                        });

                flow.addOnCanceledListener(
                        new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                CommonUtils.printLog("启动应用内评价弹窗取消 ");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("result", "showCanceled");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                String format = String.format("JavaBack.backGooglePlayReviewRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", json.toString());
                                CallbackToUnity(format);
                            }
                        });

                // The complete listener fires in addition to whichever of success, failure or
                // cancel applies, so the game gets two backGooglePlayReviewRet calls per launch,
                // all with code "1".
                flow.addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                CommonUtils.printLog("应用内评价完成 ");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("result", "complete");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                String format = String.format("JavaBack.backGooglePlayReviewRet(\"%s\",\"%s\",\"%s\");", "SfSdk", "1", json.toString());
                                CallbackToUnity(format);
                            }
                        });
            } else {
                // When the review-info request fails, only the error code is logged and the game
                // gets no callback.
                ReviewException e = (ReviewException) task.getException();
                CommonUtils.printLog("reviewErrorCode= " + e.getErrorCode());
            }
        });


    }

    @Override
    public void onGetSFDeeplink(String value) {

    }

    @Override
    public String getAppsflyerID() {
        return "";
    }

    public static void checkAppsFlyerConversionData() {
        // Starts with attempt 0 and allows up to 10 more at 6000 ms intervals, so 11 tries over
        // about 60 seconds.
        attemptUploadAppsFlyerConversionData(0, 10, 6000);
    }

    private static void attemptUploadAppsFlyerConversionData(int attempt, int maxAttempts, int delayMillis) {
        // 尝试上传AppsFlyer转化数据
        boolean uploadSuccess = uploadAppsFlyerConversionData();

        CommonUtils.printLog("attemptUploadAppsFlyerConversionData: " + attempt);
        // Schedules the next try only after a failure and while attempt is below maxAttempts; for
        // example, attempt 10 runs but schedules nothing more.
        if (!uploadSuccess && attempt < maxAttempts) {
            // 如果上传失败且未达到最大尝试次数，则安排下一次尝试
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    attemptUploadAppsFlyerConversionData(attempt + 1, maxAttempts, delayMillis);
                }
            }, delayMillis);
        }
    }

    public static boolean uploadAppsFlyerConversionData() {
        // Returns false once the data has been uploaded, and also while the SDK has no data or the
        // data is empty, so each of these keeps the retries going.
        if (UserPropertyConst.isAfDataUploaded) {
            return false;
        }
        SFAppsFlyerData appsFlyerConversionData = SFPlatform.getInstance().getAppsFlyerData();

        if (appsFlyerConversionData == null) {
            return false;
        }

        String afdata = appsFlyerConversionData.getConversionData();

        CommonUtils.printLog("afdata: " + afdata);

        if (TextUtils.isEmpty(afdata)) {
            return false;
        }

        try {
            JSONObject afdataJson = new JSONObject(afdata);

            // 获取af_status字段，如果不存在则默认为空字符串
            String af_status = afdataJson.optString("af_status", "");
            String media_source = afdataJson.optString("media_source", "");
            String campaign = afdataJson.optString("campaign", "");
            // 上传到firebase
            if (!TextUtils.isEmpty(af_status)) {
                activity.setUserProperty("af_status", af_status);
                UserPropertyConst.isAfDataUploaded = true;
            }
            if (!TextUtils.isEmpty(media_source)) {
                activity.setUserProperty(UserPropertyConst.MediaSource, media_source);
            }
            if (!TextUtils.isEmpty(campaign)) {
                activity.setUserProperty(UserPropertyConst.Campaign, campaign);
            }

            // 检查is_first_launch字段
            boolean isFirstLaunch = afdataJson.optBoolean("is_first_launch");

            // 如果是第一次启动，上传事件到Firebase
            if (isFirstLaunch) {
                // The first_launch event carries the whole raw conversion string as one parameter.
                HashMap<String, Object> eventMap1 = new HashMap<>();
                eventMap1.put("afdata", afdata);
                SFPlatform.getInstance().trackEvent("Firebase", "first_launch", eventMap1);
            }

            // Returns true after any successful parse, even without af_status, which ends the
            // retries although the flag stays unset.
            return true;
        } catch (Exception e) {
            // 处理JSON解析错误
            CommonUtils.printLog("Error parsing conversion data: " + e.getMessage());
        }

        return false;
    }

}
