package com.galberia.services;

import android.content.Context;
import android.os.Build;

import com.galberia.listeners.SyncStateListener;
import com.galberia.util.RequestUtils;

import java.io.File;

/**
 * Checks the network and then the device, and tells the listener: no network gives
 * onNoInternet, a rooted device onDeviceChecked(reason, true), a good device onDeviceVerified.
 * Each failure is first reported through onCheckFailed(event, reason) for analytics.
 */
public class RootDetector {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    public RootDetector(Context context, SyncStateListener listener) {
        if (!RequestUtils.isNetworkAvailable(context)) {
            String reason = "No internet connection";
            listener.onCheckFailed("root_check_no_internet", reason);
            listener.onNoInternet();
        } else if (isRooted()) {
            String reason = "This device appears to be rooted, so the app can't run on it.";
            listener.onCheckFailed("root_check_device_rooted", reason);
            listener.onDeviceChecked(reason, true);
        } else {
            listener.onDeviceVerified();
        }
    }

    private static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
