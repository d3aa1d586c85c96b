/*
 * Shows the user's orders that are waiting for delivery, one row per MyOrderBean.ListBean, with a
 * nested MyOrderGoodsLvAdapter listing each order's goods. Each row offers a remind-delivery
 * button, which opens a dialog given the row position, and a details area that opens the order
 * detail screen. Both the row list and the current goods adapter are static, so every new instance
 * replaces what earlier ones and outside readers see.
 */
package com.zallato.sweeting.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.view.ViewDialogWDReminderDelivery;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的——我的订单——待发货ListView适配器
 */

public class WaitDeliverOrderLvAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Static and overwritten on every bind, so it refers to the goods adapter of the row bound
     * most recently.
     */
    public static MyOrderGoodsLvAdapter adapter;
    public static List<MyOrderBean.ListBean> mList;




    /**
     * Replaces the shared static list with a new empty one.
     */
    public WaitDeliverOrderLvAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Clears the list and then delegates to addItems; the view is notified both there and here.
     */
    public void setItems(List<MyOrderBean.ListBean> listBeanList) {
        mList.clear();
        addItems(listBeanList);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input appends nothing, though the view still refreshes.
     */
    public void addItems(List<MyOrderBean.ListBean> listBeanList) {
        if (listBeanList != null && listBeanList.size() > 0) {
            mList.addAll(listBeanList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty.
        return mList == null || mList.isEmpty() ? 0 : mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflates only when nothing can be recycled; otherwise the tag already holds the
            // ViewHolder.
            convertView = View.inflate(mContext, R.layout.item_waitdeliverorderlv, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_order_no.setText(mList.get(position).oid);
        vh.tv_order_state.setText(mList.get(position).statusstr);
        vh.tv_price.setText(mList.get(position).orderPrice);
        // e.g. totalnum 2 is shown as "共2件商品".
        vh.tv_goods_num.setText("共"+mList.get(position).totalnum+"件商品");
        vh.tv_freight.setText(mList.get(position).yf+")");
        vh.tv_order_state.setText(mList.get(position).statusstr);
        // Hiding the drop-ship block in the else branch keeps a recycled row from showing an
        // earlier order's number.
        if (mList.get(position).isReplaceDeliver()){
            vh.layout_df.setVisibility(View.VISIBLE);
            vh.tv_df_orderno.setText("代发订单:"+mList.get(position).applyOrder);
        }else {
            vh.layout_df.setVisibility(View.GONE);
        }

        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(position).items);
        vh.lv.setAdapter(adapter);
        // Rebinding on each getView keeps the captured position in step with the row currently
        // displayed.
        vh.btnRemindDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog viewDialogWDReminderDelivery = new ViewDialogWDReminderDelivery(mContext,
                        R.style.MyDialog,position);
                viewDialogWDReminderDelivery.show();
            }
        });

        vh.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order detail screen with the order id under "ordernum".
                IntentClassUtils.intentAndPassValue(mContext,MyOrderDetailsActivity.class,
                        "ordernum",mList.get(position).oid);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_order_no;
        TextView tv_order_state;

        TextView tv_goods_num;
        TextView tv_price;//订单金额
        TextView tv_freight;//运费

        TextView tv_df_orderno;//代发订单号

        ListViewForScrollView lv;
        Button btnRemindDeliver;//提醒发货
        LinearLayout layoutDetails;//查看详情

        LinearLayout layout_df;


        public ViewHolder(View view) {
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);

            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_freight = (TextView) view.findViewById(R.id.tv_freight);

            tv_df_orderno = (TextView) view.findViewById(R.id.tv_df_orderno);


            lv = (ListViewForScrollView) view.findViewById(R.id.lv_goods);
            btnRemindDeliver = (Button) view.findViewById(R.id.btn_remind_deliver);
            layoutDetails = (LinearLayout) view.findViewById(R.id.layout_order_details);

            layout_df = (LinearLayout) view.findViewById(R.id.layout_df);

        }

    }



}
