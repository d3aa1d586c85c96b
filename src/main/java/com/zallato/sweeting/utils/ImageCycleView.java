/*
 * Banner view that pages through a list of images and advances automatically. The caller supplies
 * the list and a listener. The listener loads each page's image and receives clicks, and the
 * adapter creates one ImageView per position. startImageCycle schedules a repeating task on this
 * view's message queue, and pushImageCycle cancels it.
 */
package com.zallato.sweeting.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片轮播：ViewPager 中的 ImageView 每隔几秒自动翻到下一张
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mListener;

    /**
     * Advances one page and reschedules itself every CYCLE_DELAY ms. With three images the index
     * goes 0, 1, 2, then (2+1)%3 = 0. With zero or one image it does not move but keeps
     * rescheduling until removed.
     */
    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mInfos.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置要轮播的图片
     */
    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
        // List and listener are replaced together, and a fresh adapter is set so the pages are
        // rebuilt from the new list.
        mInfos = infoList;
        mListener = listener;
        mViewPager.setAdapter(new CyclePagerAdapter());
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Clearing pending runs first keeps repeated starts from queuing two tasks, which would
        // halve the interval.
        pushImageCycle();
        postDelayed(mCycleTask, CYCLE_DELAY);
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        removeCallbacks(mCycleTask);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onImageClick(mInfos.get(position), position, v);
                }
            });
            container.addView(imageView);
            mListener.displayImage(mInfos.get(position).getUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        /**
         * 加载图片
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 点击图片
         */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
