/*
 * Stand-in for the support library's ActivityCompat: support-v4 r7, the version Maven Central
 * serves, lacks checkSelfPermission(Context, String), which later versions have. It asks the
 * context, as those versions do.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
