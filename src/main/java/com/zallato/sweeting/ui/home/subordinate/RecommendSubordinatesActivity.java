/*
 * Shows the user's recommended downline as a web page in an embedded WebView under a title bar. It
 * uses the same layout as the distribution screen and differs only in its title string and the
 * action named in the request URL, which also carries the user's token.
 */
package com.zallato.sweeting.ui.home.subordinate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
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
 * 我的下线 推荐下线
 */
@ContentView(R.layout.activity_recommendsubordinates)
public class RecommendSubordinatesActivity extends FragmentActivity implements View.OnClickListener {

    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.wv_data_details)
    private WebView wv_data_details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Sets the shared layout and injects the title-bar views and WebView; initView
        // dereferences them, so this order matters.
        ViewUtils.inject(mActivity);
        initView();
    }

    private void initView(){
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.recommend_subordinates));

        // Reads the token from AccountHelper.getUser(), which must not be null here, so this
        // screen expects a logged-in user.
        wv_data_details.loadUrl("https://app.vendor.example/index.php?m=mobile&c=Child&a=recommendurl&token="+ AccountHelper.getUser().token);
        //启用支持javascript
        WebSettings settings = wv_data_details.getSettings();
        settings.setJavaScriptEnabled(true);
        wv_data_details.setWebViewClient(new WebViewClient(){
            // Handling every link in this view and returning true stops navigation from leaving
            // the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); //载入网页
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_titlebar_back_button:
                finish();
                break;
            default:
                break;
        }
    }
}
