/*
 * Shown after registration is submitted: it displays the phone and password passed in the intent
 * and keeps the token, prestore and initiallevel extras. The activation button forwards those
 * three values to PrePaymentActivity with isRegister set to 1 and closes this screen.
 */
package com.zallato.sweeting.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 类名: SubmitSuccessActivity.java
 * 描述: 注册成功弹出页面
 */
@ContentView(R.layout.activity_submit_success)
public class SubmitSuccessActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.btn_activation)
  private Button btnSubmit;

  @ViewInject(R.id.email)
  private TextView tvEmail;
  @ViewInject(R.id.phone)
  private TextView tvPhone;
  @ViewInject(R.id.pw)
  private TextView tvPW;

  /**
   * Static reference set in onCreate so other screens can reach this instance.
   */
  public static Activity mActivity;

  private String prestore = "";
  private String initiallevel = "";
  private String token = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    ViewUtils.inject(mActivity);
    initView();
  }

  private void initView() {
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.submit_success));
    btnSubmit.setOnClickListener(this);
    // Extras are read once here; a missing extra becomes null and is shown or forwarded as null.
    // tvEmail is not filled here.
    Intent intent = getIntent();
    prestore = intent.getStringExtra("prestore");
    initiallevel = intent.getStringExtra("initiallevel");
    token = intent.getStringExtra("token");
    tvPhone.setText(intent.getStringExtra("phone"));
    tvPW.setText(intent.getStringExtra("pw"));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;

      case R.id.btn_activation:
        // isRegister 1 tells the next screen that it is reached from the registration flow.
        IntentClassUtils.intentAndPassValue(mActivity, PrePaymentActivity.class, "token", token, "prestore", prestore,
            "initiallevel", initiallevel, "isRegister", 1);
        finish();
        break;

      default:
        break;
    }
  }
}
