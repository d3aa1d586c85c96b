/*
 * Profile tab that shows the user's name, level and avatar and links to the account pages. The
 * profile is fetched on every resume, and UserInfoHandler writes it into the three header views.
 * Nine entries open their page directly. The problem feedback entry first loads the problem list,
 * lets the user pick one in a dialog and opens the detail page with its tid. All requests and
 * navigation use the hosting activity captured when the view is created.
 */
package com.zallato.sweeting.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.PersonalInfoBean;
import com.zallato.sweeting.bean.ProblemListBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.ui.home.ProductStorageActivity;
import com.zallato.sweeting.ui.my.AccountInforActivity;
import com.zallato.sweeting.ui.my.AuditDataActivity;
import com.zallato.sweeting.ui.my.FreightTemplateActivity;
import com.zallato.sweeting.ui.my.ImproveGradeActivity;
import com.zallato.sweeting.ui.my.MyBalanceActivity;
import com.zallato.sweeting.ui.my.MyBankCardActivity;
import com.zallato.sweeting.ui.my.ProblemDetailsActivity;
import com.zallato.sweeting.ui.my.ResetPWActivity;
import com.zallato.sweeting.ui.my.ReturnGoodsActivity;
import com.zallato.sweeting.utils.CircleBitmapDisplayer;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.util.List;

/**
 * 我的（首页第四个 Tab）
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Captured in onCreateView and used as the Context for every request, handler and navigation
	 * below.
	 */
	private Activity mActivity;
	// 头像、姓名、代理等级
	private ImageView ivHead;
	private TextView tvName, tvLevel;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		mActivity = getActivity();
		ivHead = (ImageView) view.findViewById(R.id.iv_head);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvLevel = (TextView) view.findViewById(R.id.tv_level);
		// These ten ids all register this fragment as click listener, and each one needs a
		// matching case in onClick. Each id must exist in the layout, since findViewById returns
		// null otherwise.
		for (int id : new int[]{R.id.tv_account_info, R.id.tv_reset_pw, R.id.tv_my_balance, R.id.tv_my_bank_card,
				R.id.tv_audit_data, R.id.tv_improve_grade, R.id.tv_freight_template, R.id.tv_return_goods,
				R.id.tv_product_storage, R.id.tv_problem_feedback}) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so returning from a sub-page refreshes name, level
		// and avatar. The user's mobile number is the lookup key.
		ApiRequest.userInfo(mActivity, AccountHelper.getUser().mobile, new UserInfoHandler(mActivity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account_info:
			IntentClassUtils.intent(mActivity, AccountInforActivity.class);
			break;
		case R.id.tv_reset_pw:
			IntentClassUtils.intent(mActivity, ResetPWActivity.class);
			break;
		case R.id.tv_my_balance:
			IntentClassUtils.intent(mActivity, MyBalanceActivity.class);
			break;
		case R.id.tv_my_bank_card:
			IntentClassUtils.intent(mActivity, MyBankCardActivity.class);
			break;
		case R.id.tv_audit_data:
			IntentClassUtils.intent(mActivity, AuditDataActivity.class);
			break;
		case R.id.tv_improve_grade:
			IntentClassUtils.intent(mActivity, ImproveGradeActivity.class);
			break;
		case R.id.tv_freight_template:
			IntentClassUtils.intent(mActivity, FreightTemplateActivity.class);
			break;
		case R.id.tv_return_goods:
			IntentClassUtils.intent(mActivity, ReturnGoodsActivity.class);
			break;
		case R.id.tv_product_storage:
			IntentClassUtils.intent(mActivity, ProductStorageActivity.class);
			break;
		// Unlike the other entries this does not navigate directly. It fetches the list first, and
		// ProblemListHandler opens the detail page.
		case R.id.tv_problem_feedback:
			ApiRequest.problemList(mActivity, new ProblemListHandler(mActivity));
			break;
		}
	}

	/**
	 * Parses the profile response and fills the header. The avatar URL is loaded asynchronously by
	 * the shared ImageLoader instance through CircleBitmapDisplayer.
	 */
	class UserInfoHandler extends JsonHttpHandler {
		public UserInfoHandler(Context context) {
			super(context);
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			PersonalInfoBean bean = new Gson().fromJson(response, PersonalInfoBean.class);
			tvName.setText(bean.username);
			tvLevel.setText(bean.level);
			ImageLoader.getInstance().displayImage(bean.headimgurl, ivHead,
					new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer()).build());
		}
	}

	// 问题列表，选一条看详情
	class ProblemListHandler extends JsonHttpHandler {
		public ProblemListHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取问题列表");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// TypeToken carries the generic List<ProblemListBean> type to Gson, which a plain
			// class literal cannot express.
			final List<ProblemListBean> list = new Gson().fromJson(response, new TypeToken<List<ProblemListBean>>() {
			}.getType());
			// Titles and list share indexes: items[i] is list.get(i).content, so the dialog's
			// which index picks the matching tid. An empty list yields a dialog with no entries.
			String[] items = new String[list.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = list.get(i).content;
			}
			new AlertDialog.Builder(mActivity).setTitle(R.string.problem_feedback)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentClassUtils.intentAndPassValue(mActivity, ProblemDetailsActivity.class, "tid", list.get(which).tid);
						}
					}).show();
		}
	}
}
