/*
 * Main container: a four-page ViewPager holding HomeFragment, ShoppingCartFragment,
 * RechargeFragment and MyFragment, kept in step with a four-button RadioGroup bottom bar. onCreate
 * checks for updates, reads defaultTab, isLogin and userData from the launching Intent, and when
 * isLogin is 1 parses the user JSON and may open a prepayment or profile-completion screen on top.
 * A swipe checks the matching radio button through pageChangeListener, and a button check moves
 * the pager and restyles all buttons through onCheckedChangeListener and hidecolor. Back must be
 * pressed twice within two seconds to exit.
 */
package com.zallato.sweeting.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.ui.login.PrePaymentActivity;
import com.zallato.sweeting.ui.login.SupplementDataActivity;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{
	/**
	 * Public and static, so other classes can reach the most recently created instance; onCreate
	 * assigns it.
	 */
	public static  Activity mActivity; 
	
	//首页
	private HomeFragment homeFragment;
	//购物车
	private ShoppingCartFragment shoppingCartFragment;
	//充值
	private RechargeFragment rechargeFragment;
	//我的
	private MyFragment myFragment;
	
	private MainFragmentAdapter adapter;
	//0为首页，1为购物车
	private	int defaultTab = 0;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private RadioButton menu1, menu2, menu3, menu4;
	
	private String userData = "";
	private int isLogin = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//检测更新
		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_main);
		mActivity = this;
		Intent intent = getIntent();
		// A missing extra gives 0, the home tab.
		defaultTab = intent.getIntExtra("defaultTab", 0);
		isLogin = intent.getIntExtra("isLogin",0);
		userData = intent.getStringExtra("userData");
		// userData is parsed only for isLogin 1; isNoPay is checked first, so an unpaid user goes
		// to prepayment even if data is also missing, with token, prestore and levelName (as
		// "initiallevel") passed along.
		if(isLogin==1){
			UserInfoBean userInfoBean = new Gson().fromJson(userData, UserInfoBean.class);
			if(userInfoBean.isNoPay()){
				IntentClassUtils.intentAndPassValue(mActivity, PrePaymentActivity.class, "token", userInfoBean.token,"prestore",userInfoBean.prestore,"initiallevel",userInfoBean.levelName);
			}else if(userInfoBean.isNoData()){
				//未完善用户资料，提示完善
				IntentClassUtils.intentAndPassValue(mActivity, SupplementDataActivity.class, "token", userInfoBean.token);
			}
		}

		// Must run before the next line, which reads radioGroup assigned in initView.
		initView();
		((RadioButton) radioGroup.getChildAt(defaultTab)).setChecked(true);
		// Checking the button fires onCheckedChangeListener, which already moves the pager and
		// styles the buttons; this call also sets the pager to defaultTab directly.
		initTab(defaultTab);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		radioGroup = (RadioGroup) findViewById(R.id.rg_main);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);//注册按钮改变监听
		menu1 = (RadioButton) findViewById(R.id.menue_rb1);
		menu2 = (RadioButton) findViewById(R.id.menue_rb2);
		menu3 = (RadioButton) findViewById(R.id.menue_rb3);
		menu4 = (RadioButton) findViewById(R.id.menue_rb4);

		viewPager = (ViewPager) findViewById(R.id.viewpager_main);
		// A limit of 4 is more than the 3 other pages, so all four fragments stay created while
		// switching tabs.
		viewPager.setOffscreenPageLimit(4);// 设置最多缓存四个界面
		List<Fragment> data = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		shoppingCartFragment = new ShoppingCartFragment();
		rechargeFragment = new RechargeFragment();
		myFragment = new MyFragment();
		data.add(homeFragment);
		data.add(shoppingCartFragment);
		data.add(rechargeFragment);
		data.add(myFragment);
		// The list order defines page indices 0 to 3, which both listeners map one to one onto
		// radio children and menu1 to menu4.
		adapter = new MainFragmentAdapter(this.getSupportFragmentManager(),data);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 初始化、切换Tab
	 * 
	 * @param i
	 */
	private void initTab(int i) {
		viewPager.setCurrentItem(i);
	}

	/**
	 * An int overload, not the framework's Intent callback; other code calls it to switch tabs.
	 */
	public void onNewIntent(int aTab) {
		initTab(aTab);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Only the down event of Back is handled here; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With exitTime 0 the first press always shows the toast and records time t; a second
			// press at t+1500 ms gives 1500, not above 2000, so the app finishes and exits, while
			// a press at t+2500 ms shows the toast again and restarts the window.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);//常规java、c#的标准退出法，返回值为0，代表正常退出
			}
			// Returning true consumes Back, so the default handling does not close the activity on
			// the first press.
			isHandle = true;
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	private long exitTime = 0;


	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			((RadioButton) radioGroup.getChildAt(position))
					.setTextColor(Color.parseColor("#3D98FC"));
			Drawable drawable = null;
			if (position == 0) {
				drawable = getResources().getDrawable(R.mipmap.menu_main_selected);
			} else if (position == 1) {
				drawable = getResources().getDrawable(R.mipmap.menu_shoppingcart_selected);
			} else if (position == 2) {
				drawable = getResources().getDrawable(R.mipmap.menu_recharge_selected);
			} else if (position == 3) {
				drawable = getResources().getDrawable(R.mipmap.menu_my_selected);
			}
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// intrinsic minimum size first or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			((RadioButton) radioGroup.getChildAt(position))
					.setCompoundDrawables(null, drawable, null, null);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Drawable drawable = null;
			// Each case first resets all four buttons with hidecolor, then highlights the checked
			// one with the selected icon and moves the pager to its index, so exactly one button
			// stays highlighted.
			switch (checkedId) {
				case R.id.menue_rb1:
					hidecolor();
					drawable = getResources().getDrawable(
							R.mipmap.menu_main_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					menu1.setTextColor(Color.parseColor("#3D98FC"));
					menu1.setCompoundDrawables(null, drawable, null, null);
					viewPager.setCurrentItem(0);
					break;
				case R.id.menue_rb2:
					hidecolor();
					drawable = getResources().getDrawable(
							R.mipmap.menu_shoppingcart_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					menu2.setTextColor(Color.parseColor("#3D98FC"));
					menu2.setCompoundDrawables(null, drawable, null, null);
					viewPager.setCurrentItem(1);
					break;
				case R.id.menue_rb3:
					hidecolor();
					drawable = getResources().getDrawable(
							R.mipmap.menu_recharge_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					menu3.setTextColor(Color.parseColor("#3D98FC"));
					menu3.setCompoundDrawables(null, drawable, null, null);
					viewPager.setCurrentItem(2);
					break;
				case R.id.menue_rb4:
					hidecolor();
					drawable = getResources().getDrawable(
							R.mipmap.menu_my_selected);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					menu4.setTextColor(Color.parseColor("#3D98FC"));
					menu4.setCompoundDrawables(null, drawable, null, null);
					viewPager.setCurrentItem(3);
					break;
				}
			}
	};

	/**
	 * Puts all four buttons back to black text and their normal icons, each with bounds set the
	 * same way as the selected icons.
	 */
	public void hidecolor() {
		Drawable drawable1 = getResources().getDrawable(
				R.mipmap.menu_main_normal); // 这里应该传入未选中的图片
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		menu1.setTextColor(Color.parseColor("#000000"));
		menu1.setCompoundDrawables(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(
				R.mipmap.menu_shoppingcart_normal); // 这里应该传入未选中的图片
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		menu2.setTextColor(Color.parseColor("#000000"));
		menu2.setCompoundDrawables(null, drawable2, null, null);
		Drawable drawable3 = getResources().getDrawable(
				R.mipmap.menu_recharge_normal); // 这里应该传入未选中的图片
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		menu3.setTextColor(Color.parseColor("#000000"));
		menu3.setCompoundDrawables(null, drawable3, null, null);
		Drawable drawable4 = getResources().getDrawable(
				R.mipmap.menu_my_normal); // 这里应该传入未选中的图片
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		menu4.setTextColor(Color.parseColor("#000000"));
		menu4.setCompoundDrawables(null, drawable4, null, null);
	}

	/**
	 * getItem returns the prebuilt fragment instances from the list instead of creating new ones,
	 * so the activity's fields refer to the pages shown.
	 */
	class MainFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> data;

		public MainFragmentAdapter(FragmentManager fm, List<Fragment> data) {
			super(fm);
			this.data = data;
		}
		public MainFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			// With the constructor that takes no list, data stays null and the pager shows zero
			// pages.
			return data == null ? 0 : data.size();
		}
	}	
}
