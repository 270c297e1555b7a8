/* Stand-in for the React Native gesture handler package (its native code can't run here): a package with no modules and no views. */
package com.swmansion.gesturehandler.react;

import com.facebook.react.EmptyReactPackage;

public class RNGestureHandlerPackage extends EmptyReactPackage {
}
