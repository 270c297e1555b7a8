/*
 * Extends the app's push messaging service to forward each incoming Firebase data message to React
 * Native as an onPNReceived event and to build the system notification. onMessageReceived saves
 * the message in a field, delegates to the superclass, copies seven data keys into a bridge map
 * and emits it. When emitting throws, messages with an i or t value are appended to the pn_data
 * preference array read through MainApplication. showNotification reads the saved message to
 * record or clear transaction_id and to mark the tap intent.
 */
package com.galberia.pizzainn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberia.app.GalberiaApplication;
import com.galberia.services.PushMessagingService;

public class CustomGalberiaFirebaseMessagingService extends PushMessagingService {

    private RemoteMessage pushNotification = null;

    @Override
    public void onMessageReceived(RemoteMessage notification) {
        // showNotification reads this field, so it is set before the superclass handles the
        // message.
        this.pushNotification = notification;
        super.onMessageReceived(notification);
        String payloadValue = notification.getData().get("payload");
        String u = notification.getData().get("u");
        String title = notification.getData().get("title");
        String subTitle = notification.getData().get("subtitle");
        String i = notification.getData().get("i");
        String t = notification.getData().get("t");
        String f = notification.getData().get("f");

        // Absent data keys yield null and are put into the map as null values.
        WritableMap pushNotificationData = Arguments.createMap();
        pushNotificationData.putString("payload", payloadValue);
        pushNotificationData.putString("u", u);
        pushNotificationData.putString("title", title);
        pushNotificationData.putString("subTitle", subTitle);
        pushNotificationData.putString("i", i);
        pushNotificationData.putString("t", t);
        pushNotificationData.putString("f", f);
        try {
            // Only a non-empty t sends the fields to JavaScript; otherwise the event fires with a
            // null payload, so listeners learn only that a message arrived.
            if (!TextUtils.isEmpty(t)) {
                ((MainApplication) this.getApplication()).getReactNativeHost()
                        .getReactInstanceManager()
                        .getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onPNReceived", pushNotificationData);
            } else {
                ((MainApplication) this.getApplication()).getReactNativeHost()
                        .getReactInstanceManager()
                        .getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onPNReceived", null);
            }
        } catch (Exception e) {
            // Reached when no React context exists yet, since getCurrentReactContext then returns
            // null; the message is kept for later only if it carries i or t.
            e.printStackTrace();
            if (!TextUtils.isEmpty(i) || !TextUtils.isEmpty(t)) {
                storeNotificationData(pushNotificationData);
            }
        }
    }

    private void storeNotificationData(WritableMap pushNotificationData) {
        // Read-modify-write of the whole array: each call appends one object and rewrites pn_data
        // in full, and nothing here removes entries. Null map values become JSON nulls.
        JsonArray pnData = MainApplication.getPushNotificationData();

        ReadableMapKeySetIterator keyIterator = pushNotificationData.keySetIterator();
        JsonObject queryObject = new JsonObject();
        while (keyIterator.hasNextKey()) {
            String key = keyIterator.nextKey();
            queryObject.addProperty(key, pushNotificationData.getString(key));
        }
        pnData.add(queryObject);
        GalberiaApplication.getInstance()
                .getPreferences().putString("pn_data", pnData.toString());
        Log.d("storePNDATA" , "storePNData: " + queryObject.toString());
    }

    @Override
    protected void showNotification(String title, String subTitle, String message) {
        // Clock-derived, giving 0 to 9999; for example 1700000012345 ms gives 2345. It is both the
        // notify ID and the PendingIntent request code, and MainActivity cancels by it, so two
        // notifications a multiple of 10000 ms apart share an ID and the later replaces the
        // earlier.
        int notificationId = (int) (System.currentTimeMillis() % 10000);
        Intent intent;
        NotificationCompat.Builder notificationBuilder;


        intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification_id", notificationId);

        // Create a notification channel
        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);

        //Store Visit PN data
        if (!TextUtils.isEmpty(pushNotification.getData().get("t"))) {
            // A t value means a visit transaction: its ID is persisted and pn_clicked is false.
            // Without t the stored ID is cleared and pn_clicked is true.
            GalberiaApplication.getInstance().getPreferences().putString("transaction_id", pushNotification.getData().get("t"));
            intent.putExtra("pn_clicked", false);
        } else {
            GalberiaApplication.getInstance().getPreferences().remove("transaction_id");
            intent.putExtra("pn_clicked", true);
        }
        int osVersionCode = Build.VERSION.SDK_INT;
        // Falls back to the app name when the title is null or empty.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        try {
            if (osVersionCode >= Build.VERSION_CODES.LOLLIPOP) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(CustomGalberiaFirebaseMessagingService.this);
                builder.setWhen(System.currentTimeMillis())
                        .setContentTitle(title);

                // From Android O a channel is required. Creating one with an existing ID does not
                // change its importance, so repeating this for each notification keeps the first
                // channel's settings.
                if (osVersionCode >= Build.VERSION_CODES.O) {
                    CharSequence name = getString(R.string.app_name);
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                    if (mNotificationManager != null) {
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                }

                if (!TextUtils.isEmpty(subTitle)) {
                    builder.setSubText(subTitle);
                }

                builder.setContentText(message)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true);
                // BigTextStyle lets a long message expand to its full text instead of one
                // truncated line.
                Notification notification = new Notification.BigTextStyle(builder).bigText(message).build();

                if (mNotificationManager != null) {
                    mNotificationManager.notify(notificationId, notification);
                }
            } else {
                // Pre-Lollipop path through the support builder: it sets no large icon and no
                // expanded big text, but it uses the message as ticker text.
                notificationBuilder = new NotificationCompat.Builder(CustomGalberiaFirebaseMessagingService.this);
                notificationBuilder
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setTicker(message)
                        .setContentTitle(title);

                if (!TextUtils.isEmpty(subTitle)) {
                    notificationBuilder.setSubText(subTitle);
                }
                notificationBuilder.setContentText(message).setContentIntent(PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);

                if (getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
        } catch (Exception e) {
            // Any failure while building or posting drops this notification with no retry.
            e.printStackTrace();
        }
    }
}
