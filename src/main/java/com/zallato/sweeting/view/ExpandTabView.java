/*
 * Row of equally wide text tabs, each opening its own view in one shared popup under the row.
 * setValue builds the tabs and keeps the views. A tap toggles or swaps the popup content.
 * onPressBack lets the host close an open popup and learn whether it did.
 */
package com.zallato.sweeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单的头部：每个按钮点开一个下拉的选择界面
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置按钮文字和各自的下拉界面
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		mViewArray = viewArray;
		for (int i = 0; i < textArray.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			// The tag is the index into viewArray, so texts and views must match in length and
			// order.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among all tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		View view = mViewArray.get((Integer) v.getTag());
		// Computed before onPressBack dismisses the popup. Tapping the tab whose view is showing
		// only closes it, while tapping another tab closes the popup and reopens it with that
		// tab's view.
		boolean open = !(popupWindow.isShowing() && popupWindow.getContentView() == view);
		onPressBack();
		if (open) {
			popupWindow.setContentView(view);
			popupWindow.showAsDropDown(this);
		}
	}

	/**
	 * 菜单展开时收起菜单并返回 true
	 */
	public boolean onPressBack() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
