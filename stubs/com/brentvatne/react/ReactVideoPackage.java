/* Stand-in for the React Native video package (its native code can't run here): a package with no modules and no views. */
package com.brentvatne.react;

import com.facebook.react.EmptyReactPackage;

public class ReactVideoPackage extends EmptyReactPackage {
}
