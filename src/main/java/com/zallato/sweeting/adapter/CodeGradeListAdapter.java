/*
 * Lists invite-code grades by name in a simple selection row. It reads straight from the list
 * passed to the constructor and does not copy it.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.CodeGradeBean;

import java.util.List;

/**
 * 邀请码等级选择列表
 */
public class CodeGradeListAdapter extends BaseAdapter {

    /**
     * This field is static, so the list belongs to the class: constructing another adapter
     * replaces the list that every instance reads.
     */
    public static List<CodeGradeBean> mList;

    private Context mContext;

    public CodeGradeListAdapter(Context mContext, List<CodeGradeBean> list) {
        this.mContext = mContext;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no holder, so each bind looks up the name view again with findViewById.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_select_lv, null);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(mList.get(i).name);
        return view;
    }
}
