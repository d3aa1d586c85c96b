/*
 * Opens a related-video page in a WebView under a titled header, with the page address supplied by
 * the caller. onCreate injects the views, reads the address from the launching intent and then has
 * initView load it.
 */
package com.zallato.sweeting.ui.home.train;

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

/**
 * 相关视频
 */

@ContentView(R.layout.activity_relatedvideo)
public class RelatedVideoActivity extends FragmentActivity implements View.OnClickListener{


    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.wv_data_details)
    private WebView wv_data_details;

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        // Read before initView because initView loads it; the starting intent must carry a
        // "videoUrl" string extra.
        videoUrl = getIntent().getStringExtra("videoUrl");
        initView();
    }


    private void initView(){
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.related_video));

        // Unlike the downline screens, no token is added; the address is loaded exactly as passed
        // in.
        wv_data_details.loadUrl(videoUrl);
        //启用支持javascript
        WebSettings settings = wv_data_details.getSettings();
        settings.setJavaScriptEnabled(true);
        wv_data_details.setWebViewClient(new WebViewClient(){
            // Every followed link is loaded in this same view, and returning true stops the system
            // from handing it elsewhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); //载入网页
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        switch (v.getId()){
            case R.id.image_titlebar_back_button:
                finish();
                break;
            default:
                break;
        }
    }
}
