/*
 * Asks the user to confirm an audit reminder for one order in MyOrderLvAdapter.mList and sends it.
 * onClick reads that row's oid and consignorid, calls ApiRequest.remindAudit with a
 * RemindExamineHandler, then dismisses. The handler sets a progress message and shows a success
 * toast in onDo. Unlike the delete dialog, it notifies no list listener.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.MyOrderLvAdapter;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

public class ViewDialogRemindAudit extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	/**
	 * Row index into the static MyOrderLvAdapter.mList; it stays 0 when the one-argument
	 * constructor is used.
	 */
	private int position;

	protected ViewDialogRemindAudit(Context context) {
		super(context);
		this.context = context;
	}

	public ViewDialogRemindAudit(Context context, int theme, int position) {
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
		tvContent.setText("确定提醒审核?");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement:
			// oid and consignorid both come from the same row, read at click time, so position
			// must still match the static list when the button is pressed.
			ApiRequest.remindAudit(context, MyOrderLvAdapter.mList
					.get(position).oid, MyOrderLvAdapter.mList.get(position).consignorid,
					new RemindExamineHandler(context));
			break;
		}
		// The dialog closes immediately after the request starts; the handler reports through the
		// stored context, not through the dialog.
		dismiss();
	}

	class RemindExamineHandler extends JsonHttpHandler {
		public RemindExamineHandler(Context context) {
			super(context);
			setShowProgressDialog("正在提交审核提醒");
		}

		@Override
		public void onDo(String response) {
			// super.onDo runs first, so the base handler's work on the response happens before the
			// toast appears.
			super.onDo(response);
			ToastHelper.ShowToast("提醒审核成功", ViewDialogRemindAudit.this.context);
		}
	}

}
