/*
 * Query tab of the returns screen. It inflates a list, binds an empty ReturnGoodsLvAdapter to it
 * and requests the return records straight away. The response handler parses the JSON array with
 * Gson and hands the result to the adapter.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.ReturnGoodsLvAdapter;
import com.zallato.sweeting.bean.ReturnGoodsLvBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;

import java.util.List;

public class ReturnQueryFragment extends Fragment {

    private Activity mActivity;
    private ListView lv;
    private ReturnGoodsLvAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_returnquery, container, false);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached;
        // the value is reused for the adapter and the request.
        mActivity = getActivity();

        initView(view);
        // Runs on every view creation, so coming back to this tab after its view was destroyed
        // fetches the list again.
        getReturnGoods();
        return view;
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.lv_return_goods);
        adapter = new ReturnGoodsLvAdapter(mActivity);
        // The adapter is attached before the request, so onDo only has to replace its items.
        lv. setAdapter(adapter);
    }

    private void getReturnGoods() {
        ApiRequest.getReturnGoodsLv(mActivity, new LatestNewsHandler(mActivity));
    }

    // 解析
    class LatestNewsHandler extends JsonHttpHandler {
        public LatestNewsHandler(Context context) {
            super(context);
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            Gson gson = new Gson();
            // The TypeToken subclass keeps the List<ReturnGoodsLvBean> element type that generic
            // erasure would lose, so Gson builds beans instead of generic maps.
            List<ReturnGoodsLvBean> returnGoodsLvBeanList = gson.fromJson(response, new TypeToken<List<ReturnGoodsLvBean>>() {
            }.getType());

            adapter.setItems(returnGoodsLvBeanList);
        }
    }
}
