/*
 * React Native host activity for the PizzaInn component. It dismisses the notification that
 * launched it, rechecks phone permission on every resume, forwards activity results to the shared
 * Facebook callback manager and emits a device ID update once permission is granted.
 */
package com.galberia.pizzainn;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.galberia.permissions.PhonePermissionHelper;
import com.galberia.pizzainn.react.GalberiaNativeBridge;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends ReactActivity implements
        PhonePermissionHelper.PermissionCallback {

    private PhonePermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PhonePermissionHelper(this, BuildFlags.DEBUG_ENABLED);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Launches without the extra fall back to ID 0, which also matches a notification whose
        // clock-derived ID happened to be 0.
        if(notificationManager != null)
            notificationManager.cancel(getIntent().getIntExtra("notification_id",0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        permissionHelper.recheckPermission();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Back at the root moves the app to the background instead of finishing the activity, so
        // the React state survives.
        moveTaskToBack(true);
    }

    @Override
    protected String getMainComponentName() {
        return "PizzaInn";
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainApplication.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, is ignored entirely, including the
        // superclass call.
        if (grantResults.length > 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionGranted() {
        // Passes whatever React context currently exists, which is null before React has started.
        GalberiaNativeBridge.emitDeviceIdUpdateEvent(getReactInstanceManager().getCurrentReactContext());
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                    return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

}
