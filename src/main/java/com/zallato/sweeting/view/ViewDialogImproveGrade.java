/*
 * Reuses the dialog_auditpass layout with its own prompt text. The confirm button only opens
 * ImproveGradeTaskActivity through IntentClassUtils and sends no request itself. Both buttons
 * close the dialog afterwards.
 */
package com.zallato.sweeting.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.my.ImproveGradeTaskActivity;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 确认申请升级，确定后进入升级任务页（由其提交升级申请）
 */
public class ViewDialogImproveGrade extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Kept only to start the task activity from onClick.
	 */
	private Context context;

	public ViewDialogImproveGrade(Context context, int theme) {
		super(context, theme);
		this.context = context;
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
		tvContent.setText("确定申请升级?");
	}

	@Override
	public void onClick(View v) {
		// There is no case for back_shoppingcart; that button only reaches dismiss.
		switch (v.getId()) {
		case R.id.settlement:
			IntentClassUtils.intent(context, ImproveGradeTaskActivity.class);
			break;
		}
		dismiss();
	}

}
