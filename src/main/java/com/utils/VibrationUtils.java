package com.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the device for the game's "shake" message.
 */
public class VibrationUtils {
    /**
     * One shot of duration ms at amplitude intensity, kept within 1..255 as VibrationEffect
     * requires; before API 26 the amplitude cannot be chosen.
     */
    public static void vibrate(Context context, long duration, int intensity) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int amplitude = Math.max(1, Math.min(255, intensity));
            CommonUtils.printLog("vibrate " + duration + " ms at " + amplitude);
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else {
            vibrator.vibrate(duration);
        }
    }
}
