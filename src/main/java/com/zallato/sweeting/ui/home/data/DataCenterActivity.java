/*
 * Shows training materials as a horizontal strip of categories above a vertical list of the items
 * in the selected category. onCreate injects the annotated lists, wires both adapters in initView,
 * then requests only the categories. DataCenterClassifyHandler marks the first category selected,
 * stores its group_id in pid and requests its items, which DataCenterLvHandler puts into the item
 * list. Tapping another category repeats that pid-then-request step, and tapping an item opens
 * DataDetailsActivity with the item's tid. The pid field is the state shared between these steps,
 * so it must be set before each item request.
 */
package com.zallato.sweeting.ui.home.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.DataCenterClassifyAdapter;
import com.zallato.sweeting.adapter.DataCenterLvAdapter;
import com.zallato.sweeting.bean.DataBean;
import com.zallato.sweeting.bean.TextBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.view.HorizontialListView;

import java.util.List;

/**
 * 培训资料
 */
public class DataCenterActivity extends FragmentActivity implements
        View.OnClickListener {

    private Activity mActivity;
    // titlebar
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Group id of the selected category; it stays empty until the category list arrives, and
     * setDataCenterLv sends whatever it holds at call time.
     */
    private String pid = "";

    @ViewInject(R.id.train_lv)
    private ListView lvTrain;

    @ViewInject(R.id.train_classify_lv)
    private HorizontialListView lvClassify;


    private DataCenterLvAdapter adapter;
    private RadioGroup rg;
    private DataCenterClassifyAdapter dataCenterClassifyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacenter);
        mActivity = this;
        // Injection must follow setContentView so that lvTrain and lvClassify exist before
        // initView uses them.
        ViewUtils.inject(mActivity);
        initView();
        // Only the category list is fetched here; the item list is requested later by the category
        // handler once a category is selected.
        getDataCenter();
    }

    private void getDataCenter() {
        ApiRequest.getDataCenter(mActivity, new DataCenterClassifyHandler(
                mActivity));
    }

    private void setDataCenterLv() {
        ApiRequest.setDataCenterLv(mActivity, pid,new DataCenterLvHandler(mActivity));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // titlebar
        ivBack = (ImageView) findViewById(R.id.image_titlebar_back_button);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_titlebar_title);
        tvTitle.setText(getString(R.string.data_center));

        adapter = new DataCenterLvAdapter(mActivity);
        lvTrain.setAdapter(adapter);
        lvTrain.setDivider(new ColorDrawable(0xFFe5e5e5));
        lvTrain.setDividerHeight(1);

        lvTrain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Passes the tapped item's tid under the key "tid", which DataDetailsActivity
                // reads to build the page it loads.
                IntentClassUtils.intentAndPassValue(mActivity,
                        DataDetailsActivity.class, "tid", adapter.mList.get(position).tid);
            }
        });

        dataCenterClassifyAdapter = new DataCenterClassifyAdapter(mActivity);
        lvClassify.setAdapter(dataCenterClassifyAdapter);

        lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every flag is cleared first so exactly one category stays marked; for example,
                // tapping position 2 of four categories leaves the flags 0, 0, 1, 0.
                for (int i = 0; i < dataCenterClassifyAdapter.mList.size(); i++) {
                    dataCenterClassifyAdapter.mList.get(i).isSelect = 0;
                }
                dataCenterClassifyAdapter.mList.get(position).isSelect = 1;
                dataCenterClassifyAdapter.notifyDataSetChanged();
                // Empties the item list at once so the previous category's items are not shown
                // while the new request runs.
                adapter.mList.clear();
                adapter.notifyDataSetChanged();
                // pid must be updated before setDataCenterLv, because that method reads the field
                // instead of taking a parameter.
                pid = dataCenterClassifyAdapter.mList.get(position).group_id;
                setDataCenterLv();
            }
        });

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

    class DataCenterClassifyHandler extends JsonHttpHandler {

        public DataCenterClassifyHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取分类列表");
        }

        @Override
        public void onDo(String responseBody) {
            super.onDo(responseBody);
            // Parses the body as a JSON array of DataBean, then resets every isSelect to 0 so only
            // the flag set below counts, whatever the response held.
            List<DataBean> classifyList = new Gson().fromJson(responseBody,
                    new TypeToken<List<DataBean>>() {
                    }.getType());
            for (int i = 0; i < classifyList.size(); i++) {
                classifyList.get(i).isSelect = 0;
            }
            // no category to preselect
            if (classifyList.isEmpty()) {
                dataCenterClassifyAdapter.setItems(classifyList);
                return;
            }
            // The first category becomes the default selection and its items are requested
            // straight away, so the screen opens with a filled list.
            classifyList.get(0).isSelect = 1;
            dataCenterClassifyAdapter.setItems(classifyList);
            pid = classifyList.get(0).group_id;
            setDataCenterLv();
        }
    }

    class DataCenterLvHandler extends JsonHttpHandler {

        public DataCenterLvHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取资料列表");
        }

        @Override
        public void onDo(String responseBody) {
            super.onDo(responseBody);
            List<TextBean> dataList = new Gson().fromJson(responseBody,
                    new TypeToken<List<TextBean>>() {
                    }.getType());
            // setItems replaces whatever the adapter held, so each response is treated as the
            // complete list for the current pid.
            adapter.setItems(dataList);
        }
    }

}
