/*
 * Backs a list of delivery addresses. Callers push data through setItems or clearItems, which
 * rebuild the adapter's own list and ask the ListView to redraw, and getView binds one address per
 * row. Rows are inflated once and then reused, with a ViewHolder kept in the view's tag so id
 * lookups happen only on inflation.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressLvAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setItems copies the caller's entries into it and does not keep the
     * caller's list. It is public, so outside code can read entries by position.
     */
    public List<AddressListBean> mList;

    private Context mContext;

    public AddressLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * A null argument leaves the list empty, the same result as clearItems.
     */
    public void setItems(List<AddressListBean> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        mList.clear();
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
            view = View.inflate(mContext, R.layout.item_address_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(mList.get(i).name);
        holder.tvPhone.setText(mList.get(i).mobile);
        holder.tvAddress.setText(mList.get(i).address);
        // The default tag shows only when isdefault() is true; GONE also removes its space from
        // the row.
        holder.tvDefault.setVisibility(mList.get(i).isdefault() ? View.VISIBLE : View.GONE);
        return view;
    }

    private class ViewHolder {
        TextView tvName, tvPhone, tvAddress, tvDefault;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvDefault = (TextView) view.findViewById(R.id.tv_default);
        }
    }
}
