/*
 * Shows the current user's performance report as a web page inside a WebView, under a title bar
 * with a back button. All work happens in initView, called once from onCreate after view
 * injection.
 */
package com.zallato.sweeting.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;

@ContentView(R.layout.activity_recommendsubordinates)
public class PerformanceReportsActivity extends FragmentActivity implements
		OnClickListener {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.wv_data_details)
	private WebView wv_data_details;

	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(mActivity);

		initView();
	}
	
	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);

		tvTitle.setText(getString(R.string.performance_reports));

		// The current user's token is added as a query parameter; AccountHelper.getUser() must not
		// return null here or reading token throws.
		wv_data_details.loadUrl("https://app.example/index.php?m=mobile&c=Report&a=performance&token="
				+ AccountHelper.getUser().token);
		WebSettings webSettings = wv_data_details.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许javascript运行
		// Returning true after loading the URL in the same view keeps every followed link inside
		// this WebView instead of handing it to another app.
		wv_data_details.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only clickable view registered, so every other id falls through.
		case R.id.image_titlebar_back_button:
			finish();
			break;

		default:
			break;
		}
	}
}
