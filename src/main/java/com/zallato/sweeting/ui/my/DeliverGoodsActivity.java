/*
 * Ships one order: the order number and item count come in as intent extras, the order's goods are
 * fetched, and the user scans or types product codes and an express number before submitting.
 * deliverGoodsBean holds the working state. UserInfoHandler fills its item list,
 * ScanGoodsQRcodeHandler fills each item's code list, and DeliverGoodsLvAdapter shows one row per
 * item with a nested list of codes. Scanning and shipping both walk deliverGoodsBean.list, which
 * only UserInfoHandler assigns, so they depend on the load having finished. Shipping is sent only
 * when every item has exactly as many codes as its ordered count. On success a broadcast asks a
 * listener to refresh and the screen closes.
 */
package com.zallato.sweeting.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.DeliverGoodsBackstageBean;
import com.zallato.sweeting.bean.DeliverGoodsBean;
import com.zallato.sweeting.bean.DeliverGoodsList;
import com.zallato.sweeting.bean.DeliverGoodsListBean;
import com.zallato.sweeting.bean.DeliverGoodsListProduct;
import com.zallato.sweeting.bean.GoodsQRcodeBean;
import com.zallato.sweeting.bean.GoodsQRcodeListBean;
import com.zallato.sweeting.bean.GoodsinfoBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.ListViewForScrollView;
import com.zallato.sweeting.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *		发货
 */
@ContentView(R.layout.activity_delivergoods)
public class DeliverGoodsActivity extends FragmentActivity implements View.OnClickListener{
	public static List<String> listScanHistory = new ArrayList<String>();
	@ViewInject(R.id.lv_deliver_goods) private ListView lv_deliver_goods;
	@ViewInject(R.id.btn_confirm) private Button btn_confirm;
	@ViewInject(R.id.btn_deliver_goods) private Button btn_deliver_goods;
	@ViewInject(R.id.image_titlebar_back_button) private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title) private TextView tvTitle;
	

	
	@ViewInject(R.id.et_product_no) private EditText et_product_no;
	@ViewInject(R.id.et_express_no) private EditText et_express_no;
	@ViewInject(R.id.iv_product_no) private ImageView iv_product_no;
	@ViewInject(R.id.iv_express_no) private ImageView iv_express_no;
	@ViewInject(R.id.tv_order_no) private TextView tv_order_no;
	@ViewInject(R.id.tv_goods_num) private TextView tv_goods_num;

	/**
	 * Holds this activity and is used as the context for requests, toasts and the adapter.
	 */
	private Activity mActivity;
	private String orderno = "";//订单号
	private String totalnum = "";//商品数量
	/**
	 * Working copy of the order: orderno and totalnum come from the intent, the item list from the
	 * server, and each item's product codes from scans.
	 */
	private DeliverGoodsBean deliverGoodsBean = null;
	/**
	 * Reused on each ship attempt; orderno, expressno and goodsinfo are overwritten before every
	 * submit.
	 */
	private DeliverGoodsBackstageBean deliverGoodsBackstageBean = new DeliverGoodsBackstageBean();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Must run before initView, because the @ViewInject fields stay null until injection binds
		// them.
		ViewUtils.inject(mActivity);
		// getStringExtra returns null when the extra is absent, and that null then flows into the
		// request and the header text.
		orderno = getIntent().getStringExtra("orderno");
		totalnum = getIntent().getStringExtra("totalnum");
		deliverGoodsBean = new DeliverGoodsBean();
		deliverGoodsBean.orderno = orderno ;
		deliverGoodsBean.totalnum = totalnum ;
		initView();
		getDeliverGoods();
	}
	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.deliver_goods));
		iv_express_no.setOnClickListener(this);
		iv_product_no.setOnClickListener(this);
		// The adapter field is declared further down; the handlers below reach it through that
		// field.
		deliverGoodsLvAdapter = new DeliverGoodsLvAdapter(mActivity);
		lv_deliver_goods.setAdapter(deliverGoodsLvAdapter);
		btn_confirm.setOnClickListener(this);
		btn_deliver_goods.setOnClickListener(this);
	}
	/**
	 * 获取订单数据
	 */
	private void getDeliverGoods(){
		// The result arrives in UserInfoHandler.onDo, which builds deliverGoodsBean.list and only
		// then calls assignView.
		ApiRequest.deliverGoodsData(mActivity, orderno, new UserInfoHandler(mActivity));
	}
	private void assignView(){
		// Shows the values taken from the intent, not values from the server response.
		tv_order_no.setText(deliverGoodsBean.orderno);
		tv_goods_num.setText(deliverGoodsBean.totalnum);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_express_no:
			// Only checks CAMERA for a fixed package name; it never asks for the permission, so a
			// denied permission just shows a toast.
			int camera = mActivity.getPackageManager().checkPermission(
					Manifest.permission.CAMERA, "com.zallato.sweeting");
			if (camera == PackageManager.PERMISSION_GRANTED) {
				Intent openCameraIntent = new Intent(mActivity,
						CaptureActivity.class);// 跳转到 CaptureActivity  扫描快递单号
				// Both scans use request code 0, so onActivityResult tells them apart by result
				// code instead.
				startActivityForResult(openCameraIntent, 0);
			} else {
				ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
			}
			break;
		case R.id.iv_product_no:
			int camera_num = mActivity.getPackageManager().checkPermission(
					Manifest.permission.CAMERA, "com.zallato.sweeting");
			if (camera_num == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(mActivity,
						CaptureActivity.class);// 跳转到 CaptureActivity  扫描产品二维码
				// This extra is the only difference from the express-number scan above.
				intent.putExtra("index", 1);
				startActivityForResult(intent, 0);
			} else {
				ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
			}
			break;
		case R.id.btn_confirm://确认
			// The trimmed code is looked up on the server; a blank field only shows a toast and
			// sends nothing.
			String vQRCode = et_product_no.getText().toString().trim();
			if(!TextUtils.equals(vQRCode, ""))
				scanGoodsQRcode(vQRCode);
			else
				ToastHelper.ShowToast("请扫描或输入产品编号", mActivity);
			break;
		case R.id.btn_deliver_goods://发货
			String vExpress = et_express_no.getText().toString().trim();
			if(!TextUtils.equals(vExpress, "")){
				//判断产品是否足够
				boolean isInadequate = false ;
				// Blocks shipping unless every item's scanned count equals its ordered count. For
				// example, num 3 with 2 codes sets isInadequate, and so does num 3 with 3 codes on
				// one item but 1 of 2 on another.
				for (int i = 0; i < deliverGoodsBean.list.size(); i++) {
					if(deliverGoodsBean.list.get(i).num != deliverGoodsBean.list.get(i).product.size()){
						isInadequate = true ;
						break;
					}
				}
				if(!isInadequate){
					deliverGoodsBackstageBean.orderno = deliverGoodsBean.orderno;
					deliverGoodsBackstageBean.expressno = vExpress;
					List<GoodsinfoBean> listGoodsinfoBean = new ArrayList<GoodsinfoBean>();
					for (int i = 0; i < deliverGoodsBean.list.size(); i++) {
						GoodsinfoBean goodsinfoBean = new GoodsinfoBean();
						goodsinfoBean.goodsid = deliverGoodsBean.list.get(i).goodsid;
						goodsinfoBean.num = deliverGoodsBean.list.get(i).num;
						// Sized by num. The check above guarantees product.size() == num, so every
						// slot is filled; with num 2, codes go into indexes 0 and 1.
						String[] goodsCore = new String[deliverGoodsBean.list.get(i).num] ;
						for (int j = 0; j < deliverGoodsBean.list.get(i).product.size(); j++) {
							goodsCore[j] = deliverGoodsBean.list.get(i).product.get(j).rqcode ;
						}
						goodsinfoBean.rqcode = goodsCore ;
						listGoodsinfoBean.add(goodsinfoBean);
					}
					deliverGoodsBackstageBean.goodsinfo =listGoodsinfoBean;
					// The bean's toString() result is passed as the request payload.
					ApiRequest.confirmDeliverGoods(mActivity, deliverGoodsBackstageBean.toString(), new ConfirmDeliverGoodsHandler(mActivity));
				}else{
					ToastHelper.ShowToast("请扫描足够的发货产品", mActivity);
				}

			}else
				ToastHelper.ShowToast("请扫描或输入快递单号", mActivity);
			break;
		case R.id.image_titlebar_back_button: // title left
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 扫描产品的二维码
	 * @param core
	 */
	private void scanGoodsQRcode(String core){
		ApiRequest.scanGoodsQRcode(mActivity, core,deliverGoodsBean.orderno, new ScanGoodsQRcodeHandler(mActivity));
	}

	//////////////////////以下是扫描逻辑

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK comes back from the express scan, and its text goes straight into the express
		// field.
		if (data != null && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_express_no.setText(scanResult);
		}else if (data != null && resultCode == 1) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			// A product code must be 56 characters long. The first 44 are compared with a fixed
			// prefix, and the last 12, substring(44, 56), go into the product field. Nothing is
			// looked up until the user presses confirm.
			if(scanResult.length() == 56){
				String weixinUrl = scanResult.substring(0, scanResult.length() - 12);
				if(TextUtils.equals(weixinUrl, "http://weixin.qq.com/r/XUzm-vbEqKvXrbKd9xlP/")){
					et_product_no.setText(scanResult.substring(scanResult.length() - 12, scanResult.length()));
				}else
					ToastHelper.ShowToast("无法识别二维码", mActivity);
			}else{
				ToastHelper.ShowToast("无法识别二维码", mActivity);
			}
		}
	}

	class UserInfoHandler extends JsonHttpHandler {

		public UserInfoHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取订单信息");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// Only name, goodsid and num are copied from each parsed entry into the display items.
			DeliverGoodsListBean deliverGoodsListBean = new Gson().fromJson(response, DeliverGoodsListBean.class);
			List<DeliverGoodsList> deliverGoodsLists =new ArrayList<DeliverGoodsList>();
			for (int i = 0; i < deliverGoodsListBean.list.size(); i++) {
				DeliverGoodsList deliverGoodsList = new DeliverGoodsList();
				deliverGoodsList.name = deliverGoodsListBean.list.get(i).name ;
				deliverGoodsList.goodsid = deliverGoodsListBean.list.get(i).goodsid ;
				deliverGoodsList.num = deliverGoodsListBean.list.get(i).num ;
				deliverGoodsLists.add(deliverGoodsList);
			}
			deliverGoodsBean.list = deliverGoodsLists;
			// The adapter is filled before the product lists exist; the inner adapter's getCount
			// treats a null list as 0.
			deliverGoodsLvAdapter.setItems(deliverGoodsBean.list);
			assignView();
			// After this loop every item's product list is empty but not null, so the size() calls
			// in shipping and scanning work.
			List<DeliverGoodsListProduct> productList =new ArrayList<DeliverGoodsListProduct>();
			for (int i = 0; i < deliverGoodsBean.list.size(); i++) {
				DeliverGoodsListProduct product = new DeliverGoodsListProduct();
				product.rqcode = "1";
				productList.add(product);
				deliverGoodsBean.list.get(i).product = productList;
				deliverGoodsBean.list.get(i).product.clear();
			}

		}
	}

	/**
	 * 提交发货
	 */
	class ConfirmDeliverGoodsHandler extends JsonHttpHandler {

		public ConfirmDeliverGoodsHandler(Context context) {
			super(context);
			setShowProgressDialog("正在提交发货");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ToastHelper.ShowToast("发货成功", mActivity);
			Intent intent = new Intent();
			// The action string must match the one the refreshing receiver registers for, or
			// nothing reloads.
			intent.setAction("org.allen.RefreshingReceiver");//action与接收器相同
			sendBroadcast(intent);
			finish();
		}
	}
	private DeliverGoodsLvAdapter deliverGoodsLvAdapter;
	/**
	 * Outer list adapter: each row shows an item's name and ordered count, plus an embedded list
	 * of its scanned codes.
	 */
	public class DeliverGoodsLvAdapter extends BaseAdapter {
		private Context mContext;
		public List<DeliverGoodsList> mList;
		private DeliverGoodsCoreLvAdapter adapter;
		public DeliverGoodsLvAdapter(Context context) {
			mContext = context;
			mList = new ArrayList<DeliverGoodsList>();
		}

		/**
		 * Clears the list and then copies references from the given list. mList is a separate list
		 * from deliverGoodsBean.list, but the items are shared, so a replaced product list shows
		 * on the next refresh.
		 */
		public void setItems(List<DeliverGoodsList> list) {
			mList.clear();
			addItems(list);
			notifyDataSetChanged();
		}

		public void addItems(List<DeliverGoodsList> list) {
			if (list != null && list.size() > 0)
				mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list yields 0 rows.
			return mList != null && !mList.isEmpty() ? mList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			if (null == view) {
				view = View.inflate(mContext, R.layout.item_delivergoodslv, null);
				vh = new ViewHolder(view);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			vh.tvName.setText(mList.get(i).name);
			vh.tv_goods_num.setText(mList.get(i).num+"");
			// A new inner adapter is made on every bind, tied to the item's current product list
			// and this row's position.
			adapter = new DeliverGoodsCoreLvAdapter(mContext,mList.get(i).product,i);
			vh.lv.setAdapter(adapter);
			return view;
		}
		public class DeliverGoodsCoreLvAdapter extends BaseAdapter {
			private Context mContext;
			public List<DeliverGoodsListProduct> mList;
			private int fPosition;
			public DeliverGoodsCoreLvAdapter(Context context,List<DeliverGoodsListProduct> product,int position) {
				mContext = context;
				// Held by reference, so a delete here removes the code from the order data itself.
				mList = product;
				fPosition = position;
			}
			@Override
			public int getCount() {
				return mList != null && !mList.isEmpty() ? mList.size() : 0;
			}

			@Override
			public Object getItem(int i) {
				return mList.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int i, View view, ViewGroup viewGroup) {
				ViewHolder vh;
				if (null == view) {
					view = View.inflate(mContext, R.layout.item_delivergoodslvcore, null);
					vh = new ViewHolder(view);
					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag();
				}

				vh.tv_core.setText(mList.get(i).rqcode);
				vh.ivDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes code i from the item at fPosition and then rebuilds all rows
						// through setItems, so the captured positions are bound again.
						deliverGoodsBean.list.get(fPosition).product.remove(i);
						deliverGoodsLvAdapter.setItems(deliverGoodsBean.list);
					}
				});
				return view;
			}
			private class ViewHolder {
				TextView tv_core;
				ImageView ivDelete ;
				public ViewHolder(View view) {
					tv_core = (TextView) view.findViewById(R.id.tv_core);
					ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
				}
			}
		}
		private class ViewHolder {
			TextView tvName,tv_goods_num;
			ListViewForScrollView lv ;
			public ViewHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.tv_name);
				tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
				lv = (ListViewForScrollView) view.findViewById(R.id.lv_deliver_goods_core);
			}
		}
	}
	/**
	 * Handles the server lookup of a product code and adds each returned code to the matching
	 * order item, if that item has room and the code is not already scanned.
	 */
	class ScanGoodsQRcodeHandler extends JsonHttpHandler {

		public ScanGoodsQRcodeHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取产品二维码");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// Clears the input so the next code starts from an empty field, whatever the lookup
			// result.
			et_product_no.setText("");
			GoodsQRcodeBean goodsQRcodeBean = new Gson().fromJson(response, GoodsQRcodeBean.class);
			 List<GoodsQRcodeListBean> goodsQRcodeListBeanList = goodsQRcodeBean.list ;

				for (int i = 0; i < goodsQRcodeListBeanList.size(); i++) {
					for (int j = 0; j < deliverGoodsBean.list.size(); j++) {
						// Matches returned codes to order items by goodsid; a code with no
						// matching item is ignored without any message.
						if(goodsQRcodeListBeanList.get(i).goodsid == deliverGoodsBean.list.get(j).goodsid){
							int size = deliverGoodsBean.list.get(j).product.size();
							// Capacity check. With num 2 and 2 codes already scanned, 1 + 2 > 2,
							// so the code is rejected. The break leaves only the inner loop, so
							// the remaining returned codes are still processed.
							if(1 + size > deliverGoodsBean.list.get(j).num){
								ToastHelper.ShowToast("扫描的产品超过发货数量", mActivity);
								et_product_no.setText("");
								break;
							}else{
								if(deliverGoodsBean.list.get(j).product.size() >0 ){
									List<String> listCoreString = new ArrayList<String>();
									for (int h = 0; h < deliverGoodsBean.list.get(j).product.size(); h++) {
										listCoreString.add(deliverGoodsBean.list.get(j).product.get(h).rqcode);
									}
									// Duplicate check against the codes already scanned for this
									// item; a repeat only shows a toast.
									if(listCoreString.contains(goodsQRcodeListBeanList.get(i).rqcode)){
										ToastHelper.ShowToast("该产品已扫描", mActivity);
									}else{
										// Builds a new list by copying the existing codes and
										// appending the new one, then swaps it in as the item's
										// product list.
										List<DeliverGoodsListProduct> deliverGoodsListProductList =new ArrayList<DeliverGoodsListProduct>();
										if(deliverGoodsBean.list.get(j).product.size() >0){
											for (int k = 0; k < deliverGoodsBean.list.get(j).product.size(); k++) {
												DeliverGoodsListProduct deliverbean = new DeliverGoodsListProduct();
												deliverbean.rqcode = deliverGoodsBean.list.get(j).product.get(k).rqcode;
												deliverGoodsListProductList.add(deliverbean);
											}
										}
										DeliverGoodsListProduct deliverGoodsListProduct = new DeliverGoodsListProduct();
										deliverGoodsListProduct.rqcode = goodsQRcodeListBeanList.get(i).rqcode;
										deliverGoodsListProductList.add(deliverGoodsListProduct);
										deliverGoodsBean.list.get(j).product = deliverGoodsListProductList;
										deliverGoodsLvAdapter.setItems(deliverGoodsBean.list);
									}

								}else{
									// The first code for an item starts a one-element list.
									List<DeliverGoodsListProduct> deliverGoodsListProductList =new ArrayList<DeliverGoodsListProduct>();
									DeliverGoodsListProduct deliverGoodsListProduct = new DeliverGoodsListProduct();
									deliverGoodsListProduct.rqcode = goodsQRcodeListBeanList.get(i).rqcode;
									deliverGoodsListProductList.add(deliverGoodsListProduct);
									deliverGoodsBean.list.get(j).product = deliverGoodsListProductList;
									deliverGoodsLvAdapter.setItems(deliverGoodsBean.list);
								}

							}
						}
					}
				}


		}
	}
}
