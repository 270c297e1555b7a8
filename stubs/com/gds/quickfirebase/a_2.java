/* Stand-in for the React Native Firebase package (its native code can't run here): a package with no modules and no views. */
package com.gds.quickfirebase;

import com.facebook.react.EmptyReactPackage;

public class a_2 extends EmptyReactPackage {
}
