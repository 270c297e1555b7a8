package com.galberia.config;

import android.content.Context;
import android.text.TextUtils;

import com.galberia.AppResources;
import com.galberia.services.SharedPrefs;

public class ServerConfig {

    private static String serverUrl = "";

    public static void init(Context context){
        resolveServerUrl(context);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    private static void resolveServerUrl(Context context) {
        if (!TextUtils.isEmpty(SharedPrefs.getInstance(context).getString("GALBERIA_ADMIN_URL"))) {
            serverUrl = SharedPrefs.getInstance(context).getString("GALBERIA_ADMIN_URL");
        } else {
            if (SharedPrefs.getInstance(context).getBoolean("SP_CACHE_IS_SERVER_SAVED", false)) {
                serverUrl = SharedPrefs.getInstance(context).getString("SP_CACHE_SERVER");
            } else {
                if (context.getResources().getBoolean(AppResources.BoolKey.isTesting)) {
                    serverUrl = context.getString(AppResources.StringKey.BASE_DEVELOPMENT_API);
                } else {
                    serverUrl = context.getString(AppResources.StringKey.BASE_PRODUCTION_API);
                }
                SharedPrefs.getInstance(context).putString("SP_CACHE_SERVER", serverUrl);
                SharedPrefs.getInstance(context).putBoolean("SP_CACHE_IS_SERVER_SAVED", true);
            }
        }
    }
}
