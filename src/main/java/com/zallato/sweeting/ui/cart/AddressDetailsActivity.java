/*
 * Address detail screen that loads one shipping address by the addressID intent extra and lets the
 * user delete it or make it the default. onCreate injects views, wires the back, delete and
 * default buttons, and then requests the details. AddressDetailsHandler parses the response into
 * addressListBean, and assignView fills in the text fields. The delete and set-default requests
 * reuse the same addressID, and each handler sets its own progress message.
 */
package com.zallato.sweeting.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.AddressListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 收货地址详情界面
 */
@ContentView(R.layout.activity_addressdetails)
public class AddressDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;

    /**
     * Stays null until AddressDetailsHandler parses the response, so assignView may only run after
     * that.
     */
    private AddressListBean addressListBean = null;
    /**
     * Read from the intent in onCreate and sent unchanged with every request on this screen;
     * getStringExtra returns null if the extra is absent.
     */
    private String addressID = "";

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;

    @ViewInject(R.id.tv_address)
    private TextView tvAddress;

    @ViewInject(R.id.btn_delete_address)
    private Button btnDelete;

    @ViewInject(R.id.btn_default_address)
    private Button btnDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        ViewUtils.inject(mActivity);
        addressID = getIntent().getStringExtra("addressID");
        initView();

        ApiRequest.getAddressDetails(mActivity, addressID, new AddressDetailsHandler(mActivity));
    }

    private void assignView() {
        tvName.setText(addressListBean.name);
        tvPhone.setText(addressListBean.mobile);
        tvAddress.setText(addressListBean.address);

        // An address that is already the default does not need the set-default button, so the
        // button is hidden.
        if (addressListBean.isdefault())
            btnDefault.setVisibility(View.GONE);
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.shipping_address));
        btnDelete.setOnClickListener(this);
        btnDefault.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_address:
                // Delete and set-default use addressID directly, so they do not depend on
                // addressListBean having been loaded.
                ApiRequest.deleteAddress(mActivity, addressID, new DeleteAddressHandler(mActivity));
                break;

            case R.id.btn_default_address:
                ApiRequest.setDefaultAddress(mActivity, addressID, new SetDefaultAddressHandler(mActivity));
                break;

            case R.id.image_titlebar_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    class AddressDetailsHandler extends JsonHttpHandler {
        public AddressDetailsHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_get_address));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);

            addressListBean = new Gson().fromJson(response, AddressListBean.class);
            assignView();
        }
    }

    class DeleteAddressHandler extends JsonHttpHandler {
        public DeleteAddressHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_delete_address));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast(R.string.delete_success, mActivity);
            // After a successful delete the screen closes; ManageAddressActivity clears and
            // reloads its list in onResume, so the removed address drops out.
            finish();
        }
    }

    class SetDefaultAddressHandler extends JsonHttpHandler {
        public SetDefaultAddressHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_set_default_address));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast(R.string.set_success, mActivity);
            // The address stays on screen and only the set-default button is hidden, which matches
            // what assignView does for an address already marked as default.
            btnDefault.setVisibility(View.GONE);
        }
    }
}
