/*
 * Reuses its parent's bank-card rows and adds a click on each row that opens the card edit screen
 * with that card's id.
 */
package com.zallato.sweeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallato.sweeting.ui.my.MyBankCardEditActivity;
import com.zallato.sweeting.utils.IntentClassUtils;

/**
 * 我的银行卡列表，点击进入银行卡详情
 */
public class BankLvAdapter extends SelectBankCardLvAdapter {

    public BankLvAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        // The id is read each time the row is bound, so a reused row opens the card it currently
        // shows.
        final String id = mList.get(i).id;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentClassUtils.intentAndPassValue(v.getContext(), MyBankCardEditActivity.class, "id", id);
            }
        });
        return view;
    }
}
