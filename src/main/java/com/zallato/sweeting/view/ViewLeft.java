/*
 * A white ListView that shows the given strings with the platform's one-line item layout and
 * reports each tap to one OnSelectListener. The report carries the row position, turned into a
 * string, plus that row's text.
 */
package com.zallato.sweeting.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 下拉菜单中的选择列表（品牌）
 */
public class ViewLeft extends ListView implements AdapterView.OnItemClickListener {
	private List<String> mItems;
	/**
	 * Must be set through setOnSelectListener before any row is tapped, because onItemClick calls
	 * it without a check.
	 */
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context, List<String> items) {
		super(context);
		mItems = items;
		setBackgroundColor(Color.WHITE);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setOnItemClickListener(this);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: tapping the second row passes "1" and mItems.get(1).
		mOnSelectListener.getValue(String.valueOf(position), mItems.get(position));
	}

	public interface OnSelectListener {
		/**
		 * @param distance 选中的位置
		 * @param showText 选中的文字
		 */
		void getValue(String distance, String showText);
	}
}
