/*
 * Confirmation screen opened after a card is added; it only sets the title bar and closes when the
 * back button is tapped.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;

@ContentView(R.layout.activity_addbankcardsuccess)
public class MyBankCardAddSuccessActivity extends FragmentActivity implements
		OnClickListener {
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;

	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// ViewUtils.inject applies the @ContentView layout and fills ivBack and tvTitle, so it has
		// to run before initView, which uses them.
		ViewUtils.inject(this);

		initView();
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.fill_in_bank_card_info));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;
		default:
			break;
		}

	}


}
