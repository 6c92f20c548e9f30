/*
 * Gives the game engine side static entry points into the Android app: feedback email, rating,
 * vibration, splash show and hide, a byte transform, and stored user ID and token. Every method
 * that needs the activity reads the static UnityPlayerActivity.sPlayerActivity and returns
 * silently when it is null. Vibration and hiding the splash are posted to the UI thread, while
 * showing the splash runs on the caller's thread.
 */
package com.rallano.paradise.unityInterface;

import android.app.Activity;
import android.os.Build;

import com.rallano.paradise.MyApplication;
import com.rallano.paradise.R;
import com.rallano.paradise.UnityPlayerActivity;
import com.rallano.paradise.util.Utility;
import com.rallano.paradise.util.VibrateUtil;
import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;

class UnityBridge {

    public static void sendFeedback(){
        Activity unityActivity = UnityPlayerActivity.sPlayerActivity;
        if(unityActivity == null){
            return;
        }

        // The subject gets a suffix such as "Subject(BrandX ModelY_11_1.0_abc)": brand and model,
        // then OS release, app version name and ad ID, joined by underscores.
        String subject = unityActivity.getString(R.string.feedback_email_subject, AndroidUtils.getAppName(unityActivity));
        String subject_tail = Build.BRAND + " " +  Build.MODEL + "_"
            + Build.VERSION.RELEASE + "_"
            + Utility.getAppVersionName(unityActivity) + "_"
            + AndroidUtils.getAdvertisingId(unityActivity);
        subject += "(" + subject_tail + ")";
        Utility.sendEmailToOffical(unityActivity, subject);
    }

    public static void rateUs(){
        UnityPlayerActivity unityActivity = UnityPlayerActivity.sPlayerActivity;
        if(unityActivity == null){
            return;
        }
        Utility.rateInGooglePlay(unityActivity);
    }

    public static void vibrate(final int milliseconds){
        final Activity unityActivity = UnityPlayerActivity.sPlayerActivity;
        if(unityActivity == null){
            return;
        }

        // The vibration is posted to the UI thread, so this method returns before it happens.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VibrateUtil.vibrate(unityActivity, milliseconds);
            }
        });
    }

    public static void hideSplash(){

        final UnityPlayerActivity unityActivity = UnityPlayerActivity.sPlayerActivity;
        if(unityActivity == null){
            return;
        }

        UnityPlayerActivity.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                unityActivity.hideAndroidSplash();
            }
        });
    }

    /**
     * Unlike hideSplash, this calls the activity directly on whatever thread invoked it.
     */
    public static void showSpalsh(){
        UnityPlayerActivity unityActivity = UnityPlayerActivity.sPlayerActivity;
        if(unityActivity == null){
            return;
        }
        unityActivity.showSplashView();
    }

    public static byte[] EUDD(byte[] bytes){
        // Bytes are turned into a String and back using the platform default charset.
        String text = new String(bytes);
        text = Utility.chinaToUnicode(text);
        // EUDD and EUD differ only in this argument: 15 here and -15 in EUD. The 15 matches the
        // value ServiceUtils.getToken uses.
        text = EU.d(text, 15);
        return text.getBytes();
    }

    public static byte[] EUD(byte[] bytes){
        String text = new String(bytes);
        text = Utility.chinaToUnicode(text);
        text = EU.d(text, -15);
        return text.getBytes();
    }

    /**
     * Uses the application instance rather than the activity, so it works when the activity is
     * null.
     */
    public static String getUserId(){
        return SharedPreferencesHelper.getInstance(MyApplication.mInstance).getUserId();
    }

    /**
     * Returns the stored user token, not the device token that ServiceUtils.getToken builds.
     */
    public static String getToken(){
        return SharedPreferencesHelper.getInstance(MyApplication.mInstance).getUserToken();
    }

}
