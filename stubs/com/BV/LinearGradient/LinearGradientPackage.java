/* Stand-in for the React Native linear gradient package (its native code can't run here): a package with no modules and no views. */
package com.BV.LinearGradient;

import com.facebook.react.EmptyReactPackage;

public class LinearGradientPackage extends EmptyReactPackage {
}
