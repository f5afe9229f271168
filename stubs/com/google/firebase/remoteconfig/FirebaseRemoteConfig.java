/*
 * Stand-in for Firebase Remote Config (Google's service, not served here). The file
 * remote_config.json in stubs/ plays the console's part: fetchAndActivate loads its parameters
 * and makes them the active values.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final String TAG = "RemoteConfig";
    private static FirebaseRemoteConfig instance;
    private volatile Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
        return Tasks.forResult(null);
    }

    /** Loads the console's parameters; the result is true when they changed the active values. */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.json")) {
            JSONObject parameters = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, parameters.getString(key));
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            Log.i(TAG, "fetched and activated " + fetched);
            return Tasks.forResult(changed);
        } catch (Exception e) {
            Log.e(TAG, "fetch failed", e);
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
