package com.galberia.services;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.galberia.AppResources;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.galberia.network.ApiClient;
import com.galberia.pizzainn.react.ReactNativeBridge;
import com.galberia.util.RequestUtils;

import java.net.HttpURLConnection;

public class TokenUploader {

    /**
     * Sends the push token to the server with a signed PUT on the caller's thread, so callers keep
     * it off the main thread. An empty token sends nothing.
     */
    public static void uploadToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("token", token);
        String url = ServerConfig.getServerUrl()
                + GalberiaApplication.getInstance().getString(AppResources.StringKey.API_Version) + "push_tokens";
        HttpURLConnection connection = new ApiClient().sendPut(url, params, ReactNativeBridge.getAuthToken(), 60000);
        if (connection != null) {
            Log.d("TokenUploader", "push_tokens: " + RequestUtils.readResponse(connection));
        }
    }
}
