/*
 * Shows an order-management menu under a title bar: one entry opens MyOrderActivity and the other
 * MySubordinatesOrderActivity. The subordinate entry's layout is shown or hidden once, in
 * initView, from the current user's distributionLevel() result.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 订单管理
 *
 */
@ContentView(R.layout.activity_ordermanage)
public class OrderManageActivity extends FragmentActivity implements View.OnClickListener {

	private Activity mActivity;

	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;

	@ViewInject(R.id.my_order)
	private TextView tvMyOrder;
	@ViewInject(R.id.my_subordinates_order)
	private TextView tvSubordinates;

	@ViewInject(R.id.layout_subordinate)
	private LinearLayout layout_subordinate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Injection must come before initView, which uses the injected views.
		ViewUtils.inject(this);

		initView();
	}

	private void initView() {

		// True hides the subordinate section and false shows it; the check runs only at creation,
		// so an account change while this screen is open is not reflected.
		if (AccountHelper.getUser().distributionLevel()){
			layout_subordinate.setVisibility(View.GONE);
		}else {
			layout_subordinate.setVisibility(View.VISIBLE);
		}

		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.order_manage));

		tvMyOrder.setOnClickListener(this);
		// Both entries are handled by onClick, which starts the matching activity.
		tvSubordinates.setOnClickListener(this);
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_titlebar_back_button:
			finish();
			break;
			
		case R.id.my_order:

			IntentClassUtils.intent(mActivity, MyOrderActivity.class);

			break;
			
		case R.id.my_subordinates_order:

			// MySubordinatesOrderActivity reads a "defaultTab" extra that defaults to 0 when
			// absent.
			IntentClassUtils.intent(mActivity, MySubordinatesOrderActivity.class);

			break;

		}
	}



}
