/*
 * Sends a signed PUT request with form-encoded parameters and hands back the open connection for
 * the caller to read, or null if any step fails. A single millisecond nonce ties the request
 * together: the URL gets client and hash query parameters, and the same nonce feeds the
 * `x-pch-digest` HMAC and the `x-pch-hash` MD5 header. Both of those values come from
 * `RequestUtils`, and so do the app and device headers.
 */
package com.galberia.network;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galberia.AppResources;
import com.galberia.app.GalberiaApplication;
import com.galberia.util.DeviceIdentifier;
import com.galberia.util.RequestUtils;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiClient {

    /**
     * Fails at construction with a NullPointerException when the session token or reference is
     * empty. The instance keeps no fields, so `sendPut` reads both values again on every call.
     */
    public ApiClient() {

        String clientId = GalberiaApplication.getInstance().getSessionToken();
        String secretKey = GalberiaApplication.getInstance().getSessionReference();

        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
            throw new NullPointerException("Galberia says : Please specify CLIENT ID and SECRET KEY for Application");
        }
    }

    /**
     * The `timeout` is in milliseconds and is applied to both connect and read. The caller owns
     * the returned connection and must read it and disconnect it.
     */
    public HttpURLConnection sendPut(String urlString,
                                     ContentValues params,
                                     String accessToken,
                                     int timeout) {
        // This one nonce is used three times: in the signed URL, in the signed path and in the MD5
        // hash. If it changed between those uses, the signatures would not match.
        final String nonce = String.valueOf(System.currentTimeMillis());
        HttpURLConnection urlConn = null;
        try {
            String newUrl = RequestUtils.buildSignedUrl(urlString, nonce);
            Context context = GalberiaApplication.getInstance().getApplicationContext();

            URL url = new URL(newUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("PUT");
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_build),
                    "" + RequestUtils.getAppVersionCode());
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_version),
                    RequestUtils.getAppVersionName());
            // The API-version header is sent only when the configured version string differs from
            // the checker string.
            if (!context.getString(AppResources.StringKey.API_HEADER_version).equals(context
                    .getString(AppResources.StringKey.API_HEADER_CHECKER_version))) {
                urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_api_version),
                        context.getString(AppResources.StringKey.API_HEADER_version));
            }
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_model),
                    Build.MANUFACTURER + " " + Build.MODEL);
            // This only reads the cached id. `DeviceIdentifier.resolveDeviceId` is what fills the
            // cache, so it must run first for the header to carry an id.
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_device_id),
                    DeviceIdentifier.getStoredDeviceId(context));
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_os),
                    "Android " + Build.VERSION.RELEASE);
            urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_user_agent),
                    RequestUtils.getUserAgent());

            // set app locale
            if (GalberiaApplication.getInstance().getApplicationContext() != null) {
                final Locale appLocale =
                        GalberiaApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
                Log.e("appLocale : ", "-" + appLocale);
                // The value is `Locale.toString()`, for example "en_US" with an underscore.
                // `RequestUtils.addDefaultHeaders` sends "en-US" instead.
                urlConn.setRequestProperty(context.getString(AppResources.StringKey.API_HEADER_KEY_accept_language), "" + appLocale);
            }

            // The token is sent as given, with no scheme prefix. A null or all-whitespace token
            // sends no Authorization header.
            if (accessToken != null && accessToken.trim().length() != 0) {
                urlConn.setRequestProperty("Authorization", accessToken);
            }
            String signedPath = appendSignature(new URL(urlString).getPath(), nonce);
            urlConn.setRequestProperty("x-pch-digest", RequestUtils.hmacSha256(signedPath, encodeParams(params)));
            urlConn.setRequestProperty("x-pch-hash", RequestUtils.md5(GalberiaApplication.getInstance().getSessionReference() + nonce));
            urlConn.setUseCaches(false);
            urlConn.setAllowUserInteraction(false);
            urlConn.setConnectTimeout(timeout);
            // Every request property has to be set before `getOutputStream`, which connects
            // implicitly. `HttpURLConnection` rejects header changes once connected.
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setReadTimeout(timeout);
            OutputStream os = urlConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body must match the string that was signed into the digest header. Both come
            // from `encodeParams` on the same unchanged `params`.
            writer.write(encodeParams(params));
            writer.flush();
            writer.close();
            os.close();
            // `getOutputStream` has already connected, and `HttpURLConnection` ignores `connect`
            // once connected.
            urlConn.connect();
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            // A failed request gives null, not a half-sent connection.
            if (urlConn != null) {
                urlConn.disconnect();
                urlConn = null;
            }
        }
        return urlConn;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with each key and value URL-encoded
     * as UTF-8. For example, {a: "b c"} gives "a=b+c", and empty params give "". Every value is
     * cast to String.
     */
    private String encodeParams(ContentValues params) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, Object> p : params.valueSet()) {
            String key = p.getKey();
            String value = (String) p.getValue();
            if (isFirst) {
                isFirst = false;
            } else {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(key, "UTF-8"));
            encodedParams.append("=");
            encodedParams.append(URLEncoder.encode(value, "UTF-8"));
        }
        return encodedParams.toString();
    }

    /**
     * Appends the client token and the nonce to the path through `RequestUtils.appendQuery`, the
     * same way `buildSignedUrl` does for a full URL.
     */
    private static String appendSignature(String path, String nonce) {
        ContentValues params = new ContentValues();
        params.put("client", GalberiaApplication.getInstance().getSessionToken());
        params.put("hash", nonce);
        return RequestUtils.appendQuery(path, params);
    }
}
