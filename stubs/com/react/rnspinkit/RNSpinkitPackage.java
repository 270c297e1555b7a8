/* Stand-in for the React Native spinner kit package (its native code can't run here): a package with no modules and no views. */
package com.react.rnspinkit;

import com.facebook.react.EmptyReactPackage;

public class RNSpinkitPackage extends EmptyReactPackage {
}
