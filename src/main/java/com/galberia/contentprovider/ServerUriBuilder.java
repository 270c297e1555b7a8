package com.galberia.contentprovider;

import android.content.Context;

public class ServerUriBuilder {
    static final String[] COLUMNS = {"app_id", "server"};
    private final String scheme = "content://";
    private String serverUri = null;

    public ServerUriBuilder(Context context) {

        String authority = context.getApplicationContext().getPackageName() + ".contentprovider";

        serverUri = scheme + authority + "/" + "server";
    }

    public String getServerUri() {
        return serverUri;
    }
}
