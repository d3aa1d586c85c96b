/*
 * Shows cancelled orders as list rows, one per MyOrderBean.ListBean in mList. The host fills the
 * list through setItems, addItems or clearItems, and each of these ends by telling the ListView to
 * redraw. getView writes a row's order number, status, price, goods count and freight, shows or
 * hides the replace-delivery block, and nests a MyOrderGoodsLvAdapter over that order's items.
 * Tapping the details area opens MyOrderDetailsActivity with the order's oid under the key
 * "ordernum".
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的订单--已取消订单lv中item的adapter
 */
public class AlreadyCancelOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds only the goods adapter built for the most recently bound row, because every getView
     * call replaces it.
     */
    private MyOrderGoodsLvAdapter adapter;
    public List<MyOrderBean.ListBean> mList;

    public AlreadyCancelOrderLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * 刷新数据
     */
    public void setItems(List<MyOrderBean.ListBean> data) {
        // Clearing first turns this into a full replace, so a null or empty data list leaves the
        // adapter showing no rows.
        mList.clear();
        addItems(data);
        notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     */
    public void addItems(List<MyOrderBean.ListBean> list) {
        // Null or empty input adds nothing, but the notify below still runs, so the view refreshes
        // even when a page returned no orders.
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除数据
     */
    public void clearItems() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolder vh = null;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored as the tag. Recycled rows reuse the tagged holder and skip the findViewById
        // lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_alreadycancelorderlv, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        //订单号
        vh.tv_order_no.setText(mList.get(i).oid);
        //订单状态
        vh.tv_order_state.setText(mList.get(i).statusstr);
        //实付钱数
        vh.tv_price.setText(mList.get(i).orderPrice);
        //商品数量
        vh.tv_goods_num.setText("共" + mList.get(i).totalnum + "件商品");
        //运费
        vh.tv_freight.setText(mList.get(i).yf + ")");
        //订单状态
        vh.tv_order_state.setText(mList.get(i).statusstr);
        //代发订单
        if (mList.get(i).isReplaceDeliver()) {
            // Both branches set visibility because a recycled row may still show the block from an
            // earlier order.
            vh.layout_df.setVisibility(View.VISIBLE);
            vh.tv_df_orderno.setText("代发订单:" + mList.get(i).applyOrder);
        } else {
            vh.layout_df.setVisibility(View.GONE);
        }
        //listview中的item
        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(i).items);
        // A fresh goods adapter is attached on each bind, so the nested list always shows this
        // row's items.
        vh.lv.setAdapter(adapter);
        //查看详情的点击事件
        vh.layoutDetails.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind and reads mList.get(i) only when tapped, so
            // it opens whatever order is at position i at that moment.
            @Override
            public void onClick(View v) {
                //跳转到订单详情页面
                IntentClassUtils.intentAndPassValue(mContext, MyOrderDetailsActivity.class, "ordernum", mList.get(i).oid);
            }
        });

        return view;
    }

    private class ViewHolder {
        //订单号
        TextView tv_order_no;
        //订单状态
        TextView tv_order_state;
        //商品数量
        TextView tv_goods_num;
        //实付钱数
        TextView tv_price;
        //运费
        TextView tv_freight;
        //代发订单号
        TextView tv_df_orderno;
        //商品的listview
        ListViewForScrollView lv;
        //查看详情
        LinearLayout layoutDetails;
        LinearLayout layout_df;

        public ViewHolder(View convertView) {
            tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_df_orderno = (TextView) convertView.findViewById(R.id.tv_df_orderno);
            tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
            lv = (ListViewForScrollView) convertView.findViewById(R.id.lv_goods);
            layoutDetails = (LinearLayout) convertView.findViewById(R.id.layout_order_details);
            layout_df = (LinearLayout) convertView.findViewById(R.id.layout_df);
        }
    }

    /**
     * 订单状态改变后的回调
     */
    public interface ConfirmReceiptChangeListener {
        void confirmReceipt();
    }
}
