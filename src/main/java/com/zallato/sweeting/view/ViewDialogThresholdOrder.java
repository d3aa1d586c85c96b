/*
 * Shows a caller-supplied message with one acknowledge button. The text given to the
 * three-argument constructor is placed in tv_content, and pressing settlement dismisses the
 * dialog.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;

public class ViewDialogThresholdOrder extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	/**
	 * Shown verbatim; it remains null when the one-argument constructor is used.
	 */
	private String content;

	protected ViewDialogThresholdOrder(Context context) {
		super(context);
		this.context = context;
	}

	public ViewDialogThresholdOrder(Context context, int theme, String content) {
		super(context, theme);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_thresholdorder);
		initView();
	}

	private void initView() {

		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		// The text is set once, during onCreate, so later changes to the field are not shown.
		tvContent.setText(content);
		Button btnSettlement = (Button) findViewById(R.id.settlement);
		btnSettlement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settlement:
			// The dismiss call is inside the case here, and settlement is the only view with a
			// listener, so that button is the only control this code wires to close the dialog.
			dismiss();
			break;
		}
	}

}
