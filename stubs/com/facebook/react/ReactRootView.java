/* Stand-in for React Native's ReactRootView: the view that a JS component is drawn in (no JS runs here). */
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        jsModuleName = moduleName;
        reactInstanceManager.createReactContext();
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
