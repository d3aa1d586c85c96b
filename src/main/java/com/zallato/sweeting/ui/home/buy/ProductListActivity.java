/*
 * Shows a paged, pull-to-refresh product list that can be filtered by brand and ordered by price.
 * onCreate injects the views, wires the list in initView, then sends two independent requests: one
 * for the product list and one for the brands. The brand response builds the two drop-down filter
 * panels and only then attaches their listeners. Filter choices and pulls rewrite the shared
 * fields cid, pricesort and page before calling getProductList, whose handler replaces the adapter
 * rows when page is 1 and appends them otherwise. Tapping a row opens the product details screen
 * with that product's tid.
 */
package com.zallato.sweeting.ui.home.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.ProductLvAdapter;
import com.zallato.sweeting.bean.BrandBean;
import com.zallato.sweeting.bean.ProductListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.view.ExpandTabView;
import com.zallato.sweeting.view.ViewDialogThresholdOrder;
import com.zallato.sweeting.view.ViewLeft;
import com.zallato.sweeting.view.ViewRight;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：【product_list界面】
 */
@ContentView(R.layout.activity_productlist)
public class ProductListActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.product_lv)
	private PullToRefreshListView lvProduct;
	/**
	 * Not injected; initView looks it up with findViewById, so it is only usable after initView.
	 */
	private ExpandTabView expandTabView;
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.image_titlebar_menu)
	private ImageView ivSearch;
	@ViewInject(R.id.ib_go_top)
	private ImageButton ibGoTop;
	@ViewInject(R.id.iv_list_form)
	private ImageView ivListForm;
	@ViewInject(R.id.layout_goods_lv)
	private RelativeLayout layout_goods_lv;
	@ViewInject(R.id.layout_menu)// 整个菜单
	private LinearLayout layout_menu;
	private ViewLeft viewLeft;
	private ViewRight viewRight;
	/**
	 * Filter panels in tab order, index 0 the brand list and index 1 the price panel; each call to
	 * initVaule adds both again.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Replaced by each brand response; entry i matches row i of the brand panel, which is how a
	 * selected row is turned into a tid.
	 */
	private List<BrandBean> listBrand = new ArrayList<BrandBean>();
	private List<ProductListBean.ProductList> listProduct = new ArrayList<ProductListBean.ProductList>();
	private ProductLvAdapter productLvAdapter = null;
	private int listState = 0; // 列表视图状态
	/**
	 * One-based page number sent with the request; the handler reads it when the response arrives,
	 * replacing the rows when it is 1 and appending otherwise.
	 */
	private int page = 1;
	private String inventorysort = "";// 库存
	private String pricesort = "";// 价格
	/**
	 * Brand filter sent to the server; stays 0 until a brand is picked in the left panel.
	 */
	private int cid = 0;// 品类
	/**
	 * Static and set to the newest instance in onCreate; used as the context for requests,
	 * handlers and the first-order dialog.
	 */
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Must come before initView, which dereferences the injected views.
		ViewUtils.inject(mActivity);
		initView();
		// The first list request goes out with cid 0, empty sort strings and page 1, without
		// waiting for the brand list.
		getProductList();// 获取产品列表
		getProductClassification();// 获取产品品类
	}

	/**
	 * 获取产品品类
	 */
	private void getProductClassification() {
		ApiRequest.getProductClassification(mActivity,
				new ProductClassificationHandler(mActivity));
	}

	/**
	 * Parses a JSON array of brands and copies each brandname into a list in the same order, so
	 * the panel's row index lines up with listBrand.
	 */
	class ProductClassificationHandler extends JsonHttpHandler {

		public ProductClassificationHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// The filter menu only becomes visible once brands have arrived.
			layout_menu.setVisibility(View.VISIBLE);
			listBrand = new Gson().fromJson(response,
					new TypeToken<List<BrandBean>>() {
					}.getType());
			List<String> stringList = new ArrayList<String>();// 分类列表
			for (int i = 0; i < listBrand.size(); i++) {
				stringList.add(listBrand.get(i).brandname);
			}
			initVaule(stringList);
		}

	}

	/**
	 * 初始化下拉菜单的数据---按钮文字 和 界面
	 * 
	 * @param stringList
	 */
	private void initVaule(List<String> stringList) {
		// The tab labels added below pair with mViewArray by index; listeners are attached last
		// because viewLeft and viewRight are null before this point.
		viewLeft = new ViewLeft(this, stringList);// 分类列表选择
		viewRight = new ViewRight(this);// 价格区间选择
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部品牌");
		mTextArray.add("价格");
		expandTabView.setValue(mTextArray, mViewArray);// tab 设置数据
		initListener();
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
		productLvAdapter.mList.clear();
		productLvAdapter.notifyDataSetChanged();
		page = 1;
		lvProduct.setRefreshing();
		getProductList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull up asks for the next page; after the first load and two pulls the request is
		// for page 3, and its rows are appended.
		page = page + 1;
		lvProduct.setRefreshing();
		getProductList();
	}

	/**
	 * 获取产品列表
	 */
	private void getProductList() {
		ApiRequest.getProductList(mActivity, cid, inventorysort, pricesort,
				page, new ProductListHandler(mActivity));
	}

	/**
	 * Shows a progress dialog during the request; onFinish ends the pull indicator that the
	 * refresh callbacks start.
	 */
	class ProductListHandler extends JsonHttpHandler {

		public ProductListHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取产品");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ProductListBean productListBean = new Gson().fromJson(response,
					ProductListBean.class);
			listProduct = productListBean.list;
			layout_goods_lv.setVisibility(View.VISIBLE);
			if (page == 1) {
				productLvAdapter.setItems(listProduct);
			} else {
				productLvAdapter.addItems(listProduct);
			}
			// The first-order dialog is shown with the server's firstordermsg on every response
			// that reports it, later pages included.
			if (productListBean.isFirst()) {//是否弹框显示首次订购提示
				Dialog viewDialogThresholdOrder = new ViewDialogThresholdOrder(
						mActivity, R.style.MyDialog,
						productListBean.firstordermsg);
				viewDialogThresholdOrder.show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			lvProduct.onRefreshComplete();
		}

	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivSearch.setVisibility(View.VISIBLE);
		ivSearch.setImageResource(R.mipmap.search_white);
		ivSearch.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.product_list));
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		// BOTH enables pull down and pull up; the proxy for (false, true) sets the bottom labels
		// and (true, false) the top ones.
		lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
		lvProduct.getLoadingLayoutProxy(false, true).setPullLabel("加载更多产品↑");
		lvProduct.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		lvProduct.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多↓");

		lvProduct.getLoadingLayoutProxy(true, false).setPullLabel("刷新产品列表↓");
		lvProduct.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		lvProduct.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新数据↑");

		lvProduct.setOnRefreshListener(this);
		lvProduct.setOnItemClickListener(this);
		productLvAdapter = new ProductLvAdapter(mActivity);
		lvProduct.setAdapter(productLvAdapter);
		lvProduct.setOnItemClickListener(this);
		ibGoTop.setOnClickListener(this);
		ivListForm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions here run one ahead of mList, so subtracting 1 maps position 1 to the
		// first product.
		IntentClassUtils.intentAndPassValue(mActivity,
				ProductDetailsActivity.class, "productID",
				productLvAdapter.mList.get(position - 1).tid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;

		case R.id.iv_list_form:
			// Flips listState between 0 and 1 and swaps the icon to match.
			if (listState == 0) {
				listState = 1;
				ivListForm.setImageResource(R.mipmap.transverse_list);
			} else {
				listState = 0;
				ivListForm.setImageResource(R.mipmap.vertical_list);
			}
			break;
		case R.id.ib_go_top:
			// Scrolls the inner ListView back to the first row.
			lvProduct.getRefreshableView().setSelection(0);// 返回第一条数据
			break;
		case R.id.image_titlebar_menu:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				// Closes the open panel before the list is cleared and reloaded.
				onRefresh(viewLeft, showText);
				productLvAdapter.mList.clear();
				productLvAdapter.notifyDataSetChanged();
				// 分类列表
				cid = listBrand.get(Integer.parseInt(distance)).tid;
				page = 1;
				getProductList();
			}

		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				productLvAdapter.mList.clear();
				productLvAdapter.notifyDataSetChanged();
				// 价格区间
				if (distance.equals("1")) {
					pricesort = "desc";
				} else {
					pricesort = "asc";
				}
				page = 1;
				getProductList();

			}
		});
	}

	/**
	 * Closes whichever panel is open through onPressBack.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
	}

	/**
	 * Finds a panel by reference in mViewArray: viewRight gives 1, and a view that was never added
	 * gives -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when onPressBack returns false; otherwise the back press is
		// used up by the tab view.
		if (!expandTabView.onPressBack()) {
			finish();
		}

	}
}
