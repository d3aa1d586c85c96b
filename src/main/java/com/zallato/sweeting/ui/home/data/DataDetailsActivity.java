/*
 * Shows one training item as a web page: onCreate injects the views declared by the ContentView
 * and ViewInject annotations, then initView loads a page built from the "tid" extra and the
 * current user's token into the WebView.
 */
package com.zallato.sweeting.ui.home.data;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;

/**
 * 培训资料
 */
@ContentView(R.layout.activity_datadetails)
public class DataDetailsActivity extends FragmentActivity implements
        View.OnClickListener {

    private Activity mActivity;
    // titlebar
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.wv_data_details)
    private WebView wv_data_details;

    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // titlebar
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.data_details));

        // The id comes from the "tid" extra set by DataCenterActivity and the token from
        // AccountHelper.getUser(), so a logged-in user must exist when this screen opens.
        wv_data_details.loadUrl("https://app.example/index.php/mobile/article/rowurl?id="+getIntent().getStringExtra
                ("tid")+"&token="+
        AccountHelper.getUser().token);
        wv_data_details.getSettings().setJavaScriptEnabled(true);
        wv_data_details.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            default:
                break;
        }
    }

}
