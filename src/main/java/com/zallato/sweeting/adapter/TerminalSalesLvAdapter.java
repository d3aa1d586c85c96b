/*
 * Shows the goods of a terminal sale: name, price with a currency sign, and quantity. setItems
 * copies the current list in and redraws, and getView reuses rows through a ViewHolder kept in the
 * tag.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.TerminalSaleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端销售已扫描商品列表
 */
public class TerminalSalesLvAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setItems fills it with the caller's entries.
     */
    public List<TerminalSaleBean> mList;

    private Context mContext;

    public TerminalSalesLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * The whole list is replaced on each call, so adding one item means passing the full list
     * again.
     */
    public void setItems(List<TerminalSaleBean> list) {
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
            view = View.inflate(mContext, R.layout.item_terminal_sales_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(mList.get(i).name);
        holder.tvPrice.setText("￥" + mList.get(i).price);
        // The quantity follows an "x"; for example, price 8 and goodsNum 3 show "￥8" and "x3". The
        // row shows no line total.
        holder.tvNum.setText("x" + mList.get(i).goodsNum);

        return view;
    }

    private class ViewHolder {
        TextView tvName, tvPrice, tvNum;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
