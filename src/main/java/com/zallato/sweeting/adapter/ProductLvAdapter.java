/*
 * Lists products with picture, name, brand, current and original price, and stock. setItems
 * replaces the rows and addItems appends a further page, and both end in the single redraw inside
 * addItems. getView loads the picture through MyApplication's Volley image loader and fills the
 * text fields with labelled values.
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
import com.zallato.sweeting.bean.ProductListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProductLvAdapter extends BaseAdapter {

    public List<ProductListBean.ProductList> mList;

    private Context mContext;

    public ProductLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Has no notifyDataSetChanged of its own and relies on addItems, which always calls it. This
     * includes null or empty input, where the adapter is simply cleared.
     */
    public void setItems(List<ProductListBean.ProductList> list) {
        mList.clear();
        addItems(list);
    }

    /**
     * Appends after the existing rows, so passing the same page twice shows those products twice.
     */
    public void addItems(List<ProductListBean.ProductList> list) {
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
            view = View.inflate(mContext, R.layout.item_product_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Read once; every field below comes from this one entry.
        ProductListBean.ProductList product = mList.get(i);
        // The defaults are set before the URL, so the row shows the loading image while the
        // picture loads and the fail image if it cannot be loaded.
        holder.ivPic.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivPic.setErrorImageResId(R.mipmap.image_fail);
        holder.ivPic.setImageUrl(product.indexpic, MyApplication.imageLoader);
        holder.tvName.setText(product.name);
        holder.tvBrand.setText("品牌:" + product.brandname);
        holder.tvPrice.setText("￥" + product.price);
        // The original price goes into its own view with the same ￥ prefix; for example, price 59
        // and oprice 99 show "￥59" and "￥99".
        holder.tvOriginalPrice.setText("￥" + product.oprice);
        holder.tvStock.setText("库存:" + product.repertory);
        return view;
    }

    private class ViewHolder {
        NetworkImageView ivPic;
        TextView tvName, tvBrand, tvPrice, tvOriginalPrice, tvStock;

        public ViewHolder(View view) {
            ivPic = (NetworkImageView) view.findViewById(R.id.iv_product_pic);
            tvName = (TextView) view.findViewById(R.id.tv_goods_name);
            tvBrand = (TextView) view.findViewById(R.id.tv_brand);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
            tvStock = (TextView) view.findViewById(R.id.tv_stock);
        }
    }
}
