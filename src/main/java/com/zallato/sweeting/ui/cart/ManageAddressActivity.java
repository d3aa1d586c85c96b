/*
 * Address management screen that lists the user's shipping addresses and leads to adding a new one
 * or opening one for details. onCreate injects views and attaches the adapter. onResume clears and
 * reloads the list each time, so changes made in AddAddressActivity or AddressDetailsActivity
 * appear on return. A row tap passes its id as addressID to AddressDetailsActivity, which reads
 * that same extra. The handler parses a JSON array of AddressListBean and fills the adapter.
 */
package com.zallato.sweeting.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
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
import com.zallato.sweeting.adapter.AddressLvAdapter;
import com.zallato.sweeting.bean.AddressListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.util.List;

/**
 * 管理收货地址列表界面
 */
@ContentView(R.layout.activity_manageaddresslist)
public class ManageAddressActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity mActivity;
    /**
     * Created once in initView; onResume clears it before each fetch, so rows are not duplicated.
     */
    private AddressLvAdapter adapter;

    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;

    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;

    @ViewInject(R.id.lv_address)
    private ListView lvAddress;

    @ViewInject(R.id.layout_add_address)
    private LinearLayout layoutAddAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        ViewUtils.inject(mActivity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.clearItems();
        // Reloading in onResume rather than onCreate is what makes a deleted address or a new
        // default appear after returning from the detail screen.
        getAddressList();
    }

    private void getAddressList() {
        ApiRequest.getAddressList(mActivity, new ProductListHandler(mActivity));
    }

    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.shipping_address));
        layoutAddAddress.setOnClickListener(this);

        adapter = new AddressLvAdapter(mActivity);
        lvAddress.setAdapter(adapter);
        lvAddress.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike AddressListActivity, a tap opens the detail screen instead of returning a result;
        // mList.get(position) relies on no header rows being added to the list.
        IntentClassUtils.intentAndPassValue(mActivity, AddressDetailsActivity.class, "addressID", adapter.mList.get(position).id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_address:
                IntentClassUtils.intent(mActivity, AddAddressActivity.class);
                break;

            case R.id.image_titlebar_back_button:
                finish();
                break;

            default:
                break;
        }
    }

    class ProductListHandler extends JsonHttpHandler {
        public ProductListHandler(Context context) {
            super(context);
            setShowProgressDialog(getString(R.string.text_get_address_list));
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);

            // A TypeToken carries the List<AddressListBean> element type, so Gson builds a list of
            // beans.
            List<AddressListBean> addressList = new Gson().fromJson(response, new TypeToken<List<AddressListBean>>() {
            }.getType());
            adapter.setItems(addressList);
        }
    }
}
