/*
 * Lets a signed-in user set a new login password for the mobile number held by AccountHelper.
 * Tapping the send-code button asks the server for a verification code; when the handler's onDo
 * runs, a 60-second countdown starts. In that countdown a background MyThread posts a tick each
 * second to handler, which decrements the shared recLen field on the main thread and re-enables
 * the button at zero. Tapping complete validates the two password fields in order and submits
 * them. On success the user is logged out, the account screens are closed and LoginActivity is
 * opened.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.MD5Util;
import com.zallato.sweeting.utils.ToastHelper;

@ContentView(R.layout.activity_resetloginpw)
public class ResetLoginPWActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Mobile number of the current user, filled in initView and sent with the code request.
     */
    private String vPhone = "";
    /**
     * Holds the body of the last send-code response passed to onDo.
     */
    private String vCode = "";
    private String vPW = "";
    private String vRpasswd = "";

    /**
     * Seconds left in the resend countdown; handler writes it on the main thread and MyThread
     * reads it, stopping once it drops below 1.
     */
    private int recLen = 60;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.send_code)
    private Button btnSendCode;
    /**
     * btnNext and btnComplete are injected from the same view id, so both fields refer to one
     * button and its listener is set to this twice.
     */
    @ViewInject(R.id.btn_complete)
    private Button btnNext;
    @ViewInject(R.id.btn_complete)
    private Button btnComplete;
    @ViewInject(R.id.phone)
    private TextView tvPhone;

    @ViewInject(R.id.et_pw)
    private EditText etPw;

    @ViewInject(R.id.et_rpasswd)
    private EditText etRpasswd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must run before initView, which dereferences the injected views.
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recLen = 0; // 离开页面时停止倒计时线程
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.reset_login_password));

        btnNext.setOnClickListener(this);
        // vPhone must be non-null here, since the masking line below calls length() on it.
        vPhone = AccountHelper.getUser().mobile;

        // Masks the fourth to seventh characters: "12345678901" becomes "123****8901", a
        // seven-character value becomes "123****", and anything shorter is shown as is.
        tvPhone.setText(vPhone.length() >= 7 ? vPhone.substring(0, 3) + "****" + vPhone.substring(7) : vPhone);
        btnSendCode.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                // The countdown starts in the handler's onDo, not here, so the button stays
                // enabled until onDo runs.
                ApiRequest.sendCode(mActivity, vPhone, new GetNearBarListHandler(mActivity));
                break;
            case R.id.btn_the_next:
                finish();
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_complete:
                // Checks run in order and stop at the first failure, each with its own toast: new
                // password empty, not 6 to 20 ASCII letters or digits, confirmation empty,
                // confirmation different.
                vPW = etPw.getText().toString().trim();
                if (!vPW.equals("")) {
                    // Example: "abc123" passes, "abc12" is too short, and "abc_123" fails on the
                    // underscore.
                    if (vPW.matches("[A-Za-z0-9]{6,20}")) {
                        vRpasswd = etRpasswd.getText().toString().trim();

                        if (!vRpasswd.equals("")) {
                            if (vRpasswd.equals(vPW)) {
                                UserInfoBean userInfoBean = AccountHelper.getUser();
                                // Sends the stored mobile and stored password of the current user,
                                // plus both new values passed through MD5Util.ToMD5NOKey; by this
                                // point the confirmation equals the new password.
                                ApiRequest.modifyLoginPW(mActivity, userInfoBean.mobile, userInfoBean.password, MD5Util.ToMD5NOKey(vPW), MD5Util.ToMD5NOKey(vRpasswd), new ModifyPWHandler(mActivity));
                            } else {
                                ToastHelper.ShowToast("密码不一致", mActivity);
                            }
                        } else {
                            ToastHelper.ShowToast("请确认密码", mActivity);
                        }
                    } else {
                        ToastHelper.ShowToast("密码由6-20位英文字母或数字组成", mActivity);
                    }
                } else {
                    ToastHelper.ShowToast("请输入密码", mActivity);
                }
                break;
        }
    }

    /**
     * Ticks once per second while recLen is at least 1; it only posts messages and never touches
     * views or recLen, so every countdown change happens on the main thread in handler.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            // Setting recLen to 0 in onDestroy ends this loop after at most one more sleep.
            while (recLen >= 1) {
                try {
                    Thread.sleep(1000);

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created on the main thread, so the messages MyThread sends are handled there and may change
     * views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: starting from 60, the first tick shows "59秒后重新获取", and the sixtieth
                    // tick brings recLen to 0 and restores the button.
                    recLen--;
                    if (recLen > 0) {
                        btnSendCode.setText(recLen + "秒后重新获取");
                    } else {
                        // Only exactly 0 restores the button, so a tick arriving after onDestroy
                        // forced recLen to 0 takes it to -1 and changes nothing.
                        if (recLen == 0) {
                            btnSendCode.setText("重新获取验证码");
                            btnSendCode.setTextSize(12);
                            btnSendCode.setBackgroundColor(Color.parseColor("#0090ff"));
                            btnSendCode.setEnabled(true);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //发送验证码
    class GetNearBarListHandler extends JsonHttpHandler {
        /**
         * Registers the progress dialog message for the send-code request.
         */
        public GetNearBarListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在发送验证码");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            vCode = response;
            ToastHelper.ShowToast("验证码发送成功,请留意", mActivity);

            // Disabling the button before the thread starts keeps a second tap from starting
            // another countdown thread while this one runs.
            btnSendCode.setEnabled(false);
            btnSendCode.setBackgroundColor(Color.parseColor("#808080"));
            btnSendCode.setTextSize(12);
            btnSendCode.setText("60秒后重新获取");
            // Reset to 60 because a previous countdown leaves the value at 0.
            recLen = 60;
            new Thread(new MyThread()).start();
        }
    }

    //重置密码
    class ModifyPWHandler extends JsonHttpHandler {
        public ModifyPWHandler(Context context) {
            super(context);
            setShowProgressDialog("正在提交新密码");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // After the change is accepted, the user is logged out and MainActivity and
            // ResetPWActivity are finished through their static references, then LoginActivity is
            // opened and this screen closes.
            AccountHelper.Logout(mActivity);
            // Each static reference is checked for null before finish is called on it.
            if (MainActivity.mActivity != null)
                MainActivity.mActivity.finish();
            if (ResetPWActivity.mActivity != null)
                ResetPWActivity.mActivity.finish();
            IntentClassUtils.intent(mActivity, LoginActivity.class);
            ToastHelper.ShowToast("密码修改成功,请重新登录", mActivity);
            finish();
        }
    }


}
