/*
 * Shows return requests with product name, count, reason and review state. setItems copies a list
 * in and redraws. getView fills each reused row, labels the values and maps the ischeck string to
 * a state word.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.ReturnGoodsLvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货查询列表
 */
public class ReturnGoodsLvAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setItems fills it with the caller's entries and does not keep the
     * caller's list.
     */
    public List<ReturnGoodsLvBean> mList;

    private Context mContext;

    public ReturnGoodsLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * A null argument leaves the list empty.
     */
    public void setItems(List<ReturnGoodsLvBean> list) {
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
            view = View.inflate(mContext, R.layout.item_return_goods_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Read once and used for all four fields.
        ReturnGoodsLvBean bean = mList.get(i);
        // Reads bean.product.name, so every entry needs a non-null product.
        holder.tvName.setText(bean.product.name);
        holder.tvCount.setText("退货数量:" + bean.count);
        holder.tvReason.setText("退货原因:" + bean.content);
        // TextUtils.equals accepts null. Only the exact string "1" shows reviewed; any other
        // value, null or "0" included, shows pending.
        holder.tvState.setText(TextUtils.equals(bean.ischeck, "1") ? "已审核" : "待审核");
        return view;
    }

    private class ViewHolder {
        TextView tvName, tvCount, tvReason, tvState;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_return_name);
            tvCount = (TextView) view.findViewById(R.id.tv_return_count);
            tvReason = (TextView) view.findViewById(R.id.tv_return_reason);
            tvState = (TextView) view.findViewById(R.id.tv_return_state);
        }
    }
}
