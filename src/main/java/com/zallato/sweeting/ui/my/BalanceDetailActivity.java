/*
 * Shows a paged list of wallet balance entries filtered by type (all, in or use), loading page 0
 * of type all on start. The shared page and listtype fields drive every request. The handler
 * replaces the adapter's items when page is 0 and appends them otherwise. Switching tabs or
 * pulling down resets page to 0 before requesting, and pulling up increments it.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.BalanceDetailsLvAdapter;
import com.zallato.sweeting.bean.BalanceDetailsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

/*
 * 钱包余额明细控制器
 */
@ContentView(R.layout.activity_balance_detail)
public class BalanceDetailActivity extends FragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.rg_balance_detail)
	private RadioGroup rg;
	@ViewInject(R.id.rg_all)
	private RadioButton rg_all;
	@ViewInject(R.id.rg_in)
	private RadioButton rg_in;
	@ViewInject(R.id.rg_use)
	private RadioButton rg_use;
	@ViewInject(R.id.lv_balance_details)
	private PullToRefreshListView lv;

	/**
	 * Page index sent with each request; 0 makes the response replace the list instead of
	 * extending it.
	 */
	private int page = 0;
	/**
	 * 明细类型：all、in、use
	 */
	private String listtype = "all";
	private Activity mActivity;
	private BalanceDetailsLvAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);
		initView();
		getBalanceDetails();
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.balance_detail));
		((RadioButton) rg.getChildAt(0)).setChecked(true);
		
		// The listener is attached after the initial check, so that check adds no request beyond
		// the one from onCreate. On a change, the adapter gets the list of a newly built bean and
		// paging restarts at 0 with the new type.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rg_all.getId()){
					listtype = "all";
				}else if(checkedId == rg_in.getId()){
					listtype = "in";
				}else if(checkedId == rg_use.getId()){
					listtype = "use";
				}
				BalanceDetailsBean balanceDetailsBean = new BalanceDetailsBean();
				adapter.setItems(balanceDetailsBean.list);
				page = 0;
				getBalanceDetails();
			}
		});
		

		// BOTH enables pull-down refresh and pull-up loading; the proxy labels below are set first
		// for the footer (false, true), then for the header (true, false).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多数据↑");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");

		lv.getLoadingLayoutProxy(true, false).setPullLabel("刷新数据↓");
		lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");

		lv.setOnRefreshListener(this);
		
		// Created here and shared by the tab listener, the pull handlers and the response handler.
		adapter = new BalanceDetailsLvAdapter(mActivity);
		lv.setAdapter(adapter);
	}
	
	private void getBalanceDetails(){
		ApiRequest.getBalanceDetails(mActivity, listtype, page,
				new ProductClassificationHandler(mActivity));
	}

	class ProductClassificationHandler extends JsonHttpHandler {
		public ProductClassificationHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取余额明细列表");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			BalanceDetailsBean balanceDetailsBean = new Gson().fromJson(
					response, BalanceDetailsBean.class);
			// Chooses replace or append by the value page holds when the response arrives.
			if(page == 0){
				adapter.setItems(balanceDetailsBean.list);
			} else {
				adapter.addItems(balanceDetailsBean.list);
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			// Stops the pull indicator when the handler finishes.
			lv.onRefreshComplete();
		}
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
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Clears the adapter's data directly and resets to page 0, so the reply replaces the list.
		adapter.mList.clear();
		page = 0;
		lv.setRefreshing();
		getBalanceDetails();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after pages 0 and 1 are shown, a pull up requests page 2 and its entries
		// are appended.
		page++;
		lv.setRefreshing();
		getBalanceDetails();
	}

}
