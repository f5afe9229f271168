/*
 * Checks the device-facing messages and MainActivity helpers against Robolectric shadows: ids,
 * memory figures, vibration, browser and store intents, notifications, the review flow, and the
 * numeric helpers. Most checks send a message through post or get, which settle the looper, and
 * then inspect the shadow state. The last test sends empty JSON to many messages and expects no
 * callbacks and no SF activity at all.
 */
package com.dranelio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;

import com.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Ids, memory, vibration, browser and store, notifications, review, helpers. */
public class DeviceTest extends AppTestBase {

    @Test
    public void idsAndSettingsAreReported() {
        // The role id equals the device id, and the uid is non-empty because launch signs in.
        String deviceId = get("getSdkDevId", "");
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, get("getRoleID", ""));
        assertFalse(get("getSdkUid", "").isEmpty());
        assertEquals("sf_google", get("getSourceId", ""));
        assertEquals("false", get("getMaxDebuggerOpenState", ""));
        assertEquals("1.0.0", MainActivity.getNativeVersion());
    }

    @Test
    public void memoryIsReportedInBytesAndWholeMegabytes() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // availMem is 3072 MB plus 1 MB minus one byte, so the JSON gives raw bytes, while the
        // megabyte figures truncate to 3072 rather than rounding to 3073.
        info.availMem = (3072L << 20) + (1 << 20) - 1;
        info.totalMem = 4096L << 20;
        info.threshold = 256L << 20;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        JSONObject memory = new JSONObject(get("getMemoryInfo", ""));
        assertEquals(info.availMem, memory.getLong("availableMemory"));
        assertEquals(info.totalMem, memory.getLong("totalMemory"));
        assertEquals(info.threshold, memory.getLong("threshold"));
        assertFalse(memory.getBoolean("lowMemory"));
        assertEquals("3072", get("getActivityAvailMemory", ""));
        assertEquals("3072", get("getAllAvailMemory", ""));
        assertEquals("4096", get("getTotalMemory", ""));
    }

    @Test
    public void shakeVibratesAndBadJsonDoesNot() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // A duration of x is not a number, so nothing vibrates; the valid shake is then posted
        // without settling so that the vibration is checked while it still runs.
        post("shake", "{\"duration\":\"x\",\"intensity\":128}");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        MainActivity.postMsg("shake", "{\"duration\":50,\"intensity\":128}", true);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Registers a viewer that resolves the intent, under the intent's own package or under
     * org.browser when the intent has none.
     */
    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = intent.getPackage() == null ? "org.browser" : intent.getPackage();
        info.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void browserAndStoreOpenTheirPages() {
        String url = "https://example.org/game";
        // goBrowser starts an ACTION_VIEW activity for the URL without checking that anything
        // resolves it.
        post("goBrowser", url);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        // goMarket starts nothing when no activity resolves the URL, and opens the URL once one
        // does.
        post("goMarket", url);
        assertNull(shadowOf(activity).getNextStartedActivity());
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        post("goMarket", url);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        // Once com.android.vending resolves the details page for this package, goMarket opens it
        // instead of the URL.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranelio.game"))
                .setPackage("com.android.vending");
        resolves(store);
        post("goMarket", url);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dranelio.game", opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());
    }

    @Test
    public void notificationsAskPermissionMakeTheChannelAndPost() {
        post("getNotificationPermission", "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request uses code 112 and asks for POST_NOTIFICATIONS.
        assertEquals(112, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        activity.CreateNotificationChannel("Rewards", "Daily rewards", "default_channel");
        activity.sendNotification("Your chest is ready");
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals("Rewards", manager.getNotificationChannel("default_channel").getName());
        // Notifications are posted with id 100 on the channel created just before.
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("Your chest is ready", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void reviewWithoutPlayStoreLogsItsErrorCode() {
        post("ShowComment", "");
        // Without the store app, the review request fails and logs error code -1.
        awaitLog("reviewErrorCode= -1");
    }

    @Test
    public void helpersGiveTheValuesTheirCommentsGive() {
        // MD5 returns the lowercase hex digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.MD5("abc"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        assertTrue(activity.hasPermission(activity, Manifest.permission.VIBRATE));
        assertFalse(activity.hasPermission(activity, Manifest.permission.CAMERA));
        assertEquals("", activity.getFireBaseToken());
        assertEquals("", activity.getAppsflyerID());
        assertEquals(1024, MainActivity.pow(2, 10));
        // pow(5, 0) is 1, and 0 is not counted as a power of two.
        assertEquals(1, MainActivity.pow(5, 0));
        assertTrue(MainActivity.checkIfPowerOfTwoOrNot(8));
        assertFalse(MainActivity.checkIfPowerOfTwoOrNot(6));
        assertFalse(MainActivity.checkIfPowerOfTwoOrNot(0));
        // 21 times 60 is 1260, which uses exactly the digits 2, 1, 6 and 0, so it passes; 21 times
        // 61 is 1281, whose digits differ, so it fails.
        assertTrue(MainActivity.isVampireNumber(21, 60, true));
        assertFalse(MainActivity.isVampireNumber(21, 61, false));
        assertFalse(MainActivity.isVampireNumber(2, 60, true));
        // pfactors prints to System.out, which is captured here and restored in the finally block;
        // 84 is 2 times 2 times 3 times 7, printed with no trailing newline.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            MainActivity.pfactors(84);
        } finally {
            System.setOut(out);
        }
        assertEquals("2 2 3 7", printed.toString());
    }

    @Test
    public void parseIntTakesASignAndRejectsAnythingElse() {
        assertEquals(-42, MainActivity.parseInt("-42"));
        assertEquals(7, MainActivity.parseInt("+7"));
        // A lone sign parses as 0, while an empty string, null and inner spaces throw.
        assertEquals(0, MainActivity.parseInt("-"));
        assertThrows(NumberFormatException.class, () -> MainActivity.parseInt(""));
        assertThrows(NumberFormatException.class, () -> MainActivity.parseInt(null));
        assertThrows(NumberFormatException.class, () -> MainActivity.parseInt("4 2"));
    }

    @Test
    public void messagesLeftEmptyAreAcceptedAndChangeNothing() {
        ready();
        clearLogs();
        // Each message is sent with an empty JSON object and must be accepted without effect:
        // nothing reaches the game or SF, no callback is logged, and gameWritePath is not set to
        // the payload.
        String[] posts = {"switchAccount", "userCenter", "getLinkDetail", "gameingCommunity", "openCommunity", "SFShare",
                "SFSharePlatform", "inviteFacebookFriends", "queryRestorePurchase", "reportException2Firebase",
                "clearDeepLinkValueStr", "onAdRevenuePaid", "getGameServerIpWhenSSLError",
                "getGameServerIpWhenUnknownHost", "getGameServerDomainWhenOtherError"};
        for (String name : posts) {
            post(name, "{}");
        }
        String[] gets = {"submitGameData", "getGameServerIpWhenSSLError", "getGameServerIpWhenUnknownHost",
                "getGameServerDomainWhenOtherError"};
        for (String name : gets) {
            assertEquals("", get(name, "{}"));
        }
        assertTrue(toGame().isEmpty());
        assertTrue(logs("SFPlatform", "").isEmpty());
        assertTrue(logs(CommonUtils.TAG, "CallBackToUnity").isEmpty());
        assertNotEquals("{}", activity.gameWritePath);
    }
}
