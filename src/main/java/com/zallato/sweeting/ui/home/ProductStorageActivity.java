/*
 * Product storage screen: a title bar with a back button, plus a next button that opens the
 * arrival-abnormal dialog. Views are injected in onCreate before initView wires the two click
 * listeners to this activity.
 */
package com.zallato.sweeting.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.view.ViewDialogProductStorageAbnormal;

@ContentView(R.layout.activity_productstorage)
public class ProductStorageActivity extends FragmentActivity implements OnClickListener {
	
	@ViewInject(R.id.text_titlebar_title)private TextView tvTitle;
	@ViewInject(R.id.image_titlebar_back_button)private ImageView ivBack;
	@ViewInject(R.id.btn_the_next)private Button btnNext;
	
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);
		
		initView();
	}
	
	private void initView(){
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		
		tvTitle.setText(getString(R.string.product_storage));
		
		btnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;
		// Pressing next only opens the dialog; nothing on this screen is read or sent.
		case R.id.btn_the_next:
			showAbnormalDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 到货异常dialog
	 */
	private void showAbnormalDialog(){
		// A new dialog is built on every press, using the activity as its context and the MyDialog
		// style resource.
		Dialog dialogOrderMessage = new ViewDialogProductStorageAbnormal(mActivity,R.style.MyDialog);
		dialogOrderMessage.show();
	}
}
