/*
 * Shows a paged, pull-to-refresh list of subordinates' orders fetched through
 * ApiRequest.myChildOrderList with a fixed third argument of 1. Each reload path (onResume,
 * becoming visible with a view, pull-down, and a broadcast with action
 * "org.allen.RefreshingReceiver") sets page to 1 before calling getMyOrder, while pull-up
 * increments page to fetch the next page. Responses go to OrderListHandler, which reads the shared
 * page field to choose between replacing and appending the adapter's items and whether to show the
 * empty-state layout, then ends the refresh animation in onFinish. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, pairing the two per created view.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.SuboridnateWaitDeliverOrderLvAdapter;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

public class SubordinateWaitDeliverOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private Activity mActivity;

    private LinearLayout layoutNoOrder;

    private PullToRefreshListView lv;

    private SuboridnateWaitDeliverOrderLvAdapter adapter;

    /**
     * 1-based page of the next request; OrderListHandler reads this field when the response
     * arrives rather than a value captured at request time.
     */
    private int page = 1;

    private RefreshingReceiver refreshingReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subordinatewaitdeliverorder, container, false);
        mActivity = getActivity();
        initView(view);

        //注册广播
        refreshingReceiver = new RefreshingReceiver();
        IntentFilter intentFilter = new IntentFilter("org.allen.RefreshingReceiver");
        // Registered on the activity, so onDestroyView must unregister it through the same
        // mActivity reference.
        mActivity.registerReceiver(refreshingReceiver, intentFilter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps old rows from showing while the page-1 request is in flight; the
        // handler then fills the list with setItems.
        adapter.clearItems();
        page = 1;
        getMyOrder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(refreshingReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call this before onCreateView, when lv and adapter are still null; the
        // getView() check skips the request in that case.
        if (isVisibleToUser && getView() != null) {
            page = 1;
            getMyOrder();
        }
    }

    private void initView(View view) {
        layoutNoOrder = (LinearLayout) view.findViewById(R.id.layout_no_order);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_my_order);
        // BOTH enables the header pull (onPullDownToRefresh) and the footer pull
        // (onPullUpToRefresh).
        lv.setMode(PullToRefreshBase.Mode.BOTH);

        // The (false, true) proxy targets only the end (footer) loading layout, used for loading
        // more.
        lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多订单↑");
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");

        // The (true, false) proxy targets only the start (header) loading layout, used for
        // refreshing.
        lv.getLoadingLayoutProxy(true, false).setPullLabel("刷新订单列表↓");
        lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");
        lv.setOnRefreshListener(this);
        adapter = new SuboridnateWaitDeliverOrderLvAdapter(mActivity);
        lv.setAdapter(adapter);
    }

    private void getMyOrder() {
        // A new handler per request; the current page value goes with it.
        ApiRequest.myChildOrderList(mActivity, page, 1, new OrderListHandler(mActivity));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Formats the current date and time and shows it as the header's last-updated label.
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        adapter.clearItems();
        page = 1;
        // Keeps the loading indicator up until OrderListHandler.onFinish calls onRefreshComplete.
        lv.setRefreshing();
        getMyOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after pages 1 and 2 are shown, page becomes 3 and the handler appends the
        // result with addItems because page is not 1.
        page++;
        lv.setRefreshing();
        getMyOrder();
    }

    /**
     * 收到广播后从第一页重新刷新数据.
     */
    public class RefreshingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as a pull-down, without updating the last-updated label.
            adapter.clearItems();
            page = 1;
            lv.setRefreshing();
            getMyOrder();
        }

    }

    class OrderListHandler extends JsonHttpHandler {

        public OrderListHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            MyOrderBean myOrderBean = new Gson().fromJson(response, MyOrderBean.class);
            // The empty state appears only when the first page is empty; an empty later page keeps
            // the list visible and appends nothing.
            if (myOrderBean.list.size() == 0 && page == 1) {
                layoutNoOrder.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
            } else {
                layoutNoOrder.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                // Page 1 replaces the adapter's items; any later page appends to them.
                if (page == 1) {
                    adapter.setItems(myOrderBean.list);
                } else {
                    adapter.addItems(myOrderBean.list);
                }
            }


        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Stops the pull animation started by the user's gesture or by setRefreshing.
            lv.onRefreshComplete();
        }
    }

}
