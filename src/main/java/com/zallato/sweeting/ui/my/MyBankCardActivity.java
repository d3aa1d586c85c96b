/*
 * Loads the bank card list from the server each time the screen resumes and hands it to
 * BankLvAdapter for the ListView. The title bar back button closes the screen, and the menu button
 * starts the add-card flow at MyBankCardAddNumActivity. When the server returns an empty list, the
 * screen opens that add-card step itself and closes.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.BankLvAdapter;
import com.zallato.sweeting.bean.BankCardLvBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.lang.reflect.Type;
import java.util.List;

@ContentView(R.layout.activity_mybarkcard)
public class MyBankCardActivity extends FragmentActivity implements OnClickListener {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.image_titlebar_menu)
	private ImageView ivAdd;
	@ViewInject(R.id.layout_bark_card)
	private LinearLayout layoutBarkCard;
	@ViewInject(R.id.lv_bank)
	private ListView lv_bank;
	private BankLvAdapter bankLvAdapter;

	private Activity mActivity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// ViewUtils.inject applies the @ContentView layout and fills the @ViewInject fields, so it
		// must run before initView, which uses those fields.
		ViewUtils.inject(this);

		initView();


	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list each time the screen comes back to
		// the front, for example after the add-card screens close.
		setBankCardLv();

	}

	private void setBankCardLv() {
			ApiRequest.setBankCardLv(mActivity, new BankCardLvHandler(
					mActivity));
		}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.my_bank_card));
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setImageResource(R.mipmap.add_bank_card);
		ivAdd.setOnClickListener(this);

		// The adapter starts without items; setItems in BankCardLvHandler fills it once the
		// request returns.
		bankLvAdapter = new BankLvAdapter(mActivity);
		lv_bank.setAdapter(bankLvAdapter);
		lv_bank.setDividerHeight(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;
		case R.id.image_titlebar_menu:
			IntentClassUtils.intent(mActivity, MyBankCardAddNumActivity.class);
			break;

		default:
			break;
		}
	}

	class BankCardLvHandler extends JsonHttpHandler {

		public BankCardLvHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取银行卡列表");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type List<BankCardLvBean>, so
			// Gson builds BankCardLvBean elements instead of plain maps.
			Type listType = new TypeToken<List<BankCardLvBean>>() {
			}.getType();
			List<BankCardLvBean> bankCardList = gson.fromJson(response, listType);
			// An empty list opens the add-card screen and finishes this one; there is no return,
			// so setItems below still runs with the empty list.
			if(bankCardList.size() == 0) {
				IntentClassUtils.intent(mActivity, MyBankCardAddNumActivity.class);
				finish();
			}
			bankLvAdapter.setItems(bankCardList);
		}

	}

}
