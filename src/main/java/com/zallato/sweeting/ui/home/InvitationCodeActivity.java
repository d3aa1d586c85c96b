/*
 * Shows the user's invitation codes in a grid and generates a new code for a chosen grade.
 * onCreate fetches the code list; tapping the grade or brand label fetches its option list from
 * the server on first use, and that handler then opens a bottom popup. Picking a popup row stores
 * the row's id in vGrade or vBrand and shows its name on the label. The get button needs a grade;
 * after a successful generation CreateCodeHandler sets isObtain and fetches the list again.
 * MyCodeListHandler then refills the grid and clears the selections.
 */
package com.zallato.sweeting.ui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.adapter.CodeBrandListAdapter;
import com.zallato.sweeting.adapter.CodeGradeListAdapter;
import com.zallato.sweeting.adapter.MyCodeListAdapter;
import com.zallato.sweeting.bean.CodeBrandBean;
import com.zallato.sweeting.bean.CodeGradeBean;
import com.zallato.sweeting.bean.MyCodeListBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.AdjustScreen;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码界面
 */
@ContentView(R.layout.activity_invitation_code)
public class InvitationCodeActivity extends FragmentActivity implements OnClickListener {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.code_num)
	private EditText etCodeNum;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_brand)
	private TextView tvBrand;
	@ViewInject(R.id.tv_grade)
	private TextView tvGrade;
	@ViewInject(R.id.code_list)
	private GridViewForScrollView gvCodeList;
	@ViewInject(R.id.btn_get)
	private Button btnGet;

	private Activity mActivity;
	/**
	 * Starts false, so the first list load from onCreate shows no success toast.
	 */
	private boolean isObtain = false;		//用户是手动触发点击“获取邀请码”，还是“提交”后自动刷新邀请码
	private MyCodeListAdapter adapter = null;
	private String vCodeNum = "";
	
	/**
	 * Stays empty until CodeBrandHandler replaces it; an empty list is what makes a tap on the
	 * brand label fetch from the server.
	 */
	private List<CodeBrandBean> listBrand = new ArrayList<CodeBrandBean>();
	/**
	 * Holds the tid of the chosen brand, or "" when none is chosen; MyCodeListHandler resets it
	 * after each list load.
	 */
	private String vBrand = "";
	
	private List<CodeGradeBean> listGrade = new ArrayList<CodeGradeBean>();
	/**
	 * Holds the id of the chosen grade; "" blocks generation in onClick and is restored after each
	 * list load.
	 */
	private String vGrade = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Must come before initView: inject applies the @ContentView layout and fills the view
		// fields, and initView would throw NullPointerException without them.
		ViewUtils.inject(mActivity);

		initView();
		
		// Initial load of the code grid; no toast follows because isObtain is still false.
		ApiRequest.getMyCodeList(mActivity, new MyCodeListHandler(mActivity));
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);

		tvTitle.setText(getString(R.string.invitation_code));
		
		btnGet.setOnClickListener(this);
		
		adapter = new MyCodeListAdapter(mActivity);
		gvCodeList.setAdapter(adapter);
		
		tvGrade.setOnClickListener(this);
		tvBrand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_titlebar_back_button:
			finish();
			break;
			
		case R.id.tv_grade:
			// The popup opens only from cached data. If the server returned an empty list, each
			// later tap requests it again rather than showing an empty popup.
			if(listGrade.size() == 0){
				ApiRequest.getCodeGrade(mActivity, new CodeGradeHandler(mActivity));
			}else{
				showGradePPWindow();
			}
			break;
			
		case R.id.tv_brand:
			if(listBrand.size() == 0){
				ApiRequest.getCodeBrand(mActivity, new CodeBrandHandler(mActivity));
			}else{
				showBrandPPWindow();
			}
			break;
			
		case R.id.btn_get:
			vCodeNum = etCodeNum.getText().toString().trim();
			
			// An empty grade stops here with a toast asking the user to pick one. Otherwise only
			// the grade id goes into the generate request.
			if(vGrade.equals("")){
				ToastHelper.ShowToast("请选择等级", mActivity);
			}else{
				ApiRequest.generateInvitationCode(mActivity, vGrade, new CreateCodeHandler(mActivity));
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds a new popup on every call from the current listGrade, so it must run after the grades
	 * are loaded.
	 */
	private void showGradePPWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popwindow_select_grade, null);
		
		// The popup is full width and as tall as its content; being focusable with a background
		// drawable lets the back key and outside taps dismiss it.
		final PopupWindow window = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    window.setFocusable(true);  
	    ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.tv_grade), Gravity.BOTTOM, 0, 0);
        // Dims the activity to half opacity while the popup is open. The dismiss listener restores
        // full opacity whichever way the popup closes: row pick, cancel, back or outside tap.
        AdjustScreen.backgroundAlpha(0.5f, mActivity);
        window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AdjustScreen.backgroundAlpha(1f, mActivity);
			}
		});
	    
        //listview及其初始化
        ListView lvGrade = (ListView) popView.findViewById(R.id.code_grade_lv);
        final CodeGradeListAdapter codeGradeListAdapter = new CodeGradeListAdapter(mActivity,listGrade);
        lvGrade.setAdapter(codeGradeListAdapter);
        
        lvGrade.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read from CodeGradeListAdapter's static mList, not from listGrade, so
				// position indexes whatever list that adapter last stored.
				vGrade = CodeGradeListAdapter.mList.get(position).id;
				tvGrade.setText(CodeGradeListAdapter.mList.get(position).name);
             	window.dismiss();
			}
		});
        
        Button btnCancel = (Button) popView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
	
	/**
	 * Works like showGradePPWindow but uses listBrand and the brand popup layout, and stores tid
	 * and brandname instead of id and name.
	 */
	private void showBrandPPWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popwindow_select_brand, null);
		final PopupWindow window = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    window.setFocusable(true);  
	    ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.tv_brand), Gravity.BOTTOM, 0, 0);
        AdjustScreen.backgroundAlpha(0.5f, mActivity);
        window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				AdjustScreen.backgroundAlpha(1f, mActivity);
			}
		});
	    
        //listview及其初始化
        ListView lvBrand = (ListView) popView.findViewById(R.id.code_brand_lv);
        final CodeBrandListAdapter codeBrandListAdapter = new CodeBrandListAdapter(mActivity,listBrand);
        lvBrand.setAdapter(codeBrandListAdapter);
        
        lvBrand.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// As with grades, the row comes from the static CodeBrandListAdapter.mList.
				vBrand = CodeBrandListAdapter.mList.get(position).tid;
				tvBrand.setText(CodeBrandListAdapter.mList.get(position).brandname);
             	window.dismiss();
			}
		});
        
        Button btnCancel = (Button) popView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
	
	/**
	 * Parses the response as a JSON array of MyCodeListBean and replaces the grid items. It then
	 * clears every selection and resets both labels to their placeholder text.
	 */
	class MyCodeListHandler extends JsonHttpHandler {
		public MyCodeListHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取邀请码");
		}
		
		@Override
		public void onDo(String response) {
			super.onDo(response);
			List<MyCodeListBean> conn = new Gson().fromJson(response,new TypeToken<List<MyCodeListBean>>() {}.getType());
			adapter.setItems(conn);
			
			// Clearing here means the next generation needs a fresh grade pick.
			vCodeNum = "";
			vGrade = "";
			vBrand = "";
			tvGrade.setText("选择等级");
			tvBrand.setText("选择品牌");
			
			if(isObtain){
				ToastHelper.ShowToast("邀请码获取成功,列表已更新", mActivity);
			}
		}
	}
	
	/**
	 * Reacts only to a completed generation; it reads no value from the response body.
	 */
	class CreateCodeHandler extends JsonHttpHandler{
		public CreateCodeHandler(Context context) {
			super(context);
			setShowProgressDialog("正在生成邀请码");
		}
		
		@Override
		public void onDo(String response) {
			super.onDo(response);
			// Set before the reload so the reload's MyCodeListHandler shows the updated-list
			// toast.
			isObtain = true;
			ApiRequest.getMyCodeList(mActivity, new MyCodeListHandler(mActivity));
		}
	}
	
	class CodeBrandHandler extends JsonHttpHandler{
		public CodeBrandHandler(Context context) {
			super(context);
		}
		
		@Override
		public void onDo(String response) {
			super.onDo(response);
			// Replaces the cached list and opens the popup right away, so the first tap on the
			// label ends with the popup shown once the data arrives.
			listBrand = new Gson().fromJson(response,new TypeToken<List<CodeBrandBean>>() {}.getType());
			showBrandPPWindow();
		}
	}
	
	class CodeGradeHandler extends JsonHttpHandler{
		public CodeGradeHandler(Context context) {
			super(context);
		}
		
		@Override
		public void onDo(String response) {
			super.onDo(response);
			// Same pattern as CodeBrandHandler: cache the grades, then open the grade popup.
			listGrade = new Gson().fromJson(response,new TypeToken<List<CodeGradeBean>>() {}.getType());
			showGradePPWindow();
		}
	}
}
