/*
 * Shows one freight template passed in through Intent extras and lets the user make it the default
 * or delete it. The displayed values come only from the extras, and tid is the only value sent to
 * the server, by both setDefaultFreightTemplate and deleteFreightTemplate. Setting the default
 * hides its button; deleting closes the screen.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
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
 * 运费模板详情
 */
@ContentView(R.layout.activity_freighttemplatedetails)
public class FreightTemplateDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_delete_address)
    private Button btnDelete;
    @ViewInject(R.id.btn_default_address)
    private Button btnDefault;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_weight_first)
    private TextView tv_weight_first;
    @ViewInject(R.id.tv_weight_add)
    private TextView tv_weight_add;
    private String tid = "";
    private String expressname = "";
    private String firstweight = "";
    private String firstweightprice = "";
    private String addedweight = "";
    private String addedweightprice = "";
    /**
     * A value of 1 marks the template as already the default. Any other value, including 0 when
     * the extra is missing, leaves the set-default button visible.
     */
    private int isdefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        // All extras are read once here. A missing string extra yields null, which is then passed
        // on unchanged to the text views and requests.
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        expressname = intent.getStringExtra("expressname");
        firstweight = intent.getStringExtra("firstweight");
        firstweightprice = intent.getStringExtra("firstweightprice");
        addedweight = intent.getStringExtra("addedweight");
        addedweightprice = intent.getStringExtra("addedweightprice");
        isdefault = intent.getIntExtra("isdefault", 0);
        initView();
    }


    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.freight_template_details));
        btnDelete.setOnClickListener(this);
        btnDefault.setOnClickListener(this);
        tvName.setText(expressname);
        // Formats price, then the yuan sign and a slash, then weight, then kg. For example, price
        // "10" and weight "1" give "10元/1kg". A null extra would appear as the text "null" through
        // Java string concatenation.
        tv_weight_first.setText(firstweightprice + "元/" + firstweight + "kg");
        tv_weight_add.setText(addedweightprice + "元/" + addedweight + "kg");
        if (isdefault == 1) {
            btnDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_default_address:
                // Both actions identify the template by tid alone; the other extras play no part
                // in the requests.
                ApiRequest.setDefaultFreightTemplate(mActivity, tid, new SetDefaultAddressHandler(mActivity));
                break;
            case R.id.btn_delete_address:
                ApiRequest.deleteFreightTemplate(mActivity, tid, new DeleteAddressHandler(mActivity));
                break;
        }
    }

    class SetDefaultAddressHandler extends JsonHttpHandler {
        public SetDefaultAddressHandler(Context context) {
            super(context);
            setShowProgressDialog("正在设置默认运费模板");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            ToastHelper.ShowToast(R.string.set_success, mActivity);
            // Hiding the button after success keeps the user from sending the same request again.
            // The isdefault field itself is left unchanged.
            btnDefault.setVisibility(View.GONE);
        }
    }


    class DeleteAddressHandler extends JsonHttpHandler {
        public DeleteAddressHandler(Context context) {
            super(context);
            setShowProgressDialog("正在删除运费模板");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            ToastHelper.ShowToast(R.string.delete_success, mActivity);
            // Closing after a delete avoids leaving a screen that shows a template that no longer
            // exists.
            finish();
        }
    }

}
