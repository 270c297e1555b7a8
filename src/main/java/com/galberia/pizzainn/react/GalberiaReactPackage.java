/*
 * Registers three native modules with React Native, each built from the same application context,
 * and no view managers; what each bridge does lives in its own class.
 */
package com.galberia.pizzainn.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalberiaReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list with new module instances is built on each call.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactNativeBridge(reactContext));
        modules.add(new GalberiaNativeBridge(reactContext));
        modules.add(new OloRNBridge(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
