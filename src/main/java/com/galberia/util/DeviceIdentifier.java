/*
 * Produces an installation identifier, caches it in shared preferences under "DEVICE_ID" and
 * stores it in a file in the app's files directory. `resolveDeviceId` fills the cache, while
 * `getStoredDeviceId` only reads it. A new id is a UUID built from the hash codes of a
 * device-derived string and the package name. That string comes from the telephony id, or the
 * Android ID, or the build serial, or a random number, in that order.
 */
package com.galberia.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galberia.services.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

public class DeviceIdentifier {

    /**
     * Synchronized on the class so that concurrent callers cannot both create the file.
     * Preferences are tried first, then the file, then a new id. Any exception is printed, and the
     * id is returned as it stood at that point.
     */
    public synchronized static String resolveDeviceId(Context context) {
        String id = SharedPrefs.getInstance(context).getString("DEVICE_ID");
        if (TextUtils.isEmpty(id)) {
            File installation = new File(context.getFilesDir(),
                    "CONSTANT_INSTALLATION_APP_GENERATED_ID");

            try {
                if (!installation.exists()) {
                    // Each `int` hash code is sign-extended into one 64-bit half of the UUID. For
                    // example, a hash of 5 gives a first half of "00000000-0000-0005". Stable
                    // inputs give the same id each time.
                    UUID uuid = new UUID(getTelephonyId(context).hashCode(),
                            (context.getApplicationContext().getPackageName())
                                    .hashCode());
                    id = uuid.toString();
                    writeFile(installation, id);
                    SharedPrefs.getInstance(context).putString("DEVICE_ID", id);
                } else {
                    // The file restores the id when preferences have been cleared but the file
                    // remains.
                    id = readFile(installation);
                    SharedPrefs.getInstance(context).putString("DEVICE_ID", id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public static String getStoredDeviceId(Context context) {
        return SharedPrefs.getInstance(context).getString("DEVICE_ID");
    }

    /**
     * Reads the whole file into a String using the platform default charset.
     */
    private static String readFile(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        return new String(bytes);
    }

    private static void writeFile(File installation, String id)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * Uses the telephony id only when `READ_PHONE_STATE` is granted and the service exists. A null
     * or empty result falls back to the Android ID.
     */
    private static String getTelephonyId(Context context) {
        TelephonyManager telephonyManager;
        String deviceId = null;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without the permission, this step goes straight to the fallback.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = getAndroidId(context);
        }
        return deviceId;
    }

    private static String getAndroidId(Context context) {
        String androidId = android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // This one fixed Android ID value is not used as an id, and the build serial is used in
        // its place.
        if (androidId.equalsIgnoreCase("9774d56d682e549c")) {
            return getBuildSerial();
        } else {
            return androidId;
        }
    }

    private static String getBuildSerial() {
        if (!TextUtils.isEmpty(Build.SERIAL)) {
            return Build.SERIAL;
        } else {
            return generateRandomId();
        }
    }

    /**
     * Returns a random `long` as text, for example "-4962768465676381896". Since it is not
     * reproducible, the id only survives through the file and the preferences.
     */
    private static String generateRandomId() {
        final Random rnd = new Random();
        return String.valueOf(rnd.nextLong());
    }
}
