/*
 * Binds a user's orders. Each row shows the order number, status text, price, item count, freight
 * and, when present, the order number of a replace-deliver order. It also holds a nested goods
 * list and action buttons whose visibility depends on the order's state. The buttons open dialogs
 * that are passed the row position, or start the logistics or details activity with the order's
 * oid. mList and listener are static, so one copy is shared by all instances, and each new adapter
 * replaces both.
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
import com.zallato.sweeting.ui.my.LogisticsDetailsActivity;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.view.ViewDialogConfirmReceipt;
import com.zallato.sweeting.view.ViewDialogDeleteOrder;
import com.zallato.sweeting.view.ViewDialogRemindAudit;
import com.zallato.sweeting.view.ViewDialogReminderDelivery;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLvAdapter extends BaseAdapter {

    /**
     * Callback type held in the static field listener. The adapter itself never calls it in this
     * file.
     */
    public interface OrderChangeListener {
        public void orderChange();
    }

    /**
     * Static, so it is shared by every instance and reachable without one. The constructor assigns
     * a new empty list, which discards the previous adapter's rows.
     */
    public static List<MyOrderBean.ListBean> mList;

    private Context mContext;
    /**
     * Static; each constructor call overwrites it with the latest caller's listener.
     */
    public static OrderChangeListener listener;

    public MyOrderLvAdapter(Context mContext, OrderChangeListener listener) {
        this.mContext = mContext;
        MyOrderLvAdapter.listener = listener;
        mList = new ArrayList<>();
    }

    /**
     * Clears, then appends. Null input leaves the list empty.
     */
    public void setItems(List<MyOrderBean.ListBean> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    public void addItems(List<MyOrderBean.ListBean> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared static list, which affects every holder of mList.
     */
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

    /**
     * Holds only the nested goods adapter built most recently, since each getView call overwrites
     * it.
     */
    private MyOrderGoodsLvAdapter adapter;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_order_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_order_no.setText(mList.get(i).oid);
        holder.tv_order_state.setText(mList.get(i).statusstr);
        holder.tv_price.setText(mList.get(i).orderPrice);
        // Item count wrapped in text, e.g. totalnum 3 gives "共3件商品".
        holder.tv_goods_num.setText("共" + mList.get(i).totalnum + "件商品");
        // Only a closing parenthesis is appended to the freight value, e.g. yf "10" gives "10)".
        holder.tv_freight.setText(mList.get(i).yf + ")");
        // The replace-deliver section is set in both branches, so a recycled row never keeps
        // another order's number.
        if (mList.get(i).isReplaceDeliver()) {
            holder.layout_df.setVisibility(View.VISIBLE);
            holder.tv_df_orderno.setText("代发订单:" + mList.get(i).applyOrder);
        } else {
            holder.layout_df.setVisibility(View.GONE);
        }

        // The state checks run in order and only the first match applies. Each branch sets all
        // five buttons, because a recycled row may still show buttons from an earlier state.
        if (mList.get(i).isWaitExamine()) {
            //待审核
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btn_remind_examine.setVisibility(View.VISIBLE);
            holder.btn_look_express.setVisibility(View.GONE);
            holder.btn_remind_deliver.setVisibility(View.GONE);
            holder.btn_confirm_receipt.setVisibility(View.GONE);
            holder.btn_delete_order.setVisibility(View.GONE);
        } else if (mList.get(i).isWaitDeliver()) {
            //待发货
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btn_remind_deliver.setVisibility(View.VISIBLE);
            holder.btn_remind_examine.setVisibility(View.GONE);
            holder.btn_look_express.setVisibility(View.GONE);
            holder.btn_confirm_receipt.setVisibility(View.GONE);
            holder.btn_delete_order.setVisibility(View.GONE);
        } else if (mList.get(i).isAlreadyDeliver()) {
            //已发货
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btn_remind_deliver.setVisibility(View.GONE);
            holder.btn_remind_examine.setVisibility(View.GONE);
            holder.btn_look_express.setVisibility(View.VISIBLE);
            holder.btn_confirm_receipt.setVisibility(View.VISIBLE);
            holder.btn_delete_order.setVisibility(View.GONE);
            // This nested check decides the final visibility of confirm receipt, overriding the
            // VISIBLE set just above it.
            if (mList.get(i).isSuperiorDeliver()) {
                //上级代发不显示确认收货
                holder.btn_confirm_receipt.setVisibility(View.GONE);
            } else {
                holder.btn_confirm_receipt.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(i).isAlreadyComplete()) {
            //交易完成
            holder.layoutBtn.setVisibility(View.VISIBLE);
            holder.btn_remind_deliver.setVisibility(View.GONE);
            holder.btn_remind_examine.setVisibility(View.GONE);
            holder.btn_look_express.setVisibility(View.VISIBLE);
            holder.btn_confirm_receipt.setVisibility(View.GONE);
            holder.btn_delete_order.setVisibility(View.GONE);
        } else {
            // For any other state the whole button bar is hidden, and the individual button
            // visibilities are left as they were.
            holder.layoutBtn.setVisibility(View.GONE);
        }

        // Each dialog receives the row position i rather than the order object or its oid.
        holder.btn_remind_examine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //温馨提醒,提审
                Dialog dialog = new ViewDialogRemindAudit(mContext, R.style.MyDialog, i);
                dialog.show();
            }
        });
        holder.btn_look_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看物流
                IntentClassUtils.intentAndPassValue(mContext, LogisticsDetailsActivity.class, "id", mList.get(i).oid);
            }
        });
        holder.btn_remind_deliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提醒发货
                Dialog dialog = new ViewDialogReminderDelivery(mContext, R.style.MyDialog, i);
                dialog.show();
            }
        });
        holder.btn_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认收货
                Dialog dialog = new ViewDialogConfirmReceipt(mContext, R.style.MyDialog, i);
                dialog.show();
            }
        });
        holder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除订单
                Dialog dialog = new ViewDialogDeleteOrder(mContext, R.style.MyDialog, i);
                dialog.show();
            }
        });
        // A new goods adapter is built for every bind, so a recycled row's nested list always
        // shows the current order's items.
        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(i).items);
        holder.lv.setAdapter(adapter);

        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same oid as the logistics button, but under the extra key "ordernum"
                // instead of "id".
                IntentClassUtils.intentAndPassValue(mContext, MyOrderDetailsActivity.class, "ordernum", mList.get(i).oid);
            }
        });


        return view;
    }


    /**
     * Caches the row's text fields, nested goods list, five action buttons and three containers
     * for view recycling.
     */
    private class ViewHolder {
        TextView tv_order_no, tv_order_state, tv_goods_num, tv_price, tv_freight, tv_df_orderno;
        ListViewForScrollView lv;
        Button btn_remind_examine, btn_look_express, btn_remind_deliver, btn_confirm_receipt, btn_delete_order;
        LinearLayout layoutBtn, layoutDetails, layout_df;

        public ViewHolder(View view) {
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            tv_df_orderno = (TextView) view.findViewById(R.id.tv_df_orderno);
            lv = (ListViewForScrollView) view.findViewById(R.id.lv_goods);
            btn_remind_examine = (Button) view.findViewById(R.id.btn_remind_examine);
            btn_look_express = (Button) view.findViewById(R.id.btn_look_express);
            btn_remind_deliver = (Button) view.findViewById(R.id.btn_remind_deliver);
            btn_confirm_receipt = (Button) view.findViewById(R.id.btn_confirm_receipt);
            btn_delete_order = (Button) view.findViewById(R.id.btn_delete_order);
            layoutBtn = (LinearLayout) view.findViewById(R.id.layout_btn);
            layoutDetails = (LinearLayout) view.findViewById(R.id.layout_order_details);
            layout_df = (LinearLayout) view.findViewById(R.id.layout_df);
        }
    }
}
