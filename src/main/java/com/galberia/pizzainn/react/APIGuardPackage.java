/*
 * Hands React Native one native module, APIGuardModule, built from the application context, and no
 * view managers.
 */
package com.galberia.pizzainn.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers only APIGuardModule, with no view managers; a reflection exception from its
 * constructor is rethrown unchecked.
 */
public class APIGuardPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(
      ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    try {
      // The explicit NativeModule type argument makes asList return List<NativeModule> rather than
      // List<APIGuardModule>, which would not match the declared return type.
      return Arrays.<NativeModule>asList(new APIGuardModule(reactContext));
    } catch (IllegalAccessException | NoSuchMethodException e) {
      throw new RuntimeException(e);
    }
  }
}
