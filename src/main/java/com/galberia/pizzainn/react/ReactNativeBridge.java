/*
 * Exposes native helpers to JavaScript under the name ReactNativeBridge: request headers and
 * signing data from RequestUtils, device and version details, a QR code as a Base64 PNG, queued
 * notification records, screen brightness changes, settings screens and an SSO redirect URL.
 * Results go back through callbacks or a promise, and most methods catch exceptions and only print
 * them, so in several of them a failure means the callback is never called. setFullBrightness and
 * setOrignalBrightness share the "screenBrightness" preference, so restoring only works after a
 * full-brightness call has saved a value. getSSOURL posts a signed form through getOrderUrl, which
 * builds its headers with getAuthToken, getXPCHSignature, getMD5 and getQuery.
 */
package com.galberia.pizzainn.react;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.galberia.pizzainn.MainApplication;
import com.galberia.pizzainn.R;
import com.galberia.services.SharedPrefs;
import com.galberia.util.DeviceIdentifier;
import com.galberia.util.RequestUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

@ReactModule(name = "ReactNativeBridge")
public class ReactNativeBridge extends ReactContextBaseJavaModule {
    /**
     * Kept so getOrderUrl can read header names from string resources.
     */
    private ReactApplicationContext reactContext;
    private Object lock=new Object();

    public ReactNativeBridge(ReactApplicationContext reactCon) {
        super(reactCon);
        reactContext = reactCon;
    }

    @Override
    public String getName() {
        // Must match the @ReactModule name, since JavaScript looks the module up by this string.
        return "ReactNativeBridge";
    }


    @ReactMethod
    public void getClientConfig(Callback callback) {
        try {
            // The header map is passed on unchanged; if building it throws, the exception is only
            // printed and JavaScript gets no reply.
            callback.invoke(RequestUtils.createHeaderMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void signedRequest(String url, String jsonBody, Callback callback)
    {
        try {
            // Signing is left to RequestUtils.buildRequestMap; as in getClientConfig, a failure
            // leaves the callback uncalled.
            callback.invoke(RequestUtils.buildRequestMap(url, jsonBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionNotesData(Callback callback) {
        // Every value is a string, including the fixed version 7, and the model is the
        // manufacturer and model joined by one space.
        WritableMap params = Arguments.createMap();
        params.putString("version", String.valueOf(7));
        params.putString("os", "android");
        params.putString("model", Build.MANUFACTURER + " " + Build.MODEL);
        params.putString("storeID", "com.galberia.pizzainn");
        callback.invoke(params);
    }

    @ReactMethod
    public void isShowStripe(boolean showStripe){
        // Intentionally empty.
    }

    @ReactMethod
    public void openSettings() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity; the package name is fixed, so only
            // that package's details screen opens.
            getReactApplicationContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.galberia.pizzainn")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void openGPSSettings() {
        try {
            // Needs FLAG_ACTIVITY_NEW_TASK for the same reason as openSettings.
            getReactApplicationContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void getQRCodeImage(String qrData, Callback callback) {
        // Stays empty when encoding or compression fails, so JavaScript then receives an empty
        // string instead of no call.
        String imageString="";
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // 512 by 512 is the requested size; the bitmap is sized from the matrix's own
            // dimensions read below.
            int width=512,height=512;
            BitMatrix bitMatrix = writer.encode(qrData, BarcodeFormat.QR_CODE, width, height);
            int matrixWidth = bitMatrix.getWidth();
            int matrixHeight = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.RGB_565);
            for (int i = 0; i < matrixWidth; i++) {
                for (int j = 0; j < matrixHeight; j++) {
                    // Each set module becomes a black pixel and each unset one a white pixel,
                    // copied one pixel at a time.
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream .toByteArray();
            // Base64.DEFAULT inserts a line break every 76 characters, so the caller gets a
            // wrapped string.
            imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.invoke(imageString);
    }

    @ReactMethod
    public void getPendingPNData(Promise promise) {
        try {
            // The promise resolves to a map whose pn_array holds one map per stored record, in
            // stored order.
            WritableMap recordMap = Arguments.createMap();
            JsonArray pnData = MainApplication.getPushNotificationData();
            WritableArray writableArray = Arguments.createArray();
            for (int i = 0; i < pnData.size(); i++) {
                // Each element must be a JSON object; any other element throws and the promise is
                // rejected.
                JsonObject pn = pnData.get(i).getAsJsonObject();
                WritableMap map = Arguments.createMap();
                // A key is copied only when present and not JSON null, so a record map may lack
                // any of them; "f" is exposed as isFirstVisitString.
                if (pn.get("i") != null && !pn.get("i").isJsonNull()) {
                    map.putString("i", pn.get("i").getAsString());
                }
                if (pn.get("t") != null && !pn.get("t").isJsonNull()) {
                    map.putString("t", pn.get("t").getAsString());
                }
                if (pn.get("f") != null && !pn.get("f").isJsonNull()) {
                    map.putString("isFirstVisitString", pn.get("f").getAsString());
                }
                writableArray.pushMap(map);
            }
            recordMap.putArray("pn_array", writableArray);
            promise.resolve(recordMap);
            // The stored records are cleared only after resolving, so an error while building the
            // array leaves them for the next call.
            GalberiaApplication.getInstance().getPreferences().putString("pn_data", "");
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setFullBrightness(){
        // Nothing happens when no activity is attached.
        if (getCurrentActivity() != null) {
            // The window attributes are changed on the activity's UI thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
                public void run() {
                    try {
                        WindowManager.LayoutParams layout = getCurrentActivity().getWindow().getAttributes();
                        // -1 means no override, so the system brightness applies; in that case
                        // "-1.0" is what gets saved.
                        float curBrightnessValue = layout.screenBrightness;
                        layout.screenBrightness = 1F;
                        getCurrentActivity().getWindow().setAttributes(layout);
                        // The previous brightness is kept as a string so setOrignalBrightness can
                        // restore it; a second call in a row keeps the saved value.
                        if (curBrightnessValue != 1F)
                            GalberiaApplication.getInstance().getPreferences().putString("screenBrightness", "" + curBrightnessValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @ReactMethod
    public void setOrignalBrightness(){
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the string saved by setFullBrightness, so "-1.0" hands control
                        // back to the system brightness; if the stored value cannot be parsed as a
                        // float, parsing throws and the brightness stays as it is.
                        float curBrightnessValue = Float.parseFloat(GalberiaApplication.getInstance().getPreferences().getString("screenBrightness"));
                        WindowManager.LayoutParams layout = getCurrentActivity().getWindow().getAttributes();
                        layout.screenBrightness = curBrightnessValue;
                        getCurrentActivity().getWindow().setAttributes(layout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @ReactMethod
    public void saveFeedback(int orderId ){
        // Intentionally empty.
    }

    @ReactMethod
    public void handleDone(){
        // Intentionally empty.
    }

    @ReactMethod
    public void getSSOURL(Callback callback) {
        // The target becomes the server URL followed by /api/mobile/secure_tokens.
        String baseUrl = ServerConfig.getServerUrl() + "/api/mobile/";
        String path = baseUrl + "secure_tokens";

        try {
            // 60000 ms is used as both connect and read timeout; the callback receives null when
            // the request fails or the server does not answer with a 302.
            String req = getOrderUrl(path, 60000);
            callback.invoke(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a post and returns redirect
     * @param postUrl
     * @param timeoutMillisec
     * @return {String} redirect url
     */
    public String getOrderUrl(String postUrl, int timeoutMillisec) {
        // Stays null unless every step succeeds and the reply is a 302 carrying a Location header;
        // exceptions are logged here, never thrown to the caller.
        HttpURLConnection conn = null;
        String url = null;
        // One timestamp feeds the signed URL, the signed path in the digest and the x-pch-hash, so
        // all three agree.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        try {
            String signedRequestUrl = RequestUtils.buildSignedUrl(postUrl, timeStamp);
            URL request = new URL(signedRequestUrl);
            conn = (HttpURLConnection) request.openConnection();
            conn.setRequestMethod("POST");
            // Header names come from string resources, which is why reactContext is kept.
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_build), "" + RequestUtils.getAppVersionCode());
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_version), RequestUtils.getAppVersionName());
            // The API version header is sent only when these two resource strings differ.
            if (!reactContext.getString(R.string.API_HEADER_version).equals(reactContext.getString(R.string.API_HEADER_CHECKER_version)))
                conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_api_version), reactContext.getString(R.string.API_HEADER_version));
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_model), Build.MANUFACTURER + " " + Build.MODEL);
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_device_id), DeviceIdentifier.getStoredDeviceId(GalberiaApplication.getInstance()));
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_os), "Android " + Build.VERSION.RELEASE);
            conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_user_agent), RequestUtils.getUserAgent());
            String authToken = getAuthToken();
            // A blank token leaves the Authorization header out; getAuthToken returns an empty
            // string when no user data is stored.
            if (authToken != null && authToken.trim().length() != 0) {
                conn.setRequestProperty("Authorization", authToken);
            }
            if (GalberiaApplication.getInstance().getApplicationContext()!=null) {
                // The locale's toString form, such as en_US, is what is sent in the
                // accept-language header.
                Locale localeToSwitchTo = GalberiaApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
                Log.e("appLocale : ", "-" + localeToSwitchTo);
                conn.setRequestProperty(reactContext.getString(R.string.API_HEADER_KEY_accept_language), "" + localeToSwitchTo);
            }

            // The form holds the single pair service=ordering; getQuery renders it identically for
            // the digest and for the body, so the two match.
            ContentValues cv = new ContentValues();
            cv.put("service", "ordering");
            String reqPath = new URL(postUrl).getPath();
            // Only the path of postUrl is signed for the digest, not the scheme or host.
            String path = RequestUtils.buildSignedUrl(reqPath, timeStamp);
            // The digest is HMAC-SHA256 over the signed path followed by the encoded body, keyed
            // by the session reference.
            conn.setRequestProperty("x-pch-digest", getXPCHSignature(path, getQuery(cv)));
            // The hash is the MD5 hex of the session reference followed by the same timestamp.
            conn.setRequestProperty("x-pch-hash", getMD5(GalberiaApplication.getInstance().getSessionReference() + timeStamp));

            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setConnectTimeout(timeoutMillisec);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(timeoutMillisec);
            // Redirects must not be followed, so the 302 and its Location header reach this code;
            // it is set before the output stream opens the connection.
            conn.setInstanceFollowRedirects(false);

            // getOutputStream opens the connection, so every header and setting above must already
            // be in place.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(cv));
            writer.flush();
            writer.close();
            os.close();

            // connect() is ignored once the connection is open; getResponseCode then reads the
            // reply.
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                url = conn.getHeaderField("Location");
            }

        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
            // disconnect runs whether or not the request succeeded.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        return url;
    }

    public static String getAuthToken() {
        // Stays empty when no userData is stored or it cannot be parsed; otherwise the result is
        // "Bearer " followed by auth_token.token.
        String authToken = "";
        String userData = SharedPrefs.getInstance(GalberiaApplication.getInstance()).getString("userData");
        if (!TextUtils.isEmpty(userData)) {
            try {
                JSONObject auth_token = new JSONObject(userData).getJSONObject("auth_token");
                authToken = auth_token.optString("token");
                authToken = "Bearer " + authToken;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authToken;
    }

    /**
     * Signs prefix followed by value; the HMAC key is the session reference.
     */
    public static String getXPCHSignature(String prefix, String value) throws InvalidKeyException, NoSuchAlgorithmException {
        // The session reference is the HMAC key, and the same value also feeds the x-pch-hash.
        String app_secret = GalberiaApplication.getInstance().getSessionReference();
        String signString = prefix + value;
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(app_secret.getBytes(), "HmacSHA256");
        sha256_HMAC.init(secretKey);
        // The 32-byte HMAC-SHA256 result becomes 64 lowercase hex characters.
        return toHexString(sha256_HMAC.doFinal(signString.getBytes()));
    }

    private static String toHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits; %x treats a negative byte as unsigned, so -1
        // gives ff.
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    /**
     * Returns md5 hash for a given input string
     *
     * @param st A string value
     * @return md5 hash value
     */
    public static String getMD5(String st) {
        MessageDigest messageDigest = null;
        byte[] digest = new byte[0];

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(st.getBytes());
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            //Should not occur
            throw new RuntimeException(e);
        }

        // Signum 1 keeps the value positive, and toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a yields 31 characters and the loop pads it back to 32.
        BigInteger bigInt = new BigInteger(1, digest);
        String md5Hex = bigInt.toString(16);
        while (md5Hex.length() < 32) {
            md5Hex = "0" + md5Hex;
        }

        return md5Hex;
    }

    /**
     * Returns the encoded query string from parameters
     *
     * @param parameters
     * @return encoded query string
     * @throws UnsupportedEncodingException
     */
    private String getQuery(ContentValues parameters) throws UnsupportedEncodingException {
        // flag is true only before the first pair, so & goes between pairs and never in front.
        boolean flag = true;
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.valueSet()) {
            if (flag) {
                flag = false;
            } else {
                result.append("&");
            }
            String key = entry.getKey();
            // Values pass through toString and then UTF-8 URL encoding, so a space becomes + and
            // the single pair here renders as service=ordering.
            String value = entry.getValue().toString();
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        }
        return result.toString();
    }

    @ReactMethod
    public void getShapeClientConfig(Callback callback) {
        SharedPrefs.getInstance(GalberiaApplication.getInstance()).getString("cardData");
        // Picks between the fixed endpoint and the configured server; see getShapeEndpoint.
        String baseUrl = getShapeEndpoint();
        Map<String, String> headers = null;
        try {
            // Default headers from RequestUtils pass through a JSON object and a Bundle to become
            // a WritableMap the bridge can send.
            headers = RequestUtils.addDefaultHeaders(headers);
            Bundle headersData = RequestUtils.toBundle(new JSONObject(headers));
            WritableMap headersMap = Arguments.fromBundle(headersData);
            WritableMap dataMap = Arguments.createMap();
            dataMap.putString("base_url", baseUrl);
            dataMap.putMap("headers", headersMap);
            // JavaScript receives base_url and headers; on any exception above, the callback is
            // not invoked.
            callback.invoke(dataMap);
        } catch (Exception e) {
            // The callback is not invoked on failure.
        }
    }

    private String getShapeEndpoint() {
        String productionEndPoint = getReactApplicationContext().getString(R.string.BASE_PRODUCTION_API);
        String shapeEndPoint = "https://mobile-login-api.loyalty-platform.example/api/mobile/";
        String baseUrl;
        // Only an exact string match with the production resource selects the fixed endpoint; any
        // other value, even one differing by a trailing slash, gives the server URL plus the
        // API_Version resource.
        if (ServerConfig.getServerUrl().equals(productionEndPoint)) {
            baseUrl = shapeEndPoint;
        } else {
            baseUrl = ServerConfig.getServerUrl() + GalberiaApplication.getInstance().getApplicationContext().getString(R.string.API_Version);
        }
        return baseUrl;
    }
}
