/* Stand-in for React Native's main package (its native code can't run here): a package with no modules and no views. */
package com.facebook.react.shell;

import com.facebook.react.EmptyReactPackage;

public class MainReactPackage extends EmptyReactPackage {
}
