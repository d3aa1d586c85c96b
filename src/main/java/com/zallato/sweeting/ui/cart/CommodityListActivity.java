/*
 * Shows the goods of one order, identified by the orderno intent extra, together with their total
 * quantity. onCreate injects views, makes the title-bar menu text visible as a count label, and
 * attaches the adapter before requesting the goods list. OrderConfirmHandler parses the response
 * into OrderGoodsListBean, gives its goodslist to the adapter and sums the quantities.
 */
package com.zallato.sweeting.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.OrderGoodsLvAdapter;
import com.zallato.sweeting.bean.OrderGoodsListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

@ContentView(R.layout.activity_commodity_list)
public class CommodityListActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    private OrderGoodsLvAdapter adapter = null;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    /**
     * The title bar's menu text slot is reused to show the item count.
     */
    @ViewInject(R.id.text_titlebar_menu)
    private TextView tvNum;

    @ViewInject(R.id.product_lv)
    private ListView product_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        ViewUtils.inject(mActivity);
        initView();
        // Called after initView because the handler writes into the adapter and tvNum, which
        // initView prepares.
        getGoodsList();
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.commodity_list));
        tvNum.setVisibility(View.VISIBLE);
        adapter = new OrderGoodsLvAdapter(mActivity);
        product_lv.setAdapter(adapter);
    }

    private void getGoodsList() {
        // The order number is read from the intent when the request is made, and is passed
        // straight to the goods-list request.
        ApiRequest.getOrderGoodsList(mActivity, getIntent().getStringExtra("orderno"), new OrderConfirmHandler(mActivity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_titlebar_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    class OrderConfirmHandler extends JsonHttpHandler {
        public OrderConfirmHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_get_goods_list));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            OrderGoodsListBean orderGoodsListBean = new Gson().fromJson(response, OrderGoodsListBean.class);

            adapter.setItems(orderGoodsListBean.goodslist);

            // Counts units, not lines: goodslist entries with goodsnum 3 and 1 give 4, which is
            // shown as 共4件.
            int totalNum = 0;//总的数量

            for (int i = 0; i < orderGoodsListBean.goodslist.size(); i++) {
                totalNum += orderGoodsListBean.goodslist.get(i).goodsnum;
            }

            tvNum.setText("共" + totalNum + "件");
        }
    }
}
