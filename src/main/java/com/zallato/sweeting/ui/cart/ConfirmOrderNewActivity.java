/*
 * Drives the order confirmation screen. On creation it fires three separate requests: the order
 * summary, the express list and the saved addresses. Their replies may arrive in any order. The
 * summary is kept in the static confirmOrderBean, which prices, the goods link, the express choice
 * and submit all read. Choosing an express recalculates freight on the server. An address picked
 * in AddressListActivity is loaded through onActivityResult. Submit needs an address id and an
 * express id. It then either ends at once when the reply reports balance payment, or goes through
 * PaySdk and a callback request.
 */
package com.zallato.sweeting.ui.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.paysdk.PaySdk;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.BookOrderLvAdapter;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.AddressListBean;
import com.zallato.sweeting.bean.ChangeFreightBean;
import com.zallato.sweeting.bean.ConfirmOrderNewBean;
import com.zallato.sweeting.bean.ExpressBean;
import com.zallato.sweeting.bean.OrdernoinfoBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单界面
 */
@ContentView(R.layout.activity_confirm_order_new)
public class ConfirmOrderNewActivity extends FragmentActivity implements View.OnClickListener, BookOrderLvAdapter.BookOrderChangeListener {
    /**
     * Request code for AddressListActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_ADDRESS = 1;

    /**
     * Public and static, so it outlives this activity. In this class it is assigned only in
     * OrderConfirmHandler.onDo, and assignPrice, the click handlers and submit all read it.
     */
    public static ConfirmOrderNewBean confirmOrderBean;

    private Activity mActivity;
    private BookOrderLvAdapter bookOrderLvAdapter;
    /**
     * Starts empty and is replaced by ExpressHandler; until that reply arrives the express dialog
     * has no items.
     */
    private List<ExpressBean.ExpressList> listExpress = new ArrayList<>();
    /**
     * An empty string means nothing has been chosen yet; submitOrder refuses to send while either
     * id is empty.
     */
    private String addressId = "";
    /**
     * Set as soon as an express is tapped in the dialog, even before the freight request returns.
     */
    private String expressId = "";

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.layout_address)
    private LinearLayout layoutAddress;

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;

    @ViewInject(R.id.tv_address)
    private TextView tvAddress;

    @ViewInject(R.id.layout_goods)
    private LinearLayout layoutGoods;

    @ViewInject(R.id.layout_goods_pic)
    private LinearLayout layoutGoodsPic;

    @ViewInject(R.id.tv_goods_info)
    private TextView tvGoodsInfo;

    @ViewInject(R.id.layout_book_goods)
    private LinearLayout layoutBookGoods;

    @ViewInject(R.id.lv_book_order)
    private ListViewForScrollView lvBookOrder;

    @ViewInject(R.id.tv_book_goods_info)
    private TextView tvBookGoodsInfo;

    @ViewInject(R.id.tv_express)
    private TextView tvExpress;

    @ViewInject(R.id.et_msg)
    private EditText etMsg;

    @ViewInject(R.id.tv_freight)
    private TextView tvFreight;

    @ViewInject(R.id.tv_balance)
    private TextView tvBalance;

    @ViewInject(R.id.tv_pay_mode)
    private TextView tvPayMode;

    @ViewInject(R.id.tv_total_price)
    private TextView tvTotalPrice;

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        ViewUtils.inject(mActivity);
        initView();

        // The goods, booked goods and blanket order identifiers come from the launching Intent; an
        // absent extra is passed on as null.
        ApiRequest.orderConfirmNew(mActivity, getIntent().getStringExtra("goodsinfo"),
                getIntent().getStringExtra("bookgoodsinfo"), getIntent().getStringExtra("blanketorderno"),
                new OrderConfirmHandler(mActivity));
        // The express list and address list load without progress dialogs, alongside the order
        // request.
        ApiRequest.getExpress(mActivity, new ExpressHandler(mActivity));
        ApiRequest.getAddressList(mActivity, new AddressListHandler(mActivity));
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.confirm_order));
        layoutAddress.setOnClickListener(this);
        layoutGoods.setOnClickListener(this);
        tvExpress.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // The adapter calls bookOrderChange on this activity, so totals are redrawn when booked
        // orders change.
        bookOrderLvAdapter = new BookOrderLvAdapter(mActivity, this);
        lvBookOrder.setAdapter(bookOrderLvAdapter);
    }

    /**
     * 显示件数、金额、运费和支付方式
     */
    private void assignPrice() {
        // Each section is hidden when the bean reports none of that kind, but both summary texts
        // are still filled.
        layoutGoods.setVisibility(confirmOrderBean.isGoods() ? View.VISIBLE : View.GONE);
        layoutBookGoods.setVisibility(confirmOrderBean.isBookGoods() ? View.VISIBLE : View.GONE);
        // Count, price and freight are joined from the bean fields as they are, so their plain
        // Java string forms appear on screen.
        tvGoodsInfo.setText("共" + confirmOrderBean.goodsdatanum + "件  ￥" + confirmOrderBean.goodsdataprice
                + "  运费￥" + confirmOrderBean.goodsfreight);
        tvBookGoodsInfo.setText("共" + confirmOrderBean.bookgoodsdatanum + "单  ￥" + confirmOrderBean.bookgoodsdataprice
                + "  运费￥" + confirmOrderBean.bookgoodsfreight);
        tvFreight.setText("运费:￥" + confirmOrderBean.freightTotal());
        tvBalance.setText("余额:" + confirmOrderBean.stringBalance());
        // The same isSufficientBalance check picks paymode in submitOrder, so this label matches
        // what is sent.
        tvPayMode.setText(confirmOrderBean.isSufficientBalance() ? "支付方式:余额支付" : "支付方式:在线支付");
        tvTotalPrice.setText("合计:￥" + confirmOrderBean.totalPrice());
    }

    /**
     * addressId is the only part that submitOrder checks; the three texts are for display.
     */
    private void assignAddress(AddressListBean address) {
        addressId = address.id;
        tvName.setText(address.name);
        tvPhone.setText(address.mobile);
        tvAddress.setText(address.address);
    }

    @Override
    public void bookOrderChange() {
        assignPrice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                // The chosen address comes back as an addressID extra, handled in
                // onActivityResult.
                startActivityForResult(new Intent(mActivity, AddressListActivity.class), REQUEST_ADDRESS);
                break;

            case R.id.layout_goods:
                // Opens the goods list for the goods part of the order, keyed by goodsorderno from
                // the summary.
                IntentClassUtils.intentAndPassValue(mActivity, CommodityListActivity.class, "orderno",
                        confirmOrderBean.goodsorderno);
                break;

            case R.id.tv_express:
                showExpressDialog();
                break;

            case R.id.btn_submit:
                submitOrder();
                break;

            case R.id.image_titlebar_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    private void showExpressDialog() {
        // Labels are built in list order, so the which index in the click maps straight back to
        // listExpress.
        String[] names = new String[listExpress.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listExpress.get(i).expressname;
        }
        new AlertDialog.Builder(mActivity).setTitle("选择快递").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id and label change at once, whether or not the freight request that follows
                // succeeds.
                expressId = listExpress.get(which).tid;
                tvExpress.setText(listExpress.get(which).expressname);
                // Freight is recalculated for the whole blanket order, and ChangeFreightHandler
                // then redraws the totals.
                ApiRequest.changeFreight(mActivity, expressId, confirmOrderBean.blanketorderno,
                        new ChangeFreightHandler(mActivity));
            }
        }).show();
    }

    /**
     * 提交订单：余额够付时用余额支付(paymode 2)，否则在线支付(paymode 1)
     */
    private void submitOrder() {
        // The address is checked before the express, so only one warning shows per tap.
        if (TextUtils.isEmpty(addressId)) {
            ToastHelper.ShowToast("请选择收货地址", mActivity);
        } else if (TextUtils.isEmpty(expressId)) {
            ToastHelper.ShowToast("请选择快递", mActivity);
        } else {
            // The message is trimmed and may be empty; it is not required.
            ApiRequest.submitOrder(mActivity, confirmOrderBean.blanketorderno, expressId, addressId,
                    etMsg.getText().toString().trim(), confirmOrderBean.isSufficientBalance() ? "2" : "1",
                    new SubmitOrderHandler(mActivity));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that does not return RESULT_OK leaves the current address unchanged.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            // Only the id comes back from the list screen, so the full name, phone and address are
            // fetched again.
            ApiRequest.getAddressDetails(mActivity, data.getStringExtra("addressID"), new AddressDetailsHandler(mActivity));
        }
    }

    /**
     * Common end for both payment routes: balance payment reported by the submit reply, and online
     * payment confirmed by the callback request.
     */
    private void paySuccess() {
        ToastHelper.ShowToast("支付成功", mActivity);
        finish();
    }

    class OrderConfirmHandler extends JsonHttpHandler {
        public OrderConfirmHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取订单");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Replaces the static bean on each reply, so freight set earlier by
            // ChangeFreightHandler is discarded.
            confirmOrderBean = new Gson().fromJson(response, ConfirmOrderNewBean.class);
            // 60dp in pixels, used as both width and height of each thumbnail; for example 120
            // pixels at density 2.0.
            int size = (int) (60 * getResources().getDisplayMetrics().density);
            // Old thumbnails are cleared first, so a repeated reply does not add them twice.
            layoutGoodsPic.removeAllViews();
            for (ConfirmOrderNewBean.Goodsorderdata goods : confirmOrderBean.goodsorderdata) {
                NetworkImageView ivPic = new NetworkImageView(mActivity);
                ivPic.setDefaultImageResId(R.mipmap.image_loading);
                ivPic.setErrorImageResId(R.mipmap.image_fail);
                // Only the first picture of each goods entry is shown.
                ivPic.setImageUrl(goods.goodsdata.picurl[0], MyApplication.imageLoader);
                layoutGoodsPic.addView(ivPic, new LinearLayout.LayoutParams(size, size));
            }
            // The adapter is filled before assignPrice, so the booked list and the totals come
            // from the same bean.
            bookOrderLvAdapter.setItems(confirmOrderBean.bookgoodsordernodata);
            assignPrice();
        }

        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            // Without a summary this screen has nothing to price or submit, so it closes after the
            // server message has been shown as a toast.
            finish();
        }
    }

    class ExpressHandler extends JsonHttpHandler {
        public ExpressHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // The whole list is replaced; the dialog reads whichever list is current when it
            // opens.
            listExpress = new Gson().fromJson(response, ExpressBean.class).list;
        }
    }

    /**
     * 默认地址
     */
    class AddressListHandler extends JsonHttpHandler {
        public AddressListHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            List<AddressListBean> addressList = new Gson().fromJson(response, new TypeToken<List<AddressListBean>>() {
            }.getType());
            // Each default entry is applied in turn, so if several are flagged the last one wins.
            // If none is flagged, addressId stays empty until the user picks one.
            for (AddressListBean address : addressList) {
                if (address.isdefault()) {
                    assignAddress(address);
                }
            }
        }
    }

    class AddressDetailsHandler extends JsonHttpHandler {
        public AddressDetailsHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_get_address));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // The details reply is parsed into the same AddressListBean as a list entry, so
            // assignAddress can fill the form from it.
            assignAddress(new Gson().fromJson(response, AddressListBean.class));
        }
    }

    /**
     * 选择快递后的金额：各部分商品价加运费
     */
    class ChangeFreightHandler extends JsonHttpHandler {
        public ChangeFreightHandler(Context context) {
            super(context);
            setShowProgressDialog("正在计算运费");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ChangeFreightBean changeFreightBean = new Gson().fromJson(response, ChangeFreightBean.class);
            // The server returns totals that include freight, so freight is found by subtracting
            // the item price. For example, totalGoodsCost 130 minus goodsdataprice 120 gives
            // goodsfreight 10.
            confirmOrderBean.goodsfreight = changeFreightBean.totalGoodsCost - confirmOrderBean.goodsdataprice;
            confirmOrderBean.bookgoodsfreight = changeFreightBean.totalBookGoodsCost - confirmOrderBean.bookgoodsdataprice;
            assignPrice();
        }
    }

    class SubmitOrderHandler extends JsonHttpHandler {
        public SubmitOrderHandler(Context context) {
            super(context);
            setShowProgressDialog("正在提交订单");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Declared final so the PaySdk listener below can read orderno.
            final OrdernoinfoBean orderBean = new Gson().fromJson(response, OrdernoinfoBean.class);
            if (TextUtils.equals(orderBean.paytype, "2")) {// 已用余额支付
                paySuccess();
            } else {
                // Online payment: the amount is passed as text made from payprice, and the result
                // comes back later through the listener.
                PaySdk.pay(mActivity, orderBean.orderno, String.valueOf(orderBean.payprice), new PaySdk.PayListener() {
                    @Override
                    public void onPaySuccess(String paynumber) {
                        // A successful payment is first reported to the server with its payment
                        // number; paySuccess runs only after that reply.
                        ApiRequest.getSetCallbackInterface(mActivity, orderBean.orderno, paynumber,
                                new PayCallbackHandler(mActivity));
                    }

                    @Override
                    public void onPayFail(String msg) {
                        // A payment failure only shows its message as a toast; the screen stays
                        // open and can submit again.
                        ToastHelper.ShowToast(msg, mActivity);
                    }
                });
            }
        }
    }

    class PayCallbackHandler extends JsonHttpHandler {
        public PayCallbackHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Reached only when the server accepts the payment callback. A failure there is shown
            // as a toast by JsonHttpHandler, and the screen stays open.
            paySuccess();
        }
    }
}
