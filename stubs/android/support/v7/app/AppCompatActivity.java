/* Stand-in for the support library AppCompatActivity (not available here): a plain Activity. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
