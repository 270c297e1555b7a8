/* Stand-in for the React Native maps package (its native code can't run here): a package with no modules and no views. */
package com.airbnb.android.react.maps;

import com.facebook.react.EmptyReactPackage;

public class MapsPackage extends EmptyReactPackage {
}
