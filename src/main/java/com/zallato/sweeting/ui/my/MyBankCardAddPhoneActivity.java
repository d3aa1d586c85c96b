/*
 * Second step of adding a bank card: the user picks a card category from a popup list and enters a
 * phone number. Next forwards the card number from MyBankCardAddNumActivity, together with the
 * category id and phone, to MyBankCardAddCodeActivity. Categories are fetched from the server on
 * the first tap of tv_cateid; BankCardCategoryHandler stores them in listCateid and opens the
 * popup, and later taps reuse the stored list. Choosing an item writes its id to vCateid and its
 * title to tv_cateid.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.BankCardCategoryAdapter;
import com.zallato.sweeting.bean.BankCardCategoryBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.AdjustScreen;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_addbankcardphone)
public class MyBankCardAddPhoneActivity extends FragmentActivity implements
		OnClickListener {
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;

	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;
	@ViewInject(R.id.btn_the_next)
	private Button btnNext;
	@ViewInject(R.id.tv_cateid)
	private TextView tv_cateid;

	private BankCardCategoryAdapter bankCardCategoryAdapter;

	/**
	 * Empty until the first category request returns; the tv_cateid click uses its size to decide
	 * between fetching and showing the popup directly.
	 */
	private List<BankCardCategoryBean> listCateid = new ArrayList<BankCardCategoryBean>();
	/**
	 * Id of the chosen category as a string; it stays empty until an item is picked, and while
	 * empty it blocks Next.
	 */
	private String vCateid = "";
	private String cateid = "";
	private String card_number = "";
	private String phone;
	private String title = "";
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);

		initView();
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.fill_in_bank_card_info));
		btnNext.setOnClickListener(this);
		tv_cateid.setOnClickListener(this);

		try {
			card_number = getIntent().getStringExtra("card_number");

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_the_next:
			phone = ed_phone.getText().toString().trim();
			// The category is checked before the phone, and the phone is only checked for being
			// non-empty.
			if ("".equals(vCateid)) {
				ToastHelper.ShowToast("请选择银行卡类别", mActivity);
			} else if ("".equals(phone)) {
				ToastHelper.ShowToast("手机号不能为空", mActivity);
			} else {

				// The category id goes under the "title" key and the phone under "isPhone", the
				// keys MyBankCardAddCodeActivity reads.
				IntentClassUtils.intentAndPassValue(mActivity,
						MyBankCardAddCodeActivity.class, "card_number",
						card_number, "title", vCateid, "isPhone", phone);
			}

			break;

		case R.id.tv_cateid:

			// If the server returned an empty list, listCateid stays empty and the next tap
			// requests it again.
			if (listCateid.size() == 0) {
				ApiRequest.setBankCardCategory(mActivity,
						new BankCardCategoryHandler(mActivity));
			} else {
				showCategoryPPWindow();
			}

			break;
		case R.id.image_titlebar_back_button:
			finish();
			break;

		default:
			break;
		}
		

	}

	private void showCategoryPPWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.popwindow_select_bank_category, null);
		final PopupWindow pWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pWindow.setBackgroundDrawable(dw);
		pWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		pWindow.showAtLocation((View) findViewById(R.id.tv_cateid), Gravity.BOTTOM, 0,
				0);
		// Dims the activity to half opacity while the popup is open; the dismiss listener restores
		// full opacity, and both an item click and Cancel close the popup through dismiss, which
		// calls that listener.
		AdjustScreen.backgroundAlpha(0.5f, mActivity);
		pWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				AdjustScreen.backgroundAlpha(1f, mActivity);
			}
		});

		ListView lvCategory = (ListView) view.findViewById(R.id.code_grade_lv);
		// A new adapter over listCateid is built each time the popup opens, so it shows whatever
		// list is stored at that moment.
		bankCardCategoryAdapter = new BankCardCategoryAdapter(mActivity,
				listCateid);
		lvCategory.setAdapter(bankCardCategoryAdapter);
		lvCategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The id is turned into a string so the empty-string test in onClick can tell
				// whether a category was chosen.
				vCateid = String.valueOf(bankCardCategoryAdapter.mList
						.get(position).id);
				tv_cateid
						.setText(bankCardCategoryAdapter.mList.get(position).title);
				pWindow.dismiss();
			}
		});

		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pWindow.dismiss();
			}
		});
	}

	class BankCardCategoryHandler extends JsonHttpHandler {

		public BankCardCategoryHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			Gson gson = new Gson();
			Type listType = new TypeToken<List<BankCardCategoryBean>>() {
			}.getType();
			// Replaces the stored list and then opens the popup right away, so the first tap shows
			// the categories without a second tap.
			listCateid = gson.fromJson(response, listType);

			showCategoryPPWindow();
		}

	}
}
