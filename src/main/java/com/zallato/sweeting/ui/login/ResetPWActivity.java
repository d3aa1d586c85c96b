/*
 * Final step of password recovery: the user enters a new password twice, and after validation it
 * is sent with ApiRequest.forgetPW together with the phone and verification code taken from the
 * launching intent's extras. On a successful response it closes ForgetPWActivity through its
 * static reference, closes itself and shows a toast.
 */
package com.zallato.sweeting.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 类名: ResetPWActivity.java
 * 描述: 设置新密码
 */
@ContentView(R.layout.activity_resetpw)
public class ResetPWActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.et_new_pw)
  private EditText etNewPw;
  @ViewInject(R.id.et_new_pw_again)
  private EditText etNewPwAgain;
  @ViewInject(R.id.btn_complete)
  private Button btnNext;

  private Activity mActivity;

  private String pw = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    // Must run before initView, since the @ViewInject fields stay null until injection.
    ViewUtils.inject(mActivity);
    initView();
  }

  private void initView() {
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.find_password));
    btnNext.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;
      case R.id.btn_complete:
        pw = etNewPw.getText().toString().trim();
        // Order of checks: non-empty, length 6..16, then equal to the confirmation field; the
        // first failure shows its toast and no request is made.
        if (!"".equals(pw)) {
          if (pw.length() >= 6 && pw.length() <= 16) {
            // Both sides are trimmed, so "abc123 " and "abc123" count as equal.
            if (pw.equals(etNewPwAgain.getText().toString().trim())) {
              Intent intent = getIntent();
              // "phone" and "verify" come from the intent that opened this screen; a missing extra
              // is passed as null.
              ApiRequest.forgetPW(mActivity, pw, intent.getStringExtra("phone"), intent.getStringExtra("verify"),
                  new SendCodeHandler(mActivity));
            } else {
              ToastHelper.ShowToast(R.string.warning_psw_not_consistent, mActivity);
            }
          } else {
            ToastHelper.ShowToast(R.string.warning_psw_6_16, mActivity);
          }
        } else {
          ToastHelper.ShowToast(R.string.warning_enter_password, mActivity);
        }
        break;
      default:
        break;
    }
  }

  class SendCodeHandler extends JsonHttpHandler {
    public SendCodeHandler(Context context) {
      super(context);
      setShowProgressDialog(getString(R.string.text_sending_core));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // Static reference to the earlier recovery screen, null-checked because it may not be set.
      if (ForgetPWActivity.mActivity != null)
        ForgetPWActivity.mActivity.finish();
      finish();
      ToastHelper.ShowToast(R.string.prompt_psw_reset_seccuss_and_login, mActivity);
    }
  }
}
