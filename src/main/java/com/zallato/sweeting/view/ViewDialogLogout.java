/*
 * Asks the user to confirm logging out and, if they accept, ends the signed-in session. onClick
 * calls AccountHelper.Logout, starts WelcomeActivity, shows a toast and reports the sign-off to
 * the Umeng analytics agent. It then finishes the activities held in MainActivity.mActivity and
 * AccountInforActivity.mActivity before dismissing.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.WelcomeActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.AccountInforActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class ViewDialogLogout extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;

	protected ViewDialogLogout(Context context) {
		super(context);
		this.context = context;
	}

	public ViewDialogLogout(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auditpass);
		initView();
	}

	private void initView() {
		Button btnBack = (Button) findViewById(R.id.back_shoppingcart);
		btnBack.setOnClickListener(this);
		Button btnSettlement = (Button) findViewById(R.id.settlement);
		btnSettlement.setOnClickListener(this);
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText("确定退出登录?");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement:
			AccountHelper.Logout(context);
			// The welcome screen is started before the two activities below are finished, so it is
			// already launched when they close.
			IntentClassUtils.intent(context, WelcomeActivity.class);
			ToastHelper.ShowToast("退出登录成功", context);
			// Ends the Umeng user profile for this session, so later analytics events are no
			// longer tied to the logged-out account.
			MobclickAgent.onProfileSignOff();
			// Both static activity references must be set when the user confirms, because each
			// finish call dereferences one directly.
			MainActivity.mActivity.finish();
			AccountInforActivity.mActivity.finish();
			break;
		}
		dismiss();
	}

}
