/*
 * First step of adding a bank card: the user types a card number, and a TextWatcher regroups it
 * into blocks of four digits separated by spaces while typing. Next checks the length and passes
 * the formatted number to MyBankCardAddPhoneActivity under the card_number extra. The instance is
 * stored in the static mActivity so the code screen can finish it once the card is added.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

@ContentView(R.layout.activity_addbankcardnum)
public class MyBankCardAddNumActivity extends FragmentActivity implements
		OnClickListener {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;

	@ViewInject(R.id.ed_card_number)
	private EditText ed_card_number;
	@ViewInject(R.id.btn_the_next)
	private Button btnNext;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;

	private String card_number;

	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);
		ToastHelper.ShowToast("请添加银行卡", mActivity);
		initView();

	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.my_bank_card));
		btnNext.setOnClickListener(this);
		tv_user_name.setText(AccountHelper.getUser().cidname);

		
		// For each edit the callbacks run in the order beforeTextChanged, onTextChanged,
		// afterTextChanged, and they share state through the fields below: buffer ends up holding
		// the full new text, and isChanged marks an edit that needs reformatting.
		ed_card_number.addTextChangedListener(new TextWatcher() {
		int beforeTextLength = 0;
		int onTextLength = 0;

		int konggeNumberB = 0; // 记录之前输入框中空格的数目
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		private char[] tempChar;// 存储输入的字符
		private StringBuffer buffer = new StringBuffer();// 存储所有输入的字符

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onTextLength = s.length();
			// buffer was emptied in beforeTextChanged, so after this append it holds exactly the
			// current text.
			buffer.append(s.toString());
			// isChanged becomes true only when the length changed, is over 3, and the flag was
			// false. The setText in afterTextChanged re-enters this watcher while the flag is
			// still true, which sets it back to false, so the nested afterTextChanged does
			// nothing.
			if (onTextLength != beforeTextLength && onTextLength > 3
					&& isChanged == false) {
				isChanged = true;
			} else {
				isChanged = false;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}

			konggeNumberB = 0; // 每次实现输入框改变后都要把konggeNumberB置为0
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}

		}

		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = ed_card_number.getSelectionEnd() ; // 记录输入框中光标的位置

				int konggeNumberC = 0; // 记录增加空格后输入框中含有的空格数目

				// All spaces are stripped first, so an edit in the middle of the number regroups
				// every digit from the start.
				for (int a = 0; a < buffer.length();) {
					if (buffer.charAt(a) == ' ') {
						buffer.deleteCharAt(a);
					} else {
						a++;
					}
				}
				for (int i = 0; i < buffer.length(); i++) {
					// Inserting at each index where i % 5 == 4 gives groups of four: 16 digits
					// become "1234 5678 9012 3456", 19 characters. No trailing space appears
					// because the loop stops at the current length.
					if (i % 5 == 4) {
						buffer.insert(i, ' ');
						konggeNumberC++;
					}

				}
	
				// The cursor moves right by the number of spaces added since the edit began:
				// typing a fifth digit after "1234" gives "1234 5" and moves the cursor from 5 to
				// 6, past the new space.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor into 0 to the text length, because Selection.setSelection
				// needs an index inside the text.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				ed_card_number.setText(str);
				Editable etable = ed_card_number.getText();
				Selection.setSelection(etable, location);
				isChanged = false;

			}
		}

	});
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_the_next:

			card_number = ed_card_number.getText().toString().trim();
			if ("".equals(card_number)) {
				ToastHelper.ShowToast("请输入银行卡号", mActivity);
			} else if (card_number.length() != 19 && card_number.length() != 23) {
				ToastHelper.ShowToast("请输入正确的银行卡号", mActivity);
			}else{
				IntentClassUtils.intentAndPassValue(mActivity, MyBankCardAddPhoneActivity.class,
						"card_number", card_number);
			}
			break;
		
		case R.id.image_titlebar_back_button:
			finish();
			break;

		default:
			break;
		}
	}

}
