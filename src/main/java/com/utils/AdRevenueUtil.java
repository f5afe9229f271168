package com.utils;

import com.sf.sdk.SFPlatform;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports each ad impression's revenue to AppsFlyer through the SF platform.
 */
public class AdRevenueUtil {
    /**
     * Tracks one "ad_revenue" event on the AppsFlyer channel; AppLovin impressions also carry
     * their network, format and unit from the ad JSON.
     */
    public static void logAdRevenue(JSONObject ad, double revenue, String platform, boolean isApplovin) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("ad_platform", platform);
        eventMap.put("value", revenue);
        eventMap.put("currency", "USD");
        if (isApplovin) {
            eventMap.put("ad_source", ad.optString("network"));
            eventMap.put("ad_format", ad.optString("adType"));
            eventMap.put("ad_unit_name", ad.optString("adUnitId"));
        }
        SFPlatform.getInstance().trackEvent("AppsFlyer", "ad_revenue", eventMap);
    }
}
