/*
 * Paged list of the user's orders with pull-to-refresh at both ends. The page field is shared
 * state: pulling down, becoming visible, orderChange and the close broadcast all reset it to 1,
 * while pulling up increments it. OrderListHandler reads page to decide whether a response
 * replaces the adapter's items or is appended to them. A BroadcastReceiver is registered with the
 * host activity when the view is created and unregistered when it is destroyed; both it and the
 * adapter's OrderChangeListener callback reload from the first page.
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
import com.zallato.sweeting.adapter.MyOrderLvAdapter;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

public class AllOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        MyOrderLvAdapter.OrderChangeListener {
    private PullToRefreshListView lv;
    private MyOrderLvAdapter adapter;
    private Activity mActivity;
    /**
     * 1-based page index. A value of 1 makes the handler replace the items rather than append
     * them.
     */
    private int page = 1;
    private LinearLayout layoutNoOrder;
    private CloseReceiver closeReceiver;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, container, false);
        mActivity = getActivity();
        
        initView(view);
        
        // Registered on the activity, so it must be unregistered in onDestroyView or the activity
        // keeps a reference to this fragment's receiver.
        closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter("org.shuxiang.CloseReceiver");
        mActivity.registerReceiver(closeReceiver, intentFilter);
        
        return view;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser)
            return;
        page = 1;
        getMyOrder();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(closeReceiver);
    }
    
    private void initView(View view) {
        layoutNoOrder = (LinearLayout) view.findViewById(R.id.layout_no_order);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_my_order);
        // BOTH enables pull-down refresh and pull-up load-more. getLoadingLayoutProxy(false, true)
        // targets the footer labels and (true, false) the header labels.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多订单↑");// 加载前的文本
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载..."); // 加载时的文本
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");// 下拉到一定位置，松开加载之前的文本显示
        
        lv.getLoadingLayoutProxy(true, false).setPullLabel("刷新订单列表↓");// 加载前的文本
        lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新..."); // 加载时的文本
        lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");
        lv.setOnRefreshListener(this);
        adapter = new MyOrderLvAdapter(mActivity, this);
        lv.setAdapter(adapter);
    }
    
    private void getMyOrder() {
        // Requests the current page. The third argument is 5 here and 6 in
        // AlreadyCancelOrderFragment, which selects which orders each list receives.
        ApiRequest.myOrderList(mActivity, page, 5, new OrderListHandler(mActivity));
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header with the refresh time as an abbreviated date and time.
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Clears before resetting page so that the page-1 response replaces the list rather than
        // showing stale rows meanwhile.
        adapter.clearItems();
        page = 1;
        lv.setRefreshing();
        getMyOrder();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, after page 1, pulling up requests page 2, and the handler appends its
        // items.
        page++;
        lv.setRefreshing();
        getMyOrder();
    }
    
    @Override
    public void orderChange() {
        adapter.clearItems();
        page = 1;
        getMyOrder();
    }
    
    class OrderListHandler extends JsonHttpHandler {
        
        public OrderListHandler(Context mContext) {
            super(mContext);
        }
        
        @Override
        public void onDo(String response) {
            super.onDo(response);
            MyOrderBean myOrderBean = new Gson().fromJson(response, MyOrderBean.class);
            // The empty view appears only when the first page is empty. An empty later page leaves
            // the existing rows and hides the view.
            layoutNoOrder.setVisibility(myOrderBean.list.size() == 0 && page == 1 ? View.VISIBLE : View.GONE);
            if (page == 1) {
                adapter.setItems(myOrderBean.list);
            } else {
                adapter.addItems(myOrderBean.list);
            }
        }
        
        @Override
        public void onFinish() {
            super.onFinish();
            // Ends the pull indicator once the request has finished.
            lv.onRefreshComplete();
        }
    }
    
    public class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the registered action reloads the list from page 1.
            orderChange();
        }
    }
}
