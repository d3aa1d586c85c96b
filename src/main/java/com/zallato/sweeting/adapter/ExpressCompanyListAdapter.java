/*
 * Lists courier companies by name in the shared selection row layout, reading straight from the
 * list passed to the constructor.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.ExpressCompanyBean;

import java.util.List;

/**
 * 快递公司选择列表
 */
public class ExpressCompanyListAdapter extends BaseAdapter {

    public List<ExpressCompanyBean> mList;

    private Context mContext;

    public ExpressCompanyListAdapter(Context mContext, List<ExpressCompanyBean> list) {
        this.mContext = mContext;
        // The caller's list is kept, not copied, so later changes to it show after
        // notifyDataSetChanged. A null list shows zero rows because getCount returns 0.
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
        // Rows are reused, and only the name text is reset on each bind.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_select_lv, null);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(mList.get(i).name);
        return view;
    }
}
