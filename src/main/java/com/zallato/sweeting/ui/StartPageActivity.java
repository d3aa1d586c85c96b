/*
 * Shows the start guide fragment as the whole content of the screen.
 */
package com.zallato.sweeting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 启动页：显示引导页 FragmentStartPage3，其按钮进入 WelcomeActivity
 */
public class StartPageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentStartPage3()).commit();
        }
    }
}
