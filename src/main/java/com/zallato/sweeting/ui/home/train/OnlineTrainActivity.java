/*
 * Lists online training videos grouped by category: a horizontal category strip on top and a video
 * list below. onCreate sets the layout, injects the two lists, then requests the categories; when
 * they arrive the first is marked selected, its group_id is stored in pid and the videos for it
 * are requested. Tapping another category moves the selection and requests that category's videos
 * with the new pid. The pid field is the only state shared between the click listener and the
 * request, so it must be set before setVideoList runs.
 */
package com.zallato.sweeting.ui.home.train;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.TrainClassifyLvAdapter;
import com.zallato.sweeting.adapter.TrainLvAdapter;
import com.zallato.sweeting.bean.TrainClassifyBean;
import com.zallato.sweeting.bean.TrainListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.view.HorizontialListView;

import java.util.List;

/**
 * 培训中心-->在线培训
 */
public class OnlineTrainActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;

    private  TrainLvAdapter adapter;
    private TrainClassifyLvAdapter classifyAdapter;

    /**
     * group_id of the selected category; setVideoList sends it, so it must be assigned before each
     * call.
     */
    private String pid;

    //  在线培训列表
    @ViewInject(R.id.train_lv)
    private ListView lvTrain;

    //是否标识
    private LinearLayout layout;

    //分类列表
    @ViewInject(R.id.train_classify_lv)
    private HorizontialListView lvClassify;


    //返回
    private ImageView ivBack;
    // 文本标题
    private TextView tvTitle;

    //底部菜单栏
    private RadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set explicitly here because this class has no @ContentView; inject then
        // fills only the two @ViewInject list fields.
        setContentView(R.layout.activity_online_train);
        mActivity = this;
        ViewUtils.inject(mActivity);
        initView();
        getVideoClassify();
    }



    /**
     * 获取视频分类
     */
    private void getVideoClassify(){
        ApiRequest.getVideoClassify(mActivity,new TrainClassifyListHandler(mActivity));
    }

    /**
     * 获取视频列表
     */
    private void setVideoList(){
        ApiRequest.setVideoList(mActivity,pid,new TrainListHandler(mActivity));
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The title-bar views carry no annotation, so they are looked up by id after the layout is
        // set.
        ivBack = (ImageView) findViewById(R.id.image_titlebar_back_button);
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.text_titlebar_title);
        tvTitle.setText(getString(R.string.online_training));

        //在线培训Adapter
        adapter = new TrainLvAdapter(mActivity);
        lvTrain.setAdapter(adapter);
        // Draws a 1-pixel light grey divider between video rows.
        lvTrain.setDivider(new ColorDrawable(0xffe5e5e5));
        lvTrain.setDividerHeight(1);

        //分类Adapter
        classifyAdapter = new TrainClassifyLvAdapter(mActivity);
        lvClassify.setAdapter(classifyAdapter);
        lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears every isSelect flag and sets only the tapped one; with three categories,
                // tapping position 2 leaves the flags as 0, 0, 1.
                for(int i = 0 ; i < classifyAdapter.mList.size() ; i ++){
                    classifyAdapter.mList.get(i).isSelect = 0;
                }
                classifyAdapter.mList.get(position).isSelect = 1;
                classifyAdapter.notifyDataSetChanged();
                // The previous category's videos are dropped from the adapter's list before the
                // new category is requested.
                adapter.mList.clear();
                pid = classifyAdapter.mList.get(position).group_id;
                setVideoList();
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

    /*********************     分类列表    *****************/
    class TrainClassifyListHandler extends JsonHttpHandler {

        public TrainClassifyListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取分类列表");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            List<TrainClassifyBean> trainList = new Gson().fromJson(response, new TypeToken<List<TrainClassifyBean>>() {}.getType());
            // 没有分类时无可选中项
            if (trainList == null || trainList.isEmpty()) {
                return;
            }
            for(int i = 0 ; i < trainList.size() ; i ++){
                trainList.get(i).isSelect = 0;
            }
            // Selecting index 0 mirrors the click handler, so the first category is highlighted
            // and its videos load on open.
            trainList.get(0).isSelect = 1;
            classifyAdapter.setItems(trainList);
            pid = trainList.get(0).group_id;
            setVideoList();
        }
    }

    /*********************     在线视频列表    *****************/
    class TrainListHandler extends JsonHttpHandler {

        public TrainListHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取视频列表");
        }

        @Override
        public void onDo(String response) {
            super.onDo(response);
            List<TrainListBean> trainList = new Gson().fromJson(response, new TypeToken<List<TrainListBean>>() {
            }.getType());
            // Passes the parsed videos for the current pid to the list adapter.
            adapter.setItems(trainList);
        }
    }
}
