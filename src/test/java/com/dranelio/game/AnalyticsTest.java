/*
 * Checks that analytics messages reach the right tracking channels, as seen through the
 * SFPlatform, ThinkingData, Crashlytics and app-tag logs. eventType selects the channels,
 * sub_event becomes the event name, and the control keys are removed from the parameters. Ad
 * revenue is tracked per impression and summed in SharedPreferences until it reaches a cent, at
 * which point a total event is sent and the sum resets. Attribution data becomes user properties
 * once, and later calls retry on a timer up to a limit.
 */
package com.dranelio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.utils.CommonUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** Events, user properties, crash keys, ad revenue, attribution, remote config. */
public class AnalyticsTest extends AppTestBase {

    @Test
    public void eventsAreTrackedOnTheirChannels() {
        get("SfSdkLogEvent", "{\"sub_event\":\"lv\",\"eventType\":2,\"level\":3}");
        get("firebaseLogEvent", "{\"sub_event\":\"shop\",\"LogEvtName\":\"x\",\"item\":5}");
        get("logAF", "{\"sub_event\":\"buy\",\"LogEvtName\":\"x\",\"sum\":9}");
        // The firebaseLogEvent line carries no channel tag, so it is matched by name and
        // parameters only.
        assertEquals(1, tracked("[Firebase] lv {level=3}").size());
        assertEquals(1, tracked("shop {item=5}").size());
        assertEquals(1, tracked("[AppsFlyer] buy {sum=9}").size());
    }

    @Test
    public void eventTypePicksTheChannelsAndControlKeysAreDropped() {
        // The row index is the eventType value: 0 and 8 send nothing, 1 sends one untagged
        // trackEvent, 2 to 4 send to one channel, and 5 to 7 send to two channels in the listed
        // order.
        String[][] channels = {{}, {"trackEvent lv "}, {"[Firebase]"}, {"[AppsFlyer]"}, {"[ThinkingData]"},
                {"[Firebase]", "[AppsFlyer]"}, {"[Firebase]", "[ThinkingData]"}, {"[AppsFlyer]", "[ThinkingData]"}, {}};
        for (int type = 0; type < channels.length; type++) {
            clearLogs();
            get("SfSdkLogEvent", "{\"sub_event\":\"lv\",\"LogEvtName\":\"n\",\"eventType\":" + type + ",\"level\":3}");
            List<String> sent = logs("SFPlatform", "trackEvent");
            assertEquals("eventType " + type, channels[type].length, sent.size());
            for (int i = 0; i < sent.size(); i++) {
                assertTrue(sent.get(i), sent.get(i).contains(channels[type][i]));
                // Only level is left in the parameters, so sub_event, LogEvtName and eventType are
                // all removed before tracking.
                assertTrue(sent.get(i), sent.get(i).endsWith(" lv {level=3}"));
            }
        }
        // firebaseLogEvent keeps eventType as an ordinary parameter, while SfSdkLogEvent with no
        // eventType sends nothing, so the list holds a single line.
        clearLogs();
        get("firebaseLogEvent", "{\"sub_event\":\"lv\",\"eventType\":2}");
        get("SfSdkLogEvent", "{\"sub_event\":\"lv\"}");
        assertEquals(List.of("trackEvent lv {eventType=2}"), logs("SFPlatform", "trackEvent"));
    }

    @Test
    public void superPropertiesGoToThinkingData() {
        get("setSuperProgerties", "{\"vip\":2}");
        // The message name keeps its odd spelling; the JSON reaches ThinkingData's userSet as
        // given.
        assertEquals(1, logs("ThinkingData", "userSet {\"vip\":2}").size());
    }

    @Test
    public void crashKeysAreSetOnCrashlytics() {
        get("firebaseCrashCustomKey", "{\"level\":5,\"boss\":\"dragon\"}");
        // Each JSON key becomes its own custom key.
        assertEquals(1, logs("Crashlytics", "custom key level=5").size());
        assertEquals(1, logs("Crashlytics", "custom key boss=dragon").size());
    }

    /**
     * Reads the running revenue total below one cent, or -1 if nothing has been stored yet.
     */
    private float revenueCache() {
        return activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
    }

    @Test
    public void adRevenueIsTrackedAndReportedOnceItReachesACent() {
        get("adMobOnAdPaid", "{\"precision\":3,\"value\":12000,\"currencyCode\":\"EUR\"}");
        assertEquals(1, tracked("[Firebase] Ad_Impression_Revenue {currency=USD, value=0.012, precisionType=PRECISE}").size());
        assertEquals(1, tracked("[Firebase] Total_Ads_Revenue_001").size());
        assertEquals(1, tracked("[AppsFlyer] ad_revenue {ad_platform=Admob, currency=USD, value=0.012}").size());
        assertEquals(0f, revenueCache(), 0f);
    }

    @Test
    public void adRevenueConvertsMicrosNamesPrecisionAndCachesBelowTheThreshold() {
        // Precision codes 0 to 4 map to these names; each call adds 0.001, so five calls leave
        // 0.005 cached and send no total event.
        String[] admob = {"UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE", "Invalid"};
        for (int precision = 0; precision < admob.length; precision++) {
            clearLogs();
            get("adMobOnAdPaid", "{\"precision\":" + precision + ",\"value\":1000,\"currencyCode\":\"USD\"}");
            assertEquals(1, tracked("[Firebase] Ad_Impression_Revenue {currency=USD, value=0.001, precisionType=" + admob[precision] + "}").size());
            assertTrue(tracked("Total_Ads_Revenue_001").isEmpty());
        }
        assertEquals(0.005f, revenueCache(), 1e-6f);
        // Each call adds 0.0012 to the cached 0.005, giving 0.0062, 0.0074, 0.0086, 0.0098 and
        // then 0.0110, so only the fifth word, other, crosses a cent and sends the total.
        String[][] applovin = {{"undefined", "UNKNOWN"}, {"estimated", "ESTIMATED"}, {"publisher_defined", "PUBLISHER_PROVIDED"},
                {"exact", "PRECISE"}, {"other", "Invalid"}};
        for (String[] word : applovin) {
            clearLogs();
            get("applovinOnAdPaid", "{\"applovinPrecision\":\"" + word[0] + "\",\"applovinRevenue\":0.0012,"
                    + "\"currencyCode\":\"USD\",\"adUnitId\":\"u1\",\"adType\":\"INTER\",\"network\":\"Meta\"}");
            assertEquals(word[0], 1, tracked("[Firebase] Ad_Impression_Revenue {currency=USD, value=0.0012, precisionType=" + word[1] + "}").size());
            assertEquals(word[0], word[0].equals("other") ? 1 : 0, tracked("[Firebase] Total_Ads_Revenue_001").size());
        }
        // The AppLovin total keeps the ad network as ad_source, and its AppsFlyer copy is logged
        // with null parameters.
        assertTrue(tracked("[Firebase] Total_Ads_Revenue_001").get(0).contains("ad_source=Meta"));
        assertEquals(1, tracked("[AppsFlyer] Total_Ads_Revenue_001 null").size());
        assertEquals(1, tracked("[AppsFlyer] ad_revenue").size());
        // Logs were cleared in each iteration, so this single ad_revenue line comes from the last
        // call; its unit name comes from adUnitId.
        assertTrue(tracked("[AppsFlyer] ad_revenue").get(0).contains("ad_unit_name=u1"));
        assertEquals(0f, revenueCache(), 0f);
    }

    @Test
    public void attributionBecomesUserPropertiesAndIsRetriedWithoutNewData() {
        // With the flag cleared, the conversion data available here becomes three user properties
        // and a first_launch event, and the flag is set.
        UserPropertyConst.isAfDataUploaded = false;
        SdkHelper.checkAppsFlyerConversionData();
        assertEquals(1, logs(CommonUtils.TAG, "setUserProperty:af_status  value:Non-organic").size());
        assertEquals(1, logs(CommonUtils.TAG, "setUserProperty:media_source  value:googleadwords_int").size());
        assertEquals(1, logs(CommonUtils.TAG, "setUserProperty:campaign  value:launch_campaign").size());
        assertEquals(1, tracked("[Firebase] first_launch").size());
        assertTrue(UserPropertyConst.isAfDataUploaded);

        clearLogs();
        // With the flag already set, the call only retries: the first attempt runs within 6 s, and
        // a further minute reaches attempt 10 but never an 11th, with no new first_launch.
        SdkHelper.checkAppsFlyerConversionData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, logs(CommonUtils.TAG, "attemptUploadAppsFlyerConversionData: 1").size());
        assertTrue(tracked("first_launch").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals(1, logs(CommonUtils.TAG, "attemptUploadAppsFlyerConversionData: 10").size());
        assertTrue(logs(CommonUtils.TAG, "attemptUploadAppsFlyerConversionData: 11").isEmpty());
    }

    @Test
    public void remoteConfigGivesTheFetchedValue() {
        assertEquals("normal", get("getRemoteConfig", "level_difficulty"));
        // An unknown key gives an empty string, not null.
        assertEquals("", get("getRemoteConfig", "unknown_key"));
    }

    @Test
    public void gameLogicDataReachesTheGame() {
        // The reply is tagged intime and reports the SDK as inited, an empty DistinctId and the
        // device id; the activity also keeps the data in gameLogicData.
        ready();
        get("RetGameLogicData", "");
        assertEquals("JavaBack.backRetGameLogicData(\"intime\",\"1\",\"{\"SfSdkInited\":true,\"DistinctId\":\"\",\"Sf_DevId\":\""
                + get("getSdkDevId", "") + "\"}\")", await("JavaBack.backRetGameLogicData"));
        assertFalse(activity.gameLogicData.isEmpty());
    }
}
