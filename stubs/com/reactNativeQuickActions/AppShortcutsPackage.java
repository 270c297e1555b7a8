/* Stand-in for the React Native quick actions package (its native code can't run here): a package with no modules and no views. */
package com.reactNativeQuickActions;

import com.facebook.react.EmptyReactPackage;

public class AppShortcutsPackage extends EmptyReactPackage {
}
