package com.galberia.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.galberia.AppResources;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;

public class GalberiaContentProvider extends ContentProvider {

    private GalberiaApplication application;
    private ServerUriBuilder uriBuilder = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // TODO: Implement this to handle requests to insert a new row.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        try {
            application = (GalberiaApplication) getContext().getApplicationContext();
            uriBuilder = new ServerUriBuilder(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        MatrixCursor cursor = new MatrixCursor(ServerUriBuilder.COLUMNS);

        if (!isAuthorized(selection)) {
            throw new UnsupportedOperationException("Not Authorized");
        }

        if (!Uri.parse(uriBuilder.getServerUri()).equals(uri))
            throw new UnsupportedOperationException("Not yet implemented");

        addServerRow(cursor);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        if (!isAuthorized(selection)) {
            throw new UnsupportedOperationException("Not Authorized");
        }

        if (!Uri.parse(uriBuilder.getServerUri()).equals(uri))
            throw new UnsupportedOperationException("Not yet implemented");

        updateServerUrl(values);

        return 1;
    }

    private void addServerRow(MatrixCursor cursor) {
        String server = encodeBase64(readServerUrl());
        cursor.addRow(new Object[]{0, server});
    }

    private void updateServerUrl(ContentValues values) {
        writeServerUrl(decodeBase64(values.getAsString("CONTENT_SERVER")));
        application.clearCachedData();
    }

    private String readServerUrl() {
        try {
            return GalberiaApplication.getInstance().getPreferences().getString("GALBERIA_ADMIN_URL");
        } catch (Exception e) {
            e.printStackTrace();
            ServerConfig.init(getContext());
            return GalberiaApplication.getInstance().getPreferences().getString("GALBERIA_ADMIN_URL");
        }
    }

    private void writeServerUrl(String serverUrl) {
        try {
            GalberiaApplication.getInstance().getPreferences().putString("GALBERIA_ADMIN_URL", serverUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAuthorized(String hash) {
        try {
            String keyHash = decodeBase64(hash);
            if (keyHash.equals(getContext().getString(AppResources.StringKey.Backdoor_App_HashKey_Production)))
                return true;

            if (keyHash.equals(getContext().getString(AppResources.StringKey.Backdoor_App_HashKey_Debug)))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String encodeBase64(String source) {
        return Base64.encodeToString(source.getBytes(), Base64.DEFAULT);
    }

    private String decodeBase64(String source) {
        return new String(Base64.decode(source, Base64.DEFAULT));
    }
}
