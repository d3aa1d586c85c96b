/*
 * Shows completed orders as list rows and lets the user delete one. The host loads rows through
 * setItems, addItems or clearItems, and getView binds each order's fields and a nested goods list.
 * Row buttons open LogisticsDetailsActivity (key "id") or MyOrderDetailsActivity (key "ordernum")
 * with the order's oid. The btn_confirm_receipt button calls ApiRequest.deleteOrder, and
 * ConfirmReceiptHandler then shows a toast and calls the listener passed to the constructor, so
 * the host can reload the list.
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
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.my.LogisticsDetailsActivity;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的订单--已完成订单lv中item的adapter
 */
public class AlreadyCompletedOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    private MyOrderGoodsLvAdapter adapter;
    /**
     * Called from ConfirmReceiptHandler.onDo after a delete succeeds. Nothing in this class checks
     * it for null.
     */
    private ConfirmReceiptChangeListener listener;
    public List<MyOrderBean.ListBean> mList;

    public AlreadyCompletedOrderLvAdapter(Context context, ConfirmReceiptChangeListener listener) {
        mContext = context;
        this.listener = listener;
        mList = new ArrayList<>();
    }

    /**
     * 刷新数据
     */
    public void setItems(List<MyOrderBean.ListBean> data) {
        // setItems clears the list and then appends, so it replaces the contents. With null data
        // the list ends up empty and getCount returns 0.
        mList.clear();
        addItems(data);
        notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     */
    public void addItems(List<MyOrderBean.ListBean> list) {
        // Empty or null pages are skipped, yet notifyDataSetChanged still runs.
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
        // Without a recycled view a row is inflated and its holder is tagged onto it. Otherwise
        // the tagged holder is reused, which relies on every row coming from
        // item_alreadycompletedorderlv.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_alreadycompletedorderlv, null);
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
            // Visibility is set in both branches so that a recycled row does not keep the block
            // from an earlier order.
            vh.layout_df.setVisibility(View.VISIBLE);
            vh.tv_df_orderno.setText("代发订单:" + mList.get(i).applyOrder);
        } else {
            vh.layout_df.setVisibility(View.GONE);
        }
        //listview中的item
        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(i).items);
        // The nested list gets a new MyOrderGoodsLvAdapter over this order's items on every bind.
        vh.lv.setAdapter(adapter);
        //查看物流的点击事件
        vh.btn_look_logistics.setOnClickListener(new View.OnClickListener() {
            // This tap passes the oid under the key "id", while the details tap uses "ordernum".
            @Override
            public void onClick(View v) {
                //跳转到物流详情页面
                IntentClassUtils.intentAndPassValue(mContext, LogisticsDetailsActivity.class, "id", mList.get(i).oid);
            }
        });
        //删除订单的点击事件
        vh.btn_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            // Tapping this button sends a delete request for the oid at position i, read at tap
            // time. The list itself is not changed here; any update depends on the listener
            // reloading it.
            @Override
            public void onClick(View v) {
                //调用删除订单接口
                ApiRequest.deleteOrder(mContext, mList.get(i).oid, new ConfirmReceiptHandler(mContext));
            }
        });
        //查看详情的点击事件
        vh.layoutDetails.setOnClickListener(new View.OnClickListener() {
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

        //查看物流
        Button btn_look_logistics;
        //删除订单
        Button btn_confirm_receipt;
        //查看详情
        LinearLayout layoutDetails;
        LinearLayout layout_df;

        public ViewHolder(View convertView) {
            tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
            tv_df_orderno = (TextView) convertView.findViewById(R.id.tv_df_orderno);
            lv = (ListViewForScrollView) convertView.findViewById(R.id.lv_goods);
            btn_look_logistics = (Button) convertView.findViewById(R.id.btn_look_logistics);
            btn_confirm_receipt = (Button) convertView.findViewById(R.id.btn_confirm_receipt);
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

    /**
     * As an inner class, the handler reaches the adapter's mContext and listener. Each tap creates
     * a new handler.
     */
    class ConfirmReceiptHandler extends JsonHttpHandler {
        public ConfirmReceiptHandler(Context context) {
            super(context);
            // A progress dialog with this message is shown while the delete request runs.
            setShowProgressDialog("正在提交删除订单");
        }

        @Override
        public void onDo(String response) {
            // The base handling runs first, then a success toast, then the listener. Removing the
            // listener call would leave the deleted order on screen until the next reload.
            super.onDo(response);
            ToastHelper.ShowToast("删除订单成功", mContext);
            listener.confirmReceipt();
        }
    }
}
