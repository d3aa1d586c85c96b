/*
 * Shows one shipment's tracking details by loading a server page into a WebView, built from the
 * signed-in user's token and the id passed in the launching intent. The title bar back icon closes
 * the screen.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;

/**
 * "物流信息"详情
 */

@ContentView(R.layout.activity_logisticsdetails)
public class LogisticsDetailsActivity extends FragmentActivity  implements View.OnClickListener{

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.wv_express)
    private WebView wv_express;

    private Activity mActivity;
    private String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The id comes from the intent extra "id". If that extra is absent, getStringExtra returns
        // null and the string concatenation puts the text null into the query.
        id=getIntent().getStringExtra("id");
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.logistics_details));
        // The query carries the current user's token and the id read in onCreate, so
        // AccountHelper.getUser() has to return a logged-in user by this point.
        wv_express.loadUrl("https://app.shop.example/index.php?" +
                " m=mobile&c=kuaidi&a=row&token="+AccountHelper.getUser().token+"&id="+id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }

}
