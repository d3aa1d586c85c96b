/*
 * A fixed two-row ViewLeft for price order; a tap reports "0" or "1" with the row's text.
 */
package com.zallato.sweeting.view;

import android.content.Context;

import java.util.Arrays;

/**
 * 下拉菜单中的价格排序选择：0 从低到高，1 从高到低
 */
public class ViewRight extends ViewLeft {

	public ViewRight(Context context) {
		super(context, Arrays.asList("价格从低到高", "价格从高到低"));
	}

	public interface OnSelectListener extends ViewLeft.OnSelectListener {
	}
}
