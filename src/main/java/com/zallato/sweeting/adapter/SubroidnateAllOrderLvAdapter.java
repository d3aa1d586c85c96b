/*
 * Shows subordinate orders in a list, one row per MyOrderBean.ListBean, reusing row views through
 * ViewHolder and nesting a MyOrderGoodsLvAdapter for each order's goods. The order's status checks
 * decide which action buttons appear in a row. Taps open dialogs that are given the row position,
 * or start activities with the order id. The row list and the listener are static fields, and each
 * constructor call replaces them, so code that reads them through the class sees whichever
 * instance was built last. setItems, addItems and clearItems edit that shared list and refresh the
 * view.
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
import com.zallato.sweeting.ui.my.DeliverGoodsActivity;
import com.zallato.sweeting.ui.my.LogisticsDetailsActivity;
import com.zallato.sweeting.ui.my.MySubordinateOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.view.ViewDialogAuditPass;
import com.zallato.sweeting.view.ViewDialogCancelOrder;
import com.zallato.sweeting.view.ViewDialogSuperiorDeliver;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下级订单——全部订单ListView适配器
 */

public class SubroidnateAllOrderLvAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to build the goods adapters and dialogs, and to start activities.
     */
    private Context mContext;
    /**
     * Replaced on every getView call, so it holds only the goods adapter of the row bound most
     * recently.
     */
    private MyOrderGoodsLvAdapter adapter;
    public static SubroidnateAllOrderListener listener;
    public static List<MyOrderBean.ListBean> mList;



    /**
     * Stores the listener and a fresh empty list into the static fields, dropping whatever an
     * earlier instance left there.
     */
    public SubroidnateAllOrderLvAdapter(Context context, SubroidnateAllOrderListener listener) {
        this.mContext = context;
        SubroidnateAllOrderLvAdapter.listener = listener;
        mList = new ArrayList<>();

    }

    /**
     * Clears first, so null or empty input leaves the list empty; addItems already notifies, so
     * the view is told to refresh twice.
     */
    public void setItems(List<MyOrderBean.ListBean> listBeanList) {
        mList.clear();
        addItems(listBeanList);
        notifyDataSetChanged();
    }

    /**
     * Appends after existing rows for paging; null or empty input adds nothing but still triggers
     * a refresh.
     */
    public void addItems(List<MyOrderBean.ListBean> listBeanList) {
        if (listBeanList != null && listBeanList.size() > 0) {
            mList.addAll(listBeanList);
        }
        notifyDataSetChanged();
    }

    public void clearItems(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null or empty, otherwise its size.
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates only when there is no view to recycle; a recycled view already carries its
        // ViewHolder as the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_subroidnateallorderlv, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_order_no.setText(mList.get(position).oid);
        vh.tv_order_state.setText(mList.get(position).statusstr);
        vh.tv_price.setText(mList.get(position).orderPrice);
        // Wraps the count in the label, e.g. totalnum 3 gives "共3件商品".
        vh.tv_goods_num.setText("共"+mList.get(position).totalnum+"件商品");
        vh.tv_freight.setText(mList.get(position).yf+")");
        vh.tv_order_state.setText(mList.get(position).statusstr);
        // The else branch must hide the block, or a recycled row would keep the drop-ship order
        // number of an earlier order.
        if (mList.get(position).isReplaceDeliver()){
            vh.layout_df.setVisibility(View.VISIBLE);
            vh.tv_df_orderno.setText("代发订单:"+mList.get(position).applyOrder);
        }else {
            vh.layout_df.setVisibility(View.GONE);
        }

        // A new goods adapter is built on every bind, so the nested list always shows this order's
        // items.
        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(position).items);
        vh.lv.setAdapter(adapter);

        // Each status branch sets every button's visibility, because a recycled row still has the
        // previous order's buttons. In this branch the bar is made visible, and then the
        // isDropShipping check decides its final state. An order that is not drop-shipped hides
        // the whole bar, including the cancel button.
        if (mList.get(position).isWaitExamine()){    //按钮状态:商家待审核
            vh.layoutBtn.setVisibility(View.VISIBLE);
            vh.btn_superior_deliver.setVisibility(View.VISIBLE);
            vh.btn_audit_pass.setVisibility(View.VISIBLE);
            vh.btn_look_express.setVisibility(View.GONE);
            vh.btn_deliver.setVisibility(View.GONE);
            vh.btn_cancel_order.setVisibility(View.VISIBLE);
            if (mList.get(position).isDropShipping()){  //如果是一件代发显示按钮
                vh.layoutBtn.setVisibility(View.VISIBLE);
            }else{                                      //如果不是一件代发,隐藏按钮
                vh.layoutBtn.setVisibility(View.GONE);
            }
        }else if(mList.get(position).isWaitDeliver()){  //按钮状态:待发货
            vh.layoutBtn.setVisibility(View.VISIBLE);
            vh.btn_superior_deliver.setVisibility(View.GONE);
            vh.btn_audit_pass.setVisibility(View.GONE);
            vh.btn_look_express.setVisibility(View.GONE);
            vh.btn_deliver.setVisibility(View.VISIBLE);
            vh.btn_cancel_order.setVisibility(View.GONE);
            if (mList.get(position).isDropShipping()){  //如果是一件代发显示按钮
                vh.btn_deliver.setVisibility(View.VISIBLE);
            }else{
                vh.btn_deliver.setVisibility(View.GONE);
            }
        }else if(mList.get(position).isAlreadyDeliver()){//按钮状态:已发货
            vh.layoutBtn.setVisibility(View.VISIBLE);
            vh.btn_superior_deliver.setVisibility(View.GONE);
            vh.btn_audit_pass.setVisibility(View.GONE);
            vh.btn_look_express.setVisibility(View.VISIBLE);
            vh.btn_deliver.setVisibility(View.GONE);
            vh.btn_cancel_order.setVisibility(View.GONE);
        }else if(mList.get(position).isAlreadyComplete()){//按钮状态:已完成
            vh.layoutBtn.setVisibility(View.VISIBLE);
            vh.btn_superior_deliver.setVisibility(View.GONE);
            vh.btn_audit_pass.setVisibility(View.GONE);
            vh.btn_look_express.setVisibility(View.VISIBLE);
            vh.btn_deliver.setVisibility(View.GONE);
            vh.btn_cancel_order.setVisibility(View.GONE);
        }else {//其他状态:隐藏按钮
            vh.layoutBtn.setVisibility(View.GONE);
        }
        // Listeners are attached again on every bind, so the captured final position always
        // matches the row now shown.
        vh.btn_superior_deliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上级代发
                final Dialog viewDialogSuperiorDeliver = new ViewDialogSuperiorDeliver(mContext,R.style.MyDialog,position);
                viewDialogSuperiorDeliver.show();
            }
        });
        vh.btn_audit_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审核通过
                final Dialog viewDialogAuditPass = new ViewDialogAuditPass(mContext, R.style.MyDialog,position);
                viewDialogAuditPass.show();
            }
        });
        vh.btn_look_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id under the key "id".
                IntentClassUtils.intentAndPassValue(mContext,LogisticsDetailsActivity.class,"id",mList.get(position).oid);
            }
        });
        vh.btn_deliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id as "orderno" together with the item count "totalnum".
                IntentClassUtils.intentAndPassValue(mContext,DeliverGoodsActivity.class,"orderno",mList.get(position).oid,"totalnum",mList.get(position).totalnum);
            }
        });
        vh.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole details area opens the subordinate order detail screen, keyed by the
                // order id as "ordernum".
                IntentClassUtils.intentAndPassValue(mContext,MySubordinateOrderDetailsActivity.class,
                        "ordernum",mList.get(position).oid);
            }
        });
        vh.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog viewDialogCancelOrder = new ViewDialogCancelOrder(mContext,
                        R.style.MyDialog,position);
                viewDialogCancelOrder.show();

            }
        });

        return convertView;
    }


    /**
     * Looks up each child view once per inflated row so that later binds skip findViewById.
     */
    private class ViewHolder {

        TextView tv_order_no;
        TextView tv_order_state;

        TextView tv_goods_num;
        TextView tv_price;//订单金额
        TextView tv_freight;//运费

        TextView tv_df_orderno;//代发订单号

        ListViewForScrollView lv;

        LinearLayout layoutDetails;//查看详情

        LinearLayout layoutBtn;//按钮根布局
        Button btn_superior_deliver;//上级代发
        Button btn_audit_pass;//审核通过
        Button btn_look_express;//查看物流
        Button btn_deliver;//商家发货
        Button btn_cancel_order;//取消订单

        LinearLayout layout_df;//代发布局


        public ViewHolder(View view) {
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);

            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_freight = (TextView) view.findViewById(R.id.tv_freight);

            tv_df_orderno = (TextView) view.findViewById(R.id.tv_df_orderno);

            lv = (ListViewForScrollView) view.findViewById(R.id.lv_goods);

            layoutDetails = (LinearLayout) view.findViewById(R.id.layout_order_details);

            layoutBtn = (LinearLayout) view.findViewById(R.id.layout_btn);

            layout_df = (LinearLayout) view.findViewById(R.id.layout_df);

            btn_superior_deliver = (Button) view.findViewById(R.id.btn_superior_deliver);//上级代发
            btn_audit_pass = (Button) view.findViewById(R.id.btn_audit_pass);//审核通过
            btn_look_express = (Button) view.findViewById(R.id.btn_look_express);//查看物流
            btn_deliver = (Button) view.findViewById(R.id.btn_deliver);//商家发货
            btn_cancel_order = (Button) view.findViewById(R.id.btn_cancel_order);//取消订单

        }

    }

    /**
     * Callback supplied through the constructor and kept in the static listener field; it takes no
     * arguments.
     */
    public interface SubroidnateAllOrderListener{
        void confirmReceipt();
    }




}
