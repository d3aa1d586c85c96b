/*
 * Asks the user to confirm that an order was received. On confirmation it reads the oid and
 * consignorid of the row at position in AlreadyDeliverOrderLvAdapter's static mList and passes
 * them to ApiRequest.confirmReceipt. ConfirmReceiptHandler shows a progress message while the
 * request is submitted. On success it shows a toast and calls the adapter's static listener so the
 * owner of the list can react.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.AlreadyDeliverOrderLvAdapter;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

public class ViewDialogADConfirmReceipt extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	/**
	 * Row index into AlreadyDeliverOrderLvAdapter.mList, read only when the confirm button is
	 * tapped, so it must still point at the same order then.
	 */
	private int position;

	public ViewDialogADConfirmReceipt(Context context, int theme, int position) {
		super(context, theme);
		this.context = context;
		this.position = position;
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
		tvContent.setText("确认已收到货?");
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog; only the settlement button first starts the receipt
		// request, and the back button reaches dismiss alone.
		switch (v.getId()) {
		case R.id.settlement:
			ApiRequest.confirmReceipt(context, AlreadyDeliverOrderLvAdapter.mList
					.get(position).oid, AlreadyDeliverOrderLvAdapter.mList.get(position).consignorid,
					new ConfirmReceiptHandler(context));
			break;
		}
		dismiss();
	}

	class ConfirmReceiptHandler extends JsonHttpHandler {
		public ConfirmReceiptHandler(Context context) {
			super(context);
			setShowProgressDialog("正在提交确认收货");
		}

		@Override
		public void onDo(String response) {
			// The toast uses the outer dialog's stored context rather than the handler's, and the
			// listener call comes after the toast.
			super.onDo(response);
			ToastHelper.ShowToast("确认收货成功", ViewDialogADConfirmReceipt.this.context);
			AlreadyDeliverOrderLvAdapter.listener.confirmReceipt();
		}
	}

}
