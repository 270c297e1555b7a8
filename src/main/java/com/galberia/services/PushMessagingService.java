package com.galberia.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows a notification for each push message and keeps the push token stored and uploaded.
 */
public abstract class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        showNotification(data.get("title"), data.get("subtitle"), data.get("payload"));
    }

    @Override
    public void onNewToken(String token) {
        SharedPrefs.getInstance(this).putString("gcm_token", token);
        TokenUploader.uploadToken(token);
    }

    protected abstract void showNotification(String title, String subTitle, String message);
}
