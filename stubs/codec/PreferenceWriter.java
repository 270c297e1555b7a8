/* Stand-in for the API-protection SDK's logger (not available here): each message goes to android.util.Log. */
package codec;

import android.util.Log;

public class PreferenceWriter {

    public static void write(String tag, String message) {
        Log.w(tag, message);
    }

    public static void writeDetail(String tag, String message) {
        Log.d(tag, message);
    }

    public static void writeFailure(String tag, String message) {
        Log.e(tag, message);
    }
}
