/* Stand-in for the React Native vector icons package (its native code can't run here): a package with no modules and no views. */
package com.oblador.vectoricons;

import com.facebook.react.EmptyReactPackage;

public class VectorIconsPackage extends EmptyReactPackage {
}
