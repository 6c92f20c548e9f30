/*
 * Tests NotificationUtil and UserNotificationManager: asking for POST_NOTIFICATIONS, reporting the
 * permission state to the game, fetching and keeping the FCM token, keeping notification data from
 * launch intents, opening notification settings and cancelling notifications. It also checks what
 * MyFirebaseMessagingService logs. Results that reach the game are read from UnityPlayer's sent
 * messages, kept by messages() when the object name ends in PlatformCallback(Clone). start()
 * clears those messages after setup, so messages sent while the activity starts stay out of the
 * comparisons.
 */
package com.rallano.paradise.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.rallano.paradise.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private static final String[] POST = {Manifest.permission.POST_NOTIFICATIONS};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Test
    public void permissionIsAskedAndItsResultReported() {
        UnityPlayerActivity activity = start();
        // With no rationale to show and the permission not held, the game is told "1" and a
        // request goes out with request code 1. The state stays 0 until the result arrives.
        NotificationUtil.shouldAskingPermissionToNotify();
        NotificationUtil.checkPermissionToNotify();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(POST, request.requestedPermissions);
        assertEquals(0, NotificationUtil.getNotifyPermissionState());

        // A granting result for code 1 switches the state to 1 and sends
        // OnGetNotifyPermissionState 1.
        activity.onRequestPermissionsResult(1, POST, new int[]{GRANTED});
        assertEquals(1, NotificationUtil.getNotifyPermissionState());
        assertEquals(Arrays.asList("ShouldAskingNotifyPermission 1", "OnGetNotifyPermissionState 1"), messages());
    }

    @Test
    public void permissionBranches() {
        UnityPlayerActivity activity = start();
        // In the first round the rationale is shown, and in the second the permission is already
        // held. The game is told 0 both times, and the null last request proves neither round
        // asked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST[0], true);
        NotificationUtil.shouldAskingPermissionToNotify();
        NotificationUtil.checkPermissionToNotify();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(POST[0], false);
        shadowOf(activity.getApplication()).grantPermissions(POST);
        NotificationUtil.shouldAskingPermissionToNotify();
        NotificationUtil.checkPermissionToNotify();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Four results follow but only three OnGetNotifyPermissionState 0 messages are expected,
        // so one of them sends nothing and none reports 1. These include a grant while
        // notifications are turned off in NotificationManager.
        activity.onRequestPermissionsResult(1, POST, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onRequestPermissionsResult(2, POST, new int[]{GRANTED});
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        activity.onRequestPermissionsResult(1, POST, new int[]{GRANTED});
        assertEquals(Arrays.asList("ShouldAskingNotifyPermission 0", "ShouldAskingNotifyPermission 0",
                "OnGetNotifyPermissionState 0", "OnGetNotifyPermissionState 0", "OnGetNotifyPermissionState 0"), messages());
    }

    @Test
    public void tokenIsFetchedKeptAndSent() {
        // Cleared so the token must be fetched during this test rather than kept from an earlier
        // one.
        UserNotificationManager.mFCMToken = null;
        start();
        NotificationUtil.uploadOfflineNotifyToken();
        // Lets the token task's callback on the main looper run before the token is read.
        ShadowLooper.idleMainLooper();
        // The kept token must equal whatever FirebaseMessaging returns, and it must be sent
        // exactly once as UploadOfflineNotifyToken.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, NotificationUtil.getOfflineNotifyToken());
        assertEquals(Arrays.asList("UploadOfflineNotifyToken " + token), messages());
    }

    @Test
    public void fcmDataIsKeptUntilCleared() {
        UserNotificationManager.mFCMData = null;
        // The fcmData extra of the launch intent is kept at start. A new intent without the extra
        // leaves it, one with the extra replaces it, and clearNotifyData sets it to null.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("fcmData", "{\"gift\":1}");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        assertEquals("{\"gift\":1}", NotificationUtil.getOfflineNotifyData());
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("other", "x"));
        assertEquals("{\"gift\":1}", NotificationUtil.getOfflineNotifyData());
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("fcmData", "{\"gift\":2}"));
        assertEquals("{\"gift\":2}", NotificationUtil.getOfflineNotifyData());
        NotificationUtil.clearNotifyData();
        assertNull(NotificationUtil.getOfflineNotifyData());
    }

    @Test
    public void settingsOpenOnlyWhileNotAllowed() {
        UnityPlayerActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        // Before any grant, openSettingNotify starts the app notification settings for this
        // package; after a granting result it starts nothing.
        NotificationUtil.openSettingNotify();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.rallano.paradise", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        activity.onRequestPermissionsResult(1, POST, new int[]{GRANTED});
        NotificationUtil.openSettingNotify();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clearAllNotificationCancelsThem() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Posts on channel "offline"; clearAllNotification takes no context, yet it must still
        // reach this manager and cancel the notification.
        manager.notify(3, new Notification.Builder(app, "offline").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals(1, shadowOf(manager).size());
        UserNotificationManager.clearAllNotification();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void messagingServiceLogsMessagesAndTokens() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("from", "sender-1");
        // A message with only "from" logs one line. Once it has data, a second line prints the
        // data map, here {gift=1}. A new token is logged with its own prefix.
        service.onMessageReceived(new RemoteMessage(message));
        message.putString("gift", "1");
        service.onMessageReceived(new RemoteMessage(message));
        service.onNewToken("t-9");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UserNotificationManager.LogTAG)) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("MyFirebaseMessagingService onMessageReceived From: sender-1",
                "MyFirebaseMessagingService onMessageReceived From: sender-1", "Message data payload: {gift=1}",
                "MyFirebaseMessagingService onNewToken token: t-9"), logged);
    }

    private static UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Drops messages sent during setup so that each test compares only what it caused.
        UnityPlayer.clearSentMessages();
        return activity;
    }

    /** The messages to NotifyPlatformCallback and PlatformCallback, each "method message". */
    private static List<String> messages() {
        List<String> sent = new ArrayList<>();
        for (String[] m : UnityPlayer.getSentMessages()) {
            // The suffix matches both NotifyPlatformCallback and PlatformCallback clones; m[0] is
            // the object, m[1] the method and m[2] the message.
            if (m[0].endsWith("PlatformCallback(Clone)")) {
                sent.add(m[1] + " " + m[2]);
            }
        }
        return sent;
    }
}
