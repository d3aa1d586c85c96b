/* Stand-in for Umeng's update service, an outside service: there is never a newer version to offer. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update for " + context.getPackageName());
    }
}
