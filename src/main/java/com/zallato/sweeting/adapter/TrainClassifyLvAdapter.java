/*
 * Shows training categories as tabs and highlights each one whose isSelect() is true with the
 * theme color and a blue underline. setItems copies the categories in and redraws. Selection lives
 * in the beans, so to move the highlight a caller changes their select state and then calls
 * setItems or notifyDataSetChanged.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.TrainClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线培训分类（横向）
 */
public class TrainClassifyLvAdapter extends BaseAdapter {

    public List<TrainClassifyBean> mList;

    private Context mContext;

    public TrainClassifyLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * A null argument gives no tabs.
     */
    public void setItems(List<TrainClassifyBean> list) {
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
            view = View.inflate(mContext, R.layout.item_classify, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle.setText(mList.get(i).title);
        // Both branches set the color and the underline, so a reused row never keeps the highlight
        // of the category it showed before.
        if (mList.get(i).isSelect()) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_theme_blue));
            holder.ivLine.setImageResource(R.mipmap.bottom_line_blue);
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.deep_gray));
            holder.ivLine.setImageResource(R.mipmap.bottom_line_transparent);
        }

        return view;
    }

    private class ViewHolder {
        TextView tvTitle;
        /**
         * The underline under the title; its image is swapped, never hidden.
         */
        ImageView ivLine;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivLine = (ImageView) view.findViewById(R.id.iv_line);
        }
    }
}
