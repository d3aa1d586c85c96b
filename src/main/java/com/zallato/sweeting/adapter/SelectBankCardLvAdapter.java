/*
 * Lists bank cards with the issuer logo, title, card number and a default marker. It is also the
 * base of BankLvAdapter, which calls this getView and adds a click. setItems copies cards in and
 * redraws, and rows are reused through a ViewHolder kept in the tag.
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
import com.zallato.sweeting.bean.BankCardLvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提现银行卡列表
 */
public class SelectBankCardLvAdapter extends BaseAdapter {

    /**
     * Public; BankLvAdapter reads card ids from it by position.
     */
    public List<BankCardLvBean> mList;

    /**
     * Private, so subclasses reach it only through this class's methods.
     */
    private Context mContext;

    public SelectBankCardLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void setItems(List<BankCardLvBean> list) {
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
            view = View.inflate(mContext, R.layout.item_bank_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BankCardLvBean card = mList.get(i);
        holder.ivLogo.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivLogo.setErrorImageResId(R.mipmap.image_fail);
        // The logo loads through MyApplication's Volley image loader, showing the loading image
        // meanwhile and the fail image on error.
        holder.ivLogo.setImageUrl(card.logo, MyApplication.imageLoader);
        holder.tvTitle.setText(card.cate_title);
        holder.tvCardNum.setText(card.cardnum);
        // isdefault is compared as a number here: only 1 shows the marker, and any other value
        // hides it.
        holder.tvDefault.setVisibility(card.isdefault == 1 ? View.VISIBLE : View.GONE);

        return view;
    }

    private class ViewHolder {
        NetworkImageView ivLogo;
        TextView tvTitle, tvCardNum, tvDefault;

        public ViewHolder(View view) {
            ivLogo = (NetworkImageView) view.findViewById(R.id.iv_logo);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCardNum = (TextView) view.findViewById(R.id.tv_card_num);
            tvDefault = (TextView) view.findViewById(R.id.tv_default);
        }
    }
}
