/*
 * Starts an activity of a given class, optionally copying alternating key and value arguments into
 * its extras.
 */
package com.zallato.sweeting.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public class IntentClassUtils {

    public static void intent(Context context, Class<?> cls) {
        intentAndPassValue(context, cls);
    }

    /**
     * 跳转并传值，参数为 键, 值, 键, 值 ...
     */
    public static void intentAndPassValue(Context context, Class<?> cls, Object... keyValues) {
        Intent intent = new Intent(context, cls);
        // Pairs are read two at a time, and a trailing key with no value is ignored. Example:
        // "token", t, "isRegister", 1 gives a String extra token and an int extra isRegister. Null
        // values are skipped, and other non-Integer values are sent as their toString.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value != null) {
                intent.putExtra(key, value.toString());
            }
        }
        context.startActivity(intent);
    }
}
