/*
 * Shown while an upgrade is pending. On creation it calls determineImproveGrade and fills in the
 * current level, the target level and the task name. The task is colored red when it is not
 * achieved and green otherwise. The user can cancel the upgrade, which closes this screen on
 * success. Or the user can go buying, which closes both this screen and ImproveGradeActivity and
 * opens ProductListActivity.
 */
package com.zallato.sweeting.ui.my;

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
import com.zallato.sweeting.bean.ConfirmImproveGradeBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.home.buy.ProductListActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 升级任务
 */
@ContentView(R.layout.activity_upgradetask)
public class ImproveGradeTaskActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_grade_now)
    private TextView tv_grade_now;
    @ViewInject(R.id.tv_upgrade)
    private TextView tv_upgrade;
    @ViewInject(R.id.tv_task)
    private TextView tv_task;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.btn_buy)
    private Button btn_buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        initView();
        // The request is sent once per creation, so the values are not refreshed while the screen
        // stays open.
        confirmImprove();
    }

    private void confirmImprove() {
        ApiRequest.determineImproveGrade(mActivity, new OrderListHandler(mActivity));
    }

    class OrderListHandler extends JsonHttpHandler {
        public OrderListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在申请调级");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            // The response must contain complete, because assignView reads its name and
            // achievement flag without a check.
            ConfirmImproveGradeBean bean = new Gson().fromJson(json, ConfirmImproveGradeBean.class);
            assignView(bean);
        }
    }

    private void assignView(ConfirmImproveGradeBean bean) {
        tv_grade_now.setText(bean.nowlevel);
        tv_upgrade.setText(bean.canlevelname);
        tv_task.setText(bean.complete.name);
        // isNoAchieve alone picks the task color: red when true, green otherwise.
        if (bean.complete.isNoAchieve()) {
            tv_task.setTextColor(getResources().getColor(R.color.red_E51A19));
        } else {
            tv_task.setTextColor(getResources().getColor(R.color.color_font_green_03D770));
        }
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.improve_grade_task));
        btn_cancel.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_cancel:
                ApiRequest.cancelImproveGrade(mActivity, new CancelHandler(mActivity));
                break;
            case R.id.btn_buy:
                // ImproveGradeActivity is closed through its static reference before the product
                // list opens. Going back from the product list then skips both upgrade screens.
                ImproveGradeActivity.mActivity.finish();
                IntentClassUtils.intent(mActivity, ProductListActivity.class);
                finish();
                break;
        }
    }

    class CancelHandler extends JsonHttpHandler {
        public CancelHandler(Context context) {
            super(context);
            setShowProgressDialog("正在取消升级");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            ToastHelper.ShowToast("取消升级成功", mActivity);
            // After a successful cancel only this screen closes. If ImproveGradeActivity is still
            // open below it, that screen's onResume reloads the grade data.
            finish();
        }
    }
}
