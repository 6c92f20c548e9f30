/*
 * Firebase Cloud Messaging service that only logs: the sender, plus the data payload when it has
 * entries, and each new token. Neither the message nor the token is stored or forwarded from here.
 */
package com.rallano.paradise.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(UserNotificationManager.LogTAG, "MyFirebaseMessagingService onMessageReceived From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(UserNotificationManager.LogTAG, "Message data payload: " + remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(UserNotificationManager.LogTAG, "MyFirebaseMessagingService onNewToken token: " + token);
    }
}
