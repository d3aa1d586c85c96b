/*
 * Shows the deposit amount and agent level passed in the launching Intent and lets the user pay
 * that deposit. Tapping pay requests an order number. OrderNoHandler parses it and starts PaySdk
 * with the deposit amount. A successful payment sends the order and pay numbers back through
 * getSetCallbackInterface. PayCallbackHandler then confirms, opens the supplementary data page
 * when the screen was reached during registration, and closes this screen. A failed payment only
 * shows the SDK's message and leaves the screen open.
 */
package com.zallato.sweeting.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.paysdk.PaySdk;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.OrderNoBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 类名: PrePaymentActivity.java
 * 描述: 支付预存款
 */
@ContentView(R.layout.activity_prepayment)
public class PrePaymentActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.tv_prestore)
  private TextView tvPrestore;
  @ViewInject(R.id.tv_level)
  private TextView tvLevel;
  @ViewInject(R.id.btn_pay)
  private Button btnPay;

  private Activity mActivity;

  /**
   * Filled from the launching Intent in onCreate. prestore is both the displayed deposit and the
   * amount handed to PaySdk. isRegister is 0 when the extra is absent.
   */
  private String token = "";
  private String prestore = "";
  private int isRegister = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    // Injection must run before any @ViewInject field is touched, because every view field is null
    // until then.
    ViewUtils.inject(mActivity);
    Intent intent = getIntent();
    token = intent.getStringExtra("token");
    prestore = intent.getStringExtra("prestore");
    isRegister = intent.getIntExtra("isRegister", 0);
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.pre_payment));
    tvPrestore.setText("预存款：" + prestore + "元");
    tvLevel.setText("代理等级：" + intent.getStringExtra("initiallevel"));
    btnPay.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;
      case R.id.btn_pay:
        ApiRequest.getOrderNo(mActivity, new OrderNoHandler(mActivity));
        break;
      default:
        break;
    }
  }

  /**
   * Created per tap, so each order request shows its own progress text. The parsed order number is
   * captured for the later confirmation call.
   */
  class OrderNoHandler extends JsonHttpHandler {
    public OrderNoHandler(Context context) {
      super(context);
      setShowProgressDialog("正在生成订单");
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      final String orderno = new Gson().fromJson(response, OrderNoBean.class).orderno;
      PaySdk.pay(mActivity, orderno, prestore, new PaySdk.PayListener() {
        @Override
        public void onPaySuccess(String paynumber) {
          // Only a successful payment reaches the server confirmation, which pairs the same order
          // number with the pay number from PaySdk.
          ApiRequest.getSetCallbackInterface(mActivity, orderno, paynumber, new PayCallbackHandler(mActivity));
        }

        @Override
        public void onPayFail(String msg) {
          ToastHelper.ShowToast(msg, mActivity);
        }
      });
    }
  }

  class PayCallbackHandler extends JsonHttpHandler {
    public PayCallbackHandler(Context context) {
      super(context);
      setShowProgressDialog("正在确认支付");
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      ToastHelper.ShowToast("支付成功", mActivity);
      // 注册流程接着完善资料，登录后的回到首页
      if (isRegister == 1) {
        IntentClassUtils.intentAndPassValue(mActivity, SupplementDataActivity.class, "token", token, "isRegister", 1);
      }
      // finish runs in both branches. After registration the new page replaces this one; otherwise
      // the user returns to the previous screen.
      finish();
    }
  }
}
