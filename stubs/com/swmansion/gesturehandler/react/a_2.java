/* Stand-in for the gesture handler's root view (its native code can't run here): a plain React root view. */
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class a_2 extends ReactRootView {

    public a_2(Context context) {
        super(context);
    }
}
