/*
 * Shows paged search results for the keyword passed in the "key" extra, with pull down to reload
 * and pull up to fetch more. onCreate sets up the list and requests page 1; pulling down clears
 * the rows and resets page to 1, and pulling up increments page before requesting again. The
 * response handler reads page when it arrives, replacing the rows for page 1 and appending them
 * for later pages. Tapping a row opens the product details screen with that result's tid.
 */
package com.zallato.sweeting.ui.home.buy;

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
import com.zallato.sweeting.adapter.SearchProductLvAdapter;
import com.zallato.sweeting.bean.SearchResultBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 
 * 描述：【搜索结果界面】
 */
@ContentView(R.layout.activity_searchresult)
public class SearchResultActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_search_result)
	private PullToRefreshListView lv;
	private Activity mActivity;
	/**
	 * One-based page number shared by the pull callbacks and the response handler.
	 */
	private int page=1;
	private SearchProductLvAdapter adapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(mActivity);
		initView();
		getSearchResult();
	}

	private void initView() {
		tvTitle.setText(getString(R.string.search_result));
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		// BOTH enables pull down and pull up; the proxy for (false, true) sets the bottom labels
		// and (true, false) the top ones.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多产品↑");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");

		lv.getLoadingLayoutProxy(true, false).setPullLabel("刷新产品列表↓");
		lv.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnItemClickListener(this);
		adapter = new SearchProductLvAdapter(mActivity);
		lv.setAdapter(adapter);
	}

	/**
	 * 获取搜索结果
	 */
	private void getSearchResult() {
		// The keyword is read from the launching intent on every call, so all pages use the same
		// keyword.
		ApiRequest.getSearchResult(mActivity, getIntent()
				.getStringExtra("key"), page, new SearchResultHandler(
				mActivity));
	}

	/**
	 * Parses the result list; onFinish ends the pull indicator the refresh callbacks start.
	 */
	class SearchResultHandler extends JsonHttpHandler {

		public SearchResultHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			SearchResultBean searchResultBean = new Gson().fromJson(response,
					SearchResultBean.class);
			// page is read when the response arrives, so a pull up that set it to 2 makes this
			// append.
			if (page == 1) {
				adapter.setItems(searchResultBean.list);
			} else {
				adapter.addItems(searchResultBean.list);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			lv.onRefreshComplete();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions here run one ahead of mList, so subtracting 1 maps position 1 to the
		// first result.
		IntentClassUtils.intentAndPassValue(mActivity,
				ProductDetailsActivity.class, "productID",
				adapter.mList.get(position - 1).tid);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The old rows are cleared at once so they are not shown while page 1 is reloading.
		adapter.mList.clear();
		adapter.notifyDataSetChanged();
		page=1;
		lv.setRefreshing(); 
		getSearchResult();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After the first page and one pull up this requests page 2, whose rows the handler
		// appends.
		page=page+1;
		lv.setRefreshing(); 
		getSearchResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;

		}
	}
}
