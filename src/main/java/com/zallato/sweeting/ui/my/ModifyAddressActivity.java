/*
 * Lets the user enter a new delivery address and submits it. An empty entry is refused with a
 * toast. Otherwise the request's handler shows progress text, then toasts success and closes the
 * screen once the response arrives.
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
 * "修改收货地址"
 */
@ContentView(R.layout.activity_modifyaddress)
public class ModifyAddressActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_save)
    private Button btnSubmit;
    @ViewInject(R.id.et_address)
    private EditText et_address;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.change_address));
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Whitespace-only input trims to empty and is refused before any request is made.
                String vAddress = et_address.getText().toString().trim();
                if (TextUtils.equals(vAddress, "")) {
                    ToastHelper.ShowToast("请输入收货地址", mActivity);
                } else {
                    // A new handler is created per save, so each submission shows its own progress
                    // dialog.
                    ApiRequest.changeAddressOrWechat(mActivity, vAddress, "", new ChangeAddressHandler(mActivity));
                }
                break;

            case R.id.image_titlebar_back_button:// 返回键
                finish();
                break;
        }
    }

    // Handler  修改收货地址
    class ChangeAddressHandler extends JsonHttpHandler {

        public ChangeAddressHandler(Context context) {
            super(context);
            setShowProgressDialog("正在修改收货地址");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("修改成功", mActivity);
            finish();
        }
    }
}
