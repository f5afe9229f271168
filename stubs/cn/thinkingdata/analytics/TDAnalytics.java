/*
 * Stand-in for ThinkingData's analytics SDK (not served here): keeps and logs the user
 * properties it is given.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalytics {
    private static final JSONObject userProperties = new JSONObject();

    public static synchronized void userSet(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.e("ThinkingData", "userSet failed", e);
        }
        Log.i("ThinkingData", "userSet " + properties + " -> " + userProperties);
    }
}
