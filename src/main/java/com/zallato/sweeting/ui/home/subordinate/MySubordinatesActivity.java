/*
 * Menu screen for the user's downlines: a title bar plus two text entries, each opening its own
 * web-backed list screen. onCreate binds the views through xUtils, initView attaches this activity
 * as the click listener, and onClick routes by view id.
 */
package com.zallato.sweeting.ui.home.subordinate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 我的下线
 */
@ContentView(R.layout.activity_mysubordinates)
public class MySubordinatesActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Kept as the context passed to IntentClassUtils when opening the next screen.
     */
    private Activity mActivity;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.my_order)
    private TextView tvMyOrder;

    @ViewInject(R.id.my_subordinates_order)
    private TextView tvSubordinates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Fills the @ViewInject fields from the activity_mysubordinates layout before initView
        // uses them.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.my_subordinates));

        // Both menu entries share this activity's listener, so onClick tells them apart by id.
        tvMyOrder.setOnClickListener(this);
        tvSubordinates.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three registered views has its own case; the default case ignores any other
        // id.
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.my_order:
                //推荐下线
                IntentClassUtils.intent(mActivity, RecommendSubordinatesActivity.class);
                break;
            case R.id.my_subordinates_order:
                //分销下线
                IntentClassUtils.intent(mActivity, DistributionSubordinateActivity.class);
                break;
            default:
                break;
        }
    }
}
