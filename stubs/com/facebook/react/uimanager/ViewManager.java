/* Stand-in for React Native's ViewManager: a native view that JS can use (the app has none). */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
