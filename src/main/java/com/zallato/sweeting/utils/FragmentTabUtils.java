/*
 * Binds a RadioGroup to a content container. The first fragment is shown at construction. Each
 * checked change replaces the container's content with the fragment at the checked child's index.
 */
package com.zallato.sweeting.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 切换 Fragment: 选中第 i 个 RadioButton 显示第 i 个 Fragment
 */
public class FragmentTabUtils implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int fragmentContentId;

    public FragmentTabUtils(List<Fragment> fragments, RadioGroup rgs, FragmentManager fragmentManager, int fragmentContentId) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.fragmentContentId = fragmentContentId;
        // The first fragment is shown immediately, before any button is checked, so fragments must
        // not be empty.
        fragmentManager.beginTransaction().replace(fragmentContentId, fragments.get(0)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // The index is the child's position among all the group's children, so children and
            // fragments must share one order. With buttons A, B and C, checking B shows
            // fragments.get(1).
            if (group.getChildAt(i).getId() == checkedId) {
                fragmentManager.beginTransaction().replace(fragmentContentId, fragments.get(i)).commit();
            }
        }
    }
}
