/*
 * Stand-in for the React Native Facebook SDK package (its native code can't run here): a package with
 * no modules and no views, given the app's CallbackManager.
 */
package com.facebook.reactnative.androidsdk;

import com.facebook.CallbackManager;
import com.facebook.react.EmptyReactPackage;

public class FBSDKPackage extends EmptyReactPackage {

    public FBSDKPackage(CallbackManager callbackManager) {
    }
}
