/* Stand-in for the React Native Lottie animation package (its native code can't run here): a package with no modules and no views. */
package com.airbnb.android.react.lottie;

import com.facebook.react.EmptyReactPackage;

public class LottiePackage extends EmptyReactPackage {
}
