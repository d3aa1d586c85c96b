/*
 * Shows a paged, pull-to-refresh list of the user's orders, requested from the order-list API with
 * a fixed type argument of 2. The first page is reloaded on every onResume, whenever the tab
 * becomes visible, when the list is pulled down, and when the adapter reports a confirmed receipt.
 * Pulling up fetches the next page. The shared page field, read by the handler only when a
 * response arrives, decides whether that response replaces the rows (page 1) or is appended to
 * them (any later page).
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.AlreadyDeliverOrderLvAdapter;
import com.zallato.sweeting.bean.MyOrderBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

/**
 * 已派送订单
 */
public class AlreadyDeliverOrderFragment extends Fragment implements OnRefreshListener2<ListView>, AlreadyDeliverOrderLvAdapter.ConfirmReceiptChangeListener{

	private Activity mActivity;
	/**
	 * 没有订单
	 */
	private LinearLayout layoutNoOrder;
	/**
	 * 订单列表
	 */
	private PullToRefreshListView lv;
	/**
	 * Created in initView, before onResume can use it.
	 */
	private AlreadyDeliverOrderLvAdapter adapter;
	
	/**
	 * 页码
	 */
	private int page=1;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_alreadydeliverorder, container, false);
		mActivity=getActivity();
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This path does not clear the rows. The page-1 response replaces them through setItems.
		if(isVisibleToUser){
			page=1;
			getMyOrder();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The rows are emptied and page 1 is fetched again on each resume, separately from the
		// visibility hint.
		adapter.clearItems();
		page=1;
		getMyOrder();
	}

	/**
	 * 初始化
	 */
	private void initView(View v){
		layoutNoOrder=(LinearLayout) v.findViewById(R.id.layout_no_order);
		
		lv=(PullToRefreshListView) v.findViewById(R.id.lv_my_order);
		// BOTH enables the header, which calls onPullDownToRefresh, and the footer, which calls
		// onPullUpToRefresh. Proxy (false, true) is the footer and (true, false) is the header.
		lv.setMode(Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多订单↑");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓"); 
		lv.getLoadingLayoutProxy(true, false).setPullLabel("刷新订单列表↓");
		lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");
		lv.setOnRefreshListener(this);
		
		// The fragment is the adapter's ConfirmReceiptChangeListener.
		adapter=new AlreadyDeliverOrderLvAdapter(mActivity, this);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 订单列表数据
	 */
	private void getMyOrder(){
		// 调用接口

		ApiRequest.myOrderList(mActivity, page, 2, new OrderListHandler(mActivity));

	}
	
	/**
	 * Turns each JSON response into MyOrderBean rows and ends the pull indicator in onFinish.
	 */
	class OrderListHandler extends JsonHttpHandler{
		
		public OrderListHandler(Context context) {
			super(context);
		}
		
		@Override
		public void onDo(String json) {
			super.onDo(json);
			Gson gson=new Gson();
			MyOrderBean myOrderBean=gson.fromJson(json, MyOrderBean.class);
			// The empty layout shows only when the first page has no orders. An empty page 2 or
			// later keeps the earlier rows visible.
			layoutNoOrder.setVisibility(myOrderBean.list.size()==0 && page==1 ? View.VISIBLE : View.GONE);
			// With page 1 the rows are replaced. Otherwise, for example page 2, they are appended
			// after the current rows.
			if(page==1){
				adapter.setItems(myOrderBean.list);
			}else{
				adapter.addItems(myOrderBean.list);
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the indicator that setRefreshing turned on in the pull callbacks.
			lv.onRefreshComplete();
		}
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
		// Clearing first means no old rows stay visible while page 1 loads.
		adapter.clearItems();
		page=1;
		lv.setRefreshing();
		getMyOrder();
	} 

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moving from page 2 to 3 requests page 3, and its rows are appended.
		page++;
		lv.setRefreshing();
		getMyOrder();
	}
	
	/**
	 * 确认收货改变事件
	 */
	@Override
	public void confirmReceipt() {
		// Reloads page 1 with no pull indicator, because setRefreshing is not called.
		adapter.clearItems();
		page=1;
		getMyOrder();
	}
}
