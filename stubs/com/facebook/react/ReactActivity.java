/* Stand-in for React Native's ReactActivity: an activity that shows the app's React root view. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createReactActivityDelegate().onCreate();
    }

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    /** No JS back handler runs here, so back goes straight to the default. */
    @Override
    public void onBackPressed() {
        invokeDefaultOnBackPressed();
    }

    public void invokeDefaultOnBackPressed() {
        finish();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * Results stop at Activity here, while React Native's ReactActivity also passes them through
     * its delegate to the instance manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grant results reach no permission listener here, unlike React Native, whose delegate hands
     * them to the listener that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
