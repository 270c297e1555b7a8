/* Stand-in for the support library MultiDexApplication (not available here): a plain Application. */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
