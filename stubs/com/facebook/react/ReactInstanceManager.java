/*
 * Stand-in for React Native's ReactInstanceManager. No JS runs here: starting the app in a root view
 * builds the React context and asks every package for its native modules.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;
    private Activity resumedActivity;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /** Null until a root view has started the app. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    void createReactContext() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            context.addNativeModules(reactPackage.createNativeModules(context));
        }
        context.setCurrentActivity(resumedActivity);
        currentReactContext = context;
    }

    public void onHostResume(Activity activity) {
        resumedActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (resumedActivity == activity) {
            onHostResume(null);
        }
    }
}
