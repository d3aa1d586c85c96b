/*
 * Returns screen that switches between an apply tab and a query tab. It looks up its views with
 * findViewById and checks the radio group's first button. It then hands a fragment list, the radio
 * group and the container id to FragmentTabUtils, which does the tab switching.
 */
package com.zallato.sweeting.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.utils.FragmentTabUtils;

import java.util.ArrayList;

public class ReturnGoodsActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RadioGroup rgs;
    private RadioButton rbApply;
    private RadioButton rbQuery;

    /**
     * Holds three entries: an ApplyReturnFragment, a ReturnQueryFragment, and a second, separate
     * ApplyReturnFragment instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returngoods);

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.image_titlebar_back_button);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.text_titlebar_title);
        tvTitle.setText(getString(R.string.return_goods));

        rgs = (RadioGroup) findViewById(R.id.rg_login);
        // The first child is checked before FragmentTabUtils is built, so a button is already
        // selected when the helper takes over.
        RadioButton rb0 = (RadioButton) rgs.getChildAt(0);
        rb0.setChecked(true);

        rbApply = (RadioButton) findViewById(R.id.rb_login);
        rbQuery = (RadioButton) findViewById(R.id.rg_register);

        fragments.add(new ApplyReturnFragment());
        fragments.add(new ReturnQueryFragment());
        fragments.add(new ApplyReturnFragment());

        // The helper instance is not kept; it is only created here, with
        // R.id.return_goods_fragment as the container for the fragments.
        new FragmentTabUtils(fragments,
                rgs, getSupportFragmentManager(), R.id.return_goods_fragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }
}
