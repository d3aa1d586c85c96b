/*
 * Entry screen that offers login, new registration and old registration, and signs a remembered
 * user back in automatically. onCreate injects the layout and views and wires the three controls.
 * When AccountHelper reports a stored login, it hides the controls and sends the stored mobile and
 * password to ApiRequest.login. LoginHandler then either stores the returned user, broadcasts the
 * login and moves on to MainActivity, or shows the controls again so the user can choose by hand.
 */
package com.zallato.sweeting.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.login.OldRegisterActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static reference to the current instance, set in onCreate; it is the context for every
     * navigation call and the activity that LoginHandler finishes.
     */
    public static Activity mActivity;

    @ViewInject(R.id.login_button)
    private Button btnLogin;

    @ViewInject(R.id.new_register)
    private TextView tvNew;

    @ViewInject(R.id.old_register)
    private TextView tvOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Must run before initView, since it fills the @ViewInject fields that initView uses.
        ViewUtils.inject(mActivity);

        initView();

        //如果已经登录了，自动登录
        if (AccountHelper.isLogin()) {
            // The three controls are hidden while the automatic login is pending, so no manual
            // choice is shown at the same time.
            btnLogin.setVisibility(View.INVISIBLE);
            tvNew.setVisibility(View.INVISIBLE);
            tvOld.setVisibility(View.INVISIBLE);

            UserInfoBean userInfoBean = AccountHelper.getUser();
            ApiRequest.login(mActivity, userInfoBean.mobile, userInfoBean.password, new LoginHandler(mActivity));
        }
    }

    private void initView() {
        btnLogin.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvOld.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                IntentClassUtils.intent(mActivity,LoginActivity.class);
                break;

            case R.id.new_register:
                // Opens the same LoginActivity as the login button, but passes defaultPage set to
                // 1.
                IntentClassUtils.intentAndPassValue(mActivity,LoginActivity.class,"defaultPage",1);
                break;

            case R.id.old_register:
                IntentClassUtils.intent(mActivity, OldRegisterActivity.class);
                break;

            default:
                break;
        }
    }

    class LoginHandler extends JsonHttpHandler {
        public LoginHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // A null result from Gson is treated as a failed login.
            UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);

            if (userInfoBean != null) {
                // 友盟的统计帐号
                MobclickAgent.onProfileSignIn(userInfoBean.mobile);
                AccountHelper.setUser(userInfoBean);
                // The user id is also saved under the key "id" in the app's shared preferences;
                // commit writes it synchronously.
                MyApplication.getSharedPreferences().edit().putString("id", userInfoBean.id).commit();

                //登录成功发送广播
                AccountHelper.sendLoginBroadCast(mActivity);

                mActivity.setResult(Activity.RESULT_OK);
                // MainActivity receives isLogin=1 and the bean's toString form as userData;
                // finishing afterwards removes this screen from the back stack.
                IntentClassUtils.intentAndPassValue(mActivity, MainActivity.class, "isLogin", 1,"userData",userInfoBean.toString());
                mActivity.finish();
            } else {
                ToastHelper.ShowToast("登录失败，请重新登录", mActivity);
                btnLogin.setVisibility(View.VISIBLE);
                tvNew.setVisibility(View.VISIBLE);
                tvOld.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(String msg) {
            // If the request fails, the controls come back so the user can log in or register
            // manually.
            super.onFail(msg);
            btnLogin.setVisibility(View.VISIBLE);
            tvNew.setVisibility(View.VISIBLE);
            tvOld.setVisibility(View.VISIBLE);
        }
    }
}
