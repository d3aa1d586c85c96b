/*
 * Home tab screen that binds ten tap targets to other screens and, on every resume, refreshes two
 * pieces of server data. onCreateView inflates the layout, keeps the host activity and binds views
 * in initView; onResume then fires two ApiRequest calls whose handler callbacks write into the
 * views bound earlier. LatestNewsHandler stores the parsed announcement in latestNewsBean, and
 * onClick reads it when the news line is tapped to pass its tid to the details screen. The request
 * handlers and every navigation call use mActivity as their context.
 */
package com.zallato.sweeting.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.LatestNewsBean;
import com.zallato.sweeting.bean.MsgNumBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.home.InvitationCodeActivity;
import com.zallato.sweeting.ui.home.PerformanceReportsActivity;
import com.zallato.sweeting.ui.home.buy.ProductListActivity;
import com.zallato.sweeting.ui.home.data.DataCenterActivity;
import com.zallato.sweeting.ui.home.news.NewsActivity;
import com.zallato.sweeting.ui.home.news.NewsDetailsActivity;
import com.zallato.sweeting.ui.home.subordinate.MySubordinatesActivity;
import com.zallato.sweeting.ui.home.train.OnlineTrainActivity;
import com.zallato.sweeting.ui.my.OrderManageActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.zxing.CaptureActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {

	// 消息公告
	private TextView tvNews;
	// 购买产品
	private LinearLayout layoutBuy;
	// 我的邀请码
	private LinearLayout layoutCode;
	// 在线培训
	private LinearLayout layoutTraining;
	// 资料下载
	private LinearLayout layoutData;
	// 我的订单
	private LinearLayout layoutMyOrder;

	/**
	 * Host activity captured in onCreateView; it is the context for both requests, their handlers
	 * and every navigation call, and onResume runs after onCreateView, so it is set before any
	 * request starts.
	 */
	private Activity mActivity;
	//系统消息
	private RelativeLayout layoutSystemMessage;
	
	private LinearLayout  layout_my_subordinates,layout_performance_reports,layout_expect;
	
	// 消息数
	private TextView tv_msg_num;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mActivity = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests are repeated on every resume, so coming back from another screen shows the
		// current announcement and message count.
		getNew();
		getNewMsgNum();
	}

	/**
	 * 获取到新消息
	 */
	private void getNewMsgNum() {
		ApiRequest.getNewMsgNum(mActivity, new NewMsgNumHandler(mActivity));
	}
	
	/**
	 * Null until the first successful LatestNewsHandler response, then replaced on each later
	 * success.
	 */
	private LatestNewsBean latestNewsBean;

	/**
	 * 获取到公告的最新一条
	 */
	private void getNew() {
		ApiRequest.getLatestNews(mActivity, new LatestNewsHandler(mActivity));
	}

	/**
	 * Every clickable view registers this fragment as listener, so all taps arrive in onClick and
	 * are told apart by view id; tv_msg_num is only written by the message-count handler.
	 */
	private void initView(View view) {
		tvNews = (TextView) view.findViewById(R.id.news);
		tvNews.setOnClickListener(this);

		layoutBuy = (LinearLayout) view.findViewById(R.id.layout_buy_product);
		layoutBuy.setOnClickListener(this);

		layoutCode = (LinearLayout) view.findViewById(R.id.invitation_code);
		layoutCode.setOnClickListener(this);

		layoutTraining = (LinearLayout) view.findViewById(R.id.online_training);
		layoutTraining.setOnClickListener(this);

		layoutData = (LinearLayout) view.findViewById(R.id.data_download);
		layoutData.setOnClickListener(this);

		layoutMyOrder = (LinearLayout) view.findViewById(R.id.my_order);
		layoutMyOrder.setOnClickListener(this);

		layoutSystemMessage = (RelativeLayout) view.findViewById(R.id.layout_system_message);
		layoutSystemMessage.setOnClickListener(this);
		
		
		layout_my_subordinates = (LinearLayout) view.findViewById(R.id.layout_my_subordinates);
		layout_my_subordinates.setOnClickListener(this);
		
		
		layout_performance_reports = (LinearLayout) view.findViewById(R.id.layout_performance_reports);
		layout_performance_reports.setOnClickListener(this);
		
		
		layout_expect = (LinearLayout) view.findViewById(R.id.layout_expect);
		layout_expect.setOnClickListener(this);
		
		tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
	}

	@Override
	public void onClick(View v) {
		// Each case starts another activity through IntentClassUtils with mActivity as context;
		// unlisted ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.my_order:
			// 我的订单
			IntentClassUtils.intent(mActivity, OrderManageActivity.class);
			break;

		case R.id.invitation_code:
			// 邀请码
			IntentClassUtils.intent(mActivity, InvitationCodeActivity.class);
			break;

		case R.id.news:
			// 最新公告
			IntentClassUtils.intentAndPassValue(mActivity,
					NewsDetailsActivity.class, "newsid", latestNewsBean.tid);
			break;

		case R.id.layout_buy_product:
			// 购买产品
			IntentClassUtils.intent(mActivity, ProductListActivity.class);
			break;
		case R.id.layout_my_subordinates:
			//我的下属
			IntentClassUtils.intent(mActivity, MySubordinatesActivity.class);
			break;
		case R.id.layout_performance_reports:
			//业绩报表
			IntentClassUtils.intent(mActivity, PerformanceReportsActivity.class);
			break;
		case R.id.data_download:
			// 数据中心
			IntentClassUtils.intent(mActivity, DataCenterActivity.class);
			break;

		case R.id.online_training:
			// 在线培训
			IntentClassUtils.intent(mActivity, OnlineTrainActivity.class);
			break;

		case R.id.layout_system_message:
			// 系统消息
			IntentClassUtils.intent(mActivity, NewsActivity.class);
			break;
		case R.id.layout_expect:
			// 二维码CaptureActivity类扫描获取信息
			if (PackageManager.PERMISSION_GRANTED == mActivity.getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.zallato.sweeting")) {
				Intent intent = new Intent(mActivity, CaptureActivity.class);
				intent.putExtra("index", 3);
				startActivity(intent);
			}else{
				ToastHelper.ShowToast("没有相机权限,请开启!",mActivity);
			}
			break;
		default:
			break;
		}
	}

	// 获取到最新公告
	class LatestNewsHandler extends JsonHttpHandler {
		public LatestNewsHandler(Context context) {
			super(context);
		}

		/**
		 * Parses the whole response body as a LatestNewsBean and keeps it for the news click, then
		 * shows the news line with its title.
		 */
		@Override
		public void onDo(String response) {
			super.onDo(response);
			latestNewsBean = new Gson().fromJson(response,
					LatestNewsBean.class);
			tvNews.setVisibility(View.VISIBLE);
			tvNews.setText(latestNewsBean.title);
			
		}

		@Override
		public void onFail(String msg) {
			super.onFail(msg);
			// Hiding the line on failure keeps an old title from staying on screen.
			tvNews.setVisibility(View.GONE);
		}

	}
	
	// 获取到新消息
		class NewMsgNumHandler extends JsonHttpHandler {
			public NewMsgNumHandler(Context context) {
				super(context);
			}

			/**
			 * This handler overrides no failure callback, so the badge changes only when a
			 * response arrives.
			 */
			@Override
			public void onDo(String response) {
				super.onDo(response);
			MsgNumBean msgNumBean = new Gson().fromJson( response,MsgNumBean.class);
				// A zero count hides the badge; any other count makes it visible and writes num
				// into it.
				if(msgNumBean.isNumZero()){
					tv_msg_num.setVisibility(View.GONE);
				}else{
					tv_msg_num.setVisibility(View.VISIBLE);
					tv_msg_num.setText(msgNumBean.num);
				}
			}
		}

}
