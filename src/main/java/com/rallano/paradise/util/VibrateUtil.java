/*
 * Runs a one-shot vibration for a duration with an optional amplitude, and turns itself off after
 * the first failure. Both public overloads check the shared static shouldVibrate flag, call
 * doVibration, and clear the flag on any Throwable. From then on every vibrate call in the process
 * returns at once, because nothing sets the flag back to true.
 */
package com.rallano.paradise.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public class VibrateUtil {
    private static boolean shouldVibrate = true;
    public static void vibrate(Context context, long milliseconds) {
        if (!shouldVibrate) {
            return;
        }
        try {
            doVibration(context, milliseconds, -1);
        } catch (Throwable e) {
            shouldVibrate = false;
            return;
        }     
    }

    public static void vibrate(Context context, long milliseconds, int amplitude) {
        if (!shouldVibrate) {
            return;
        }
        try {
            doVibration(context, milliseconds, amplitude);
        } catch (Throwable e) {
            shouldVibrate = false;
            return;
        }
    }

    private static void doVibration(Context context, long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing service or a device without vibrator hardware just skips the vibration and
        // does not count as a failure.
        if (vibrator != null && vibrator.hasVibrator()) {
            // API 26 and later take a VibrationEffect with the amplitude (-1 is the default
            // strength); older devices use the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("zf_bug", "EFFECT_TICK:" + VibrationEffect.EFFECT_TICK);
                        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }
}
