/*
 * Shows a single problem entry: onCreate sets up the title bar, reads the "tid" intent extra and
 * sends a details request. DataCenterClassifyHandler parses the JSON response into a
 * ProblemListBean and writes its content and formatted creation time into the two text views. No
 * onFail is overridden here, so a failed request gets only JsonHttpHandler's own handling.
 */
package com.zallato.sweeting.ui.my;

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
import com.zallato.sweeting.bean.ProblemListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.TimerUtils;

/**
 * 问题的详情
 */
@ContentView(R.layout.activity_problemdetails)
public class ProblemDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private Activity mActivity;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    private String tid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // mActivity is this activity, so injection fills its annotated views; it must come before
        // initView, which uses them.
        ViewUtils.inject(mActivity);

        initView();
        // Replaces the empty default with the extra, which is null if the launcher did not set
        // "tid".
        tid = getIntent().getStringExtra("tid");
        getProblemDetails();
    }


    private void getProblemDetails() {
        ApiRequest.problemDetails(mActivity, tid, new DataCenterClassifyHandler(mActivity));
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.problem_feedback));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;

        }
    }

    /**
     * Handles the details response; the constructor sets the progress dialog text.
     */
    class DataCenterClassifyHandler extends JsonHttpHandler {

        public DataCenterClassifyHandler(Context mContext) {
            super(mContext);
            setShowProgressDialog("正在获取问题详情");
        }

        @Override
        public void onDo(String data) {
            super.onDo(data);

            ProblemListBean problemListBean = new Gson().fromJson(data, ProblemListBean.class);

            tv_content.setText(problemListBean.content);

            // The creation time goes through TimerUtils.getAllDate before display instead of being
            // shown as received.
            tv_time.setText(TimerUtils.getAllDate(problemListBean.ctime));

        }

    }


}
