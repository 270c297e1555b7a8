/* Stand-in for React Native's ReactActivityDelegate: creates the root view, starts the app in it, shows it. */
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(activity);
    }

    void onCreate() {
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(
                ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager(),
                mainComponentName);
        activity.setContentView(rootView);
    }
}
