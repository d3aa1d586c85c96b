/*
 * Final start-page fragment with a single button that leaves the start pages. onCreateView
 * inflates the layout, keeps the hosting activity and wires the button; a click opens
 * WelcomeActivity and then finishes the host, so pressing back does not return to the start pages.
 */
package com.zallato.sweeting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zallato.sweeting.R;
import com.zallato.sweeting.utils.IntentClassUtils;

public class FragmentStartPage3 extends Fragment implements View.OnClickListener{
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startpage3, container, false);
        // Cached here because onClick needs the host activity both to launch WelcomeActivity from
        // and to finish.
        mActivity = getActivity();

        initView(view);
        return view;
    }

    private void initView(View view) {
        Button btnInto = (Button) view.findViewById(R.id.btn_into);

        btnInto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IntentClassUtils.intent(mActivity,WelcomeActivity.class);
        mActivity.finish();
    }
}
