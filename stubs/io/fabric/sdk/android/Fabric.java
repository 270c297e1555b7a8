/* Stand-in for the Fabric SDK (not available here): crash reporting is an outside service, so with() does nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
