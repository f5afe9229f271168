/*
 * Stand-in for the SF platform SDK (the publisher's sign-in, billing and cloud-save service,
 * not served here). Sign-in is a guest account kept for this device; billing always answers
 * unpaid; the store's catalogue and the install's attribution come from sf_server.json in
 * stubs/, which plays the platform server's part. Listener answers arrive on the main thread.
 */
package com.sf.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sf.sdk.data.SFAppsFlyerData;
import com.sf.sdk.data.SFOrder;
import com.sf.sdk.data.SFProductDetails;
import com.sf.sdk.data.SFUser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFPlatform {
    static final String TAG = "SFPlatform";
    /** Billing's code for "no payment could be made". */
    public static final int BILLING_UNAVAILABLE = 3;
    private static SFPlatform instance;
    private final SFGameService gameService = new SFGameService();
    private volatile SFSDKListener listener;
    private volatile Context context;
    private boolean debugMode;

    public static synchronized SFPlatform getInstance() {
        if (instance == null) {
            instance = new SFPlatform();
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        Log.i(TAG, "debug mode " + debugMode);
    }

    public void init(Activity activity, SFSDKListener listener) {
        this.context = activity.getApplicationContext();
        this.listener = listener;
        Log.i(TAG, "init, debug " + debugMode);
        deliver(SFSDKListener::onInitSuccess);
    }

    /** Signs in as this device's guest; the first sign-in creates the account. */
    public void login(Activity activity, boolean showLoginUi) {
        SharedPreferences prefs = prefs(activity);
        String uid = prefs.getString("guest_uid", null);
        boolean newAccount = uid == null;
        if (newAccount) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("guest_uid", uid).putLong("register_time", System.currentTimeMillis()).apply();
        }
        SFUser user = new SFUser(uid, "Guest", "guest_" + uid, UUID.randomUUID().toString(), 1, newAccount,
                prefs.getLong("register_time", 0), Locale.getDefault().getCountry());
        Log.i(TAG, "guest login " + uid + (newAccount ? " (new account)" : ""));
        deliver(l -> l.onLoginSuccess(user));
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        deliver(SFSDKListener::onLogout);
    }

    /** Forgets this device's guest account, so the next sign-in creates a new one. */
    public void deleteAccount(Activity activity) {
        prefs(activity).edit().remove("guest_uid").remove("register_time").apply();
        Log.i(TAG, "account deleted");
        deliver(SFSDKListener::onDeleted);
    }

    /** The billing stand-in: no payment is ever made. */
    public void pay(Activity activity, SFOrder order) {
        Log.i(TAG, "pay " + order.getProductID() + " order " + order.getCpOrderID());
        deliver(l -> l.onPaymentFailed(BILLING_UNAVAILABLE, "billing unavailable, " + order.getProductID() + " not paid"));
    }

    public void service(Activity activity) {
        Log.i(TAG, "customer service page requested");
    }

    public void trackEvent(String event, Map<String, Object> params) {
        Log.i(TAG, "trackEvent " + event + " " + params);
    }

    public void trackEvent(String channel, String event, Map<String, Object> params) {
        Log.i(TAG, "trackEvent [" + channel + "] " + event + " " + params);
    }

    public String getDeviceID() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        SharedPreferences prefs = prefs(ctx);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public SFGameService getGameService(Activity activity) {
        return gameService;
    }

    /** Hands the listener the store's catalogue. */
    public void setLocaleCurrencyListener(SFLocaleCurrencyListener localeCurrencyListener) {
        List<SFProductDetails> products = new ArrayList<>();
        try {
            JSONArray catalogue = serverData().getJSONArray("products");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                products.add(new SFProductDetails(product.getString("productId"), product.getString("currency"),
                        product.getDouble("price")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "catalogue unreadable", e);
        }
        onMain(() -> localeCurrencyListener.onLocaleCurrency(products));
    }

    /** The install's attribution, which the platform has once it is initialised. */
    public SFAppsFlyerData getAppsFlyerData() {
        if (context == null) {
            return null;
        }
        JSONObject data = serverData().optJSONObject("conversionData");
        return data == null ? null : new SFAppsFlyerData(data.toString());
    }

    public void destroy() {
        listener = null;
        Log.i(TAG, "destroyed");
    }

    /** Answers arrive on the main thread, as the platform's do. */
    static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private void deliver(Consumer<SFSDKListener> answer) {
        onMain(() -> {
            SFSDKListener current = listener;
            if (current != null) {
                answer.accept(current);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sf_platform", Context.MODE_PRIVATE);
    }

    private static JSONObject serverData() {
        try (InputStream in = SFPlatform.class.getResourceAsStream("/sf_server.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("sf_server.json unreadable", e);
        }
    }
}
