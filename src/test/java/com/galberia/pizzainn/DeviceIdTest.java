package com.galberia.pizzainn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.galberia.permissions.PhonePermissionHelper;
import com.galberia.services.SharedPrefs;
import com.galberia.util.DeviceIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    static final String P = Manifest.permission.READ_PHONE_STATE;
    final SharedPrefs prefs = SharedPrefs.getInstance(AppHost.app());
    final File file = new File(AppHost.app().getFilesDir(), "CONSTANT_INSTALLATION_APP_GENERATED_ID");

    @Test
    public void launch() throws Throwable {
        AppHost.setUpDevice();
        assertTrue(AppHost.printed(AppHost::launch).contains("JS event DeviceIdUpdate: null"));
        String id = prefs.getString("DEVICE_ID");
        assertEquals(new UUID("6f1c2a9e84b03d57".hashCode(), "com.galberia.pizzainn".hashCode()).toString(), id);
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void resolveOrder() throws Exception {
        AppHost.setUpDevice();
        Files.write(file.toPath(), "from-file".getBytes());
        prefs.putString("DEVICE_ID", "from-prefs");
        assertEquals("from-prefs", DeviceIdentifier.resolveDeviceId(AppHost.app()));
        prefs.remove("DEVICE_ID");
        assertEquals("from-file", DeviceIdentifier.resolveDeviceId(AppHost.app()));
        assertEquals("from-file", prefs.getString("DEVICE_ID"));
    }

    PhonePermissionHelper helper(Activity a) {
        prefs.remove("DEVICE_ID");
        return new PhonePermissionHelper((PhonePermissionHelper.PermissionCallback) a, true);
    }

    Fragment dialog(Activity a) {
        List<Fragment> f = a.getFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void granted() throws Throwable {
        AppHost.setUpDevice();
        Activity a = AppHost.launch();
        prefs.putString("DEVICE_ID", "kept");
        new PhonePermissionHelper((PhonePermissionHelper.PermissionCallback) a, true);
        assertNull(shadowOf(a).getLastRequestedPermission());
        PhonePermissionHelper h = helper(a);
        assertArrayEquals(new String[]{P}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals("", prefs.getString("DEVICE_ID"));
        String out = AppHost.printed(() -> h.onRequestPermissionsResult(1234, new String[]{P}, new int[]{0}));
        assertTrue(out.contains("JS event DeviceIdUpdate"));
        assertNotEquals("", prefs.getString("DEVICE_ID"));
    }

    @Test
    public void denied() throws Throwable {
        AppHost.setUpDevice();
        Activity a = AppHost.launch();
        PhonePermissionHelper h = helper(a);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(P, true);
        h.onRequestPermissionsResult(1234, new String[]{P}, new int[]{-1});
        Fragment d = dialog(a);
        assertEquals(a.getString(R.string.rationale_ask_phone_state_request), text(d, R.id.txt_description_permission));
        assertEquals("Allow", text(d, R.id.btn_ok));
        Object first = shadowOf(a).getLastRequestedPermission();
        d.getView().findViewById(R.id.btn_ok).performClick();
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(P, false);
        h.onRequestPermissionsResult(1234, new String[]{P}, new int[]{-1});
        d = dialog(a);
        assertEquals(a.getString(R.string.rationale_ask_phone_state_again), text(d, R.id.txt_description_permission));
        assertEquals("Settings", text(d, R.id.btn_ok));
        d.getView().findViewById(R.id.btn_ok).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.galberia.pizzainn", i.getDataString());
        assertFalse(a.isFinishing());
        d.getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", prefs.getString("DEVICE_ID"));
    }
}
