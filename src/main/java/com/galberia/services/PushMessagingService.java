package com.galberia.services;

import com.facebook.react.ReactApplication;
import com.galberia.pizzainn.react.GalberiaNativeBridge;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows a notification for each push message, keeps the push token stored and uploaded, and
 * hands a new token on to JS.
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
        GalberiaNativeBridge.pnTokenReceived(((ReactApplication) getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext(), token);
    }

    protected abstract void showNotification(String title, String subTitle, String message);
}
