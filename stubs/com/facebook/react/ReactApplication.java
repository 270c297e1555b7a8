/* Stand-in for React Native's ReactApplication (React Native's core needs native libraries that can't run here). */
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
