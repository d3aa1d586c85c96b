/*
 * Rebuilds an old user's account. It sends the old username and password, an invitation code, a
 * phone number with its verification code, and a new password entered twice, all together through
 * ApiRequest.oldRegister. Only the send-code action checks for an empty phone. Submit sends every
 * field trimmed but otherwise as typed, so this screen never compares the two new passwords
 * itself. On success the user is sent to LoginActivity and this screen closes.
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
 * 类名: OldRegisterActivity.java
 * 描述: 老用户重建账号
 */
@ContentView(R.layout.activity_oldregister)
public class OldRegisterActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.et_old_username)
  private EditText etOldUsername;
  @ViewInject(R.id.et_old_password)
  private EditText etOldPassword;
  @ViewInject(R.id.et_invitation_code)
  private EditText etInvitationCode;
  @ViewInject(R.id.et_phone)
  private EditText etPhone;
  @ViewInject(R.id.send_code)
  private Button btnSendCode;
  @ViewInject(R.id.et_code)
  private EditText etCode;
  @ViewInject(R.id.et_new_pw)
  private EditText etNewPw;
  @ViewInject(R.id.et_new_pw_again)
  private EditText etNewPwAgain;
  @ViewInject(R.id.btn_submit)
  private Button btnSubmit;

  /**
   * Refers to this activity from the inner handlers and the toasts.
   */
  private Activity mActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    // Fills the injected views before the listeners below are set on them.
    ViewUtils.inject(mActivity);
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.old_register));
    btnSendCode.setOnClickListener(this);
    btnSubmit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The trimmed phone is read once per click and shared by the send-code and submit branches.
    String vPhone = etPhone.getText().toString().trim();
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;
      case R.id.send_code:
        if ("".equals(vPhone)) {
          ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
        } else {
          // Requesting a code is independent of submit; the code typed afterwards is read only
          // when submit is tapped.
          ApiRequest.sendCode(mActivity, vPhone, new SendCodeHandler(mActivity));
        }
        break;
      case R.id.btn_submit:
        // Argument order is invitation code, old username, old password, phone, code, new password
        // and repeated new password. All are strings, so swapping two of them would still compile.
        ApiRequest.oldRegister(mActivity, etInvitationCode.getText().toString().trim(),
            etOldUsername.getText().toString().trim(), etOldPassword.getText().toString().trim(), vPhone,
            etCode.getText().toString().trim(), etNewPw.getText().toString().trim(),
            etNewPwAgain.getText().toString().trim(), new OldRegisterHandler(mActivity));
        break;
      default:
        break;
    }
  }

  /**
   * Same behaviour as the send-code handler on the password recovery screen, kept as a separate
   * inner class of this activity.
   */
  class SendCodeHandler extends JsonHttpHandler {
    public SendCodeHandler(Context context) {
      super(context);
      setShowProgressDialog(getString(R.string.sending_code));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // Success only shows a toast; the user then types the code and submits.
      ToastHelper.ShowToast(R.string.code_sent_success, mActivity);
    }
  }

  class OldRegisterHandler extends JsonHttpHandler {
    public OldRegisterHandler(Context context) {
      super(context);
      setShowProgressDialog("正在提交");
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // The rebuilt account is not logged in here; the user signs in on LoginActivity.
      ToastHelper.ShowToast("账号重建成功，请登录", mActivity);
      IntentClassUtils.intent(mActivity, LoginActivity.class);
      // Closing removes this form, so back from the login screen does not return here.
      finish();
    }
  }
}
