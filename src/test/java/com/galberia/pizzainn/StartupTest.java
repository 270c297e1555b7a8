package com.galberia.pizzainn;

import static com.galberia.pizzainn.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.galberia.services.*;
import java.util.regex.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    Activity a;

    void start() {
        Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(RootDetectionActivity.class.getName(), i.getComponent().getClassName());
        a = Robolectric.buildActivity(RootDetectionActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void normal() {
        setUpDevice();
        start();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // checks event name, title and Exit; returns {logged reason, dialog message}
    String[] failed(String title) throws Throwable {
        Matcher m = Pattern.compile("FirebaseAnalytics event ([A-Za-z]\\w{0,39}) \\{root_failed_error=(.+)\\}\n")
                .matcher(printed(this::start));
        assertTrue(m.find());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(d).getTitle());
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(d.isShowing());
        return new String[]{m.group(2), shadowOf(d).getMessage().toString()};
    }

    @Test
    public void offline() throws Throwable {
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Please check your internet connection.", failed("No Internet")[1]);
    }

    @Test
    public void rooted() throws Throwable {
        setUpDevice();
        ShadowBuild.setTags("test-keys");
        String[] r = failed("Device Verification Failed");
        assertEquals(r[0], r[1]);
    }

    @Test
    public void server() {
        GalberiaApplication g = (GalberiaApplication) app();
        assertSame(g, GalberiaApplication.getInstance());
        assertEquals("YOUR_SESSION_TOKEN", g.getSessionToken());
        assertEquals("YOUR_SESSION_REFERENCE", g.getSessionReference());
        SharedPrefs p = SharedPrefs.getInstance(g);
        String prod = g.getString(R.string.BASE_PRODUCTION_API);
        assertEquals(prod, ServerConfig.getServerUrl());
        assertTrue(p.getBoolean("SP_CACHE_IS_SERVER_SAVED", false));
        p.putString("SP_CACHE_SERVER", "https://saved.example");
        p.putString("GALBERIA_ADMIN_URL", "https://admin.example");
        g.onCreate();
        assertEquals("https://admin.example", ServerConfig.getServerUrl());
        p.remove("GALBERIA_ADMIN_URL");
        ServerConfig.init(g);
        assertEquals("https://saved.example", ServerConfig.getServerUrl());
        g.onCreate();
        assertEquals(prod, ServerConfig.getServerUrl());
        assertEquals(prod, p.getString("SP_CACHE_SERVER"));
    }

    @Test
    public void main() {
        setUpDevice();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        nm.notify(7, new Notification());
        nm.notify(8, new Notification());
        a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("notification_id", 7)).setup().get();
        ShadowNotificationManager s = shadowOf(nm);
        assertNull(s.getNotification(7));
        assertNotNull(s.getNotification(8));
        ReactRootView v = (ReactRootView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("PizzaInn", v.getJSModuleName());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
    }

    @Test
    public void http() throws Exception {
        java.lang.reflect.Field f = OkHttpClientProvider.class.getDeclaredField("factory");
        f.setAccessible(true);
        assertTrue(f.get(null) instanceof AppOkHttpClientFactory);
        assertNotSame(OkHttpClientProvider.createClient(), OkHttpClientProvider.createClient());
    }
}
