/*
 * Gives React Native JavaScript the configuration it needs for ordering, along with location
 * checks, a shortcut to the app settings screen and a progress dialog. Ordering values come from
 * the MainApplication card and current user at call time, and each falls back to a field default
 * when missing or empty. The static methods push login, logout and view-appear events to
 * JavaScript, and swallow any exception. hud calls share one ProgressDialog field and touch it
 * only on the UI thread, so a hide call can dismiss what an earlier show call created.
 */
package com.galberia.pizzainn.react;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.galberia.pizzainn.MainApplication;

@ReactModule(name = OloRNBridge.MODULE_NAME)
public class OloRNBridge extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "OloRNBridge";

    /**
     * Fallbacks used when the card or user lacks a value; they are empty strings, so JavaScript
     * gets "" rather than null. TAB_HEADER is always sent as "0".
     */
    String BASE_URL = "";
    String OLO_PROVIDER = "";
    String OLO_KEY = "";
    String USER_NAME = "";
    String ACCESS_TOKEN = "";
    String TAB_HEADER = "0";
    /**
     * Kept between hud calls so a hide can dismiss a dialog shown earlier; reset to null after
     * dismissal.
     */
    ProgressDialog mProgressDialog = null;

    public OloRNBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Any exception from the emitter is printed and dropped so the native caller continues; the
     * log line is at error level though it reports normal flow.
     */
    public static void loginUser(ReactContext mReactContext) {
        try {
            Log.e("loginUser", "loginUser OloRNBridge");
            if (mReactContext != null) {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UserLoggedIn", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userLoggedOut(ReactContext mReactContext) {
        try {
            Log.e("userLoggedOut", "userLoggedOut OloRNBridge");
            if (mReactContext != null) {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UserLoggedOut", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewWillAppear(ReactContext mReactContext) {
        try {
            Log.e("viewWillAppear", "viewWillAppear OloRNBridge");
            if (mReactContext != null) {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ViewWillAppear", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getOloConfig(Callback callback) {
          // Every getter is evaluated on each call, so JavaScript sees the current card and user,
          // not values cached at construction.
          WritableMap config = Arguments.createMap();
          config.putString("BASE_URL", getBaseUrl());
          config.putString("OLO_PROVIDER", getOloProviderKey());
          config.putString("OLO_KEY", getOloApiKeyAndroid());
          config.putString("USER_NAME", getOloUser());
          config.putString("ACCESS_TOKEN", getAccessToken());
          config.putString("TAB_HEADER", TAB_HEADER);
          callback.invoke(config);
    }

    /**
     * Accepted from JavaScript but does nothing on Android.
     */
    @ReactMethod
    public void showLoginPage() {
    }

    /**
     * Accepted from JavaScript but does nothing on Android.
     */
    @ReactMethod
    public void hideTabBar(boolean hideTab, boolean animate) {
    }

    private String getBaseUrl() {
        // The card value is used only when the card exists and the value is non-empty; for
        // example, a card with an empty base URL yields BASE_URL, which is "".
        if (MainApplication.getInstance().getCard() != null && !TextUtils.isEmpty(MainApplication.getInstance().getCard().getOloBaseUrl())) {
            return MainApplication.getInstance().getCard().getOloBaseUrl();
        }
        return BASE_URL;
    }

    private String getAccessToken() {
        // The token comes from the current user, so it becomes "" once no user is set.
        if (MainApplication.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(MainApplication.getInstance().getCurrentUser().getAccessToken())) {
            return MainApplication.getInstance().getCurrentUser().getAccessToken();
        }
        return ACCESS_TOKEN;
    }

    private String getOloProviderKey() {
        if (MainApplication.getInstance().getCard() != null && !TextUtils.isEmpty(MainApplication.getInstance().getCard().getOloProviderKey())) {
            return MainApplication.getInstance().getCard().getOloProviderKey();
        }
        return OLO_PROVIDER;
    }

    private String getOloApiKeyAndroid() {
        if (MainApplication.getInstance().getCard() != null && !TextUtils.isEmpty(MainApplication.getInstance().getCard().getOlo_api_key_android())) {
            return MainApplication.getInstance().getCard().getOlo_api_key_android();
        }
        return OLO_KEY;
    }

    private String getOloUser() {
        // The reported user name is only the first name.
        if (MainApplication.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(MainApplication.getInstance().getCurrentUser().getFirstName())) {
            return MainApplication.getInstance().getCurrentUser().getFirstName();
        }
        return USER_NAME;
    }

    @ReactMethod
    public void ssoFailure() {
        Log.e("ssoFailure", "ssoFailure");
    }

    @ReactMethod
    public void isLocationProviderEnabled() {
        try {
            // Only the GPS provider is checked; when it is off, a one-button alert is shown on the
            // current Activity and nothing is reported back to JavaScript.
            LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new android.app.AlertDialog.Builder(getCurrentActivity())
                        .setMessage("Please Enable Location Service")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isLocationPermissionEnable(Callback callback) {
        // These defaults survive when there is no Activity or an exception occurs: target 0 is
        // below M and 1 is not PERMISSION_GRANTED (0), so the callback gets 0.
        int targetSdkVersion = 0;
        int locationPermissionStatus = 1;
        try {
            if (getCurrentActivity() != null) {
                targetSdkVersion = getCurrentActivity().getApplicationInfo().targetSdkVersion;
                // The permission is checked only for targets below M; for M and above the callback
                // reports 2 and the runtime request is left to the caller.
                if (targetSdkVersion < Build.VERSION_CODES.M) {
                    locationPermissionStatus = PermissionChecker.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2: runtime permissions handled by the caller, 1: granted, 0: denied
        callback.invoke(targetSdkVersion >= Build.VERSION_CODES.M ? 2 : locationPermissionStatus == PackageManager.PERMISSION_GRANTED ? 1 : 0);
    }

    @ReactMethod
    public void openSettings() {
        try {
            // Opens this package's app-details settings; NEW_TASK is needed because the activity
            // is started from the application context, not an Activity.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.galberia.pizzainn"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void hud(final boolean hide, final String status, final String message) {
        final Activity activity = getCurrentActivity();
        // Without a current Activity the call has no effect, including a hide request.
        if (activity == null) {
            return;
        }
        // Dialog work is posted to the UI thread because React methods run off it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    // Hiding clears the field, so the next show builds a new dialog for the
                    // Activity of that call.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    return;
                }
                // An existing dialog is reused with its title and message replaced, so repeated
                // show calls never stack dialogs.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(activity);
                }
                mProgressDialog.setTitle(status);
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }
}
