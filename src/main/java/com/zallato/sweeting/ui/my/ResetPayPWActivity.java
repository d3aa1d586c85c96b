/*
 * Screen for resetting the payment password that, as written, only sets up the title bar and a
 * next button. Both the next button and the back arrow just finish the activity.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;

@ContentView(R.layout.activity_resetpaypw)
public class ResetPayPWActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;


    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    /**
     * Only action button on the screen; its click does nothing but close it.
     */
    @ViewInject(R.id.btn_the_next)
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must precede initView, which uses the injected views.
        ViewUtils.inject(this);

        initView();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.reset_pay_password));

        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_the_next:
                finish();
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }
}
