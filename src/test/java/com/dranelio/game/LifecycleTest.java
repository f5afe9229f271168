/*
 * Drives MainActivity under Robolectric through helpers inherited from AppTestBase. Game messages
 * go in through post, get or MainActivity's static getMsg and postMsg. What reaches the game is
 * read back with toGame and await, and log lines with logs. The checks compare the JavaBack call
 * strings, their order, and the log lines the library stubs write.
 */
package com.dranelio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.utils.CommonUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Launch, the game-ready handshake, the splash, the write path, back key, close. */
public class LifecycleTest extends AppTestBase {

    /**
     * The content view's first child; the launch test expects the splash ImageView as its child 0,
     * and the fade test expects it to end with no children.
     */
    private ViewGroup unityPlayer() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsSplashInitsLogsInReadsCloudAndLaterAsksConsent() {
        // The activity the base class launched is logged out, torn down and its logs cleared
        // before a fresh launch, so every log counted below belongs to this launch.
        post("sdkLogout", "");
        controller.pause().stop().destroy();
        clearLogs();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();

        ImageView splash = (ImageView) unityPlayer().getChildAt(0);
        assertEquals(R.drawable.sy_bj, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertTrue(GameConfig.isDebug);
        // Nothing is logged after 250 ms but exactly one request is logged by 300 ms, so the
        // consent request is expected between 250 and 300 ms after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(logs(CommonUtils.TAG, "updateConsentInformation").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, logs(CommonUtils.TAG, "updateConsentInformation").size());
        assertEquals(1, logs("UMP", "consent form not required").size());

        ready();
        await("JavaBack.backReadSnapshotData");
        List<String> sent = toGame();
        // With no save stored, the read still carries status 1 and an empty payload, although the
        // SF stub's read reports a not-found failure.
        assertEquals("JavaBack.backSdkInitResult(\"SfSdk\",\"1\",\"\");", sent.get(0));
        assertTrue(sent.get(1), sent.get(1).startsWith("JavaBack.backLoginRet(\"SfSdk\",\"1\",\"{\"uid\":"));
        assertTrue(sent.get(1), sent.get(1).contains("\"accountType\":1,"));
        assertEquals("JavaBack.backReadSnapshotData(\"SfSdk\",\"1\",\"\");", sent.get(2));
        // The stub logs its whole EnumMap, printed in declaration order, so this one string means
        // all four types are GRANTED.
        assertEquals(1, logs("FirebaseAnalytics",
                "consent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}").size());
        assertEquals(1, logs("Crashlytics", "custom key chromeVersion=131.0").size());
        assertEquals(1, logs("Crashlytics", "custom key webViewVersion=131.0").size());
        assertEquals(1, logs(CommonUtils.TAG, "===Remot Config params updated").size());
    }

    @Test
    public void callbacksAreHeldUntilTheGameIsReadyThenSentInOrder() {
        assertTrue(toGame().isEmpty());
        ready();
        List<String> sent = toGame();
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).startsWith("JavaBack.backSdkInitResult"));
        assertTrue(sent.get(1).startsWith("JavaBack.backLoginRet"));
        assertTrue(sent.get(2).startsWith("JavaBack.backReadSnapshotData"));
        // The count grows from 3 to 4, so toGame returns everything sent so far, not only what is
        // new.
        MainActivity.getMsg("RetGameLogicData", "");
        assertEquals(4, toGame().size());
    }

    @Test
    public void gameLaunchedFadesTheSplashOutAndOnlyWhenShown() {
        get("onGameLaunched", "");
        // The first onGameLaunched leaves 0 children and logs the fade's end once; the second
        // finds no splash, and the count stays at 1.
        assertEquals(0, unityPlayer().getChildCount());
        assertEquals(1, logs(CommonUtils.TAG, "hideSplash onAnimationEnd").size());
        get("onGameLaunched", "");
        assertEquals(1, logs(CommonUtils.TAG, "hideSplash onAnimationEnd").size());
    }

    @Test
    public void setWritePathKeepsThePayloadOnBothPaths() {
        post("SetWritePath", "/data/game/a");
        assertEquals("/data/game/a", activity.gameWritePath);
        assertEquals("", get("SetWritePath", "/data/game/b"));
        assertEquals("/data/game/b", activity.gameWritePath);
    }

    @Test
    public void backKeyReachesTheGame() {
        ready();
        // Volume-up (key code 24) is not forwarded; back (key code 4) arrives with 4 as both
        // arguments.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("JavaBack.onKeyDown(\"4\",\"4\");"), toGameStarting("JavaBack.onKeyDown"));
    }

    @Test
    public void closingReleasesThePlatform() {
        post("sdkLogout", "");
        clearLogs();
        // A logout is queued just before destroy; SFPlatform.destroy clears the stub's listener
        // and deliver drops answers that find it null, matching the empty onSdkLogoutFinshed
        // check.
        MainActivity.postMsg("sdkLogout", "", true);
        controller.pause().stop().destroy();
        settle();
        assertEquals(1, logs("SFPlatform", "destroyed").size());
        assertTrue(logs(CommonUtils.TAG, "onSdkLogoutFinshed").isEmpty());
    }
}
