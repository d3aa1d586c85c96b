/*
 * Shows system messages. setItems replaces the list and addItems appends further pages. getView
 * binds the title, formatted time and content, and colors the title by read state. Inflated rows
 * carry a ViewHolder in their tag for reuse.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.NewsBean;
import com.zallato.sweeting.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class NewsLvAdapter extends BaseAdapter {

    public List<NewsBean.Datalist> mList;

    private Context mContext;

    public NewsLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Clears first and then calls addItems, so null or empty input leaves the list empty.
     */
    public void setItems(List<NewsBean.Datalist> list) {
        mList.clear();
        addItems(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. Null or empty input changes nothing but still redraws.
     */
    public void addItems(List<NewsBean.Datalist> list) {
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
            view = View.inflate(mContext, R.layout.item_news_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The entry is read once and reused for every binding below.
        NewsBean.Datalist news = mList.get(i);
        // The title color is set on every bind, so a reused row never keeps the color of the
        // message it showed before.
        holder.tvTitle.setText(news.title);
        holder.tvTime.setText(TimerUtils.getAllDate(news.ctime));
        holder.tvContent.setText(news.content);
        // 未读消息标题用深色，已读用灰色
        holder.tvTitle.setTextColor(mContext.getResources().getColor(
                news.isNoRead() ? R.color.color_black_262626 : R.color.deep_gray));

        return view;
    }

    private class ViewHolder {
        TextView tvTitle, tvTime, tvContent;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
