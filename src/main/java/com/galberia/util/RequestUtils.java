/*
 * Shared helpers for building request headers, signing requests, reading responses and checking
 * connectivity. The signing here matches `ApiClient`. A millisecond nonce and the session token
 * are appended as client and hash query parameters. `hmacSha256` is keyed by the session
 * reference, and `md5` hashes that reference joined with the nonce. `createHeaderMap` and
 * `buildRequestMap` package headers and URLs into React Native bridge maps, and they return null
 * on any failure.
 */
package com.galberia.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.galberia.AppResources;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

    /**
     * Adds the standard headers to the given map and returns that same map, or a new `HashMap`
     * when the argument is null. Keys that already exist are overwritten.
     */
    public static Map<String, String> addDefaultHeaders(Map<String, String> params) {
        Context context = GalberiaApplication.getInstance();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_user_agent),
                getUserAgent());
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_version),
                getAppVersionName());
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_build),
                "" + getAppVersionCode());
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_os),
                "Android " + Build.VERSION.RELEASE);
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_model),
                Build.MANUFACTURER + " " + Build.MODEL);

        // A failure while reading the locale skips only the Accept-Language header. The remaining
        // headers are still added.
        try {
            if (GalberiaApplication.getInstance().getApplicationContext() != null) {
                final Locale appLocale =
                        GalberiaApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
                // Sends "language-COUNTRY", for example "en-US", when a country is present.
                // Otherwise it sends the locale's `toString`, for example "en".
                if (!isBlank(appLocale.getCountry())) {
                    String acceptLanguage = appLocale.getLanguage() + "-" + appLocale.getCountry();
                    params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_accept_language), "" + acceptLanguage);
                } else {
                    params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_accept_language), "" + appLocale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("Accept", "application/json");
        params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_device_id),
                DeviceIdentifier.getStoredDeviceId(context));
        // This is the same conditional API-version header that `ApiClient.sendPut` uses.
        if (!context.getString(AppResources.StringKey.API_HEADER_version).equals(context
                .getString(AppResources.StringKey.API_HEADER_CHECKER_version))) {
            params.put(context.getString(AppResources.StringKey.API_HEADER_KEY_api_version),
                    context.getString(AppResources.StringKey.API_HEADER_version));
        }
        return params;
    }

    /**
     * For example: "Name/1.2.0/12 (Android; Maker; Model; 10)". A failed version lookup appears
     * here as "null" or 0.
     */
    public static String getUserAgent() {
        return getAppName() + "/" + getAppVersionName() + "/" + getAppVersionCode()
                + " (Android; " + android.os.Build.MANUFACTURER + "; " + android.os.Build.MODEL + "; "
                + android.os.Build.VERSION.RELEASE + ")";
    }

    public static String getAppVersionName() {
        try {
            PackageManager manager = GalberiaApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GalberiaApplication.getInstance().getPackageName(), 0);
            return info.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static int getAppVersionCode() {
        try {
            PackageManager manager = GalberiaApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(GalberiaApplication.getInstance().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the label resource when one is set, and otherwise the non-localized label.
     */
    public static String getAppName() {
        ApplicationInfo applicationInfo =
                GalberiaApplication.getInstance().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                : GalberiaApplication.getInstance().getString(stringId);
    }

    /**
     * Treats null, whitespace and the literal text "null" as blank.
     */
    private static boolean isBlank(String s) {
        return (s == null || s.trim().equals("null") || s.trim().length() == 0);
    }

    /**
     * Reads the body as one string, taking the success stream for 200 or 201 and the error stream
     * for anything else. Lines are joined without separators, so newlines are dropped. A read
     * failure leaves the content null. The connection is not disconnected here.
     */
    public static String readResponse(HttpURLConnection connection) {

        InputStream is = null;
        String content = null;
        StringBuffer buffer = new StringBuffer();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_CREATED || connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(connection.getInputStream());
            } else {
                is = new BufferedInputStream(connection.getErrorStream());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String inputLine = "";
            while ((inputLine = br.readLine()) != null) {
                buffer.append(inputLine);
            }

            content = buffer.toString();
        } catch (Exception e) {
            Log.i("Error in Parsing", "Error reading InputStream");
            content = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.i("Error in Parsing", "Error closing InputStream");
                }
            }
        }
        // Fall back to the status message when the body is empty
        if (TextUtils.isEmpty(content)) {
            try {
                content = connection.getResponseMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Puts the default headers under "headers" and the server URL plus the API version string
     * under "base_url".
     */
    public static WritableMap createHeaderMap() {
        WritableMap writableMap = null;
        try {
            writableMap = Arguments.createMap();
            Map<String, String> headerMap = addDefaultHeaders(null);
            JSONObject jsonObject = new JSONObject(headerMap);
            // `toBundle` turns every header value into a string entry.
            writableMap.putMap("headers", Arguments.fromBundle(toBundle(jsonObject)));
            String baseUrl =
                    ServerConfig.getServerUrl() + GalberiaApplication.getInstance().getApplicationContext()
                            .getString(AppResources.StringKey.API_Version);
            writableMap.putString("base_url", baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return writableMap;
    }

    public static WritableMap buildRequestMap(String url, String accessToken) {
        WritableMap map = null;
        try {
            final String path = new URL(url).getPath();
            map = Arguments.createMap();
            final Map<String, String> headers = new HashMap<>();
            final String nonce = RequestUtils.currentTimestamp();
            headers.put("x-pch-digest",
                    RequestUtils.hmacSha256(buildSignedUrl(url.contains("?") ? (path + "?" + url.split("\\?")[1]) : path,
                            nonce),
                            TextUtils.isEmpty(accessToken) ? "" : accessToken));
            headers.put("x-pch-hash",
                    RequestUtils.md5(GalberiaApplication.getInstance().getSessionReference() + nonce));

            JSONObject jsonObject = new JSONObject(headers);
            map.putMap("headers", Arguments.fromBundle(toBundle(jsonObject)));
            map.putString("url", buildSignedUrl(url, nonce));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    /**
     * Computes the HMAC-SHA256 of `s` followed by `data`, keyed by the session reference. Both are
     * encoded with the platform default charset, and the result is 64 lowercase hex characters.
     */
    public static String hmacSha256(String s, String data)
            throws InvalidKeyException, NoSuchAlgorithmException {
        String key = GalberiaApplication.getInstance().getSessionReference();
        String fullJoinedData = s + data;
        Key sk = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance(sk.getAlgorithm());
        mac.init(sk);
        return toHex(mac.doFinal(fullJoinedData.getBytes()));
    }

    /**
     * Writes two lowercase hex digits per byte. Negative bytes are formatted as unsigned, so -1
     * gives "ff".
     */
    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }


    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] digests = digest.digest(s.getBytes());

            // `BigInteger` drops leading zeros. A digest beginning with byte 0x0a prints 31
            // characters, and the loop below adds back the missing "0".
            BigInteger bigInt = new BigInteger(1, digests);
            String hashText = bigInt.toString(16);
            // Zero-pad to the full 32 hex characters.
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }
            return hashText;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends the session token as "client" and the nonce as "hash" to the full URL, query
     * included.
     */
    public static String buildSignedUrl(String url, String nonce) {
        ContentValues values = new ContentValues();
        values.put("client", GalberiaApplication.getInstance().getSessionToken());
        values.put("hash", nonce);
        return appendQuery(url, values);
    }

    /**
     * `getString` turns non-string JSON values into their text form, so every bundle entry is a
     * String.
     */
    public static Bundle toBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = jsonObject.getString(key);
            bundle.putString(key, value);
        }

        return bundle;
    }

    /**
     * Starts the new parameters with "?" when the URL has no query and with "&" otherwise. For
     * example, "/a" becomes "/a?…" and "/a?x=1" becomes "/a?x=1&…".
     */
    public static String appendQuery(String url, ContentValues params) {
        if (!url.contains("?")) {
            url += '?';
        } else {
            url += '&';
        }
        url += QueryEncoder.encode(params, "utf-8");
        return url;
    }

    /**
     * Returns false when there is no active network, and true while that network is connected or
     * still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
