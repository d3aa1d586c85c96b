/*
 * Wraps RechargeFragment in a screen with a title bar. The fragment is added in onCreate, and the
 * back button finishes the activity.
 */
package com.zallato.sweeting.ui.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.main.RechargeFragment;

/**
 * 充值（显示首页的充值页）
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.recharge));
        // The fragment handles validation, payment and confirmation itself, so this activity only
        // supplies the container and the title bar.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_recharge, new RechargeFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }
}
