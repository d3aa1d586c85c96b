/*
 * Shows the freight-template list and opens the add screen or a template's details. The list is
 * fetched in every onResume, so it loads on first show and again after returning from the add or
 * details screens. AddressDetailsHandler parses the response and replaces the adapter's contents.
 * Tapping a row passes that template's fields to the details screen as extras.
 */
package com.zallato.sweeting.ui.my;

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
import com.zallato.sweeting.adapter.FreightTemplateLvAdapter;
import com.zallato.sweeting.bean.FreightTemplateBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;

import java.util.List;

/**
 *		运费模板列表页
 */
@ContentView(R.layout.activity_freight_template)
public class FreightTemplateActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.layout_add_address) private LinearLayout layout_add_address;
	@ViewInject(R.id.lv_freight_template) private ListView lvFreightTemplate;
	@ViewInject(R.id.image_titlebar_back_button) private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title) private TextView tvTitle;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so an
	 * older instance being destroyed doesn't wipe a newer one.
	 */
	public  static Activity mActivity;
	private FreightTemplateLvAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, rather than in onCreate, picks up templates added or edited on the
		// screens this one opens.
		getFreightTemplate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mActivity == this)
			mActivity = null;
	}
	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.freight_template));
		adapter = new FreightTemplateLvAdapter(mActivity);
		lvFreightTemplate.setAdapter(adapter);
		layout_add_address.setOnClickListener(this);
		lvFreightTemplate.setOnItemClickListener(this);
	}
	/**
	 * 获取运费模板
	 */
	private void getFreightTemplate() {
		ApiRequest.freightTemplate(mActivity, new AddressDetailsHandler(mActivity));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from adapter.mList at the tapped position, so the extras describe the row the user
		// actually sees.
		IntentClassUtils.intentAndPassValue(mActivity,FreightTemplateDetailsActivity.class,
				"tid",adapter.mList.get(position).tid,
				"expressname",adapter.mList.get(position).expressname,
				"firstweight",adapter.mList.get(position).firstweight,
				"firstweightprice",adapter.mList.get(position).firstweightprice,
				"addedweight",adapter.mList.get(position).addedweight,
				"addedweightprice",adapter.mList.get(position).addedweightprice,
				"isdefault",adapter.mList.get(position).isdefault
		);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_address:
			IntentClassUtils.intent(mActivity, FreightTemplateAddActivity.class);
			break;
		case R.id.image_titlebar_back_button: // title left
			finish();
			break;
		default:
			break;
		}
	}

	class AddressDetailsHandler extends JsonHttpHandler {

		public AddressDetailsHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取快递模板");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// The response is parsed as a JSON array; the TypeToken keeps the List element type,
			// which a plain Class argument cannot carry.
			List<FreightTemplateBean> listFreightTemplate = new Gson().fromJson(response,new TypeToken<List<FreightTemplateBean>>(){}.getType());
			adapter.setItems(listFreightTemplate);
		}
	}
}
