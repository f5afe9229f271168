/*
 * Stand-in for Firebase's app object (Google's service, not served here): one app per process.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp app;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) {
            app = new FirebaseApp();
            Log.i("Firebase", "FirebaseApp initialized");
        }
        return app;
    }
}
