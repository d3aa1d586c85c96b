/*
 * Dims or restores an activity window by writing its alpha attribute. The value persists until set
 * again, and 1.0 restores it.
 */
package com.zallato.sweeting.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹窗显示时调暗背后的界面
 */
public class AdjustScreen {

    /**
     * 设置界面透明度，0.0-1.0
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
