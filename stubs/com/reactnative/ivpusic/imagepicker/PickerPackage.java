/* Stand-in for the React Native image picker package (its native code can't run here): a package with no modules and no views. */
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.EmptyReactPackage;

public class PickerPackage extends EmptyReactPackage {
}
