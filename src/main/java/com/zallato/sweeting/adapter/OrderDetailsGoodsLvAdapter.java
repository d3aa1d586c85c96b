/*
 * Lists the goods inside one order: picture, name, brand, unit price and quantity. setItems copies
 * the order's goods in and redraws. getView loads each picture through the app-wide Volley image
 * loader held by MyApplication and fills the text fields with fixed prefixes.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.OrderDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的商品
 */
public class OrderDetailsGoodsLvAdapter extends BaseAdapter {

    /**
     * Private and filled only by setItems.
     */
    private List<OrderDetailsBean.Goodsitem> mList;

    private Context mContext;

    public OrderDetailsGoodsLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void setItems(List<OrderDetailsBean.Goodsitem> list) {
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
            view = View.inflate(mContext, R.layout.item_order_goods_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The placeholder and error images are set before the URL, so the row shows the loading
        // image while the request runs and the fail image if the request errors.
        holder.ivPic.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivPic.setErrorImageResId(R.mipmap.image_fail);
        // MyApplication.onCreate must have run first, because that is where imageLoader is
        // assigned.
        holder.ivPic.setImageUrl(mList.get(i).pic, MyApplication.imageLoader);
        holder.tvName.setText(mList.get(i).name);
        // The values are joined to text labels as strings; for example, price 12.5 and num 2 show
        // "￥12.5" and "x2".
        holder.tvBrand.setText("品牌:" + mList.get(i).brand);
        holder.tvPrice.setText("￥" + mList.get(i).price);
        holder.tvNum.setText("x" + mList.get(i).num);
        return view;
    }

    private class ViewHolder {
        NetworkImageView ivPic;
        TextView tvName, tvBrand, tvPrice, tvNum;

        public ViewHolder(View view) {
            ivPic = (NetworkImageView) view.findViewById(R.id.iv_goods_pic);
            tvName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvBrand = (TextView) view.findViewById(R.id.tv_goods_brand);
            tvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            tvNum = (TextView) view.findViewById(R.id.tv_goods_count);
        }
    }
}
