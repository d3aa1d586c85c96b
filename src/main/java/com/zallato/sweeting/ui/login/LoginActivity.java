/*
 * Hosts the login form and a RegisterFragment placed in layoutRegister, and a RadioGroup switches
 * between them. The Intent extra defaultPage chooses which radio child is checked at start, and
 * that check shows the matching panel. Login sends the trimmed phone and an MD5Util hash of the
 * trimmed password. On success it stores the user, writes the id to shared preferences, records an
 * analytics sign-in and sends a login broadcast. It then opens MainActivity and closes this
 * screen.
 */
package com.zallato.sweeting.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.MD5Util;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 类名: LoginActivity.java
 * 描述: 登录、注册两页（defaultPage 1 为注册页）
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
  @ViewInject(R.id.rg_login)
  private RadioGroup rgLogin;
  @ViewInject(R.id.layout_login)
  private LinearLayout layoutLogin;
  @ViewInject(R.id.layout_register)
  private FrameLayout layoutRegister;
  @ViewInject(R.id.et_phone)
  private EditText etPhone;
  @ViewInject(R.id.et_password)
  private EditText etPassword;
  @ViewInject(R.id.btn_login)
  private Button btnLogin;
  @ViewInject(R.id.tv_forget_pw)
  private TextView tvForgetPW;

  /**
   * Public static reference, updated on each onCreate and reachable from other code.
   */
  public static Activity mActivity;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    ViewUtils.inject(mActivity);
    initView();
  }

  private void initView() {
    btnLogin.setOnClickListener(this);
    tvForgetPW.setOnClickListener(this);
    // The fragment is added in every onCreate; afterwards only the visibility of layoutRegister
    // hides or shows it.
    getSupportFragmentManager().beginTransaction().add(R.id.layout_register, new RegisterFragment()).commit();
    // The listener is set before the default child is checked, so that first check also sets which
    // panel is visible; defaultPage 0 picks the first child.
    rgLogin.setOnCheckedChangeListener(this);
    ((RadioButton) rgLogin.getChildAt(getIntent().getIntExtra("defaultPage", 0))).setChecked(true);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any checked id other than rb_login shows the register panel.
    boolean isLogin = checkedId == R.id.rb_login;
    layoutLogin.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    layoutRegister.setVisibility(isLogin ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_login:
        String vPhone = etPhone.getText().toString().trim();
        String vPassword = etPassword.getText().toString().trim();
        // Phone is checked before password, so only one warning shows per tap.
        if ("".equals(vPhone)) {
          ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
        } else if ("".equals(vPassword)) {
          ToastHelper.ShowToast(R.string.warning_enter_password, mActivity);
        } else {
          // Only the hash is sent, never the typed password text.
          ApiRequest.login(mActivity, vPhone, MD5Util.ToMD5NOKey(vPassword), new LoginHandler(mActivity));
        }
        break;
      case R.id.tv_forget_pw:
        IntentClassUtils.intent(mActivity, ForgetPWActivity.class);
        break;
      default:
        break;
    }
  }

  class LoginHandler extends JsonHttpHandler {
    public LoginHandler(Context context) {
      super(context);
      setShowProgressDialog("正在登录");
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
      // The analytics sign-in is keyed by the user's mobile number.
      MobclickAgent.onProfileSignIn(userInfoBean.mobile);
      AccountHelper.setUser(userInfoBean);
      // commit writes synchronously, so the id is saved before the broadcast and MainActivity
      // start.
      MyApplication.getSharedPreferences().edit().putString("id", userInfoBean.id).commit();
      // Sent only after setUser and the preference write, so both are done when the broadcast goes
      // out.
      AccountHelper.sendLoginBroadCast(mActivity);
      // MainActivity receives isLogin 1 and the user's string form under userData.
      IntentClassUtils.intentAndPassValue(mActivity, MainActivity.class, "isLogin", 1, "userData", userInfoBean.toString());
      finish();
    }
  }
}
