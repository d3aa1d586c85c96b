/*
 * Binds subordinate orders that have already shipped to ListView rows. Each row shows order
 * number, status, price, item count, freight, an optional drop-ship order number and a nested
 * goods list. Callers load orders with setItems or addItems, and both notify the ListView so
 * getView rebinds rows. Each row has a button that opens the logistics screen and a body that
 * opens the order details screen, both keyed by the order's oid.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.ui.my.LogisticsDetailsActivity;
import com.zallato.sweeting.ui.my.MySubordinateOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class SuboridnateAlreadyDeliverOrderLvAdapter extends BaseAdapter{

    private Context mContext;
    private MyOrderGoodsLvAdapter adapter;
    /**
     * Public and per instance, so callers may read it directly; it starts empty rather than null.
     */
    public List<MyOrderBean.ListBean> mList;

    public SuboridnateAlreadyDeliverOrderLvAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Clears then refills the same list object, so references held elsewhere stay valid.
     */
    public void setItems(List<MyOrderBean.ListBean> mList) {
        this.mList.clear();
        this.addItems(mList);
        notifyDataSetChanged();
    }

    /**
     * A null or empty page is skipped, but the view is still refreshed.
     */
    public void addItems(List<MyOrderBean.ListBean> mList) {
        if (mList != null && mList.size() > 0) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty.
        return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A row is inflated only when no recycled view is given; otherwise the ViewHolder in its
        // tag is reused. Every field is then reset for position i, because recycled rows keep old
        // values.
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_suboridnatealreadydeliverorderlv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        holder.tv_order_no.setText(mList.get(i).oid);
        holder.tv_order_state.setText(mList.get(i).statusstr);
        holder.tv_price.setText(mList.get(i).orderPrice);
        // totalnum is concatenated between fixed text, so a value of 3 yields 共3件商品.
        holder.tv_goods_num.setText("共"+ mList.get(i).totalnum+"件商品");
        holder.tv_freight.setText(mList.get(i).yf +")");
        holder.tv_order_state.setText(mList.get(i).statusstr);

        // Hiding the drop-ship block in the else branch stops a recycled row from showing another
        // order's drop-ship number.
        if(mList.get(i).isReplaceDeliver()){
            holder.layout_df.setVisibility(View.VISIBLE);
            holder.tv_df_orderno.setText("代发订单:"+mList.get(i).applyOrder);
        }else{
            holder.layout_df.setVisibility(View.GONE);

        }

        // A fresh goods adapter is built on every bind; the field holds only the latest.
        adapter = new MyOrderGoodsLvAdapter(mContext,mList.get(i).items);
        holder.lv.setAdapter(adapter);

        // Despite its name, this button opens the logistics screen, passing the order's oid under
        // the key id.
        holder.btnRemindDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, LogisticsDetailsActivity.class,
                        "id",mList.get(i).oid);
            }
        });

        // Tapping the order body opens the details screen with the oid under the key ordernum.
        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, MySubordinateOrderDetailsActivity.class,
                        "ordernum",mList.get(i).oid);
            }
        });

        return view;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {

        TextView tv_order_no,tv_order_state,tv_goods_num,tv_price,tv_freight,tv_df_orderno;
        ListViewForScrollView lv;
        Button btnRemindDeliver;
        LinearLayout layoutDetails,layout_df;

        public ViewHolder(View view) {
            tv_order_no = (TextView)view.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView)view.findViewById(R.id.tv_order_state);
            tv_goods_num = (TextView)view.findViewById(R.id.tv_goods_num);
            tv_price = (TextView)view.findViewById(R.id.tv_price);
            tv_freight = (TextView)view.findViewById(R.id.tv_freight);
            tv_df_orderno = (TextView)view.findViewById(R.id.tv_df_orderno);
            lv = (ListViewForScrollView)view.findViewById(R.id.lv_goods);
            btnRemindDeliver = (Button)view.findViewById(R.id.btn_remind_deliver);
            layoutDetails = (LinearLayout)view.findViewById(R.id.layout_order_details);
            layout_df = (LinearLayout)view.findViewById(R.id.layout_df);

        }
    }
}
