/*
 * Lists the book-goods orders on the order confirmation screen, one row each with the first
 * product image, its summary, the quantity and the price. Tapping a row's delete text sends a
 * delete request for that row's order number. When the response arrives, the row at the same
 * position i is removed from two lists: the static confirmOrderBean held by
 * ConfirmOrderNewActivity and this adapter's mList. The totals that confirmOrderBean holds are
 * replaced with the server's returned values, the list is redrawn, and the listener is told so the
 * host can update its display.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.ConfirmOrderNewBean;
import com.zallato.sweeting.bean.DeleteBookOrderBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;

import java.util.ArrayList;
import java.util.List;

public class BookOrderLvAdapter extends BaseAdapter {

    /**
     * Rows in display order. Position i here must match position i in
     * ConfirmOrderNewActivity.confirmOrderBean.bookgoodsordernodata, because a delete removes that
     * index from both lists.
     */
    public List<ConfirmOrderNewBean.Bookgoodsordernodata> mList;
    /**
     * Called last in the delete callback, after both lists and the totals have been updated.
     */
    private BookOrderChangeListener mBookOrderChangeListener;

    private Context mContext;


    public BookOrderLvAdapter(Context mContext, BookOrderChangeListener bookOrderChangeListener) {
        this.mContext = mContext;
        mBookOrderChangeListener = bookOrderChangeListener;
        mList = new ArrayList<>();
    }

    public interface BookOrderChangeListener {
        void bookOrderChange();
    }

    /**
     * Replaces the contents. A null or empty list leaves the adapter empty rather than keeping the
     * old rows.
     */
    public void setItems(List<ConfirmOrderNewBean.Bookgoodsordernodata> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows. Null or empty input adds nothing but still triggers a redraw.
     */
    public void addItems(List<ConfirmOrderNewBean.Bookgoodsordernodata> list) {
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
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_book_order_lv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder and error images are set on every bind, so a recycled view is reset
        // before its new URL loads.
        holder.ivImage.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivImage.setErrorImageResId(R.mipmap.image_fail);
        // Only the first picture URL is shown, so picurl must have at least one element or this
        // line throws.
        holder.ivImage.setImageUrl(mList.get(i).bookgoodsdata.picurl[0], MyApplication.imageLoader);
        holder.tv_content.setText(mList.get(i).bookgoodsdata.summary);
        holder.tv_num.setText("数量:   " + mList.get(i).bookgoodsnum);
        holder.tv_price.setText("￥" + mList.get(i).bookgoodsdata.price);
        // A new listener is attached on every bind, replacing the one from the view's previous
        // position, so each click captures the current i.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is keyed by the row's bookorderno, and all list changes wait for the
                // server response.
                ApiRequest.deleteOrder(mContext, mList.get(i).bookorderno, new JsonHttpHandler(mContext) {
                    @Override
                    public void onDo(String resultJson) {
                        super.onDo(resultJson);
                        DeleteBookOrderBean deleteBookOrderBean = new Gson().fromJson(resultJson, DeleteBookOrderBean.class);
                        //更新订单总计和数量
                        ConfirmOrderNewActivity.confirmOrderBean.bookgoodsordernodata.remove(i);
                        // The price, freight and count come from the delete response instead of
                        // being recalculated locally.
                        ConfirmOrderNewActivity.confirmOrderBean.bookgoodsdataprice = deleteBookOrderBean.bookorderprice;
                        ConfirmOrderNewActivity.confirmOrderBean.bookgoodsfreight = deleteBookOrderBean.bookorderfreight;
                        ConfirmOrderNewActivity.confirmOrderBean.bookgoodsdatanum = deleteBookOrderBean.bookordernum;
                        // This removes the same index from the adapter's own list, keeping it
                        // aligned with the activity's list.
                        mList.remove(i);
                        notifyDataSetChanged();

                        mBookOrderChangeListener.bookOrderChange();
                    }
                });

            }
        });


        return convertView;
    }


    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_content, tv_num, tv_price, tv_delete;
        NetworkImageView ivImage;

        public ViewHolder(View view) {
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ivImage = (NetworkImageView) view.findViewById(R.id.iv_product_image);
        }
    }
}
