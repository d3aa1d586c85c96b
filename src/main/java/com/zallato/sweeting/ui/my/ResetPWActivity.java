/*
 * Menu screen for choosing between resetting the login password and the payment password. It opens
 * ResetLoginPWActivity or ResetPayPWActivity, and the back arrow closes it.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.utils.IntentClassUtils;

@ContentView(R.layout.activity_my_resetpw)
public class ResetPWActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Public and static so that ResetLoginPWActivity can finish this screen after a successful
     * password change; it is assigned in onCreate.
     */
    public static Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.reset_login_pw)
    private TextView tvLogin;
    @ViewInject(R.id.reset_pay_pw)
    private TextView tvPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Injects the @ViewInject fields, which initView needs.
        ViewUtils.inject(this);

        initView();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.reset_pw));
        tvLogin.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_login_pw:
                // Uses the static mActivity as the context, which is this instance once onCreate
                // has run.
                IntentClassUtils.intent(mActivity, ResetLoginPWActivity.class);
                break;
            case R.id.reset_pay_pw:
                IntentClassUtils.intent(mActivity, ResetPayPWActivity.class);
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }
}
