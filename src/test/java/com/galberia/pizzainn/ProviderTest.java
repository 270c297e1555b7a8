package com.galberia.pizzainn;

import static com.galberia.pizzainn.AppHost.*;
import static org.junit.Assert.*;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import com.galberia.app.GalberiaApplication;
import com.galberia.models.*;
import com.galberia.services.SharedPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    @Test
    public void server() throws Exception {
        GalberiaApplication g = GalberiaApplication.getInstance();
        SharedPrefs p = g.getPreferences();
        p.putString("userData", AppHost.serialized(new User()));
        p.putString("last_card", AppHost.serialized(new Card()));
        assertNotNull(g.getCurrentUser());
        assertNotNull(g.getCard());
        ContentResolver r = app().getContentResolver();
        Uri u = Uri.parse("content://com.galberia.pizzainn.contentprovider/server");
        ContentValues v = new ContentValues();
        v.put("CONTENT_SERVER", base64("https://admin.example"));
        r.update(u, v, base64(app().getString(R.string.Backdoor_App_HashKey_Debug)), null);
        assertEquals("https://admin.example", p.getString("GALBERIA_ADMIN_URL"));
        assertNull(g.getCurrentUser());
        assertNull(g.getCard());
        Cursor c = r.query(u, null, base64(app().getString(R.string.Backdoor_App_HashKey_Production)), null, null);
        assertTrue(c.moveToFirst());
        assertEquals("https://admin.example",
                new String(Base64.decode(c.getString(c.getColumnIndexOrThrow("server")), Base64.DEFAULT)));
    }

    @Test
    public void refused() {
        ContentResolver r = app().getContentResolver();
        Uri u = Uri.parse("content://com.galberia.pizzainn.contentprovider/server");
        String ok = base64(app().getString(R.string.Backdoor_App_HashKey_Debug));
        ContentValues v = new ContentValues();
        v.put("CONTENT_SERVER", base64("https://evil.example"));
        for (String bad : new String[]{base64("wrong"), app().getString(R.string.Backdoor_App_HashKey_Debug), null}) {
            assertThrows(UnsupportedOperationException.class, () -> r.update(u, v, bad, null));
            assertThrows(UnsupportedOperationException.class, () -> r.query(u, null, bad, null, null));
        }
        Uri w = Uri.parse("content://com.galberia.pizzainn.contentprovider/other");
        assertThrows(UnsupportedOperationException.class, () -> r.update(w, v, ok, null));
        assertThrows(UnsupportedOperationException.class, () -> r.query(w, null, ok, null, null));
        assertEquals("", SharedPrefs.getInstance(app()).getString("GALBERIA_ADMIN_URL"));
    }
}
