/* Stand-in for the support library PermissionChecker (not available here): hands on to the framework, which answers PERMISSION_GRANTED or PERMISSION_DENIED. */
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
