/*
 * Asks the user to approve a subordinate's order, using the same layout as the receipt dialog.
 * Confirming sends the oid of the row at position in SubroidnateAllOrderLvAdapter's static mList
 * to ApiRequest.auditPass. AuditPassHandler shows a progress message during submission. On success
 * it shows a toast and calls the adapter's static listener through confirmReceipt, the same
 * callback name the receipt dialog uses.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.SubroidnateAllOrderLvAdapter;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

public class ViewDialogAuditPass extends Dialog implements
		View.OnClickListener {
	private Context context;
	/**
	 * Index into SubroidnateAllOrderLvAdapter.mList, resolved at tap time rather than at
	 * construction.
	 */
	private int position;

	public ViewDialogAuditPass(Context context, int theme, int position) {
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
		tvContent.setText("确定审核通过?");
	}

	@Override
	public void onClick(View v) {
		// The back button has no case and only dismisses; settlement starts the audit request,
		// then dismisses.
		switch (v.getId()) {
		case R.id.settlement:
			ApiRequest.auditPass(context,
					SubroidnateAllOrderLvAdapter.mList.get(position).oid,
					new AuditPassHandler(context));
			break;
		}
		this.dismiss();
	}

	class AuditPassHandler extends JsonHttpHandler {
		public AuditPassHandler(Context context) {
			super(context);
			this.setShowProgressDialog("正在提交审核");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ToastHelper.ShowToast("审核成功", ViewDialogAuditPass.this.context);
			SubroidnateAllOrderLvAdapter.listener.confirmReceipt();
		}
	}
}
