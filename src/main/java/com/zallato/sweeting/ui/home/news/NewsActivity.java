/*
 * Lists system messages in a pull-to-refresh list that pages through the server's results. The
 * page field drives the flow: onResume and a pull-down reset it to 1 and reload, a pull-up
 * increments it, and getMsg sends it with the request. DataCenterClassifyHandler then replaces the
 * adapter's items for page 1 or appends them for later pages, and ends the refresh indicator in
 * onFinish. Tapping a message opens NewsDetailsActivity with its tid under "newsid".
 */
package com.zallato.sweeting.ui.home.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.NewsLvAdapter;
import com.zallato.sweeting.bean.NewsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 系统消息列表
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends FragmentActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

    private Activity mActivity;
    // titlebar
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    /**
     * One-based number of the page last requested; the handler compares it with 1 to decide
     * between replacing and appending.
     */
    private int page = 1;

    @ViewInject(R.id.lv_my_order)
    private PullToRefreshListView lv_my_order;
    private NewsLvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen becomes visible, including on return
        // from a message's details, so the list reflects current server data.
        page = 1;
        getMsg();
    }

    private void getMsg() {
        ApiRequest.getMessageList(mActivity, page, new DataCenterClassifyHandler(
                mActivity));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // titlebar
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.system_message));

        // BOTH enables pull-down to refresh and pull-up to load the next page; the proxies below
        // set labels separately for the end (false, true) and the start (true, false).
        lv_my_order.setMode(PullToRefreshBase.Mode.BOTH);

        lv_my_order.getLoadingLayoutProxy(false, true).setPullLabel("加载更多订单↑");
        lv_my_order.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        lv_my_order.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");
        lv_my_order.getLoadingLayoutProxy(true, false).setPullLabel("刷新订单列表↓");
        lv_my_order.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在刷新...");
        lv_my_order.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");
        lv_my_order.setOnRefreshListener(this);
        adapter = new NewsLvAdapter(mActivity);
        lv_my_order.setAdapter(adapter);
        lv_my_order.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are offset by one because the pull-to-refresh list counts its own header row,
        // so the first message arrives as position 1 and maps to mList index 0.
        IntentClassUtils.intentAndPassValue(mActivity,
                NewsDetailsActivity.class, "newsid", adapter.mList.get(position-1).tid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(mActivity,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Clears the old rows before page 1 is requested; the handler then refills the list
        // through setItems.
        adapter.mList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        lv_my_order.setRefreshing();
        getMsg();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before requesting; for example, after pages 1 and 2 have been shown, a pull-up
        // requests page 3 and its items are appended.
        page++;
        lv_my_order.setRefreshing();
        getMsg();
    }


    class DataCenterClassifyHandler extends JsonHttpHandler {

        public DataCenterClassifyHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取消息列表");
        }

        @Override
        public void onDo(String responseBody) {
            super.onDo(responseBody);
            NewsBean bean = new Gson().fromJson(responseBody, NewsBean.class);
            // Page 1 replaces the list so that a refresh does not duplicate rows; any later page
            // is appended below the rows already shown.
            if (page == 1) {
                adapter.setItems(bean.datalist);
            } else {
                adapter.addItems(bean.datalist);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Stops the refresh indicator for both pull directions, since each of them calls
            // setRefreshing before getMsg.
            lv_my_order.onRefreshComplete();
        }
    }

}
