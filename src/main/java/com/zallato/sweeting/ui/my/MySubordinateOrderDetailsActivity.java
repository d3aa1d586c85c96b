/*
 * Shows one subordinate's order. onCreate reads the order number from the launching intent, sets
 * up the title bar, and sends a details request whose handler fills the screen. On success
 * NoPaymentOrderHandler parses the JSON into orderDetailsBean, shows the details layout, calls
 * assignView to fill each text field and create the goods adapter, and only then gives the goods
 * list to that adapter. On failure it shows a toast and closes the activity. orderDetailsBean
 * stays null until that response arrives, yet the click handlers read it.
 */
package com.zallato.sweeting.ui.my;

import android.Manifest;
import android.annotation.SuppressLint;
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

/**
 * 我的下级订单详情
 *
 */
@ContentView(R.layout.activity_myorderdetails)
public class MySubordinateOrderDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private Activity mActivity;

    @ViewInject(R.id.layout_contact)
    private LinearLayout layout_contact;
    @ViewInject(R.id.layout_orderdetails)
    private LinearLayout layout_orderdetails;


    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.view_logistics)
    private Button btnLogistics;

    @ViewInject(R.id.lv_goods)
    private ListViewForScrollView lv_goods;
    private OrderDetailsGoodsLvAdapter adapter;

    @ViewInject(R.id.tv_order_no)
    private TextView tv_order_no;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_order_state)
    private TextView tv_order_state;
    @ViewInject(R.id.tv_consignee)
    private TextView tv_consignee;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_express)
    private TextView tv_express;
    @ViewInject(R.id.tv_remarks)
    private TextView tv_remarks;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_goods_num)
    private TextView tv_goods_num;
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    /**
     * Set only in NoPaymentOrderHandler.onDo; assignView and the contact and logistics click cases
     * dereference it.
     */
    private OrderDetailsBean orderDetailsBean;

    private String ordernum="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(this);

        // Replaces the empty default with the intent extra, which is null when the launcher did
        // not put "ordernum".
        ordernum = getIntent().getStringExtra("ordernum");
        initView();
        getOrderDetails();
    }

    /**
     * The request runs asynchronously; the screen is filled later by NoPaymentOrderHandler, not by
     * this method.
     */
    private void getOrderDetails() {
        ApiRequest.getSubordinateOrderDetails(mActivity, ordernum, new NoPaymentOrderHandler(mActivity));
    }


    @SuppressLint("SetTextI18n")
    private void assignView() {

        // TextUtils.equals treats a null status as unequal, so an order with no status string
        // falls to the last branch and hides the logistics button; only the two status strings
        // tested here show it.
        if(TextUtils.equals(orderDetailsBean.statusstr,"已发货")){
            btnLogistics.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(orderDetailsBean.statusstr,"已完成")){
            btnLogistics.setVisibility(View.VISIBLE);
        }else {
            btnLogistics.setVisibility(View.GONE);
        }


        tv_order_no.setText(orderDetailsBean.orderno);
        tv_name.setText(orderDetailsBean.underusername);

        tv_order_state.setText(orderDetailsBean.statusstr);

        tv_consignee.setText(orderDetailsBean.vipname);
        tv_phone.setText(orderDetailsBean.vipmobile);
        tv_express.setText(orderDetailsBean.expressname);
        tv_remarks.setText(orderDetailsBean.ordermsg);

        tv_address.setText("收货地址:  " + orderDetailsBean.vipaddress);

        // The contact row becomes clickable only here, after the order data exists, so its click
        // case can read underuserphone.
        layout_contact.setOnClickListener(this);
        //合计

        tv_goods_num.setText("共" + orderDetailsBean.totalnum + "件商品" + "  " + "合计:");
        tv_total_price.setText(orderDetailsBean.orderPrice);
        // Appends a closing parenthesis after the freight value, e.g. yf "10" is shown as "10)".
        tv_freight.setText(orderDetailsBean.yf + ")");

        tv_time.setText(orderDetailsBean.ctime);

        // A new, empty adapter is built on each call; the goods are supplied afterwards by onDo
        // through setItems.
        adapter = new OrderDetailsGoodsLvAdapter(mActivity);
        lv_goods.setAdapter(adapter);


    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.order_details));


        btnLogistics.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;

            case R.id.layout_contact:
                // When CALL_PHONE is not granted the click does nothing; no permission request is
                // made here.
                if (ActivityCompat.checkSelfPermission(MySubordinateOrderDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailsBean.underuserphone)));
                }
                break;


            case R.id.view_logistics:

                // Passes the order number under the key "id" to LogisticsDetailsActivity.
                IntentClassUtils.intentAndPassValue(mActivity, LogisticsDetailsActivity.class,
                        "id",orderDetailsBean.orderno);

                break;



        }
    }


    /**
     * Receives the response to getOrderDetails; the constructor sets the progress dialog text.
     */
    class NoPaymentOrderHandler extends JsonHttpHandler {

        public NoPaymentOrderHandler(Context mContext) {
            super(mContext);
            setShowProgressDialog("正在获取订单详情");
        }

        @Override
        public void onDo(String data) {
            super.onDo(data);

            orderDetailsBean = new Gson().fromJson(data, OrderDetailsBean.class);
            layout_orderdetails.setVisibility(View.VISIBLE);

            assignView();

            // Must follow assignView, which is where adapter is created; before that call adapter
            // is null.
            adapter.setItems(orderDetailsBean.goodsitem);

        }

        @Override
        public void onFail(String content) {
            super.onFail(content);
            ToastHelper.ShowToast("请求失败,请重试", mActivity);
            // Closes the screen after a failed request so it is not left without order data.
            finish();
        }
    }


}
