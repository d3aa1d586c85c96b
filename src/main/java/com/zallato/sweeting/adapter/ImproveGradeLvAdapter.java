/*
 * Shows the conditions needed to move up a grade, each with a done or not-done status. setItems
 * copies a new condition list in and redraws. getView binds the name and picks the status text and
 * color from isStatus().
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.ImproveGradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级条件列表
 */
public class ImproveGradeLvAdapter extends BaseAdapter {

    /**
     * Private, so setItems is the only way to change the rows.
     */
    private List<ImproveGradeBean.ConditionBean.Complete> mList;

    private Context mContext;

    public ImproveGradeLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * A null argument leaves the list empty.
     */
    public void setItems(List<ImproveGradeBean.ConditionBean.Complete> list) {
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
            view = View.inflate(mContext, R.layout.item_improve_grade_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(mList.get(i).name);
        // Both branches set text and color, which a reused row needs. Otherwise it could keep the
        // color from the condition it showed before.
        if (mList.get(i).isStatus()) {
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_font_green_03D770));
        } else {
            holder.tvStatus.setText("未完成");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_E51A19));
        }

        return view;
    }

    private class ViewHolder {
        TextView tvName, tvStatus;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
