/*
 * Tells the user that an order awaiting payment exists and, on confirmation, opens
 * ConfirmOrderNewActivity for it. The constructor stores the InspectOrderNewBean. onClick passes
 * that bean's blanketorderno through IntentClassUtils under the key "blanketorderno", and a tap on
 * either button then dismisses the dialog.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.InspectOrderNewBean;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;
import com.zallato.sweeting.utils.IntentClassUtils;

public class ViewDialogHaveWaitPayOrderNew extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	/**
	 * Must be non-null before the confirm button is pressed, because onClick reads its
	 * blanketorderno field; the one-argument constructor leaves it null.
	 */
	private InspectOrderNewBean inspectOrderNewBean;

	protected ViewDialogHaveWaitPayOrderNew(Context context) {
		super(context);
		this.context = context;
	}

	public ViewDialogHaveWaitPayOrderNew(Context context, int theme, InspectOrderNewBean inspectOrderNewBean) {
		super(context, theme);
		this.context = context;
		this.inspectOrderNewBean = inspectOrderNewBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_havewaitpayorder);
		initView();
	}

	private void initView() {
		Button btnBack = (Button) findViewById(R.id.back_shoppingcart);
		btnBack.setOnClickListener(this);
		Button btnSettlement = (Button) findViewById(R.id.settlement);
		btnSettlement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement:
			IntentClassUtils.intentAndPassValue(context, ConfirmOrderNewActivity.class, "blanketorderno",
					inspectOrderNewBean.blanketorderno);
			break;
		}
		// Reached for both the back and the confirm button, so the dialog closes whichever one is
		// tapped.
		dismiss();
	}

}
