/* Stand-in for Umeng analytics, an outside statistics service: it only logs the account sign-in and sign-off. */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onProfileSignIn(String account) {
        Log.i("MobclickAgent", "sign in " + account);
    }

    public static void onProfileSignOff() {
        Log.i("MobclickAgent", "sign off");
    }
}
