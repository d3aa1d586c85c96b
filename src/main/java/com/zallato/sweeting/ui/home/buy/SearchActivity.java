/*
 * Search entry screen that starts a keyword search from typed text, the user's search history or
 * the hot search terms. Both lists are fetched again on every onResume through one request whose
 * handler fills both adapters, so they refresh whenever the screen comes back to the front. Each
 * of the three search paths opens SearchResultActivity with the keyword in the "key" extra. The
 * clear button empties the history list on screen and then asks the server to delete it, showing a
 * toast when that handler's onDo runs.
 */
package com.zallato.sweeting.ui.home.buy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.SearchHistoryAdapter;
import com.zallato.sweeting.adapter.SearchHotAdapter;
import com.zallato.sweeting.bean.SearchHotHistoryBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 
 * 描述：【搜索界面】
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.search_box)
	private EditText etSearch;
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_search_history)
	private ListView lvSearchHistory;
	@ViewInject(R.id.btn_empty)
	private Button btnEmpty;
	@ViewInject(R.id.tv_search)
	private TextView tvSearch;
	@ViewInject(R.id.gv_hot_search)
	private GridView gvHotSearch;
	/**
	 * Holds the trimmed keyword from the most recent tap on the search button.
	 */
	private String vKey = "";
	private Activity mActivity;
	private SearchHistoryAdapter historyAdapter = null;
	private SearchHotAdapter hotAdapter = null;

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
		// Done in onResume rather than onCreate so the history, which may have grown from a search
		// just made, is reloaded on return.
		getSearchHotHistory();// 获取搜索历史、热门搜索
	}

	private void initView() {
		tvTitle.setText(getString(R.string.search));
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		historyAdapter = new SearchHistoryAdapter(mActivity);
		lvSearchHistory.setAdapter(historyAdapter);
		lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These lists have no header row, so position indexes mList directly, unlike the
				// product lists.
				IntentClassUtils.intentAndPassValue(mActivity,
						SearchResultActivity.class, "key",
						historyAdapter.mList.get(position).keyword);
			}
		});
		btnEmpty.setOnClickListener(this);
		hotAdapter = new SearchHotAdapter(mActivity);
		gvHotSearch.setAdapter(hotAdapter);
		gvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IntentClassUtils.intentAndPassValue(mActivity,
						SearchResultActivity.class, "key",
						hotAdapter.mList.get(position).keyword);
			}
		});
	}

	/**
	 * 获取搜索历史、热门搜索
	 */
	private void getSearchHotHistory() {
		ApiRequest.getSearchHotHistory(mActivity, new SearchHotHistoryHandler(
				mActivity));
	}

	/**
	 * A single response carries both the history and the hot terms, each passed straight to its
	 * adapter.
	 */
	class SearchHotHistoryHandler extends JsonHttpHandler {

		public SearchHotHistoryHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			SearchHotHistoryBean hotHistoryBean = new Gson().fromJson(
					response, SearchHotHistoryBean.class);
			historyAdapter.setItems(hotHistoryBean.searchhistory);
			hotAdapter.setItems(hotHistoryBean.hotsearch);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;

		case R.id.tv_search:
			// Trimming makes whitespace-only input count as empty; "  cake " becomes "cake".
			vKey = etSearch.getText().toString().trim();
			if (!vKey.equals("")) {
				IntentClassUtils.intentAndPassValue(mActivity,
						SearchResultActivity.class, "key", vKey);
			} else {
				ToastHelper.ShowToast("请输入搜索关键字", mActivity);
			}
			break;

		case R.id.btn_empty:
			// The list is emptied on screen at once, before the server request is even sent.
			historyAdapter.mList.clear();
			historyAdapter.notifyDataSetChanged();
			ApiRequest.emptySearchHistory(mActivity,
					new EmptySearchHistoryHandler(mActivity));
			break;
		}
	}

	/**
	 * Only shows a confirmation toast; the list was already cleared before the request.
	 */
	class EmptySearchHistoryHandler extends JsonHttpHandler {

		public EmptySearchHistoryHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ToastHelper.ShowToast("清空搜索历史成功", mActivity);
		}

	}

}
