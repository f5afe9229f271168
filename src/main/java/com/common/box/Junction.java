package com.common.box;

import android.content.Context;

import com.dranelio.game.MainActivity;

/**
 * The one channel from the native layer to the game: every JavaBack call string goes to the
 * activity's CallBackToUnity, which holds it until the game reports ready.
 */
public class Junction {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setCallback(String callback) {
        ((MainActivity) context).CallBackToUnity(callback);
    }
}
