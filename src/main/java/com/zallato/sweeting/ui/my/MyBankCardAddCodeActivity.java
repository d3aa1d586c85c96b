/*
 * Last step of adding a bank card: it reads the card number, category id and phone passed as
 * extras, asks the server to text a verification code to that phone, and submits the card with the
 * code the user types. The resend countdown uses two threads: MyThread posts one message per
 * second to handler, which decrements recLen on the UI thread and updates send_code until it
 * reaches 0. When the add succeeds, it finishes the number and phone screens through their static
 * mActivity fields, opens the success screen and closes itself.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.CodeBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

@ContentView(R.layout.activity_addbankcardcode)
public class MyBankCardAddCodeActivity extends FragmentActivity implements
		OnClickListener {
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;

	@ViewInject(R.id.ed_code)
	private EditText ed_code;
	@ViewInject(R.id.ib_delete)
	private ImageButton ib_delete;
	@ViewInject(R.id.btn_the_next)
	private Button btnNext;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.send_code)
	private Button send_code;

	private String card_number = "";
	private String cateid = "";
	private String phone = "";
	private int isdefault = 0;

	/**
	 * Set in onCreate; static so code outside this instance can reach the running screen.
	 */
	public static Activity mActivity;

	/**
	 * Seconds left in the resend countdown, shared by MyThread, which loops while it is at least
	 * 1, and handler, which decrements it.
	 */
	private int recLen = 60;
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 1:
				// Each message takes one second off: from 60 the button reads 59 down to 1, and
				// the 60th message brings recLen to 0 and enables the button again.
				recLen -= 1;
				if (recLen > 0) {
					send_code.setText(recLen + "秒后重新获取");
				} else if (recLen == 0) {
					send_code.setText("重新获取验证码");
					send_code.setTextSize(12);
					send_code.setBackgroundColor(Color.parseColor("#0090ff"));
					send_code.setEnabled(true); // 点击后，倒计时结束重新给予可用，变色

				}

				break;
			default:

			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With recLen at 0, MyThread's loop condition fails after its current sleep, so no more
		// countdown messages are posted.
		recLen = 0; // 离开页面时停止倒计时线程
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.fill_in_bank_card_info));
		btnNext.setOnClickListener(this);
		send_code.setOnClickListener(this);

		try {
			card_number = getIntent().getStringExtra("card_number");
			// The "title" extra carries the category id chosen on the phone screen, and "isPhone"
			// carries the phone number.
			cateid = getIntent().getStringExtra("title");
			phone = getIntent().getStringExtra("isPhone");
		} catch (Exception e) {
		}
		// mask the middle digits only when the number is long enough
		String maskedPhone = phone.length() >= 7
				? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
		// For an 11-digit number such as 12345678901 the text shows 123****8901; a number shorter
		// than 7 characters is shown in full.
		tv_phone.setText("请输入手机"
				+ maskedPhone + "收到的短信校验码");



		ib_delete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_delete:
			ed_code.setText("");
			break;

		case R.id.send_code:
			sendVerificationCode();
			break;
		case R.id.btn_the_next:
			String vUserCode = ed_code.getText().toString().trim();
			// Only an empty or whitespace-only code is rejected here; any other input goes to
			// setBankCardAdd.
			if (TextUtils.equals(vUserCode, "")) {
				ToastHelper.ShowToast("请输入验证码", mActivity);
			}else{
				setBankCardAdd();
			}

			break;
		case R.id.image_titlebar_back_button:
			finish();
			break;

		default:
			break;
		}
	}

	private void setBankCardAdd() {
			// Sends the category id, the cidname of AccountHelper's current user, the phone, the
			// card number, isdefault (always 0 in this class) and the trimmed code;
			// BankCardAddHandler handles the reply.
			ApiRequest.setBankCardAdd(mActivity, cateid, AccountHelper.getUser().cidname,
					phone, card_number, isdefault, ed_code.getText().toString().trim(), new BankCardAddHandler(
							mActivity));

	}

	private void sendVerificationCode() {
			ApiRequest.sendCode(mActivity, phone,
					new GetNearBarListHandler(mActivity));
	}

	public class MyThread implements Runnable {
		public void run() {
			// Runs off the UI thread, so it only posts messages; every change to send_code happens
			// in handler.
			while (recLen >= 1) {
				try {
					Thread.sleep(1000); // sleep 1000ms
					Message message = new Message();

					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	class GetNearBarListHandler extends JsonHttpHandler {

		public GetNearBarListHandler(Context context) {
			super(context);
			setShowProgressDialog("正在发送验证码");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			Gson gson = new Gson();
			CodeBean codeBean = gson.fromJson(response, CodeBean.class);
			// CodeBean.isCode() decides success; on failure the method returns before the button
			// is disabled, so the user can tap send again at once.
			if(codeBean.isCode())
				ToastHelper.ShowToast("验证码发送成功,请留意", mActivity);
			else {
				ToastHelper.ShowToast("发送失败,请重试", mActivity);
				return;
			}
			send_code.setEnabled(false);
			send_code.setBackgroundColor(Color.parseColor("#808080"));
			send_code.setTextSize(12);
			send_code.setText("60秒后重新获取");
			// Resetting to 60 before the thread starts means the loop condition holds when
			// MyThread first checks it.
			recLen = 60;
			new Thread(new MyThread()).start();// 启动倒计时线程
		}

		@Override
		public void onFail(String msg) {
			super.onFail(msg);

		}
	}

	class BankCardAddHandler extends JsonHttpHandler {

		public BankCardAddHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取数据");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);

			// The null checks skip any earlier screen whose static field has never been set.
			if (MyBankCardAddNumActivity.mActivity != null)
				MyBankCardAddNumActivity.mActivity.finish();
			if (MyBankCardAddPhoneActivity.mActivity != null)
				MyBankCardAddPhoneActivity.mActivity.finish();
			IntentClassUtils.intent(mActivity, MyBankCardAddSuccessActivity.class);
			finish();
		}

	}
}
