/*
 * Tests the device id. On first launch it is derived from ANDROID_ID and the package name, stored
 * in preferences and a file, and reported to JS. Resolving it prefers preferences, then the file,
 * and copies a value found in the file into preferences. The phone-state permission helper
 * requests the permission only when no id is stored, and the tests cover a grant, a denial with a
 * rationale, and a denial without one.
 */
package com.galberia.pizzainn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    final SharedPrefs prefs = SharedPrefs.getInstance(AppHost.app());
    /**
     * The launch test expects this file to hold the same id as preferences.
     */
    final File file = new File(AppHost.app().getFilesDir(), "CONSTANT_INSTALLATION_APP_GENERATED_ID");

    @Test
    public void launch() throws Throwable {
        AppHost.setUpDevice();
        // The launch output must show a DeviceIdUpdate event to JS with null as its value.
        assertTrue(AppHost.printed(AppHost::launch).contains("JS event DeviceIdUpdate: null"));
        String id = prefs.getString("DEVICE_ID");
        // The expected id is a UUID whose high bits are the hashCode of the ANDROID_ID that
        // setUpDevice sets and whose low bits are the hashCode of the package name; each int is
        // sign-extended to a long.
        assertEquals(new UUID("6f1c2a9e84b03d57".hashCode(), "com.galberia.pizzainn".hashCode()).toString(), id);
        assertEquals(id, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void resolveOrder() throws Exception {
        AppHost.setUpDevice();
        // Both sources are set to different values, to show which one wins.
        Files.write(file.toPath(), "from-file".getBytes());
        prefs.putString("DEVICE_ID", "from-prefs");
        assertEquals("from-prefs", DeviceIdentifier.resolveDeviceId(AppHost.app()));
        prefs.remove("DEVICE_ID");
        assertEquals("from-file", DeviceIdentifier.resolveDeviceId(AppHost.app()));
        // A value found in the file is copied into preferences.
        assertEquals("from-file", prefs.getString("DEVICE_ID"));
    }

    PhonePermissionHelper helper(Activity activity) {
        // Clearing the id first makes the new helper ask for the permission.
        prefs.remove("DEVICE_ID");
        // The cast requires the launched activity to implement PermissionCallback.
        return new PhonePermissionHelper((PhonePermissionHelper.PermissionCallback) activity, true);
    }

    Fragment dialog(Activity activity) {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // The dialog is taken to be the most recently added fragment.
        return fragments.get(fragments.size() - 1);
    }

    String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void granted() throws Throwable {
        AppHost.setUpDevice();
        Activity activity = AppHost.launch();
        prefs.putString("DEVICE_ID", "kept");
        new PhonePermissionHelper((PhonePermissionHelper.PermissionCallback) activity, true);
        // With an id already stored, the helper makes no request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        PhonePermissionHelper helper = helper(activity);
        assertArrayEquals(new String[]{PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is stored before the permission result arrives.
        assertEquals("", prefs.getString("DEVICE_ID"));
        String output = AppHost.printed(
                () -> helper.onRequestPermissionsResult(1234, new String[]{PHONE_STATE}, new int[]{0}));
        // Result 0 is PERMISSION_GRANTED, after which the helper stores an id and sends a
        // DeviceIdUpdate event.
        assertTrue(output.contains("JS event DeviceIdUpdate"));
        assertNotEquals("", prefs.getString("DEVICE_ID"));
    }

    @Test
    public void denied() throws Throwable {
        AppHost.setUpDevice();
        Activity activity = AppHost.launch();
        PhonePermissionHelper helper = helper(activity);
        // With a rationale to show, the denial dialog carries the request text and an Allow
        // button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, true);
        // Result -1 is PERMISSION_DENIED.
        helper.onRequestPermissionsResult(1234, new String[]{PHONE_STATE}, new int[]{-1});
        Fragment dialog = dialog(activity);
        assertEquals(activity.getString(R.string.rationale_ask_phone_state_request),
                text(dialog, R.id.txt_description_permission));
        assertEquals("Allow", text(dialog, R.id.btn_ok));
        Object first = shadowOf(activity).getLastRequestedPermission();
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        // Clicking Allow makes a new permission request, a different object from the first.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // With no rationale to show, the dialog switches to the again text and a Settings button
        // that opens this app's details page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, false);
        helper.onRequestPermissionsResult(1234, new String[]{PHONE_STATE}, new int[]{-1});
        dialog = dialog(activity);
        assertEquals(activity.getString(R.string.rationale_ask_phone_state_again),
                text(dialog, R.id.txt_description_permission));
        assertEquals("Settings", text(dialog, R.id.btn_ok));
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.galberia.pizzainn", intent.getDataString());
        // Opening Settings leaves the activity running, but Cancel finishes it.
        assertFalse(activity.isFinishing());
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // After a denial no id is stored.
        assertEquals("", prefs.getString("DEVICE_ID"));
    }
}
