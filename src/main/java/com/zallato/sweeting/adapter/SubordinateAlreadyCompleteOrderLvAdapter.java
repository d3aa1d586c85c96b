/*
 * Shows a list of orders in which each row has the order number, status, total price, item count,
 * freight, an optional block for a replacement-delivery order and a nested list of goods. The host
 * fills the list through setItems, addItems or clearItems, and each one refreshes the view. Each
 * row has two tap targets. The logistics button opens LogisticsDetailsActivity with the order's
 * oid under "id", and the details area opens MySubordinateOrderDetailsActivity with the same oid
 * under "ordernum". A SubordinateAlreadyCompleteListener is taken through the constructor and kept
 * in a field.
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

public class SubordinateAlreadyCompleteOrderLvAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The host's callback, stored from the constructor.
     */
    private SubordinateAlreadyCompleteListener listener;
    public List<MyOrderBean.ListBean> mList;
    /**
     * Holds only the nested adapter created most recently; getView makes a new one for each row it
     * binds.
     */
    private MyOrderGoodsLvAdapter adapter;

    public SubordinateAlreadyCompleteOrderLvAdapter(Context mContext,
                                                    SubordinateAlreadyCompleteListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        mList = new ArrayList<>();
    }

    /**
     * Clears and reloads; a null or empty argument leaves the list empty.
     */
    public void setItems(List<MyOrderBean.ListBean> mList) {
        this.mList.clear();
        addItems(mList);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input adds nothing, but the list still refreshes.
     */
    public void addItems(List<MyOrderBean.ListBean> mList) {
        if (null != mList && mList.size() > 0) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list, so getCount returns 0 after the refresh.
     */
    public void clearItems() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mList is created in the constructor, so this is its size, or 0 when it is empty.
        return mList == null || mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only for a new row view; recycled views reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.item_subordinatealreadycompleteorderlv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置订单号
        holder.tv_order_no.setText(mList.get(i).oid);
        //设置订单状态
        holder.tv_order_state.setText(mList.get(i).statusstr);
        //设置订单的总价
        holder.tv_price.setText(mList.get(i).orderPrice);
        //设置订单总的商品数量
        holder.tv_goods_num.setText("共"+mList.get(i).totalnum+"件商品");
        //设置订单总的运费
        holder.tv_freight.setText(mList.get(i).yf + ")");
        //设置订单状态
        holder.tv_order_state.setText(mList.get(i).statusstr);
        // Hidden in the else branch so a recycled row does not keep the previous order's block;
        // when shown, the text is "代发订单:" followed by applyOrder, for example applyOrder A12 gives
        // "代发订单:A12".
        if(mList.get(i).isReplaceDeliver()){
            holder.layout_df.setVisibility(View.VISIBLE);
            holder.tv_df_orderno.setText("代发订单:"+mList.get(i).applyOrder);
        }else{
            holder.layout_df.setVisibility(View.GONE);
        }
        // A new goods adapter is made from this row's items on every bind, so the nested list
        // never shows a previous row's goods.
        adapter = new MyOrderGoodsLvAdapter(mContext, mList.get(i).items);
        holder.lv.setAdapter(adapter);
        // The logistics screen gets the order number under the key "id", while the details screen
        // uses "ordernum".
        holder.btn_look_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, LogisticsDetailsActivity.class,"id",mList.get(i).oid);
            }
        });

        // Listeners are set again on each bind so a recycled row acts on the order it now shows.
        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(mContext, MySubordinateOrderDetailsActivity.class,"ordernum",mList.get(i).oid);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        public TextView tv_order_no;
        public TextView tv_order_state;
        public TextView tv_goods_num;
        public TextView tv_price;
        public TextView tv_freight;
        public TextView tv_df_orderno;
        public ListViewForScrollView lv;
        public Button btn_look_express;
        public LinearLayout layoutDetails;
        public LinearLayout layout_df;

        public ViewHolder(View view) {
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
            tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            tv_df_orderno  = (TextView) view.findViewById(R.id.tv_df_orderno);
            lv = (ListViewForScrollView) view.findViewById(R.id.lv_goods);
            btn_look_express = (Button) view.findViewById(R.id.btn_look_express);
            layoutDetails = (LinearLayout) view.findViewById(R.id.layout_order_details);
            layout_df = (LinearLayout) view.findViewById(R.id.layout_df);
        }
    }

    /**
     * Callback interface with confirmReceipt, supplied by the host through the constructor.
     */
    public interface SubordinateAlreadyCompleteListener {
        void confirmReceipt();
    }
}
