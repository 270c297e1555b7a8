/* Stand-in for the React Native camera package (its native code can't run here): a package with no modules and no views. */
package org.reactnative.camera;

import com.facebook.react.EmptyReactPackage;

public class RNCameraPackage extends EmptyReactPackage {
}
