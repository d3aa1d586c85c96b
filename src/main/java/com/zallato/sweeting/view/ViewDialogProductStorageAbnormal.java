/*
 * Shows a notice about a product storage abnormality whose only control is a close image button.
 * Tapping it dismisses the dialog.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.zallato.sweeting.R;

public class ViewDialogProductStorageAbnormal extends Dialog implements android.view.View.OnClickListener {
	private Context context;

	protected ViewDialogProductStorageAbnormal(Context context) {
		super(context);
		this.context = context;
	}

	public ViewDialogProductStorageAbnormal(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_product_storage_abnormal);
		initView();
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.close);
		// This is the only view given a listener, so onClick only ever receives R.id.close.
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			break;
		}
		// The dismiss call sits outside the switch, so the empty close case still closes the
		// dialog.
		dismiss();
	}

}
