/*
 * Shows freight templates, each as an express name, a first-weight price and an added-weight
 * price, with each weight given in kg. The template whose isDefault() is true gets a highlighted
 * style: white text on the theme-blue background, with the default marker visible. Every other
 * template uses gray text, red prices, a white background and a hidden marker. The list has no
 * click handling, and its contents change only through setItems and addItems.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.FreightTemplateBean;

import java.util.ArrayList;
import java.util.List;

public class FreightTemplateLvAdapter extends BaseAdapter {

    /**
     * Public backing list. setItems and addItems are the only methods here that change it, and
     * each one calls notifyDataSetChanged.
     */
    public List<FreightTemplateBean> mList;

    private Context mContext;


    public FreightTemplateLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Clears the list first, so passing null or an empty list leaves no templates on screen.
     */
    public void setItems(List<FreightTemplateBean> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows only when the list is non-null and non-empty, but redraws in either case.
     */
    public void addItems(List<FreightTemplateBean> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_freight_template_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(mList.get(i).expressname);
        holder.tvPriceFirst.setText(mList.get(i).firstweightprice);
        holder.tvPriceAdd.setText(mList.get(i).addedweightprice);
        // The weight is wrapped with a slash prefix and a "kg" suffix. For example, firstweight
        // "1" shows as "/1kg" after the first-weight price.
        holder.tv_first_weight.setText("/" + mList.get(i).firstweight + "kg");
        holder.tv_add_weight.setText("/" + mList.get(i).addedweight + "kg");

        // Both branches set the same eleven properties: marker visibility, nine text colours and
        // the background. A recycled row therefore never keeps the other style. Any view styled in
        // one branch must also be styled in the other.
        if (mList.get(i).isDefault()) {
            holder.ivDefault.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tvPriceFirst.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tvPriceAdd.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_weight_first.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_first_yuan.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_first_weight.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_weight_add.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_add_yuan.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.tv_add_weight.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            // The whole row container takes the theme colour, which is why every label above
            // switches to white to stay readable.
            holder.layoutAddress.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
        } else {
            // GONE rather than INVISIBLE, so the marker takes up no space in rows that are not the
            // default.
            holder.ivDefault.setVisibility(View.GONE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            // In the normal style only the two prices are red; every other label is gray.
            holder.tvPriceFirst.setTextColor(mContext.getResources().getColor(R.color.red_E51A19));
            holder.tvPriceAdd.setTextColor(mContext.getResources().getColor(R.color.red_E51A19));
            holder.tv_weight_first.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.tv_first_yuan.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.tv_first_weight.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.tv_weight_add.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.tv_add_yuan.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.tv_add_weight.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            // Resets the background that the default branch may have set when this view last
            // showed another row.
            holder.layoutAddress.setBackgroundColor(mContext.getResources().getColor(R.color.color_background_white));
        }

        return view;
    }


    /**
     * Holds the row's views so each one is looked up once, when the row is first inflated.
     */
    private class ViewHolder {
        TextView tvName, tvPriceFirst, tvPriceAdd, tv_weight_first, tv_first_yuan, tv_first_weight,
                tv_weight_add, tv_add_yuan, tv_add_weight;
        ImageView ivDefault;
        LinearLayout layoutAddress;

        public ViewHolder(View view) {
            ivDefault = (ImageView) view.findViewById(R.id.iv_default);
            layoutAddress = (LinearLayout) view.findViewById(R.id.layout_address);
            tvName = (TextView) view.findViewById(R.id.tv_express_name);
            tvPriceFirst = (TextView) view.findViewById(R.id.tv_price_first);
            tvPriceAdd = (TextView) view.findViewById(R.id.tv_price_add);
            tv_weight_first = (TextView) view.findViewById(R.id.tv_weight_first);
            tv_first_yuan = (TextView) view.findViewById(R.id.tv_first_yuan);
            tv_first_weight = (TextView) view.findViewById(R.id.tv_first_weight);
            tv_weight_add = (TextView) view.findViewById(R.id.tv_weight_add);
            tv_add_yuan = (TextView) view.findViewById(R.id.tv_add_yuan);
            tv_add_weight = (TextView) view.findViewById(R.id.tv_add_weight);
        }
    }
}
