/*
 * Collects a recipient name, phone and detailed address, and sends them as a new address through
 * ApiRequest.addAddress. Each value is trimmed and must not be blank. The default checkbox is sent
 * as 1 when checked and 0 otherwise. On a success reply the handler shows a toast and closes this
 * screen. On failure the screen stays open, and JsonHttpHandler has already shown the server
 * message as a toast.
 */
package com.zallato.sweeting.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 新增收货地址界面
 */
@ContentView(R.layout.activity_addaddress)
public class AddAddressActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Same object as this, kept so the inner handler and the toasts can refer to the activity.
     */
    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.et_name)
    private EditText etName;

    @ViewInject(R.id.et_phone)
    private EditText etPhone;

    @ViewInject(R.id.et_address)
    private EditText etAddress;

    @ViewInject(R.id.cb_default)
    private CheckBox cbDefault;

    @ViewInject(R.id.btn_save)
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Fills the @ViewInject fields, so it must run before initView touches any of those views.
        ViewUtils.inject(mActivity);
        initView();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        // Back and save share this activity as their listener, and onClick tells them apart by
        // view id.
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.add_address));
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveAddress();
                break;

            case R.id.image_titlebar_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    private void saveAddress() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // The checks run in field order and stop at the first blank one, so only one warning toast
        // shows per tap.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.ShowToast(R.string.please_enter_the_name, mActivity);
        } else if (TextUtils.isEmpty(phone)) {
            ToastHelper.ShowToast(R.string.please_enter_the_phone, mActivity);
        } else if (TextUtils.isEmpty(address)) {
            ToastHelper.ShowToast("请输入详细地址", mActivity);
        } else {
            // A new handler is built for each tap; a second tap while a request is running sends a
            // second request.
            ApiRequest.addAddress(mActivity, name, phone, address, cbDefault.isChecked() ? 1 : 0,
                    new AddAddressHandler(mActivity));
        }
    }

    /**
     * The progress dialog is requested in the constructor, so it is set before onStart runs.
     */
    class AddAddressHandler extends JsonHttpHandler {
        public AddAddressHandler(Context context) {
            super(context);
            setShowProgressDialog("正在保存地址");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("地址添加成功", mActivity);
            // Closing after a success returns the user to the screen that opened this one.
            finish();
        }
    }
}
