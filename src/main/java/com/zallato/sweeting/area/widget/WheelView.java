/*
 * A plain View subclass with only the XML-inflation constructor and no drawing of its own.
 */
package com.zallato.sweeting.area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（监听接口所指的视图类型）
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
