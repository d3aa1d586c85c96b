/*
 * Shows the account balance and links to the balance detail, recharge and withdrawal screens. The
 * balance is fetched in onResume, so it is reloaded each time the screen comes back to the front,
 * such as after a recharge or withdrawal screen closes. The parsed value is shown when the
 * response handler runs, and a failed request closes the screen.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.MyBalanceBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;

@ContentView(R.layout.activity_mybalance)
public class MyBalanceActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.withdrawals)
    private Button btnWithdrawals;
    @ViewInject(R.id.balance_detail)
    private TextView tvBalanceDetails;
    @ViewInject(R.id.btn_recharge)
    private Button btn_recharge;
    @ViewInject(R.id.layout_my_balance)
    private LinearLayout layout_my_balance;
    @ViewInject(R.id.tv_my_balance)
    private TextView tv_my_balance;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so the value is refreshed on every return and not
        // only on first launch.
        getMyBalance();//获取账户余额
    }

    private void getMyBalance() {
        ApiRequest.myBanlace(mActivity, new ProductClassificationHandler(mActivity));
    }

    private void initView() {
        ivBack.setOnClickListener(this);
        btnWithdrawals.setOnClickListener(this);
        tvBalanceDetails.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    /**
     * Each clickable view except the back icon opens its own screen, and the balance reloads when
     * this activity resumes afterwards; the back icon finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.image_titlebar_back_button://返回键
                finish();
                break;
            case R.id.balance_detail:// 余额明细
                IntentClassUtils.intent(mActivity, BalanceDetailActivity.class);
                break;

            case R.id.btn_recharge://充值
                IntentClassUtils.intent(mActivity, RechargeActivity.class);
                break;

            case R.id.withdrawals://提现
                IntentClassUtils.intent(mActivity, WithdrawalsActivity.class);
                break;
        }
    }

    // Handler 获取账户余额
    class ProductClassificationHandler extends JsonHttpHandler {
        /**
         * Handles the myBanlace response.
         */
        public ProductClassificationHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取我的余额");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            MyBalanceBean myBalanceBean = new Gson().fromJson(response, MyBalanceBean.class);
            // The balance row is made visible only after a response has been parsed, and its text
            // comes from MyBalanceBean.myBalance().
            layout_my_balance.setVisibility(View.VISIBLE);
            tv_my_balance.setText(myBalanceBean.myBalance());
        }

        @Override
        public void onFail(String msg) {
            // On failure the user is told to retry and the screen is closed, rather than leaving
            // the balance section as it was.
            super.onFail(msg);
            ToastHelper.ShowToast("请求失败,请重试", mActivity);
            finish();
        }
    }
}
