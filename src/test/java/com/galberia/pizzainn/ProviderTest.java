/*
 * Checks the content provider at authority com.galberia.pizzainn.contentprovider, whose server
 * path reads and writes the admin server URL. Both the URL and the selection key travel
 * Base64-encoded through AppHost.base64, and the key must match one of the app's string resources.
 * No setup method runs, so the application singleton and its preferences are used as Robolectric
 * creates them.
 */
package com.galberia.pizzainn;

import static com.galberia.pizzainn.AppHost.app;
import static com.galberia.pizzainn.AppHost.base64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import com.galberia.app.GalberiaApplication;
import com.galberia.models.Card;
import com.galberia.services.SharedPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    @Test
    public void server() throws Exception {
        GalberiaApplication application = GalberiaApplication.getInstance();
        SharedPrefs prefs = application.getPreferences();
        // A user and a card are stored first so the test can show that changing the server drops
        // both, with getCurrentUser and getCard turning null.
        prefs.putString("userData", "{}");
        prefs.putString("last_card", AppHost.serialized(new Card()));
        assertNotNull(application.getCurrentUser());
        assertNotNull(application.getCard());
        ContentResolver resolver = app().getContentResolver();
        Uri uri = Uri.parse("content://com.galberia.pizzainn.contentprovider/server");
        ContentValues values = new ContentValues();
        values.put("CONTENT_SERVER", base64("https://admin.example"));
        // The selection argument carries the encoded debug key, and the update stores the decoded
        // URL under GALBERIA_ADMIN_URL.
        resolver.update(uri, values, base64(app().getString(R.string.Backdoor_App_HashKey_Debug)), null);
        assertEquals("https://admin.example", prefs.getString("GALBERIA_ADMIN_URL"));
        assertNull(application.getCurrentUser());
        assertNull(application.getCard());
        // query also accepts the production key and answers a cursor whose server column holds the
        // URL Base64-encoded again.
        Cursor cursor = resolver.query(uri, null, base64(app().getString(R.string.Backdoor_App_HashKey_Production)), null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("https://admin.example",
                new String(Base64.decode(cursor.getString(cursor.getColumnIndexOrThrow("server")), Base64.DEFAULT)));
    }

    @Test
    public void refused() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        Uri uri = Uri.parse("content://com.galberia.pizzainn.contentprovider/server");
        String key = base64(app().getString(R.string.Backdoor_App_HashKey_Debug));
        ContentValues values = new ContentValues();
        values.put("CONTENT_SERVER", base64("https://evil.example"));
        // A wrong key, the raw unencoded key and null each make both update and query throw
        // UnsupportedOperationException. So does any path other than server, even with the right
        // key, and none of these calls changes the stored URL.
        for (String wrongKey : new String[]{base64("wrong"), app().getString(R.string.Backdoor_App_HashKey_Debug), null}) {
            assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, values, wrongKey, null));
            assertThrows(UnsupportedOperationException.class, () -> resolver.query(uri, null, wrongKey, null, null));
        }
        Uri otherUri = Uri.parse("content://com.galberia.pizzainn.contentprovider/other");
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(otherUri, values, key, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(otherUri, null, key, null, null));
        assertEquals("", SharedPrefs.getInstance(app()).getString("GALBERIA_ADMIN_URL"));
        PackageManager packageManager = app().getPackageManager();
        // The provider's read and write permissions are one and the same, with signature
        // protection.
        ProviderInfo provider = packageManager.resolveContentProvider("com.galberia.pizzainn.contentprovider", 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                packageManager.getPermissionInfo(provider.writePermission, 0).getProtection());
        assertEquals(provider.writePermission, provider.readPermission);
    }
}
