/*
 * Acts as the host for tests under Robolectric. It gives the device a network and an ANDROID_ID,
 * starts a backend and points the app at it through the app's content provider, launches the
 * launcher activity and follows each activity that activity starts, and replays JS calls into
 * native modules by reflection. Its results go to System.out, and printed captures them, so tests
 * can assert on screens, events and callback output. reactContext, module and call need an app
 * that has already launched and made its React context.
 */
package com.galberia.pizzainn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import backend.BackendServer;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.galberia.app.GalberiaApplication;
import com.galberia.config.ServerConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Does the host's part for the start and the tests: the device, the backend, the launcher, and the
 * JavaScript's calls into the native modules.
 */
public class AppHost {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives Robolectric's device what a phone has: a connected network and an ANDROID_ID. */
    public static void setUpDevice() {
        // The arguments are type WIFI, subtype 0, available and connected, so code that checks the
        // active network finds one.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        // A fixed ANDROID_ID; DeviceIdTest derives its expected device id from this same string.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "6f1c2a9e84b03d57");
    }

    /** Starts the backend and points the app at it through its content provider, as the admin tool does. */
    public static BackendServer startBackend() throws Exception {
        GalberiaApplication application = GalberiaApplication.getInstance();
        // The backend is built with the app's session token and reference and then started; getUrl
        // gives its address.
        BackendServer backend = new BackendServer(application.getSessionToken(), application.getSessionReference()).start();
        ContentValues values = new ContentValues();
        // Both values are Base64-encoded: the url as the CONTENT_SERVER value and the debug hash
        // key as the selection string.
        values.put("CONTENT_SERVER", base64(backend.getUrl()));
        app().getContentResolver().update(Uri.parse("content://" + app().getPackageName() + ".contentprovider/server"),
                values, base64(app().getString(R.string.Backdoor_App_HashKey_Debug)), null);
        // Runs after the provider update, so ServerConfig initialises with the new server already
        // stored.
        ServerConfig.init(app());
        return backend;
    }

    /** A model as the app keeps it in preferences: Java-serialized, then Base64. */
    public static String serialized(Object model) throws java.io.IOException {
        // Writes a model the same way SerializationUtil.deserialize reads it back: Java
        // serialization, then Base64 with the DEFAULT flags.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public static String base64(String text) {
        // getBytes() uses the platform's default charset.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /** Launches the manifest's launcher activity, follows each activity it starts, prints each screen. */
    public static Activity launch() throws Exception {
        // This is null when the manifest has no launcher activity; the loop then never runs and
        // null is returned.
        Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = null;
        while (next != null) {
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // it has drawn before it is printed.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs the work already posted to the main thread, such as posted callbacks, before
            // the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            printScreen(activity);
            // The intent the activity started, if any. Null ends the loop, and the last activity
            // is returned.
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static void printScreen(Activity activity) {
        StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getSimpleName());
        // Guards against an activity that has no content view.
        if (activity.findViewById(android.R.id.content) != null) {
            Object root = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (root instanceof ReactRootView) {
                screen.append(", React root view ").append(root.getClass().getName())
                        .append(" for component ").append(((ReactRootView) root).getJSModuleName())
                        .append(", native modules:");
                // Listing the modules needs a current React context, which exists once React has
                // rendered the root.
                for (NativeModule module : reactContext().getNativeModules()) {
                    screen.append(' ').append(module.getName());
                }
            }
        }
        // The latest dialog may belong to an earlier screen; the isShowing check keeps only one
        // that is still on display.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            screen.append(", dialog \"").append(shadowOf((android.app.AlertDialog) dialog).getTitle())
                    .append("\": ").append(shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
        System.out.println(screen);
        if (activity.isFinishing()) {
            System.out.println("  (finishing)");
        }
    }

    public static ReactContext reactContext() {
        // This returns null until the React instance has made its context.
        return ((MainApplication) app()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        // The cast is unchecked, so a wrong type argument fails with ClassCastException at the
        // caller's assignment.
        return (T) reactContext().getNativeModule(name);
    }

    /** What the code prints while it runs, such as the events sent to JS. */
    public static String printed(org.junit.function.ThrowingRunnable code) throws Throwable {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The autoflushing stream makes each println reach the buffer.
        System.setOut(new java.io.PrintStream(bytes, true));
        try {
            code.run();
        } finally {
            // Restoring in finally keeps System.out from staying captured when code throws.
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** The manifest's messaging service, created as the system would. */
    public static FirebaseMessagingService messagingService() throws Exception {
        // The first declared service is taken; asSubclass throws ClassCastException if it isn't a
        // FirebaseMessagingService.
        String name = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_SERVICES).services[0].name;
        // create() runs onCreate before any message is delivered, as the system does.
        return Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();
    }

    /**
     * Plays one line of a calls file: "Module.method [JSON arguments]", "push {JSON data}" or
     * "token TEXT". A Callback or Promise argument is added and prints what it receives.
     */
    public static void play(String line) throws Exception {
        line = line.trim();
        // Blank lines and "#" comment lines do nothing and print nothing.
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        // Splits at the first space only: "APIGuard.getRequestHeaders [\"u\"]" gives the target
        // and the JSON array text.
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        if (parts[0].equals("push")) {
            JSONObject json = new JSONObject(rest);
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is read with getString into the string map that the RemoteMessage
                // carries.
                data.put(key, json.getString(key));
            }
            // A new service instance is made for each line.
            messagingService().onMessageReceived(new RemoteMessage(data));
            // Lists every notification posted so far, not only the one from this message.
            for (android.app.Notification notification : shadowOf(app().getSystemService(
                    android.app.NotificationManager.class)).getAllNotifications()) {
                System.out.println("  notification: " + notification.extras.getString(android.app.Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getString(android.app.Notification.EXTRA_TEXT));
            }
        } else if (parts[0].equals("token")) {
            // Everything after "token", trimmed, is the token.
            messagingService().onNewToken(rest);
        } else {
            call(parts[0], rest.isEmpty() ? new JSONArray() : new JSONArray(rest));
        }
        // Runs work that the call posted to the main thread, so its output prints before play
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long answers, such as a Base64 image, print as their start and their length. */
    private static String shorten(String text) {
        // Text over 300 chars prints as its first 80 chars without newlines plus its length: a
        // 5000-char answer ends in "... (5000 chars)". The newlines come from Base64's DEFAULT
        // line wrapping.
        return text.length() <= 300 ? text : text.substring(0, 80).replace("\n", "") + "... (" + text.length() + " chars)";
    }

    private static void call(final String target, JSONArray json) throws Exception {
        // The target must be "Module.method"; without a dot, names[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] names = target.split("\\.");
        NativeModule module = reactContext().getNativeModule(names[0]);
        // The first public @ReactMethod with that name is used, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(names[1]) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // JSON element i feeds parameter i. A Callback or Promise takes a position without
            // reading its JSON slot, so a method (callback, text) reads its text from element 1.
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == com.facebook.react.bridge.Callback.class) {
                    args[i] = (com.facebook.react.bridge.Callback) values -> System.out.println("  " + target
                            + " -> " + shorten(java.util.Arrays.toString(values)));
                } else if (types[i] == Promise.class) {
                    args[i] = new Promise() {
                        public void resolve(Object value) {
                            System.out.println("  " + target + " resolved " + value);
                        }

                        public void reject(Throwable throwable) {
                            System.out.println("  " + target + " rejected " + throwable);
                        }
                    };
                } else if (types[i] == boolean.class) {
                    args[i] = json.getBoolean(i);
                } else if (types[i] == int.class) {
                    args[i] = json.getInt(i);
                } else {
                    // Past the end of the array isNull is true, so a missing string argument
                    // becomes null; a missing boolean or int argument throws.
                    args[i] = json.isNull(i) ? null : json.getString(i);
                }
            }
            // An exception thrown by the method comes back wrapped in InvocationTargetException.
            method.invoke(module, args);
            return;
        }
        // Reached when the module has no @ReactMethod of that name.
        throw new NoSuchMethodException(target);
    }
}
