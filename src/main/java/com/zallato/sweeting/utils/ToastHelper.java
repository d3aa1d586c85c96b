/*
 * Shows short toasts from either a literal string or a string resource id, with the message first
 * and the Context second.
 */
package com.zallato.sweeting.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void ShowToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
