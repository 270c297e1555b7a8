/*
 * Robolectric tests of app startup. start() launches the launcher activity and runs queued
 * main-looper work; normal, failed and main assert which screen, dialog or notification results.
 * normal and rooted call setUpDevice first, while offline instead clears the active network.
 * failed reads the analytics line that AppHost.printed returns for a run of start(), then checks
 * the dialog and its Exit button. server traces which stored value ServerConfig ends up using, and
 * http checks the OkHttp factory that the app installs.
 */
package com.galberia.pizzainn;

import static com.galberia.pizzainn.AppHost.app;
import static com.galberia.pizzainn.AppHost.printed;
import static com.galberia.pizzainn.AppHost.setUpDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.galberia.services.AppOkHttpClientFactory;
import com.galberia.services.SharedPrefs;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Set by start() or main() and read afterwards by the assertions, including those inside
     * failed().
     */
    Activity activity;

    /**
     * Checks that the package's launch intent resolves to RootDetectionActivity, then creates it
     * through the full setup lifecycle.
     */
    void start() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(RootDetectionActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(RootDetectionActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted, so its result (a started activity
        // or a dialog) exists before any assertion looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void normal() {
        setUpDevice();
        start();
        // On a passing device the check activity hands off to MainActivity and finishes itself
        // without showing a dialog.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // checks event name, title and Exit; returns {logged reason, dialog message}
    String[] failed(String title) throws Throwable {
        // The event name is a letter followed by up to 39 word characters, so 1 to 40 in all;
        // group 2 captures the logged reason up to the closing brace before the newline.
        Matcher matcher = Pattern.compile("FirebaseAnalytics event ([A-Za-z]\\w{0,39}) \\{root_failed_error=(.+)\\}\n")
                .matcher(printed(this::start));
        assertTrue(matcher.find());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        // While the dialog shows, nothing has been started and the activity stays open; only the
        // positive (Exit) click, followed by an idle, finishes it and dismisses the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        // Index 0 is the reason from the analytics line and index 1 is the dialog text, so callers
        // can compare the two.
        return new String[]{matcher.group(2), shadowOf(dialog).getMessage().toString()};
    }

    @Test
    public void offline() throws Throwable {
        // setUpDevice is not called here, and a null active network gives the "No Internet"
        // dialog; only its message is checked.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Please check your internet connection.", failed("No Internet")[1]);
    }

    @Test
    public void rooted() throws Throwable {
        setUpDevice();
        // Build tags of "test-keys" make the check fail, and the logged reason must equal the text
        // the user sees.
        ShadowBuild.setTags("test-keys");
        String[] failure = failed("Device Verification Failed");
        assertEquals(failure[0], failure[1]);
    }

    @Test
    public void server() {
        GalberiaApplication application = (GalberiaApplication) app();
        assertSame(application, GalberiaApplication.getInstance());
        assertEquals("YOUR_SESSION_TOKEN", application.getSessionToken());
        assertEquals("YOUR_SESSION_REFERENCE", application.getSessionReference());
        SharedPrefs prefs = SharedPrefs.getInstance(application);
        String productionUrl = application.getString(R.string.BASE_PRODUCTION_API);
        // After startup the production URL from resources is in use and the saved flag is already
        // set.
        assertEquals(productionUrl, ServerConfig.getServerUrl());
        assertTrue(prefs.getBoolean("SP_CACHE_IS_SERVER_SAVED", false));
        prefs.putString("SP_CACHE_SERVER", "https://saved.example");
        prefs.putString("GALBERIA_ADMIN_URL", "https://admin.example");
        application.onCreate();
        // With both a saved server and an admin URL stored, onCreate picks the admin URL.
        assertEquals("https://admin.example", ServerConfig.getServerUrl());
        prefs.remove("GALBERIA_ADMIN_URL");
        ServerConfig.init(application);
        // Once the admin URL is removed, init alone falls back to the saved server.
        assertEquals("https://saved.example", ServerConfig.getServerUrl());
        application.onCreate();
        // A second onCreate without an admin URL goes back to production and overwrites the saved
        // server with it.
        assertEquals(productionUrl, ServerConfig.getServerUrl());
        assertEquals(productionUrl, prefs.getString("SP_CACHE_SERVER"));
    }

    @Test
    public void main() {
        setUpDevice();
        NotificationManager notificationManager = app().getSystemService(NotificationManager.class);
        // Two notifications are posted so the test can show that only the one named by the
        // notification_id extra (7) is cancelled, while 8 remains.
        notificationManager.notify(7, new Notification());
        notificationManager.notify(8, new Notification());
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("notification_id", 7)).setup().get();
        ShadowNotificationManager shadowNotificationManager = shadowOf(notificationManager);
        assertNull(shadowNotificationManager.getNotification(7));
        assertNotNull(shadowNotificationManager.getNotification(8));
        // The first child of the content view is the React root, which must load the "PizzaInn" JS
        // module.
        ReactRootView rootView =
                (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("PizzaInn", rootView.getJSModuleName());
        // Back moves the task behind others instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void http() throws Exception {
        // The private static field is read by reflection to confirm that the app installed its own
        // factory; two calls to createClient must give different client objects.
        java.lang.reflect.Field factoryField = OkHttpClientProvider.class.getDeclaredField("factory");
        factoryField.setAccessible(true);
        assertTrue(factoryField.get(null) instanceof AppOkHttpClientFactory);
        assertNotSame(OkHttpClientProvider.createClient(), OkHttpClientProvider.createClient());
    }
}
