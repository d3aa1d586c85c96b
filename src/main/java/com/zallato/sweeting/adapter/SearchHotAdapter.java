/*
 * Lists hot search keywords, one per row, in the shared single-text row layout. setItems copies
 * the keywords in and redraws, and getView reuses inflated rows through a ViewHolder kept in the
 * tag.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.SearchHotHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索
 */
public class SearchHotAdapter extends BaseAdapter {

    /**
     * Public and owned by the adapter, so callers can read the keyword entry at a position.
     */
    public List<SearchHotHistoryBean.Hotsearch> mList;

    private Context mContext;

    public SearchHotAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Null input leaves the list empty.
     */
    public void setItems(List<SearchHotHistoryBean.Hotsearch> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_select_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvKeyword.setText(mList.get(i).keyword);
        return view;
    }

    private class ViewHolder {
        /**
         * Holds the layout's tv_name view, which in this layout shows the keyword.
         */
        TextView tvKeyword;

        public ViewHolder(View view) {
            tvKeyword = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
