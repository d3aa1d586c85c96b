/*
 * Bank card picker: lists the user's cards and returns the tapped one to the calling screen. The
 * list is requested in onResume, so it loads on first show and again whenever the user comes back,
 * for example from the card management screen opened by the manager button. Tapping a row packs
 * that card's fields into a result Intent, sets RESULT_OK and closes the screen.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.SelectBankCardLvAdapter;
import com.zallato.sweeting.bean.BankCardLvBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.util.List;

/**
 * @注释：我的银行卡界面
 */
@ContentView(R.layout.activity_selectbarkcard)
public class SelectBankCardActivity extends FragmentActivity implements View.OnClickListener ,
        AdapterView.OnItemClickListener{
    /**
     * Refers to this activity; used as the context for requests, the adapter and intents.
     */
    private Activity mActivity;

    /**
     * onItemClick reads its mList by row position, so rows must map one to one, in order, onto
     * that list.
     */
    private SelectBankCardLvAdapter bankLvAdapter;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_bank)
    private ListView lv_bank;

    @ViewInject(R.id.btn_manager_bank_card)
    private Button btn_manager_bank_card;

    @ViewInject(R.id.layout_bark_card)
    private LinearLayout layoutBarkCard;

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
        // Fetching here rather than in onCreate picks up changes made while this screen was
        // hidden.
        setBankCardLv();
    }

    private void setBankCardLv() {
        ApiRequest.setBankCardLv(mActivity, new BankCardLvHandler(mActivity));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Result keys for the caller: txname carries the account, txmobile the mobile, txyh the
        // cate_title and txcard the cardnum. Example: tapping the second row sends the values of
        // mList.get(1).
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("txname", bankLvAdapter.mList.get(position).account);
        bundle.putString("txmobile", bankLvAdapter.mList.get(position).mobile);
        bundle.putString("txyh", bankLvAdapter.mList.get(position).cate_title);
        bundle.putString("txcard", bankLvAdapter.mList.get(position).cardnum);
        resultIntent.putExtras(bundle);
        // Finishing through the back arrow sets no result, so the caller then receives
        // RESULT_CANCELED.
        setResult(RESULT_OK, resultIntent);
        finish();

    }


    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.my_bank_card));

        bankLvAdapter = new SelectBankCardLvAdapter(mActivity);
        lv_bank.setAdapter(bankLvAdapter);
        // A divider height of zero removes the gap between rows.
        lv_bank.setDividerHeight(0);
        lv_bank.setOnItemClickListener(this);

        btn_manager_bank_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_manager_bank_card:
                // Opens card management without finishing this screen, so onResume reloads the
                // list when the user returns.
                IntentClassUtils.intent(mActivity, MyBankCardActivity.class);
                break;
            case R.id.image_titlebar_menu:
                IntentClassUtils.intent(mActivity, MyBankCardAddNumActivity.class);
        }
    }

    //银行卡列表
    class BankCardLvHandler extends JsonHttpHandler {
        public BankCardLvHandler(Context context) {
            super(context);
            // Message for the progress dialog while the card list loads.
            setShowProgressDialog("正在获取银行卡列表");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            Gson gson = new Gson();
            List<BankCardLvBean> bankCardList = gson.fromJson(response, new TypeToken<List<BankCardLvBean>>() {
            }.getType());

            // Runs after each fetch, meaning after every onResume, so the adapter is refilled with
            // the latest list each time.
            bankLvAdapter.setItems(bankCardList);
        }
    }
}
