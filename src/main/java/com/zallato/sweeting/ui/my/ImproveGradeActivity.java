/*
 * Each time the screen resumes, it loads the user's current grade and upgrade conditions and fills
 * a list of completed-condition items through ImproveGradeLvAdapter. assignView chooses one of
 * three states. If an upgrade is in progress, it opens ImproveGradeTaskActivity and closes. At the
 * highest grade, it hides the next-level row and disables submit. Otherwise it shows the next
 * level and enables or disables submit depending on whether the conditions are met. Submit opens
 * ViewDialogImproveGrade, and the static mActivity lets ImproveGradeTaskActivity close this
 * screen.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.ImproveGradeLvAdapter;
import com.zallato.sweeting.bean.ImproveGradeBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.view.ViewDialogImproveGrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级
 */
@ContentView(R.layout.activity_improvegrade)
public class ImproveGradeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * This field is static and overwritten in each onCreate, so it points to the most recently
     * created instance. It stays set after that instance finishes. ImproveGradeTaskActivity reads
     * it to finish this screen.
     */
    public static Activity mActivity;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_grade_now)
    private TextView tv_grade_now;
    @ViewInject(R.id.tv_grade_next)
    private TextView tv_grade_next;
    @ViewInject(R.id.layout_grade_level)
    private LinearLayout layout_grade_level;
    @ViewInject(R.id.btn_save)
    private Button btnSubmit;
    @ViewInject(R.id.lv_improve_grade)
    private ListView lv_improve_grade;
    private ImproveGradeLvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        initView();
    }

    /**
     * Loading in onResume rather than onCreate reloads the grade state on first start and again
     * whenever the user returns from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGradeData();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.improve_grade));
        btnSubmit.setOnClickListener(this);
        adapter = new ImproveGradeLvAdapter(mActivity);
        lv_improve_grade.setAdapter(adapter);
    }

    private ImproveGradeBean improveGradeBean;
    private List<ImproveGradeBean.ConditionBean.Complete> completeList = new ArrayList<>();

    private void getGradeData() {
        ApiRequest.improveGrade(mActivity, new OrderListHandler(mActivity));
    }

    class OrderListHandler extends JsonHttpHandler {
        public OrderListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取等级信息");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            // The response must contain condition, because assignView and the next lines
            // dereference it without a check.
            improveGradeBean = new Gson().fromJson(json, ImproveGradeBean.class);
            // assignView runs first and may call finish(). Even then, the adapter update below
            // still runs on the closing screen.
            assignView();
            completeList = improveGradeBean.condition.complete;
            adapter.setItems(completeList);
        }
    }

    private void assignView() {
        tv_grade_now.setText(improveGradeBean.condition.nowlevelname);
        // This case is checked first. When it is true, nothing else is set up: the user is handed
        // over to the task screen and this one closes.
        if (improveGradeBean.condition.isChangegradeint()) {
            btnSubmit.setVisibility(View.GONE);
            IntentClassUtils.intent(mActivity, ImproveGradeTaskActivity.class);
            finish();
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            // At the highest grade there is no next level to name. The row is hidden and submit is
            // greyed out but kept visible.
            if (improveGradeBean.condition.isHeightest()) {
                layout_grade_level.setVisibility(View.GONE);
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_gray_corners_5_stroke_shape));
            } else {
                tv_grade_next.setText(improveGradeBean.condition.canchangelevelname);
                // The enabled state and the background are changed together, so the button looks
                // disabled exactly when it is.
                if (improveGradeBean.condition.isChangegrade()) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.solid_gray_corners_5_stroke_shape));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_cancel:
                // Cancels a pending upgrade; CancelHandler then reloads the grade data on success.
                ApiRequest.cancelImproveGrade(mActivity, new CancelHandler(mActivity));
                break;
            case R.id.btn_save:
                // A new dialog is created on each tap.
                Dialog viewDialogImproveGrade = new ViewDialogImproveGrade(mActivity, R.style.MyDialog);
                viewDialogImproveGrade.show();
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
            // Reloading runs assignView again, so the button and level display follow the server's
            // state after the cancel.
            getGradeData();
        }
    }
}
