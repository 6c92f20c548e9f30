/*
 * Tracks push-notification state for the Unity game and opens system settings when notifications
 * are off. The permission flag combines the API 33+ runtime permission with the system's
 * notification switch. The FCM token and any launch-intent payload are held in static fields for
 * Unity to poll. Changes in permission state and token are also pushed to the Unity object
 * "NotifyPlatformCallback(Clone)". Most methods use UnityPlayerActivity.sPlayerActivity, which
 * must already be set.
 */
package com.rallano.paradise.notification;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rallano.paradise.MyApplication;
import com.rallano.paradise.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UserNotificationManager {

    public static final String LogTAG = "Android_Notification";

    /**
     * Null until the uploadOfflineNotifyToken callback fires.
     */
    public static String mFCMToken;
    /**
     * Set by handleFCMIntent and kept until clearNotifyData sets it to null.
     */
    public static String mFCMData;

    /**
     * Defaults to true, so below API 33 only the system notification switch decides the state.
     */
    private static boolean hasPostNotifyPermission = true;
    public static void init(Context aContext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPostNotifyPermission = ContextCompat.checkSelfPermission(aContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
    }
    public static void setPostNotifyPermission(boolean permission)
    {
        hasPostNotifyPermission = permission;
        // Unity receives the combined state as the string "1" or "0", not the raw flag.
        UnityPlayer.UnitySendMessage("NotifyPlatformCallback(Clone)", "OnGetNotifyPermissionState", "" + getNotifyPermissionState());
    }

    public static void handleFCMIntent(Intent aIntent)
    {
        if (aIntent.getExtras() != null) {
            // Any "fcmData" extra type is accepted and stored through toString().
            Object fcmData = aIntent.getExtras().get("fcmData");
            if (fcmData != null) {
                Log.e(LogTAG, "Handle fcmData:" + fcmData);
                mFCMData = fcmData.toString();
            }
        }
    }

    public static int getNotifyPermissionState() {
        // Returns 1 only when both hold. Notifications enabled but the runtime permission denied
        // gives 0.
        return NotificationManagerCompat.from(UnityPlayerActivity.sPlayerActivity).areNotificationsEnabled() && hasPostNotifyPermission ? 1 : 0;
    }

    public static void uploadOfflineNotifyToken(){
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        // Asynchronous and scoped to the activity, so the token is cached and sent to Unity only
        // when the task succeeds.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(activity, token -> {
            Log.e(LogTAG, "Upload FCM Token:" + token);
            mFCMToken = token;
            UnityPlayer.UnitySendMessage("NotifyPlatformCallback(Clone)", "UploadOfflineNotifyToken", token);
        });
    }

    public static String getOfflineNotifyToken(){
        return mFCMToken;
    }

    public static String getOfflineNotifyData(){
        Log.e(LogTAG, "Get FCM Data" + mFCMData);
        return mFCMData;
    }

    public static void clearNotifyData(){
        Log.e(LogTAG, "Clear FCM Data");
        mFCMData = null;
    }

    public static void clearAllNotification(){
        Application application = MyApplication.mInstance;
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, through the application context rather
        // than the activity.
        manager.cancelAll();
    }
    public static void shouldAskingPermissionToNotify() {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        // The decision logic lives in the activity; this only forwards the call.
        activity.shouldAskingPermissionToNotify();
    }

    public static void checkPermissionToNotify() {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        activity.checkPermissionToNotify();
    }

    public static void openPush() {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        int open = getNotifyPermissionState();
        // Already enabled, so no settings screen is opened.
        if (open == 1) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            // Passes the package name and the uid as extras for the app notification settings
            // screen on API 26 and up.
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);

            activity.startActivity(intent);
        } else {
            toPermissionSetting(activity);
        }
    }

    public static void toPermissionSetting(Activity activity) {
        // API 22 and below goes straight to the general settings screen.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toSystemConfig(activity);
        } else {
            try {
                toApplicationInfo(activity);
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to general settings if opening the app details page throws.
                toSystemConfig(activity);
            }
        }
    }

    public static void toApplicationInfo(Activity activity) {
        Intent localIntent = new Intent();
        // NEW_TASK starts the settings page in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        localIntent.setData(uri);
        activity.startActivity(localIntent);
    }

    public static void toSystemConfig(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Failures are only printed, so the caller never sees an exception.
            e.printStackTrace();
        }
    }
}
