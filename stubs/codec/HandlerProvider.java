/* Stand-in for the API-protection SDK's handler source (not available here): a Handler on the main looper. */
package codec;

import android.os.Handler;
import android.os.Looper;

public class HandlerProvider {

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
