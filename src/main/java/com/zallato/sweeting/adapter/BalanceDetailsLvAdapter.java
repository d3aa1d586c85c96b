/*
 * Shows balance history entries. setItems replaces the list and addItems appends to it, so a
 * caller can load a first page and then add later pages below it. getView turns each entry's time,
 * direction flag and amounts into row text, reusing inflated rows through a ViewHolder kept in the
 * view's tag.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.BalanceDetailsBean;
import com.zallato.sweeting.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细列表
 */
public class BalanceDetailsLvAdapter extends BaseAdapter {

    public List<BalanceDetailsBean.BalanceList> mList;

    private Context mContext;

    public BalanceDetailsLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Clears first and then reuses addItems, so null or empty input leaves an empty list and the
     * view still refreshes.
     */
    public void setItems(List<BalanceDetailsBean.BalanceList> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input adds nothing but still triggers a redraw.
     */
    public void addItems(List<BalanceDetailsBean.BalanceList> list) {
        if (list != null && list.size() > 0) {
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
            view = View.inflate(mContext, R.layout.item_balance_details_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The sign comes from comparing flag as a string. Only "-1" gives a minus, and any other
        // value, null included, gives a plus; for example, flag "1" and money 20 show "+20".
        BalanceDetailsBean.BalanceList item = mList.get(i);
        holder.tvType.setText(item.typestr);
        holder.tvTime.setText(TimerUtils.getAllDate(item.ctime));
        // flag: -1 减少, 1 增加
        holder.tvMoney.setText(("-1".equals(item.flag) ? "-" : "+") + item.money);
        holder.tvBalance.setText("余额：" + item.balance);

        return view;
    }

    private class ViewHolder {
        TextView tvType, tvTime, tvMoney, tvBalance;

        public ViewHolder(View view) {
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        }
    }
}
