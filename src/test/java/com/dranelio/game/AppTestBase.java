package com.dranelio.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Launches MainActivity as Android would and plays the game's side. Each test ends signed out,
 * so the next launch makes a fresh SF login (SdkHelper keeps its user in a static field).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String TO_GAME = "SdkHelper.OnAndroidCallback <- ";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = "131.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        ShadowWebView.setCurrentWebViewPackage(chrome);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitLog("Send CallBackToUnity Msg: JavaBack.backReadSnapshotData");
        settle();
    }

    @After
    public void signOutAndClose() {
        if (!activity.isDestroyed()) {
            post("sdkLogout", "");
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper, delayed tasks included, until background threads post nothing more. */
    static void settle() {
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            pause();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Waits for a log line of the app's tag with the text, running the main looper meanwhile. */
    static void awaitLog(String text) {
        long end = System.currentTimeMillis() + 10_000;
        while (logs(CommonUtils.TAG, text).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never logged: " + text);
            }
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            pause();
        }
    }

    /** Waits for the game to receive a callback starting with the prefix and returns the last. */
    static String await(String prefix) {
        awaitLog("Send CallBackToUnity Msg: " + prefix);
        List<String> sent = toGameStarting(prefix);
        return sent.get(sent.size() - 1);
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void post(String name, String payload) {
        MainActivity.postMsg(name, payload, true);
        settle();
    }

    static String get(String name, String payload) {
        String result = MainActivity.getMsg(name, payload);
        settle();
        return result;
    }

    /** The game reports ready, so held and later callbacks reach it. */
    static void ready() {
        get("SdkCallBackHelperInited", "");
    }

    /** What reached the game through UnitySendMessage, in order. */
    static List<String> toGame() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg.replace(TO_GAME, ""));
        }
        return sent;
    }

    static List<String> toGameStarting(String prefix) {
        List<String> sent = new ArrayList<>();
        for (String msg : toGame()) {
            if (msg.startsWith(prefix)) {
                sent.add(msg);
            }
        }
        return sent;
    }

    /** Log lines of one tag that contain the text. */
    static List<String> logs(String tag, String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    static List<String> tracked(String text) {
        return logs("SFPlatform", "trackEvent " + text);
    }

    static void clearLogs() {
        ShadowLog.clear();
    }
}
