/*
 * Collects a recharge amount, checks it, then runs order creation, payment and server confirmation
 * in sequence. The click reads the amount into a field. OrderNoHandler gets the order number and
 * calls PaySdk with that amount. On payment success RechargeHandler confirms and shows a toast,
 * and a payment failure shows the SDK's message.
 */
package com.zallato.sweeting.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.paysdk.PaySdk;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.OrderNoBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 充值（首页第三个 Tab，我的余额的充值页也用它）
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {

	private Activity mActivity;
	// 充值金额
	private EditText etMoney;
	/**
	 * Amount read at click time. It is held in a field so the asynchronous order and payment
	 * callbacks use the same value that passed validation.
	 */
	private String money = "";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recharge, container, false);
		mActivity = getActivity();
		etMoney = (EditText) view.findViewById(R.id.et_money);
		view.findViewById(R.id.btn_recharge).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		money = etMoney.getText().toString().trim();
		// Rejects blank input, a lone dot and values equal to zero. For example "0.00" parses to 0
		// and is refused, while "12.5" goes on to order creation. The short-circuit || keeps ""
		// and "." away from parseDouble, which throws on both.
		if ("".equals(money) || ".".equals(money) || Double.parseDouble(money) == 0) {
			ToastHelper.ShowToast("请输入充值金额", mActivity);
		} else {
			ApiRequest.getOrderNo(mActivity, new OrderNoHandler(mActivity));
		}
	}

	class OrderNoHandler extends JsonHttpHandler {
		public OrderNoHandler(Context context) {
			super(context);
			setShowProgressDialog("正在生成订单");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			final String orderno = new Gson().fromJson(response, OrderNoBean.class).orderno;
			PaySdk.pay(mActivity, orderno, money, new PaySdk.PayListener() {
				@Override
				public void onPaySuccess(String paynumber) {
					// The recharge confirmation sends the amount along with the order and pay
					// numbers. The screen stays open afterwards.
					ApiRequest.rechargeCallbackInterface(mActivity, orderno, paynumber, money, new RechargeHandler(mActivity));
				}

				@Override
				public void onPayFail(String msg) {
					ToastHelper.ShowToast(msg, mActivity);
				}
			});
		}
	}

	class RechargeHandler extends JsonHttpHandler {
		public RechargeHandler(Context context) {
			super(context);
			setShowProgressDialog("正在确认充值");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ToastHelper.ShowToast("充值成功", mActivity);
		}
	}
}
