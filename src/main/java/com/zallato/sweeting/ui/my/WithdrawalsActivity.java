/*
 * Submits a withdrawal of a typed amount to a bank card picked on another screen. Tapping the card
 * row opens SelectBankCardActivity for a result, whose extras are kept in card and shown in the
 * row. The submit button needs both an amount and a card, then sends the amount with the card's
 * four fields. On response the screen toasts and closes.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;

/**
 * 提现
 */
@ContentView(R.layout.activity_withdrawals)
public class WithdrawalsActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.tv_bank_card)
    private TextView tvBankCard;
    @ViewInject(R.id.btn_withdrawals)
    private Button btnWithdrawals;

    private Activity mActivity;

    // SelectBankCardActivity 选中的银行卡：txname, txmobile, txyh, txcard
    private Bundle card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(mActivity);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.withdrawals));
        tvBankCard.setOnClickListener(this);
        btnWithdrawals.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.tv_bank_card:
                // Request code 0 is not checked in onActivityResult. The chosen card arrives as
                // the result Intent's extras.
                startActivityForResult(new Intent(mActivity, SelectBankCardActivity.class), 0);
                break;
            case R.id.btn_withdrawals:
                String vMoney = etMoney.getText().toString().trim();
                // Checks run in order: an empty amount is reported before a missing card, so one
                // tap shows at most one toast.
                if ("".equals(vMoney)) {
                    ToastHelper.ShowToast("请输入提现金额", mActivity);
                } else if (card == null) {
                    ToastHelper.ShowToast("请选择银行卡", mActivity);
                } else {
                    // The four card values are read from the Bundle keys of the selected card. The
                    // amount is sent as trimmed text without numeric parsing.
                    ApiRequest.withdrawals(mActivity, vMoney, card.getString("txname"), card.getString("txmobile"),
                            card.getString("txyh"), card.getString("txcard"), new WithdrawalsHandler(mActivity));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (a non-OK result or no data) keeps the previous card. A later OK pick
        // replaces it.
        if (data != null && resultCode == RESULT_OK) {
            card = data.getExtras();
            // The row shows bank and card number joined by a space, e.g. txyh "Bank" and txcard
            // "6222" display as "Bank 6222".
            tvBankCard.setText(card.getString("txyh") + " " + card.getString("txcard"));
        }
    }

    // Handler 提现
    class WithdrawalsHandler extends JsonHttpHandler {
        public WithdrawalsHandler(Context context) {
            super(context);
            setShowProgressDialog("正在提交提现申请");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("提现申请已提交", mActivity);
            finish();
        }
    }
}
