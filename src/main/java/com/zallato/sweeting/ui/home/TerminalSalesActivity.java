/*
 * Runs a terminal sales screen where the user scans product QR codes, fetches each product's
 * details from the server, and merges them into a list shown by the adapter. A confirm button then
 * sends that list, with the customer's name, phone and remark, as an order. onClick starts the
 * scanner and builds the order. onActivityResult checks the scan and calls getGoodsData.
 * ProductDetailsHandler merges each reply into listTerminalSaleBean and recomputes the totals, and
 * ConfirmOrderHandler empties the form and the list after a successful submit.
 * listTerminalSaleBean is the shared state: the submit path reads it and both handlers rewrite it.
 */
package com.zallato.sweeting.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.TerminalSalesLvAdapter;
import com.zallato.sweeting.bean.TerminalSaleBean;
import com.zallato.sweeting.bean.TerminalSaleProductcode;
import com.zallato.sweeting.bean.TerminalSaleSubmitBean;
import com.zallato.sweeting.bean.TerminalSaleSubmitGoodsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.ListViewForScrollView;
import com.zallato.sweeting.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端销售
 */
@ContentView(R.layout.activity_terminalsales)
public class TerminalSalesActivity extends FragmentActivity implements View.OnClickListener{
    private Activity mActivity;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_goods_scan)
    private Button btn_goods_scan;
    @ViewInject(R.id.lv_terminal_sales)
    private ListViewForScrollView lv_terminal_sales;
    private TerminalSalesLvAdapter adapter;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_remarks)
    private EditText et_remarks;
    @ViewInject(R.id.btn_confirm_order)
    private Button btn_confirm_order;
    @ViewInject(R.id.tv_goods_num)
    private TextView tv_goods_num;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    /**
     * Holds one entry per distinct tid, each with the product codes scanned for it and a goodsNum
     * counted alongside those codes.
     */
    private List<TerminalSaleBean> listTerminalSaleBean = new ArrayList<>();
    private TerminalSaleSubmitBean terminalSaleSubmitBean;
    /**
     * Footer totals; they are rebuilt from zero after every merged scan rather than adjusted step
     * by step.
     */
    private int vGoodsNum = 0;
    private float vGoodsPrice = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must run before initView, because the @ViewInject fields stay null until injection fills
        // them.
        ViewUtils.inject(mActivity);
        this.initView();
        // A launch intent that carries a "result" extra is handled as though a scan had just
        // returned, so the screen can open already fetching a product.
        if (getIntent().hasExtra("result")) onActivityResult(0, RESULT_OK, getIntent());
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.terminal_sales));
        btn_goods_scan.setOnClickListener(this);
        adapter = new TerminalSalesLvAdapter(mActivity);
        lv_terminal_sales.setAdapter(adapter);
        btn_confirm_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_titlebar_back_button:
                finish();
                break;
            case R.id.btn_goods_scan:
                // The scanner opens only when camera permission is granted for that package name;
                // otherwise only a toast is shown. Request code 0 and the extra "index" 3 go to
                // CaptureActivity.
                if (PackageManager.PERMISSION_GRANTED == this.getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.zallato.sweeting")) {
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    intent.putExtra("index", 3);
                    startActivityForResult(intent, 0);
                } else {
                    ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
                }
                break;
            case R.id.btn_confirm_order:
                // Checks run in order: at least one product, then a non-empty trimmed name, then a
                // non-empty trimmed phone. The first one that fails shows its toast and nothing is
                // sent. The remark may be empty.
                if(listTerminalSaleBean.size() > 0){
                    terminalSaleSubmitBean = new TerminalSaleSubmitBean();
                    terminalSaleSubmitBean.name = et_name.getText().toString().trim();
                    if(!TextUtils.equals(terminalSaleSubmitBean.name,"")){
                        terminalSaleSubmitBean.phone = et_phone.getText().toString().trim();
                        if(!TextUtils.equals(terminalSaleSubmitBean.phone,"")){
                            terminalSaleSubmitBean.remark = et_remarks.getText().toString().trim();
                            List<TerminalSaleSubmitGoodsBean> listTerminalSaleSubmitGoodsBean = new ArrayList<TerminalSaleSubmitGoodsBean>();
                            // Flattens each list entry into a submit goods bean holding its tid,
                            // its name and a String array of its product codes in stored order.
                            for (int i = 0; i < listTerminalSaleBean.size(); i++) {
                                TerminalSaleSubmitGoodsBean terminalSaleSubmitGoodsBean = new TerminalSaleSubmitGoodsBean();
                                terminalSaleSubmitGoodsBean.tid = listTerminalSaleBean.get(i).tid;
                                terminalSaleSubmitGoodsBean.name = listTerminalSaleBean.get(i).name;
                                String[] goodsCore = new String[listTerminalSaleBean.get(i).productcode.size()];
                                for (int j = 0; j < listTerminalSaleBean.get(i).productcode.size(); j++) {
                                    goodsCore[j] = listTerminalSaleBean.get(i).productcode.get(j).productcode;
                                }
                                terminalSaleSubmitGoodsBean.productcode = goodsCore;
                                listTerminalSaleSubmitGoodsBean.add(terminalSaleSubmitGoodsBean);
                            }
                            terminalSaleSubmitBean.goods = listTerminalSaleSubmitGoodsBean;
                            // The bean's toString() output is what is passed as the request
                            // payload; ConfirmOrderHandler handles the reply.
                            ApiRequest.terminalSaleConfirmOrder(mActivity, terminalSaleSubmitBean.toString(),new ConfirmOrderHandler(mActivity));
                        }else{
                            ToastHelper.ShowToast(R.string.please_enter_the_phone, mActivity);
                        }
                    }else{
                        ToastHelper.ShowToast(R.string.please_enter_the_name, mActivity);
                    }
                }else{
                    ToastHelper.ShowToast(R.string.please_scan_the_product, mActivity);
                }
                break;

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK return that carries data is treated as a
        // scan, including the replay from onCreate.
        if(data != null){
            if(resultCode == Activity.RESULT_OK){
                String scanResult = data.getExtras().getString("result");

                // Only a 56-character result is accepted. Its first 44 characters must equal the
                // fixed prefix, and the last 12 characters are sent as the product code. Any other
                // length or prefix shows the unrecognized-code toast.
                if(scanResult.length() == 56){
                    if(TextUtils.equals(scanResult.substring(0,scanResult.length() - 12),"http://weixin.qq.com/r/XUzm-vbEqKvXrbKd9xlP/")){
                        getGoodsData(scanResult.substring(scanResult.length() - 12,scanResult.length()));
                    }else{
                        ToastHelper.ShowToast(R.string.unable_to_identify_two_dimensional_code, mActivity);
                    }
                }else{
                    ToastHelper.ShowToast(R.string.unable_to_identify_two_dimensional_code, mActivity);
                }
            }
        }
    }


    /**
     * 获取商品详情数据接口请求
     */
    private void getGoodsData(String barCode){
        ApiRequest.getTerminalSaleProductDetails(mActivity,barCode,new ProductDetailsHandler(mActivity));
    }

    /*
         获取商品详细信息返回的参数处理
    */
    class ProductDetailsHandler extends JsonHttpHandler {

        public ProductDetailsHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取产品详情");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            // The reply is parsed into a single entry whose productcode list and goodsNum are then
            // trimmed against what was already scanned.
            TerminalSaleBean terminalSaleBean = new Gson().fromJson(response, TerminalSaleBean.class);

//          去除重复商品
            if (listTerminalSaleBean.size() > 0) {
                for (int i = 0; i < listTerminalSaleBean.size(); i++) {
                    if (TextUtils.equals(terminalSaleBean.tid, listTerminalSaleBean.get(i).tid)) {
                        // Walks the new codes backwards so that remove(j) only shifts entries
                        // already checked. Each new code that matches one already stored under the
                        // same tid shows a toast, lowers goodsNum by one and is dropped. Example:
                        // stored {A,B}, new {B,C} with goodsNum 2 gives goodsNum 1 and new {C}.
                        for (int j = terminalSaleBean.productcode.size() - 1; j >= 0; j--) {
                            for (int k = 0; k < listTerminalSaleBean.get(i).productcode.size(); k++) {
                                if (TextUtils.equals(terminalSaleBean.productcode.get(j).productcode, listTerminalSaleBean.get(i).productcode.get(k).productcode)) {
                                    ToastHelper.ShowToast(R.string.the_product_has_been_scanned, mActivity);
                                    if(j <= terminalSaleBean.productcode.size()){
                                        terminalSaleBean.goodsNum--;
                                        terminalSaleBean.productcode.remove(j);
                                    }
                                    break;
                                }else{
                                    if(k == listTerminalSaleBean.get(i).productcode.size() - 1){
                                        break;
                                    }
                                }
                            }
                        }
                        // Only the new codes that survive are added, and goodsNum grows by the
                        // already reduced count. If every code was a duplicate, the existing entry
                        // stays unchanged.
                        if(terminalSaleBean.productcode.size() > 0){
                            listTerminalSaleBean.get(i).goodsNum += terminalSaleBean.goodsNum;
                            for (int z = 0; z < terminalSaleBean.productcode.size(); z++) {
                                // Copies just the code string into a fresh TerminalSaleProductcode
                                // rather than storing the parsed object.
                                TerminalSaleProductcode terminalSaleProductcode = new TerminalSaleProductcode();
                                terminalSaleProductcode.productcode = terminalSaleBean.productcode.get(z).productcode;
                                listTerminalSaleBean.get(i).productcode.add(terminalSaleProductcode);
                            }
                        }
                        break;
                    }else{
                        // A reply whose tid matches no entry is appended whole, and only after the
                        // last entry has been compared.
                        if(i == listTerminalSaleBean.size() -1){
                            listTerminalSaleBean.add(terminalSaleBean);
                            break;
                        }
                    }
                }
            } else {
                listTerminalSaleBean.add(terminalSaleBean);
            }

            // The adapter's list is cleared and refilled from listTerminalSaleBean, so the view
            // always mirrors the merged state.
            adapter.mList.clear();
            adapter.setItems(listTerminalSaleBean);
            vGoodsNum = 0;
            vGoodsPrice = 0;
            // Sums quantity and price times quantity over every entry. Example: price 2.5 with
            // goodsNum 2 plus price 10 with goodsNum 1 gives 3 items and 15.0, shown as "15.0".
            for (int i = 0; i <listTerminalSaleBean.size() ; i++) {
                vGoodsNum += listTerminalSaleBean.get(i).goodsNum;
                vGoodsPrice += listTerminalSaleBean.get(i).price * listTerminalSaleBean.get(i).goodsNum;
            }
            tv_goods_num.setText("共"+vGoodsNum+"件商品");
            tv_price.setText(vGoodsPrice + "" );
        }
    }

    class ConfirmOrderHandler extends JsonHttpHandler{

        public ConfirmOrderHandler(Context context) {
            super(context);
            setShowProgressDialog("正在提交订单");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            ToastHelper.ShowToast("订单确认成功",mActivity);
            // After a successful submit, the inputs, the list and the adapter are emptied and the
            // labels are set straight to zero text. vGoodsNum and vGoodsPrice are left alone,
            // since the next scan recomputes them from zero.
            et_name.setText("");
            et_phone.setText("");
            et_remarks.setText("");
            listTerminalSaleBean.clear();
            adapter.mList.clear();
            adapter.notifyDataSetChanged();
            tv_goods_num.setText("共0件商品");
            tv_price.setText("0.0");
        }
    }
}
