/*
 * Lets the user replace the bound phone number in three stages, shown by toggling layouts: verify
 * a code sent to the current number, enter a new number and its code, then see a completion view.
 * The old code is only checked for being non-empty here; it is held in vCodeOldET until the final
 * request sends both codes with the new number. Each send button gets a 60-second countdown: a
 * background thread posts one message per second to a main-thread Handler, which decrements a
 * shared counter and updates the button. A successful change closes the main and account screens,
 * logs out and opens the login screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.CodeBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * "修改绑定手机"界面
 */
@ContentView(R.layout.activity_modifiedbindingphone)
public class ModifyBindingPhoneActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    /**
     * First-stage layout, hidden once the user passes the old-code step.
     */
    @ViewInject(R.id.authentication)
    private LinearLayout layoutAuthentication;            // 验证部分
    @ViewInject(R.id.modify_binding_phone)
    private LinearLayout layoutModifyBindingPhone;        // 修改绑定手机布局
    @ViewInject(R.id.verification_completed)              // 验证完成
    private LinearLayout layoutVerificationCompleted;

    @ViewInject(R.id.bind_phone)
    private TextView tvBind;                             // 已经绑定手机号码
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.send_code_old)
    private Button btnSendCodeOld;
    @ViewInject(R.id.authentication_the_next)
    private Button btnAuthenticationNext;
    @ViewInject(R.id.send_code_new)
    private Button btnSendCodeNew;
    @ViewInject(R.id.modify_binding_phone_the_next)
    private Button btnModifyBindingPhoneNext;

    @ViewInject(R.id.et_code_old)                        // 第一阶段验证码
    private EditText etCodeOld;
    @ViewInject(R.id.et_input_new_phone_number)
    private EditText etNewPhone;
    @ViewInject(R.id.et_new_verification_code)
    private EditText etNewCode;

    private Activity mActivity;
    /**
     * Read from the logged-in user in initView, and the first code is sent to this number.
     */
    private String vBindPhone;                          // 已经绑定手机号码

    private String vCodeOldET = "";

    /**
     * The number the new code was requested for, captured in sendCode. The final step refuses to
     * submit if the input field no longer matches it.
     */
    private String vPhoneNew = "";
    private String vCodeNewET = "";

    /**
     * Seconds left on the new-code countdown. It is reset to 60 before each countdown thread
     * starts and is decremented only by handler.
     */
    private int recLen = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        ViewUtils.inject(this);

        initView();
    }

    /**
     * Both countdown loops test these counters, so zeroing them lets each thread leave its loop
     * after its current one-second sleep.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recLen = 0; // 离开页面时停止两个倒计时线程
        recLenOld = 0;
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);

        tvTitle.setText(getString(R.string.modify_binding_phone));

        btnAuthenticationNext.setOnClickListener(this);
        btnModifyBindingPhoneNext.setOnClickListener(this);

        vBindPhone = AccountHelper.getUser().mobile;
        tvBind.setText(vBindPhone);

        btnSendCodeOld.setOnClickListener(this);
        btnSendCodeNew.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.send_code_old:// 发送验证码 （旧）
                // Sends the first code to the bound number. The countdown starts only if the
                // response reports success.
                ApiRequest.sendCode(mActivity, vBindPhone, new SendCodeOldHandler(mActivity));
                break;
            case R.id.authentication_the_next:// 下一步 （认证)
                // The code is kept for the final request rather than verified now, so any
                // non-empty text moves the user to the second stage.
                vCodeOldET = etCodeOld.getText().toString().trim();
                if (!vCodeOldET.equals("")) {
                    layoutAuthentication.setVisibility(View.GONE);
                    layoutModifyBindingPhone.setVisibility(View.VISIBLE);

                } else {
                    ToastHelper.ShowToast("请输入验证码", mActivity);
                }
                break;
            case R.id.send_code_new:// 发送验证码 （新）
                sendCode();
                break;
            case R.id.modify_binding_phone_the_next:// 下一步 （完成)
                // vPhoneNew holds the number the new code was sent to, so this check passes only
                // if the field was not edited since. For example, requesting a code for one number
                // and then typing another gives the 手机号码有误 toast.
                if (vPhoneNew.equals(etNewPhone.getText().toString().trim())) {
                    vCodeNewET = etNewCode.getText().toString().trim();
                    if (!vCodeNewET.equals("")) {
                        //修改成功后需重新登录，两个验证码由服务器校验
                        ApiRequest.modifyBindPhone(mActivity, vPhoneNew, vCodeNewET, vCodeOldET, new ModifyBindPhoneHandler(mActivity));

                    } else {
                        ToastHelper.ShowToast("请输入验证码", mActivity);
                    }

                } else {
                    ToastHelper.ShowToast("手机号码有误", mActivity);
                }
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }

    /**
     * Captures the typed number and, if it is non-empty, asks the server to check it. The code
     * itself is requested only from VerifyPhoneHandler, once that check answers.
     */
    private void sendCode() {
        vPhoneNew = etNewPhone.getText().toString().trim();

        if ("".equals(vPhoneNew)) {
            ToastHelper.ShowToast("请输入手机号码", mActivity);
        } else {
            ApiRequest.judgePhone(mActivity, vPhoneNew, new VerifyPhoneHandler(mActivity));
        }
    }

    // Handler 验证手机号码
    class VerifyPhoneHandler extends JsonHttpHandler {
        /**
         * Handles the judgePhone response, and its onDo chains the actual code request for the new
         * number.
         */
        public VerifyPhoneHandler(Context context) {
            super(context);
            setShowProgressDialog("正在验证手机号");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ApiRequest.sendCode(mActivity, vPhoneNew, new CodeNewHandler(mActivity));

            // Unlike the old-number flow, the button locks and the countdown starts as soon as the
            // send is issued, before its result is known.
            btnSendCodeNew.setEnabled(false);
            btnSendCodeNew.setBackgroundColor(Color.parseColor("#808080"));
            btnSendCodeNew.setTextSize(12);
            btnSendCodeNew.setText("60秒后重新获取");
            // Reset before the thread starts, because its loop ends at once if the counter is
            // still 0 from an earlier countdown.
            recLen = 60;
            new Thread(new MyThread()).start();

        }
    }

    // Handler  发送验证码 （旧）
    class SendCodeOldHandler extends JsonHttpHandler {

        public SendCodeOldHandler(Context context) {
            super(context);
            setShowProgressDialog("正在发送验证码");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // CodeBean.isCode() decides success. Only then is the button greyed out and disabled
            // and the 60-second countdown started.
            CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
            if (codeBean.isCode()) {
                ToastHelper.ShowToast("验证码发送成功,请留意", mActivity);
                btnSendCodeOld.setEnabled(false);
                btnSendCodeOld.setBackgroundColor(Color.parseColor("#808080"));
                btnSendCodeOld.setTextSize(12);
                btnSendCodeOld.setText("60秒后重新获取");
                recLenOld = 60;
                new Thread(new MyThreadOld()).start();

            } else {
                ToastHelper.ShowToast("发送失败，请重试", mActivity);
            }
        }
    }

    // Handler  CodeNew
    class CodeNewHandler extends JsonHttpHandler {

        /**
         * Result of the new-number send. It only reports success or failure, since
         * VerifyPhoneHandler already started the countdown.
         */
        public CodeNewHandler(Context context) {
            super(context);
            setShowProgressDialog("正在发送验证码");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
            if (codeBean.isCode()) {
                ToastHelper.ShowToast("验证码发送成功,请留意", mActivity);

            } else {
                ToastHelper.ShowToast("发送失败,请重试", mActivity);
            }
        }
    }

    // Handler  修改手机
    class ModifyBindPhoneHandler extends JsonHttpHandler {

        public ModifyBindPhoneHandler(Context context) {
            super(context);
            setShowProgressDialog("正在修改手机号");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Switches to the completion view, then tears down the session. Any open main and
            // account screens are closed through their static references, the account is logged
            // out, and the login screen is started before this screen finishes.
            layoutModifyBindingPhone.setVisibility(View.GONE);
            layoutVerificationCompleted.setVisibility(View.VISIBLE);

            if (MainActivity.mActivity != null)
                MainActivity.mActivity.finish();
            if (AccountInforActivity.mActivity != null)
                AccountInforActivity.mActivity.finish();
            AccountHelper.Logout(mActivity);
            ToastHelper.ShowToast("手机修改成功,请重新登录", mActivity);
            IntentClassUtils.intent(mActivity, LoginActivity.class);
            finish();
        }
    }

    // Thread  计时控制
    public class MyThread implements Runnable {
        @Override
        public void run() {
            // Runs off the main thread and never touches views. It only posts what=1 once per
            // second, and the loop ends when the handler has counted recLen down to 0 or when
            // onDestroy zeroes it.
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

    // Handler  计时控制
    final Handler handler = new Handler() {
        // The no-argument Handler is created while the activity is built on the main thread, so
        // this method runs there and may update the button. Each message lowers recLen by one:
        // from 60, the first tick shows 59秒后重新获取, and the sixtieth reaches 0 and restores the
        // text, colour and enabled state.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        btnSendCodeNew.setText(recLen + "秒后重新获取");
                    } else if (recLen == 0) {
                        btnSendCodeNew.setText("重新获取验证码");
                        btnSendCodeNew.setTextSize(12);
                        btnSendCodeNew.setBackgroundColor(Color.parseColor("#0090ff"));
                        btnSendCodeNew.setEnabled(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Seconds left on the old-number countdown, kept separate from recLen so the two send buttons
     * count down independently.
     */
    private int recLenOld = 60;

    // Thread  计时控制（旧）
    public class MyThreadOld implements Runnable {
        @Override
        public void run() {
            while (recLenOld >= 1) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handlerOld.sendMessage(message);
                } catch (Exception e) {
                }
            }

        }
    }

    // Handler  计时控制（旧）
    final Handler handlerOld = new Handler() {
        // Mirrors handler for the first-stage button. A value already below zero matches neither
        // branch and leaves the button as it is.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLenOld--;
                    if (recLenOld > 0) {
                        btnSendCodeOld.setText(recLenOld + "秒后重新获取");
                    } else if (recLenOld == 0) {

                        btnSendCodeOld.setText("重新获取验证码");
                        btnSendCodeOld.setTextSize(12);
                        btnSendCodeOld.setBackgroundColor(Color.parseColor("#0090ff"));
                        btnSendCodeOld.setEnabled(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
