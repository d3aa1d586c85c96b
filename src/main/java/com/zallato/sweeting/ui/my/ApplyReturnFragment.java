package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.ProductDetailsBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.zxing.CaptureActivity;

/**
 * 申请退货
 */
public class ApplyReturnFragment extends Fragment implements OnClickListener{

	private Activity mActivity;
	/**
	 * 扫码按钮
	 */
	private ImageButton ib_scan_code;
	/**
	 * 退货商品条形码
	 */
	private TextView tv_return_goods_bar_code;
	/**
	 * 退货商品ID
	 */
	private TextView tv_return_goods_id;
	private String jkd="自动生成,无需输入";
	/**
	 * 退货原因
	 */
	private EditText et_return_goods_reason;
	/**
	 * 退货商品数量
	 */
	private EditText et_return_goods_num;
	/**
	 * 申请退货按钮
	 */
	private Button btn_apply_return;
	
	private String goodsID="";//产品id
	private String goodsNum="";//退货数量
	private String vReason="";//退货原因
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_applyreturn, container, false);
		mActivity=getActivity();
		initView(view);
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void initView(View v){
		ib_scan_code=(ImageButton) v.findViewById(R.id.ib_scan_code);
		tv_return_goods_bar_code=(TextView) v.findViewById(R.id.tv_return_goods_bar_code);
		tv_return_goods_id=(TextView) v.findViewById(R.id.tv_return_goods_id);
		et_return_goods_num=(EditText) v.findViewById(R.id.et_return_goods_num);//退货数量
		et_return_goods_reason=(EditText) v.findViewById(R.id.et_return_goods_reason);//退货原因
		btn_apply_return=(Button) v.findViewById(R.id.btn_apply_return);
		
		ib_scan_code.setOnClickListener(this);
		btn_apply_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_scan_code:
			//调用摄像头
			Intent intent=new Intent(mActivity, CaptureActivity.class);
			intent.putExtra("index", 2);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_apply_return:
			//申请退货
			if(!TextUtils.isEmpty(goodsID) && !TextUtils.equals(goodsID, jkd)){
				goodsNum=et_return_goods_num.getText().toString().trim();
				if(!TextUtils.equals(goodsNum, "")){
					vReason=et_return_goods_reason.getText().toString().trim();
					if(!TextUtils.equals(vReason, "")){
						//退货产品id,退货产品数量,退货原因
						ApiRequest.applyReturnProduct(mActivity, goodsID, goodsNum, vReason, new ApplyRuturnProductHandler(mActivity));
					}else{
						ToastHelper.ShowToast("请输入退货原因", mActivity);
					}
				}else{
					ToastHelper.ShowToast("请输入退货产品数量", mActivity);
				}
			}else{
				ToastHelper.ShowToast("请扫描退货产品条形码", mActivity);
			}
			
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			if(resultCode==Activity.RESULT_OK){
				Bundle bundle=data.getExtras();
				//条形码扫码后
				String result=bundle.getString("result");
				tv_return_goods_bar_code.setText(result);
				goodsID="";
				//接口获取退货商品信息
				getGoodsData(result);
			}
		}
		
	}
	
	/**
	 * 接口获取退货商品数据
	 * @param bar_code
	 */
	private void getGoodsData(String bar_code){
		ApiRequest.getReturnProductDetails(mActivity, bar_code, new ProductDetailsHandler(mActivity));
	}
	
	/**
	 * 退货产品详情
	 */
	class ProductDetailsHandler extends JsonHttpHandler{

		public ProductDetailsHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取产品详情");
		}
		
		@Override
		public void onDo(String json) {
			super.onDo(json);
			Gson gson=new Gson();
			ProductDetailsBean productDetailsBean=gson.fromJson(json, ProductDetailsBean.class);
			//退货商品ID
			goodsID=productDetailsBean.tid;
			tv_return_goods_id.setText(productDetailsBean.name);
		}
		
	}
	
	/**
	 * 申请退货
	 */
	class ApplyRuturnProductHandler extends JsonHttpHandler{

		
		public ApplyRuturnProductHandler(Context context) {
			super(context);
			setShowProgressDialog("正在申请退货");
		}
		
		@Override
		public void onDo(String json) {
			super.onDo(json);
			
			ToastHelper.ShowToast("申请退货成功", mActivity);
			tv_return_goods_bar_code.setText("");
			tv_return_goods_id.setText(jkd);
			goodsID="";
			et_return_goods_num.setText("");
			et_return_goods_reason.setText("");
		}
		
	}
}
