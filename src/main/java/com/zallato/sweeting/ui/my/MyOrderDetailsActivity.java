/*
 * Shows one order's details, fetched by the order number passed in the "ordernum" extra. The
 * details handler parses the reply into orderDetailsBean, reveals the details layout, fills the
 * text views and then hands the goods list to the adapter. Until then the bean is null. The order
 * status decides which action buttons appear: logistics for shipped or completed orders, and
 * delete only for completed ones. A successful delete broadcasts a close action and finishes this
 * screen, and a failed details request also finishes it.
 */
package com.zallato.sweeting.ui.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.OrderDetailsGoodsLvAdapter;
import com.zallato.sweeting.bean.OrderDetailsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.ListViewForScrollView;

// 订单详情
@ContentView(R.layout.activity_myorderdetails)
public class MyOrderDetailsActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.layout_contact)
	private LinearLayout layout_contact;
	@ViewInject(R.id.layout_orderdetails)
	private LinearLayout layout_orderdetails;
	@ViewInject(R.id.view_logistics)
	private Button btnLogistics;
	@ViewInject(R.id.btn_delete_order)
	private Button btn_delete_order;
	// 订单号
	@ViewInject(R.id.tv_order_no)
	private TextView tv_order_no;
	// 发货人
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	// 订单状态
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	// 收件人
	@ViewInject(R.id.tv_consignee)
	private TextView tv_consignee;
	// 联系电话
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	// 物流信息
	@ViewInject(R.id.tv_express)
	private TextView tv_express;
	// 备注
	@ViewInject(R.id.tv_remarks)
	private TextView tv_remarks;
	// 收货地址
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	// 商品列表
	@ViewInject(R.id.lv_goods)
	private ListViewForScrollView lv_goods;
	// 共X件商品
	@ViewInject(R.id.tv_goods_num)
	private TextView tv_goods_num;
	// 合计
	@ViewInject(R.id.tv_total_price)
	private TextView tv_total_price;
	// 运费
	@ViewInject(R.id.tv_freight)
	private TextView tv_freight;
	// 时间
	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	private Activity mActivity;
	private OrderDetailsGoodsLvAdapter adapter;
	private OrderDetailsBean orderDetailsBean;
	/**
	 * Set from the intent. It is both the key for the details query and the id passed to
	 * LogisticsDetailsActivity.
	 */
	private String ordernum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);
		// 接收传过来的订单号
		ordernum = getIntent().getStringExtra("ordernum");
		initView();
		getOrderDetails();
	}

	private void getOrderDetails() {
		ApiRequest.getOrderDetails(mActivity, ordernum, new NoPaymentOrderHandler(mActivity));
	}

	/**
	 * Runs only after orderDetailsBean is parsed. Status "已发货" (shipped) shows only the logistics
	 * button, "已完成" (completed) shows logistics and delete, and any other status hides both.
	 */
	private void assignView() {
		if(TextUtils.equals(orderDetailsBean.statusstr,"已发货")){
			btnLogistics.setVisibility(View.VISIBLE);
			btn_delete_order.setVisibility(View.GONE);
		}else if(TextUtils.equals(orderDetailsBean.statusstr,"已完成")){
			btnLogistics.setVisibility(View.VISIBLE);
			btn_delete_order.setVisibility(View.VISIBLE);
		}else{
			btnLogistics.setVisibility(View.GONE);
			btn_delete_order.setVisibility(View.GONE);
		}

		tv_order_no.setText(orderDetailsBean.orderno);
		tv_name.setText(orderDetailsBean.underusername);
		tv_order_state.setText(orderDetailsBean.statusstr);
		tv_consignee.setText(orderDetailsBean.vipname);
		tv_phone.setText(orderDetailsBean.vipmobile);
		tv_express.setText(orderDetailsBean.expressname);
		tv_remarks.setText(orderDetailsBean.ordermsg);
		tv_address.setText("收货地址:  " + orderDetailsBean.vipaddress);
		// The contact row gets its listener only here, so its onClick case can rely on the bean
		// being loaded when it reads underuserphone.
		layout_contact.setOnClickListener(this);

		tv_goods_num.setText("共" + orderDetailsBean.totalnum + "件商品  合计:");
		tv_total_price.setText(orderDetailsBean.orderPrice);
		tv_freight.setText(orderDetailsBean.yf + ")");
		tv_time.setText(orderDetailsBean.ctime);

		// The adapter starts empty here, and NoPaymentOrderHandler fills it right after this
		// method returns, so assignView must run before setItems.
		adapter = new OrderDetailsGoodsLvAdapter(mActivity);
		lv_goods.setAdapter(adapter);
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_details));
		btnLogistics.setOnClickListener(this);
		btn_delete_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_titlebar_back_button:
				this.finish();
				break;
			case R.id.layout_contact:// 拨打发货人电话
				// Places the call only if CALL_PHONE is already granted. Otherwise the tap does
				// nothing, and no permission request is made here.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailsBean.underuserphone)));
				}
				break;
			case R.id.view_logistics:// 查看物流
				IntentClassUtils.intentAndPassValue(mActivity, LogisticsDetailsActivity.class, "id", ordernum);
				break;
			case R.id.btn_delete_order:// 删除订单
				// The delete uses orderno from the reply rather than the ordernum extra. This
				// button is visible only for completed orders.
				ApiRequest.deleteOrder(mActivity, orderDetailsBean.orderno, new ConfirmReceiptHandler(mActivity));
				break;
		}

	}

	/**
	 * Despite its name, this handles the reply to the delete-order request.
	 */
	class ConfirmReceiptHandler extends JsonHttpHandler {
		public ConfirmReceiptHandler(Context context) {
			super(context);
			setShowProgressDialog("正在提交删除订单");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
            ToastHelper.ShowToast("删除订单成功",mActivity);
			Intent intent = new Intent();
			// The close action is broadcast before finishing, so any receiver registered for that
			// action hears of the deletion.
			intent.setAction("org.shuxiang.CloseReceiver");
			MyOrderDetailsActivity.this.sendBroadcast(intent);
			MyOrderDetailsActivity.this.finish();
		}
	}

	/**
	 * Handles the reply to the order-details request.
	 */
	class NoPaymentOrderHandler extends JsonHttpHandler {
		public NoPaymentOrderHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取订单详情");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			orderDetailsBean = new Gson().fromJson(response, OrderDetailsBean.class);
			layout_orderdetails.setVisibility(View.VISIBLE);
			assignView();
			// setItems needs the adapter that assignView created just above.
			adapter.setItems(orderDetailsBean.goodsitem);
		}

		@Override
		public void onFail(String msg) {
			super.onFail(msg);
			ToastHelper.ShowToast("请求失败,请重试", mActivity);
			MyOrderDetailsActivity.this.finish();
		}
	}

}
