/*
 * Hosts six order-list pages (all, awaiting review, reviewed awaiting shipment, shipped,
 * completed, cancelled) in a ViewPager that is kept in step with a row of six radio buttons. The
 * starting page comes from the "defaultTab" intent extra. Checking a radio button restyles the
 * tabs and moves the pager. Swiping the pager checks the matching button, which runs the same
 * restyle. The pager index, the radio group's child index and the menu1..menu6 order must stay
 * aligned, because each direction maps one to the other purely by position.
 */
package com.zallato.sweeting.ui.my;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_all_order)
public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.text_titlebar_title)
	private TextView mTitle;
	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView mBack;
	private RadioGroup radioGroup;
	private RadioButton menu1;
	private RadioButton menu2;
	private RadioButton menu3;
	private RadioButton menu4;
	private RadioButton menu5;
	private RadioButton menu6;
	private ViewPager viewPager;
	private MainFragmentAdapter adapter;
	private AllOrderFragment allOrderFragment; //全部订单
	private WaitExamineOrderFragment waitExamineOrderFragment; // 待审核
	private WaitDeliverOrderFragment waitDeliverOrderFragment; // 已审核待发货
	private AlreadyDeliverOrderFragment alreadyDeliverOrderFragment; // 已发货
	private AlreadyCompletedOrderFragment alreadyCompletedOrderFragment; // 已完成
	private AlreadyCancelOrderFragment alreadyCancelOrderFragment; // 已取消
	/**
	 * An index from 0 to 5 into both the pager and the radio group's children. It is 0 (all
	 * orders) when the extra is absent.
	 */
	private int defaultTab = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		defaultTab = getIntent().getIntExtra("defaultTab", 0);
		// initView must run first, because it assigns radioGroup and the pager adapter that the
		// next two lines use.
		initView();
		((RadioButton)radioGroup.getChildAt(defaultTab)).setChecked(true);
		// Checking the radio button already moves the pager through onCheckedChanged, so initTab
		// sets the same page a second time.
		initTab(defaultTab);
	}
	private void initView() {
		mTitle.setText(getString(R.string.my_order));
		mBack.setImageResource(R.mipmap.back);
		mBack.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		menu1 = (RadioButton) findViewById(R.id.menu1);
		menu2 = (RadioButton) findViewById(R.id.menu2);
		menu3 = (RadioButton) findViewById(R.id.menu3);
		menu4 = (RadioButton) findViewById(R.id.menu4);
		menu5 = (RadioButton) findViewById(R.id.menu5);
		menu6 = (RadioButton) findViewById(R.id.menu6);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 6 keeps the other five pages alive while any one is shown, so no order list
		// is torn down on a swipe.
		viewPager.setOffscreenPageLimit(6);
		// The add order below sets each page index: 0 all, 1 awaiting review, 2 awaiting shipment,
		// 3 shipped, 4 completed, 5 cancelled. This matches menu1 to menu6.
		List<Fragment> data = new ArrayList<Fragment>();
		allOrderFragment= new AllOrderFragment(); // 全部订单
		waitExamineOrderFragment = new WaitExamineOrderFragment(); // 待审核
		waitDeliverOrderFragment = new WaitDeliverOrderFragment(); // 审核过待发货
		alreadyDeliverOrderFragment = new AlreadyDeliverOrderFragment(); // 已发货
		alreadyCompletedOrderFragment = new AlreadyCompletedOrderFragment(); // 已完成
		alreadyCancelOrderFragment = new AlreadyCancelOrderFragment(); // 已取消
		data.add(allOrderFragment);
		data.add(waitExamineOrderFragment);
		data.add(waitDeliverOrderFragment);
		data.add(alreadyDeliverOrderFragment);
		data.add(alreadyCompletedOrderFragment);
		data.add(alreadyCancelOrderFragment);
		adapter = new MainFragmentAdapter(getSupportFragmentManager(), data);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image_titlebar_back_button:
				this.finish();
				break;
		}
	}
	private void initTab(int defaultTab){
		viewPager.setCurrentItem(defaultTab);
	}
	/**
	 * This takes an int, so it does not override Activity.onNewIntent(Intent). It only moves the
	 * pager, and the radio buttons follow through onPageSelected.
	 */
	public void onNewIntent(int defaultTab) {
		initTab(defaultTab);
	}
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Checks the radio button at the same position, which fires onCheckedChanged and restyles
		// every tab. The color and underline set here repeat that styling. The index must be a
		// valid child position of radioGroup.
		public void onPageSelected(int index) {
			((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
			((RadioButton) radioGroup.getChildAt(index)).setTextColor(Color.parseColor("#3D98FC"));
			Drawable drawable = getResources().getDrawable(R.mipmap.line_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((RadioButton) radioGroup.getChildAt(index)).setCompoundDrawables(null, null, null, drawable);
		}
	};
	/**
	 * Serves fragments from the list in the order they were added, so page positions equal list
	 * indices.
	 */
	class MainFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> data;

		public MainFragmentAdapter(FragmentManager fm, List<Fragment> data) {
			super(fm);
			this.data = data;
		}

		/**
		 * This constructor leaves data null, so getCount returns 0 and the pager shows no pages.
		 */
		public MainFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return null == data ? 0 : data.size();
		}
	}
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Explicit bounds are needed because setCompoundDrawables draws with the drawable's
			// current bounds, unlike the WithIntrinsicBounds variant.
			Drawable drawable = getResources().getDrawable(R.mipmap.line_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Each case first resets all tabs through hidecolor, then highlights only the checked
			// one and moves the pager to its index. For example, menu4 maps to page 3 (shipped).
			switch (checkedId) {
				case R.id.menu1:
					hidecolor();
					menu1.setTextColor(Color.parseColor("#3D98FC"));
					menu1.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(0);
					break;
				case R.id.menu2:
					hidecolor();
					menu2.setTextColor(Color.parseColor("#3D98FC"));
					menu2.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(1);
					break;
				case R.id.menu3:
					hidecolor();
					menu3.setTextColor(Color.parseColor("#3D98FC"));
					menu3.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(2);
					break;
				case R.id.menu4:
					hidecolor();
					menu4.setTextColor(Color.parseColor("#3D98FC"));
					menu4.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(3);
					break;
				case R.id.menu5:
					hidecolor();
					menu5.setTextColor(Color.parseColor("#3D98FC"));
					menu5.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(4);
					break;
				case R.id.menu6:
					hidecolor();
					menu6.setTextColor(Color.parseColor("#3D98FC"));
					menu6.setCompoundDrawables(null, null, null, drawable);
					viewPager.setCurrentItem(5);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Gives all six buttons black text and a transparent underline, so only the tab styled right
	 * after this call stays blue. Every onCheckedChanged case depends on it.
	 */
	public void hidecolor() {
		Drawable drawable = getResources().getDrawable(R.mipmap.bottom_line_transparent);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		menu1.setTextColor(Color.parseColor("#000000"));
		menu1.setCompoundDrawables(null, null, null, drawable);
		menu2.setTextColor(Color.parseColor("#000000"));
		menu2.setCompoundDrawables(null, null, null, drawable);
		menu3.setTextColor(Color.parseColor("#000000"));
		menu3.setCompoundDrawables(null, null, null, drawable);
		menu4.setTextColor(Color.parseColor("#000000"));
		menu4.setCompoundDrawables(null, null, null, drawable);
		menu5.setTextColor(Color.parseColor("#000000"));
		menu5.setCompoundDrawables(null, null, null, drawable);
		menu6.setTextColor(Color.parseColor("#000000"));
		menu6.setCompoundDrawables(null, null, null, drawable);
	}
}
