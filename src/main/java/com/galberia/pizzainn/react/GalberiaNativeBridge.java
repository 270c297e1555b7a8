/*
 * Exposes native storage, notification, server and device information to React Native JavaScript,
 * and lets native code push events into it. Reads and writes go through the SharedPrefs singleton,
 * and results return through Callback arguments rather than return values. A "userData" read
 * consults the "needMigration" preference flag first, and while it is absent or true that read
 * converts a legacy serialized user into JSON. The static emit helpers need a live ReactContext
 * passed in, and silently drop the event when it is null.
 */
package com.galberia.pizzainn.react;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.galberia.models.User;
import com.galberia.pizzainn.R;
import com.galberia.services.SerializationUtil;
import com.galberia.services.SharedPrefs;
import com.galberia.services.TokenUploader;
import com.galberia.util.DeviceIdentifier;

@ReactModule(name = GalberiaNativeBridge.MODULE_NAME)
public class GalberiaNativeBridge extends ReactContextBaseJavaModule {

    /**
     * JavaScript finds this module as "GalberiaNativeComm", not by the class name.
     */
    public final static String MODULE_NAME = "GalberiaNativeComm";
    /**
     * Preference key for the migration flag; reads default it to true, so the first "userData"
     * read on an install that never set it runs callMigration.
     */
    private final String SHARE_PREF_MIGRATION = "needMigration";

    public GalberiaNativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Static so native code holding only a ReactContext can forward a push token to JavaScript
     * listeners of "pnTokenReceived"; a null context drops the token.
     */
    public static void pnTokenReceived(ReactContext mReactContext, String tokenData) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pnTokenReceived", tokenData);
        }

    }
    public static void onPNReceived(ReactContext mReactContext, WritableMap pushData) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onPNReceived", pushData);
        }

    }

    // Use ReactMethod annotation for methods we want to expose in JavaScript
    @ReactMethod
    public void saveString(String key, String value) {
        SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).putString(key, value);

        // Saving "userData" also re-sends the stored "gcm_token" through TokenUploader, so the
        // token upload follows every user save; other keys only write.
        if(key.equals("userData")) {
            TokenUploader.uploadToken(SharedPrefs.getInstance(this.getReactApplicationContext()).getString("gcm_token"));
        }
    }

    @ReactMethod
    public void getString(String key, Callback callback) {

        String userData= null;
        // The migration path is taken only for key "userData" while the flag is unset or true;
        // afterwards the plain stored string, possibly null, is returned.
        if(key.equals("userData")&& SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).getBoolean(SHARE_PREF_MIGRATION, true))
            userData = callMigration();
        else
            userData = SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).getString(key);

        callback.invoke(userData);


    }

    // Moves the legacy serialized user into the JSON "userData" entry
    private String callMigration() {
        // The flag is cleared before deserializing, so migration is tried at most once. If no
        // legacy user exists, this call returns the stored "userData" and later reads take the
        // plain path.
        SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).putBoolean(SHARE_PREF_MIGRATION, false);
        // The legacy "current_user" string is deserialized and cast to User; if that yields null,
        // the current "userData" value is returned unchanged.
        User user = (User) SerializationUtil.deserialize(SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).getString("current_user"));
        String data = SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).getString("userData");
        if (user != null) {
            // Example: a legacy user found on first read becomes Gson JSON, is stored as
            // "userData", and the legacy entry is removed only after that write.
            data = new Gson().toJson(user);

            SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).putString("userData", data);

            SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).remove("current_user");
        }
        return data;
    }

    @ReactMethod
    public void deleteString(String key) {
        SharedPrefs.getInstance(this.getReactApplicationContext().getApplicationContext()).remove(key);
    }

    @ReactMethod
    public void clearAllNotifications(){
        // The notification service is looked up through the current Activity rather than the
        // application context.
        NotificationManager notificationManager = (NotificationManager) getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @ReactMethod
    public void isProdUrl(Callback callback){
        // The result is the string "true" or "false", not a boolean, from comparing the configured
        // server URL with the production URL resource.
        callback.invoke(String.valueOf(ServerConfig.getServerUrl().equals(getReactApplicationContext().getString(R.string.BASE_PRODUCTION_API))));
    }

    @ReactMethod
    public void getAPIURL(Callback callback){
        callback.invoke(ServerConfig.getServerUrl());
    }

    @ReactMethod
    public void getAPIHeader(Callback callback){
        // Invoked with no arguments, so JavaScript receives no header value.
        callback.invoke();
    }


    @ReactMethod
    public void clearAllStoredData(){
        GalberiaApplication.getInstance().clearCachedData();
    }

    @ReactMethod
    public void getAPIClientID(Callback callback){
        callback.invoke("YOUR_API_CLIENT_ID");
    }

    @ReactMethod
    public void getAppSecretKey(Callback callback){
        callback.invoke("YOUR_APP_SECRET_KEY");
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getAndroidVersionCode(Callback callback){
        // The build number 7 is also sent as a string by getAppInfo and getVersionNotesData; all
        // three must change together.
        callback.invoke(7);
    }

    @ReactMethod
    public void getAppInfo(Callback callback){
        Context context = getReactApplicationContext();
        WritableMap map = Arguments.createMap();
        // Manufacturer and model are joined with "-" here but with a space in getVersionNotesData.
        map.putString("deviceModel", Build.MANUFACTURER + "-" + Build.MODEL);
        map.putString("systemName", "Android");
        map.putString("systemVersion", Build.VERSION.RELEASE);
        map.putString("deviceScale", "");
        map.putString("appName", context.getString(R.string.app_name));
        map.putString("appVersion", "2.2");
        map.putString("appBuildNo",  String.valueOf(7));
        map.putString("storeID","com.galberia.pizzainn");
        // Same comparison as isProdUrl, sent as "true"/"false", but the resource is read through
        // the base context.
        map.putString("isProduction", String.valueOf(ServerConfig.getServerUrl().equals(getReactApplicationContext().getBaseContext().getString(R.string.BASE_PRODUCTION_API))));
        map.putString("apiURL", ServerConfig.getServerUrl());
        map.putString("apiHeader","");
        map.putString("appClientID","YOUR_API_CLIENT_ID");
        map.putString("appSecretKey","YOUR_APP_SECRET_KEY");
        map.putString("user-agent","");
        map.putString("galberiaAppDeviceID", DeviceIdentifier.getStoredDeviceId(context));
        callback.invoke(map);
    }

    @ReactMethod
    public void getVersionNotesData(Callback callback){
        WritableMap map = Arguments.createMap();
        map.putString("version", String.valueOf(7));
        map.putString("os", Build.VERSION.RELEASE);
        map.putString("model", Build.MANUFACTURER + " " + Build.MODEL);
        map.putString("storeID","com.galberia.pizzainn");
        callback.invoke(map);
    }

    /**
     * The event carries no payload, so listeners must fetch the device id themselves.
     */
    public static void emitDeviceIdUpdateEvent(ReactContext mReactContext) {
        if (mReactContext != null)
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeviceIdUpdate", null);
    }

    @ReactMethod
    public void isAppNotificationEnabled(Callback callback){
        WritableMap params = Arguments.createMap();
        // Notification state is sent as the string "1" or "0" inside a map, not as a boolean.
        params.putString("areNotificationEnabled", NotificationManagerCompat.from(getReactApplicationContext()).areNotificationsEnabled()? "1" : "0");
        callback.invoke(params);
    }
}
