/* Stand-in for the React Native fetch-blob package (its native code can't run here): a package with no modules and no views. */
package com.RNFetchBlob;

import com.facebook.react.EmptyReactPackage;

public class RNFetchBlobPackage extends EmptyReactPackage {
}
