/*
 * Lets the user change their WeChat ID. The save button sends the trimmed text to the server, and
 * the screen closes once the response handler runs; empty input only shows a prompt.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
 * "修改微信号"
 */

@ContentView(R.layout.activity_modifywechat)
public class ModifyWechatActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnSubmit;

    @ViewInject(R.id.et_wechat)
    private EditText et_wechat;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // inject sets the layout from @ContentView and fills et_wechat, so it has to run before
        // initView looks views up by id.
        ViewUtils.inject(mActivity);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.image_titlebar_back_button);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_titlebar_title);
        tvTitle.setText(getString(R.string.change_wechat));

        btnSubmit = (Button) findViewById(R.id.btn_save);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save:
                changeWechat();
                break;

            case R.id.image_titlebar_back_button:// 返回键
                finish();
                break;
        }
    }

    private void changeWechat() {
        String vWechat = et_wechat.getText().toString().trim();

        if (TextUtils.equals(vWechat, "")) {
            ToastHelper.ShowToast("请输入微信号", mActivity);

        } else {
            // The same request method also takes an address: an empty string goes in that argument
            // and the ID goes in the WeChat argument.
            ApiRequest.changeAddressOrWechat(mActivity, "", vWechat, new OrderListHandler(mActivity));
        }
    }

    // Handler  修改微信号
    class OrderListHandler extends JsonHttpHandler {

        public OrderListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在修改微信号");
        }

        /**
         * Shows success and finishes, returning to the previous screen without passing the new ID
         * back.
         */
        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("修改成功", mActivity);
            finish();
        }
    }
}
