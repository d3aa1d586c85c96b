/*
 * Lets the user choose an express company, enter a first weight, a first-weight price, an added
 * weight and an added-weight price, then sends them with ApiRequest.addFreightTemplate and closes
 * on success. The company list is fetched lazily. The first tap on the company row calls
 * getExpress, and ExpressHandler parses the list, opens the selection popup and preselects the
 * first company. Later taps reopen the popup from the cached list. vExpressId holds either the
 * chosen company id or its initial prompt text, and the save branch treats that text as "no
 * company chosen".
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.ExpressCompanyListAdapter;
import com.zallato.sweeting.bean.ExpressCompanyBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.AdjustScreen;
import com.zallato.sweeting.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加运费模板
 */
@ContentView(R.layout.activity_addfreighttemplate)
public class FreightTemplateAddActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.layout_express)
    private LinearLayout layout_express;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.et_phone)
    private EditText et_first_weight;
    @ViewInject(R.id.et_first_weight_price)
    private EditText et_first_weight_price;
    @ViewInject(R.id.et_weight_add)
    private EditText et_weight_add;
    @ViewInject(R.id.et_weight_add_price)
    private EditText et_weight_add_price;
    /**
     * Starts as the same prompt text the save branch compares against. Saving is refused with a
     * toast until ExpressHandler or a popup pick stores a real id here.
     */
    private String vExpressId = "请选择快递公司";
    private String vFirstweight = "";
    private String vFirstweightprice = "";
    private String vAddedweight = "";
    private String vAddedweightprice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ViewUtils.inject(this);
        initView();
    }


    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.add_freight_template));
        btn_save.setOnClickListener(this);
        layout_express.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in a fixed order: company, first weight, first-weight price, added
            // weight, added-weight price. The first empty one stops the save with its own toast.
            // Values are only trimmed and tested for emptiness, not parsed as numbers, so any
            // non-empty text is sent as typed.
            case R.id.btn_save:
                if (!vExpressId.equals("请选择快递公司")) {
                    // Each field is read only after the previous check passes. A v* field can
                    // therefore keep the value from an earlier failed attempt until its check is
                    // reached again.
                    vFirstweight = et_first_weight.getText().toString().trim();
                    if (!vFirstweight.equals("")) {
                        vFirstweightprice = et_first_weight_price.getText().toString().trim();
                        if (!vFirstweightprice.equals("")) {
                            vAddedweight = et_weight_add.getText().toString().trim();
                            if (!vAddedweight.equals("")) {
                                vAddedweightprice = et_weight_add_price.getText().toString().trim();
                                if (!vAddedweightprice.equals("")) {
                                    // All five values go out as strings. AddressDetailsHandler
                                    // shows a progress dialog during the request and closes this
                                    // screen in onDo.
                                    ApiRequest.addFreightTemplate(mActivity, vExpressId, vFirstweight, vFirstweightprice, vAddedweight, vAddedweightprice, new AddressDetailsHandler(mActivity));
                                } else {
                                    ToastHelper.ShowToast("请输入续重金额", mActivity);
                                }
                            } else {
                                ToastHelper.ShowToast("请输入续重", mActivity);
                            }
                        } else {
                            ToastHelper.ShowToast("请输入首重金额", mActivity);
                        }
                    } else {
                        ToastHelper.ShowToast("请输入首重", mActivity);
                    }
                } else {
                    ToastHelper.ShowToast("请选择快递公司", mActivity);
                }
                break;
            case R.id.layout_express:
                // An empty cache means either nothing has been fetched yet or the last fetch
                // returned no companies. In both cases a new request is made instead of opening an
                // empty popup.
                if (listExpressCompanyBean.size() == 0) {
                    getExpress();
                } else {
                    showExpressPPWindow();
                }
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
        }
    }

    /**
     * Handles the add-template response: it shows the success toast and finishes, returning to the
     * previous screen.
     */
    class AddressDetailsHandler extends JsonHttpHandler {
        public AddressDetailsHandler(Context context) {
            super(context);
            setShowProgressDialog("正在增加运费模板");
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            ToastHelper.ShowToast("增加成功", mActivity);
            finish();
        }
    }

    private void getExpress() {
        ApiRequest.getExpressCompany(mActivity, new ExpressHandler(mActivity));
    }

    class ExpressHandler extends JsonHttpHandler {
        public ExpressHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String json) {
            super.onDo(json);
            // Replaces the cached list wholesale. Gson needs the TypeToken to recover the generic
            // List<ExpressCompanyBean> type from the JSON array.
            listExpressCompanyBean = new Gson().fromJson(json, new TypeToken<List<ExpressCompanyBean>>() {
            }.getType());
            // The popup is opened before the first company is preselected. One tap on the row
            // therefore both shows the chooser and fills in a default, and dismissing without a
            // pick keeps that first company as the selection.
            showExpressPPWindow();
            if (listExpressCompanyBean.size() > 0) {
                tv_name.setText(listExpressCompanyBean.get(0).name);
                vExpressId = listExpressCompanyBean.get(0).id;
            }
        }
    }

    /**
     * The company cache is shared by three places: onClick reads its size to choose between
     * fetching and showing, ExpressHandler fills it, and showExpressPPWindow hands it to the
     * adapter.
     */
    private List<ExpressCompanyBean> listExpressCompanyBean = new ArrayList<ExpressCompanyBean>();

    /**
     * Builds a new popup on every call, anchored to the bottom of the window through tv_name. It
     * dims the activity to half alpha while it is open.
     */
    private void showExpressPPWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflater.inflate(R.layout.popwindow_select_logistics, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 产生动画的渲染
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopupWindow.showAtLocation((View) findViewById(R.id.tv_name), Gravity.BOTTOM, 0, 0);
        // 产生背景变暗效果
        AdjustScreen.backgroundAlpha(0.5f, mActivity);
        Button btnCancel = (Button) contentView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Restoring full alpha in the dismiss listener covers every way the popup closes, whether
        // by the cancel button, an item pick or losing focus, so the screen is not left dimmed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AdjustScreen.backgroundAlpha(1f, mActivity);
            }
        });
        ListView lvExpress = (ListView) contentView.findViewById(R.id.lv_express);
        final ExpressCompanyListAdapter expressCompanyListAdapter = new ExpressCompanyListAdapter(mActivity, listExpressCompanyBean);
        lvExpress.setAdapter(expressCompanyListAdapter);
        lvExpress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped company from the adapter's own list. The id and name change
                // only when a different company is picked; tapping the current one just closes the
                // popup.
                if (!TextUtils.equals(vExpressId, expressCompanyListAdapter.mList.get(position).id)) {
                    vExpressId = expressCompanyListAdapter.mList.get(position).id;
                    tv_name.setText(expressCompanyListAdapter.mList.get(position).name);
                }
                mPopupWindow.dismiss();
            }
        });
    }
}
