/*
 * Lists training videos with a cover picture, title, label and update time, and opens the video
 * screen when a row is tapped. setItems copies the videos in and redraws. getView fills reused
 * rows and sets a fresh click listener on each bind, passing the video's url under the key
 * "videoUrl".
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
import com.zallato.sweeting.bean.TrainListBean;
import com.zallato.sweeting.ui.home.train.RelatedVideoActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线培训视频列表，点击条目播放视频
 */
public class TrainLvAdapter extends BaseAdapter {

    public List<TrainListBean> mList;

    private Context mContext;

    public TrainLvAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void setItems(List<TrainListBean> list) {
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

    /**
     * i is final because the click listener captures it.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_train_lv, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.ivPic.setDefaultImageResId(R.mipmap.image_loading);
        holder.ivPic.setErrorImageResId(R.mipmap.image_fail);
        // The cover loads through MyApplication's Volley image loader, with loading and fail
        // placeholders.
        holder.ivPic.setImageUrl(mList.get(i).pic, MyApplication.imageLoader);
        holder.tvTitle.setText(mList.get(i).title);
        holder.tvLabel.setText(mList.get(i).label);
        holder.tvTime.setText(TimerUtils.getAllDate(mList.get(i).update_time));
        // A new listener replaces the old one on each bind, so a reused row opens the video for
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList.get(i) runs at tap time, so it reads the list as it is then, not the entry
                // that was bound earlier.
                IntentClassUtils.intentAndPassValue(mContext, RelatedVideoActivity.class,
                        "videoUrl", mList.get(i).url);
            }
        });

        return view;
    }

    private class ViewHolder {
        NetworkImageView ivPic;
        TextView tvTitle, tvLabel, tvTime;

        public ViewHolder(View view) {
            ivPic = (NetworkImageView) view.findViewById(R.id.iv_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
