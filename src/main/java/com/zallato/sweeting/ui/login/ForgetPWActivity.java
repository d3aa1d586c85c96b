/*
 * First step of password recovery. The user enters a phone number and can ask for a verification
 * code for it. The user then moves on to ResetPWActivity with the phone and code. The code is not
 * checked here; it only has to be non-empty and is passed along for the next screen. mActivity is
 * public and static, so other code can reach the most recently created instance.
 */
package com.zallato.sweeting.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 类名: ForgetPWActivity.java
 * 描述: 找回密码，验证手机号
 */
@ContentView(R.layout.activity_forgetpw)
public class ForgetPWActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.et_phone)
  private EditText etPhone;
  @ViewInject(R.id.send_code)
  private Button btnSendCode;
  @ViewInject(R.id.et_code)
  private EditText etCode;
  @ViewInject(R.id.btn_the_next)
  private Button btnNext;

  /**
   * Set in each onCreate and not cleared on finish, so it always refers to the latest instance
   * created.
   */
  public static Activity mActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    ViewUtils.inject(mActivity);
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.find_password));
    btnSendCode.setOnClickListener(this);
    btnNext.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Read once per click, even for back, so the send and next branches share the same trimmed
    // value.
    String vPhone = etPhone.getText().toString().trim();
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;
      case R.id.send_code:
        // Only emptiness is checked; the number's format is left to the server reply.
        if ("".equals(vPhone)) {
          ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
        } else {
          ApiRequest.sendCode(mActivity, vPhone, new SendCodeHandler(mActivity));
        }
        break;
      case R.id.btn_the_next:
        // Read only in this branch, because sending a code does not need it.
        String vCode = etCode.getText().toString().trim();
        if ("".equals(vPhone)) {
          ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
        } else if ("".equals(vCode)) {
          ToastHelper.ShowToast(R.string.warning_input_code, mActivity);
        } else {
          // The phone and code are handed on under the keys phone and verify.
          IntentClassUtils.intentAndPassValue(mActivity, ResetPWActivity.class, "phone", vPhone, "verify", vCode);
        }
        break;
      default:
        break;
    }
  }

  class SendCodeHandler extends JsonHttpHandler {
    public SendCodeHandler(Context context) {
      super(context);
      // The dialog text comes from a string resource, resolved while the handler is built.
      setShowProgressDialog(getString(R.string.sending_code));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // Success only shows a toast; entering the code and tapping next are left to the user.
      ToastHelper.ShowToast(R.string.code_sent_success, mActivity);
    }
  }
}
