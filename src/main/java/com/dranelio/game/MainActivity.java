/*
 * Hosts the Unity game and bridges it to the native SDK layer, Firebase and Android services.
 * Unity calls the static postMsg and getMsg entry points with a message name and a payload string.
 * dealWithMsg sends each name either to msgRunOnUi, which queues the work on the UI thread and
 * returns an empty string at once, or to msgRunInTime, which runs on the caller's thread and can
 * return a value. Most messages go to the ISdkHelp instance built in onCreate. Native results
 * travel back through CallBackToUnity, which buffers them until Unity reports ready, or through
 * Junction.setCallback. onCreate must run first because it sets the static activity that every
 * static entry point dereferences.
 */
package com.dranelio.game;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.common.box.Junction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.sf.sdk.SFPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.utils.CommonUtils;
import com.utils.VibrationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Assigned in onCreate and read by every static helper (postMsg, getMsg, vibrate,
     * getNativeVersion), so those helpers throw NullPointerException if called before the first
     * onCreate.
     */
    public static MainActivity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Changed only by the "SetWritePath" message, which dealWithMsg handles before any dispatch.
     */
    public String gameWritePath = "";
    private ImageView bgView = null;
    private ImageView iconView = null;
    private View view = null;
    AnimationDrawable animationDrawable = null;
    AnimationDrawable loopAnimationDrawable = null;
    static Vibrator vibrator;
    ISdkHelp iSdkHelp = null;
    /**
     * Holds callback strings produced before Unity announced readiness; onUnityReady drains it in
     * first-in, first-out order, so messages reach Unity in the order they were sent.
     */
    private Queue<String> messageQueue = new LinkedList<>();
    final int PERMISSION_REQUEST_CODE = 112;
    /**
     * JSON text built by BuildGameLogicData and read by the "RetGameLogicData" message; until
     * BuildGameLogicData runs, that message reports the field's initial value.
     */
    String gameLogicData = "";
    /**
     * Set to true only by onUnityReady and never reset here, so after the first
     * "SdkCallBackHelperInited" message callbacks are sent directly.
     */
    private boolean isUnityReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate comes first because showSplash below adds its image to
        // mUnityPlayer and does nothing while that field is null.
        super.onCreate(savedInstanceState);

        // Published before anything else so SDK callbacks and the static entry points can reach
        // this instance during initialisation.
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Junction.setContext(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
        // Both branches build the same helper type; the is_sf_game resource only decides whether
        // GameConfig.isDebug is also switched on.
        if(iSdkHelp == null){
            if(activity.getResources().getBoolean(R.bool.is_sf_game)) {
                iSdkHelp = new SdkHelper();
                GameConfig.isDebug = true;
            }else{
                iSdkHelp = new SdkHelper();
            }
        }
        // A JSONException from init is printed and startup continues, so later calls on iSdkHelp
        // must cope with a helper that failed to initialise.
        try {
            iSdkHelp.init(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted instead of called directly, so the splash is added after the current UI message,
        // including the rest of onCreate, has finished.
        activity.runOnUiThread(new Runnable() {
           @Override
            public void run() {
                showSplash();
            }
        });

        initUmpConsent();
    }


    /**
     * Waits 300 ms on a Handler bound to the calling thread's looper, then runs the consent update
     * on the UI thread; the delay keeps the update out of onCreate itself.
     */
    private void initUmpConsent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConsentUtility.updateConsentInformation(activity);
                    }
                });

            }
        }, 300L);
    }

    /**
     * 请求推送权限
     */
    public void getNotificationPermission() {
        try {
            // API 33 is the first level where POST_NOTIFICATIONS is a runtime permission; on older
            // devices this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //版本判断,并避免重复弹出
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Asked only when no rationale is due: on the first request, or after the user
                    // chose not to be asked again. After a single denial the method stays silent.
                    // Any exception is swallowed.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void showSplash() {
        CommonUtils.printLog("showSplash");
        // The bgView null check makes repeat calls harmless. Once hideSplash clears bgView, a
        // later call builds a fresh splash.
        if(bgView == null && mUnityPlayer != null) {
            bgView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            bgView.setLayoutParams(layoutParams);
            bgView.setImageDrawable(this.getDrawable(R.drawable.sy_bj));
            // 计算屏幕长宽比
            float aspectRatio = getScreenRatio();
            // 根据不同长宽比调整图片显示模式
            if (aspectRatio > 2) {
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 加宽屏幕
            } else if (aspectRatio < 1.5f) {
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 加高屏幕
            } else {
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 中等比例屏幕
            }
            // A large elevation keeps the image drawn above the other children of mUnityPlayer
            // while the game renders underneath.
            bgView.setElevation(1000);
            bgView.setAdjustViewBounds(false);//根据设置的长宽参数
            mUnityPlayer.addView(bgView);
            bgView.requestLayout();
            bgView.invalidate();
        }

    }
    /**
     * Uses the default display's metrics, so the ratio follows the current orientation: portrait
     * screens give values below 1.
     */
    private float getScreenRatio() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        return (float) width / height;
    }
    /**
     * Reached through the "onGameLaunched" message. When no splash is present, or mUnityPlayer is
     * null, the call is ignored.
     */
    public void onGameLaunched() {
        if (bgView != null && mUnityPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.hideSplash();
                }
            });
        }
    }

    /**
     * Fades bgView from fully opaque to transparent over 100 ms. Only when the fade ends are the
     * views removed, so the game appears gradually.
     */
    private void hideSplash() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(100);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CommonUtils.printLog("hideSplash onAnimationEnd");
                // Every reference is stopped or removed and then set to null, so a second end
                // callback or a later showSplash finds a clean state.
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable = null;
                }
                if (loopAnimationDrawable != null) {
                    loopAnimationDrawable.stop();
                    loopAnimationDrawable = null;
                }

                if(view != null){
                    mUnityPlayer.removeView(view);
                    view = null;
                }
                if(iconView != null){
                    mUnityPlayer.removeView(iconView);
                    iconView = null;
                }
                if(bgView != null){
                    mUnityPlayer.removeView(bgView);
                    bgView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Requires bgView to be non-null when this runs. onGameLaunched checks that before
        // posting.
        bgView.startAnimation(alphaAnimation);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (intent != null) {
            intent.getData();
        }
    }

    /**
     * Parses a decimal int with an optional leading sign and rejects any other character. "-42"
     * skips the '-', builds 4 and then 42, and returns -42. A lone "-" or "+" returns 0. Empty or
     * null input throws.
     */
    public static int parseInt(final String s) {

        if (s == null || s.length() == 0) {

            throw new NumberFormatException("null");

        }

        int result = 0;

        final boolean negative = s.charAt(0) == '-';

        final boolean positive = s.charAt(0) == '+';

        for (int i = (negative || positive) ? 1 : 0, len = s.length(); i < len; i++) {
            if (Character.isDigit(s.charAt(i))) {
                // Accumulates in int arithmetic with no range check, so inputs beyond the int
                // range wrap instead of throwing.
                result = result * 10 + s.charAt(i) - '0';
            } else {
                throw new NumberFormatException("s=" + s);
            }
        }

        return negative ? -result : result;

    }

    /**
     * Fire-and-forget entry point; its isInTime flag picks the UI-thread path or the synchronous
     * path, and any return value is dropped.
     */
    public static void postMsg(String msgName, String msgJson, boolean isInTime) {
        activity.dealWithMsg(msgName, msgJson, isInTime);
    }

    /**
     * Always takes the synchronous path, so this is the only entry point that returns a value
     * produced by msgRunInTime.
     */
    public static String getMsg(String msgName, String msgJson) {
        return activity.dealWithMsg(msgName, msgJson, false);
    }

    /***
     * 描述：处理消息
     * @param msgName：消息命令
     * @param msgJson：消息参数
     * @param isInTime：true：在UI线程执行消息 false：立即执行消息
     * @return String：运行结果
     */
    public String dealWithMsg(String msgName, String msgJson, boolean isInTime) {
        // Intercepted before the isInTime branch, so "SetWritePath" behaves the same on both paths
        // and runs on the caller's thread.
        if (msgName.equals("SetWritePath")) {
            gameWritePath = msgJson;
            return "";
        }
        if (isInTime) {
            return activity.msgRunOnUi(msgName, msgJson);
        } else {
            return activity.msgRunInTime(msgName, msgJson);
        }
    }

    /**
     * Returns "" immediately, before the posted Runnable runs. Any value the handlers compute,
     * such as the server lookups, is discarded on this path; results reach Unity only through
     * callbacks. Unknown message names are ignored.
     */
    public String msgRunOnUi(final String msgName, final String msgJson) {

        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (msgName) {
                    case "linkAccount":
                        // A payload that is not a plain integer makes parseInt throw
                        // NumberFormatException from inside the UI Runnable, and nothing here
                        // catches it.
                        int code = MainActivity.parseInt(msgJson);
                        iSdkHelp.linkAccount(code);
                        break;
                    case "switchAccount":
                        iSdkHelp.switchAccountUI();
                        break;
                    case "guestLogin":
                        iSdkHelp.login();
                        break;
                    case "sdkLogout":
                        iSdkHelp.logout();
                        break;
                    case "userCenter":
                        iSdkHelp.userCenter();
                        break;
                    case "openService":
                        iSdkHelp.serviceCenter();
                        break;
                    case "ShowComment":
                        iSdkHelp.showGooglePlayReview();
                        break;
                    case "getLinkDetail":
                        iSdkHelp.getLinkState();
                        break;
                    case "sdkPay":
                        try {
                            iSdkHelp.doSdkPay(msgJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "SFShare":
                        try {
                            iSdkHelp.shareContent(msgJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "SFSharePlatform":
                        try {
                            iSdkHelp.sharePlatform(msgJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "shake":
                        vibrate(msgJson);
                        break;
                    case "fbLogin":
                        iSdkHelp.switchAccount(msgJson);
                        break;
                    case "gameingCommunity":
                        iSdkHelp.community();
                        break;
                    case "openCommunity":
                        iSdkHelp.openCommunity(msgJson);
                        break;
                    case "goBrowser":
                        activity.goToBrowser(msgJson);
                        break;
                    case "goMarket":
                        activity.goToMarket(msgJson);
                        break;
                    case "DeleteAccount":
                        iSdkHelp.deleteAccount();
                        break;
                    case "inviteFacebookFriends":
                        try {
                            iSdkHelp.inviteFacebookFriends(msgJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "getNotificationPermission":
                        getNotificationPermission();
                        break;
                    case "queryGoogleProductDetails":
                        try {
                            iSdkHelp.queryGoogleProductDetails(msgJson);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;
                    case "queryRestorePurchase":
                        iSdkHelp.queryRestorePurchase();
                        break;
                    case "reportException2Firebase": {
                        iSdkHelp.reportException2Firebase(msgJson);
                        break;
                    }
                    case "callInitSfSdkFunc": {
                        try {
                            iSdkHelp.initSDK();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "clearDeepLinkValueStr": {
                        iSdkHelp.clearDeepLinkValueStr(msgJson);
                        break;
                    }
                    case "getGameServerIpWhenSSLError":
                    {
                        iSdkHelp.getGameServerIpWhenSSLError(msgJson);
                        break;
                    }
                    case "getGameServerIpWhenUnknownHost":
                    {
                        iSdkHelp.getGameServerIpWhenUnknownHost(msgJson);
                        break;
                    }
                    case "getGameServerDomainWhenOtherError":
                    {
                        iSdkHelp.getGameServerDomainWhenOtherError(msgJson);
                        break;
                    }
                    case "onAdRevenuePaid":
                        iSdkHelp.onAdRevenuePaid(msgJson);
                        break;
                }
            }
        });
        return "";
    }

    /**
     * Only acts on API 26 and later, where notification channels exist. Registering an id that
     * already exists updates that channel's name and description instead of adding a second
     * channel.
     */
    public void CreateNotificationChannel(String name, String descriptionText, String channelId) {
        NotificationManager notificationManager;
        // 定义通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(descriptionText);

            notificationManager = ContextCompat.getSystemService(this, NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void sendNotification(String text) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later. With request code 0
        // and FLAG_UPDATE_CURRENT, every call reuses and refreshes the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        // Posts only on API 26 and later. The channel id from resources must already be
        // registered, for example through CreateNotificationChannel, or the system does not show
        // the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "screwsort";
            // A fixed id means each new notification replaces the previous one instead of
            // stacking.
            int notificationId = 100;

            Notification notification =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setContentTitle(name)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(pendingIntent)
                            .build();

            NotificationManager mNotificationManager = ContextCompat.getSystemService(getApplicationContext(), NotificationManager.class);
            if (mNotificationManager != null) {
                mNotificationManager.notify(notificationId, notification);
            }
        }
    }

    /**
     * Snapshots SDK state into gameLogicData. DistinctId is included only after iSdkHelp reports
     * it is initialised, while Sf_DevId is always present. For example, an uninitialised SDK
     * yields {"SfSdkInited":false,"Sf_DevId":...}.
     */
    public void BuildGameLogicData() throws JSONException {
        JSONObject json = new JSONObject();
        if(iSdkHelp.isInit()) {
            json.put("SfSdkInited",true);
            json.put("DistinctId",iSdkHelp.getShuShuId());
            json.put("Sf_DevId",iSdkHelp.getSdkDevId());
        }else{
            json.put("SfSdkInited",false);
            json.put("Sf_DevId",iSdkHelp.getSdkDevId());
        }

        gameLogicData = json.toString();
    }
    /**
     * Runs on the caller's thread and returns its answer as a string. Messages without a result,
     * and unknown names, fall through to the final empty string.
     */
    public String msgRunInTime(String msgName, String msgJson) {
        switch (msgName) {
            case "getMemoryInfo":
                // Returns the full memory JSON in bytes, unlike the getXxxMemory cases below,
                // which report whole megabytes.
                return String.valueOf(getMemoryInfo(activity.getApplication()));
            case "firebaseLogEvent":
                iSdkHelp.logFirebaseEvent(msgJson);
                break;
            // The data is not returned here; it is sent as a formatted call string through
            // Junction.setCallback, with "intime" and "1" as the first two arguments.
            case "RetGameLogicData":
                // Return the game logic data to the game
                Junction.setCallback(String.format("JavaBack.backRetGameLogicData(\"%s\",\"%s\",\"%s\")",
                        "intime", "1",gameLogicData));
                break;
            case "setSuperProgerties":
                try {
                    iSdkHelp.setSuperProperties(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "onGameLaunched":
                onGameLaunched();
                break;
            // Sent by the Unity side once its receiver exists; from then on CallBackToUnity sends
            // directly and the backlog is flushed.
            case "SdkCallBackHelperInited": { // Unity side ready
                onUnityReady();
                break;
            } case "applovinOnAdPaid": {
                try {
                    iSdkHelp.applovinOnAdPaid(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "firebaseCrashCustomKey": {
                try {
                    iSdkHelp.firebaseCrashCustomKey(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "getRemoteConfig": {
                return iSdkHelp.getRemoteConfig(msgJson);
            }
            case "writeServerSnapshot": {
                iSdkHelp.writeServerSnapshot(msgJson);
                break;
            }
            case "readServerSnapshot": {
                iSdkHelp.readServerSnapshot();
                break;
            }
            case "deleteServerSnapshot": {
                iSdkHelp.deleteServerSnapshot();
                break;
            }
            case "getActivityAvailMemory": {
                return String.valueOf(getActivityAvailMemory());
            }
            case "getAllAvailMemory": {
                return String.valueOf(getAllAvailMemory());
            }
            case "getTotalMemory": {
                return String.valueOf(getTotalMemory());
            }
            case "getMaxDebuggerOpenState": {
                // Reports the configured resource string as-is, without reading any runtime debug
                // state.
                return activity.getResources().getString(R.string.debug_mode_open);
            }
            case "submitGameData": {
                try {
                    iSdkHelp.submitGameData(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "adMobOnAdPaid": {
                try {
                    iSdkHelp.adMobOnAdPaid(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "getSdkDevId": {
                return iSdkHelp.getSdkDevId();
            }
            case "getSdkUid": {
                return iSdkHelp.getSdkUid();
            }
            case "SfSdkLogEvent": {
                iSdkHelp.logEvent(msgJson);
                break;
            }
            case "getRoleID": {
                return iSdkHelp.getRoleID();
            }
            case "getGameServerIpWhenSSLError": {
                return iSdkHelp.getGameServerIpWhenSSLError(msgJson);
            }
            case "getGameServerIpWhenUnknownHost":
            {
                return iSdkHelp.getGameServerIpWhenUnknownHost(msgJson);
            }
            case "getGameServerDomainWhenOtherError":
            {
                return iSdkHelp.getGameServerDomainWhenOtherError(msgJson);
            }
            case "logAF": {
                iSdkHelp.logAfEvent(msgJson);
                break;
            }
            case "getSourceId": {
                return activity.getResources().getString(R.string.sf_sourceId);
            }
        }
        // Shared result for void-style messages and unrecognised names.
        return "";
    }

    /**
     * Collects the decimal digits of m and n, sorts them ascending and concatenates them. For (21,
     * 60) the digits 1, 2, 0, 6 give "0126". Zero or negative arguments contribute no digits.
     */
    static String splitIntoDigits(int m, int n) {
        StringBuilder output = new StringBuilder();

        ArrayList<Integer> digit = new ArrayList<>();

        while (m > 0) {
            digit.add(m % 10);
            m = m / 10;
        }

        while (n > 0) {
            digit.add(n % 10);
            n = n / 10;
        }

        Collections.sort(digit);

        for (int i : digit) {
            output.append(i);
        }

        return output.toString();

    }

    /**
     * Tests whether m and n use exactly the digits of their product m*n. For 21 x 60 = 1260, both
     * sides give "0126", so the result is true.
     */
    static boolean isVampireNumber(int m, int n, boolean checkTrailingZero) {

        if (checkTrailingZero) {
            // With the flag set, rejects pairs where one factor is at least ten times the other.
            // 21 and 60 pass because 210 > 60 and 600 > 21.
            if ((m * 10 <= n) || (n * 10 <= m)) {
                return false;
            }
        }

        String prod = splitIntoDigits(m * n, 0);

        String clu = splitIntoDigits(m, n);

        if (prod.equals(clu)) {
            return true;
        }

        return false;
    }
    public String getAppsflyerID(){
        return iSdkHelp.getAppsflyerID();
    }
    /**
     * Repeats digit sums until one digit remains. For 9875, the digits sum to 29, then 2 + 9 = 11,
     * then 1 + 1 = 2. A value of zero or below returns 0.
     */
    private static int genericRoot(int num) {
        int sum = 0;

        while (num > 0 || sum > 9) {

            // When the current number is used up but the sum still has two or more digits, the sum
            // becomes the new number for another pass.
            if (num == 0) {
                num = sum;
                sum = 0;
            }

            sum += num % 10;
            num /= 10;
        }

        return sum;
    }

    /**
     * Expects a JSON object with numeric "duration" and "intensity" fields, such as
     * {"duration":50,"intensity":128}. A missing field or malformed text is printed and skipped
     * without vibrating, and the result is always "".
     */
    public static String vibrate(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            long duration = object.getLong("duration");
            int intensity = object.getInt("intensity");
            VibrationUtils.vibrate(activity, duration, intensity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prints the prime factors of n in ascending order, separated by spaces. For 84 it halves
     * twice ("2 2 "), divides by 3 ("3 ") and leaves 7, which the final check prints. n must be
     * positive, since zero stays divisible by two under halving.
     */
    public static void pfactors(int n) {
        while (n % 2 == 0) {
            System.out.print(2 + " ");
            //equivalent to n = n/2;
            n >>= 1;
        }
        // Only odd candidates up to the square root of the shrinking n need testing; any factor
        // still left above that bound must be prime.
        for (int i = 3; i <= Math.sqrt(n); i += 2) {
            while (n % i == 0) {
                System.out.print(i + " ");
                n = n / i;
            }
        }
        // A remainder above 2 is a prime larger than the square root, such as the 7 left from 84.
        if (n > 2)
            System.out.print(n);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters; any exception yields null.
     */
    public String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // Java bytes are signed, so adding 256 maps -1..-128 to 255..128; values below 16
                // get a leading zero, making byte 10 "0a" instead of "a".
                int b = array[i];
                if (b < 0) {
                    b += 256;
                }
                if (b < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns a boxed Boolean that is true only when PermissionChecker reports PERMISSION_GRANTED.
     */
    public Boolean hasPermission(final Context context, final String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    // 发消息给Unity
    public void CallBackToUnity(String msg) {
        // Null messages are dropped before queuing. Otherwise the message goes to the SdkHelper
        // object's OnAndroidCallback, either at once or after readiness.
        if(msg == null)
            return;

        if (isUnityReady) {
            UnityPlayer.UnitySendMessage("SdkHelper", "OnAndroidCallback", msg);
        } else {
            messageQueue.add(msg);
        }
        CommonUtils.printLog("Send CallBackToUnity Msg: " + msg);
    }

    public void onUnityReady() {
        isUnityReady = true;
        // Sets the flag before draining, so a CallBackToUnity arriving during the flush is sent
        // directly instead of being queued.
        while (!messageQueue.isEmpty()) {
            UnityPlayer.UnitySendMessage("SdkHelper", "OnAndroidCallback", messageQueue.poll());
        }
    }
    /**
     * Falls back to "1.0.0" when the package lookup throws NameNotFoundException.
     */
    public static String getNativeVersion(){
        String version = "1.0.0";
        try {
            // API 33 and later take the PackageInfoFlags overload; older releases only have the
            // int-flags form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(),
                        PackageManager.PackageInfoFlags.of(0L));
                version = packageInfo.versionName;
            }else{
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getApplication().getPackageName(), 0);
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        CommonUtils.printLog("onKeyDown    "+ keyCode);
        // Back presses are reported to the game as a call string carrying the key code twice, for
        // example JavaBack.onKeyDown("4","4");.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String resultStr = String.format("JavaBack.onKeyDown(\"%s\",\"%s\");", keyCode, keyCode);
            Junction.setCallback(resultStr);
        }
        // The parent still handles every key afterwards, so the back key's default behaviour also
        // runs.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Opens the URL with any app that handles ACTION_VIEW. Any failure, including a missing
     * handler, is printed and swallowed.
     */
    public void goToBrowser(String url) {

        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            i.setData(uri);
            safeDkStartActivity(activity, i);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void goToMarket(String createType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.setPackage("com.android.vending");
            // 有应用市场则跳转，否则打开传入的链接
            if (intent.resolveActivity(activity.getPackageManager()) != null){
                // The store intent is pinned to the com.android.vending package and launched only
                // when that package can resolve it.
                safeDkStartActivity(activity, intent);
            }else{
                // Fallback: the createType argument is treated as a URL and opened only if
                // something can handle it; otherwise nothing happens.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(createType);
                i.setData(uri);
                if (i.resolveActivity(activity.getPackageManager()) != null) {
                    safeDkStartActivity(activity, i);
                }
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    public String getFireBaseToken() {
        return iSdkHelp.getBackFirebaseToken();
    }

    /**
     * Reads ActivityManager.MemoryInfo into JSON with raw byte counts. If the manager is
     * unavailable, the fields keep their default zero and false values.
     */
    private static JSONObject getMemoryInfo(Context context) {
        JSONObject jsonObject = new JSONObject();   // 创建一个JSONObject
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // 通过 getSystemService 获得一个 ActivityManager 对象
            ActivityManager activityManager = ContextCompat.getSystemService(context, ActivityManager.class);
            if (activityManager != null) {
                activityManager.getMemoryInfo(mi);
            }
            jsonObject.put("availableMemory", mi.availMem)  // 将内存信息加入到 JSONObject
                    .put("totalMemory", mi.totalMem)
                    .put("threshold", mi.threshold)
                    .put("lowMemory", mi.lowMemory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;  // 返回 JSONObject
    }

    // 当前应用软件可用内存
    public long getActivityAvailMemory() {
        //获取android当前可用内存大小
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = ContextCompat.getSystemService(activity.getApplication(), ActivityManager.class);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }

        // Integer division converts bytes to whole megabytes, so 3,221,225,472 bytes gives 3072
        // and fractions are dropped. This is the device-wide free figure from MemoryInfo.
        return mi.availMem/(1024*1024);
    }

    // 获取手机可用内存
    public long getAllAvailMemory() {
        //获取android当前可用内存大小
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = ContextCompat.getSystemService(activity.getApplication(), ActivityManager.class);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }

        return mi.availMem/(1024*1024);
    }

    // 获取手机总内存
    public long getTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = ContextCompat.getSystemService(activity.getApplication(), ActivityManager.class);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }

        // Total device RAM in whole megabytes, computed the same way as the free-memory figure.
        return mi.totalMem/(1024*1024);
    }

    @Override
    protected void onDestroy() {
        // The parent is torn down first, and then the SFPlatform singleton is released.
        super.onDestroy();
        // Release the SF SDK
        SFPlatform.getInstance().destroy();
    }

    public void setUserProperty(String name, String value) {
        // Goes through the static activity's analytics instance, so it needs onCreate to have run.
        activity.mFirebaseAnalytics.setUserProperty(name, value);
        CommonUtils.printLog("setUserProperty:" + name + "  value:" + value);
    }

    /**
     * A power of two has a single set bit, so x & (x - 1) clears it to zero: 8 & 7 gives 0 (true),
     * while 6 & 5 gives 4 (false). Zero is excluded explicitly.
     */
    public static boolean checkIfPowerOfTwoOrNot(int x) {
        // condition to check the
        // number is power of two
        return (x != 0) && ((x & (x - 1))
                == 0);
    }

    /**
     * Multiplies a by itself b times in long arithmetic, so pow(2, 10) is 1024 and any b of 0 or
     * less gives 1.
     */
    public static long pow(int a, int b) {
        long p = 1;
        for (int i = 1; i <= b; i++) {
            p *= a;
        }
        return p;
    }

    /**
     * Logs the launch through Logger, returns quietly on a null intent, and otherwise starts the
     * activity from the given context; goToBrowser and goToMarket launch through this helper.
     */
    public static void safeDkStartActivity(Context context, Intent intent){Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if(intent == null){return;}
    context.startActivity(intent);
}
}
