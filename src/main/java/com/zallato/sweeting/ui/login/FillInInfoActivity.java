/*
 * Second step of registration. It reads the referral code, password, phone and verification code
 * carried in the launching Intent. It adds the name, sex, ID card number, ID card address, current
 * address and the etWechat and etWechatName values typed here. All of these are sent through
 * ApiRequest.register. Typed values are trimmed but not checked locally, so any rejection comes
 * from the server reply. A success reply is stored as the current user and handed on to
 * SubmitSuccessActivity before this screen closes.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.RegisterSuccessBean;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 类名: FillInInfoActivity.java
 * 描述: 注册，第二步，填写资料
 */
@ContentView(R.layout.activity_fillininfo)
public class FillInInfoActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.et_name)
  private EditText etName;
  @ViewInject(R.id.rg_sex)
  private RadioGroup rgSex;
  @ViewInject(R.id.et_idcard_no)
  private EditText etIDCardNo;
  @ViewInject(R.id.et_idcard_address)
  private EditText etIDCardAddress;
  @ViewInject(R.id.et_now_address)
  private EditText etNowAddress;
  @ViewInject(R.id.et_wechat)
  private EditText etWechat;
  @ViewInject(R.id.et_wechat_name)
  private EditText etWechatName;
  @ViewInject(R.id.btn_submit)
  private Button btnSubmit;

  /**
   * Refers to this activity from the inner handler and the navigation call.
   */
  private Activity mActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    // Must run first, so the injected views are non-null for the setup below.
    ViewUtils.inject(mActivity);
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.fill_in_info));
    // Only back and submit get listeners; the other views are read when submit is tapped.
    btnSubmit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_titlebar_back_button:
        finish();
        break;
      case R.id.btn_submit:
        // Values from earlier steps travel in this Intent and are read again at submit time; a
        // missing extra is sent as null.
        Intent intent = getIntent();
        // 性别：1男，2女
        int sex = rgSex.getCheckedRadioButtonId() == R.id.rb_woman ? 2 : 1;
        // The sex value above counts no selection the same as a man, because anything other than
        // rb_woman gives 1.
        ApiRequest.register(mActivity, intent.getStringExtra("referralCode"), etName.getText().toString().trim(),
            intent.getStringExtra("passwd"), intent.getStringExtra("phone"), intent.getStringExtra("verify"), sex,
            etIDCardNo.getText().toString().trim(), etIDCardAddress.getText().toString().trim(),
            etNowAddress.getText().toString().trim(), etWechat.getText().toString().trim(),
            etWechatName.getText().toString().trim(), new RegisterHandler(mActivity));
        break;
      default:
        break;
    }
  }

  class RegisterHandler extends JsonHttpHandler {
    public RegisterHandler(Context context) {
      super(context);
      setShowProgressDialog("正在提交注册信息");
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // The same reply is parsed twice: once for the fields passed to the next screen, and once as
      // the stored user.
      RegisterSuccessBean bean = new Gson().fromJson(response, RegisterSuccessBean.class);
      // 注册即登录：预存款支付等接口用这个 token
      AccountHelper.setUser(new Gson().fromJson(response, UserInfoBean.class));
      // The password extra from the previous step is passed on as pw, together with token, phone,
      // prestore and initiallevel.
      IntentClassUtils.intentAndPassValue(mActivity, SubmitSuccessActivity.class, "token", bean.token, "phone", bean.phone,
          "pw", getIntent().getStringExtra("passwd"), "prestore", bean.prestore, "initiallevel", bean.initiallevel);
      // Closing here removes the filled form, so back does not return to it.
      finish();
    }
  }
}
