/*
 * Shows one system message. onCreate injects the views, sets up the title bar, then requests the
 * message named by the "newsid" extra that NewsActivity passes. DataCenterClassifyHandler parses
 * the response into a NewsDetailsBean, and assingView copies its title, content and time into the
 * text views.
 */
package com.zallato.sweeting.ui.home.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.NewsDetailsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.TimerUtils;

@ContentView(R.layout.activity_newsdetails)
public class NewsDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        initView();
        // The request is sent only after injection, because the handler's assingView writes to the
        // injected text views.
        getMsg();
    }

    private void getMsg() {
        ApiRequest.getMessageDetails(mActivity, getIntent().getStringExtra("newsid"), new
                DataCenterClassifyHandler(mActivity));
    }

    private void assingView(NewsDetailsBean bean) {
        tv_title.setText(bean.title);
        // The leading spaces indent the first line of the body like a paragraph.
        tv_content.setText("        " + bean.content);
        // ctime is passed through TimerUtils.getAllDate before it is shown, rather than being
        // displayed raw.
        tv_time.setText(TimerUtils.getAllDate(bean.ctime));
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.news_details));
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

    class DataCenterClassifyHandler extends JsonHttpHandler {

        public DataCenterClassifyHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取消息详情");
        }

        @Override
        public void onDo(String responseBody) {
            super.onDo(responseBody);
            // Parses the body as a single JSON object, unlike the message list screen, which reads
            // a datalist from a NewsBean.
            NewsDetailsBean bean = new Gson().fromJson(responseBody, NewsDetailsBean.class);
            assingView(bean);
        }
    }
}
