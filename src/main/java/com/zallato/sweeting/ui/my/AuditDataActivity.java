/*
 * Loads the user's audit record from the server and fills the form from it: the name, ID number,
 * WeChat fields, sex label and four photo views. The user can then edit the record and resubmit
 * it. Tapping a photo stores which of the four slots is being replaced in whichPic, then a dialog
 * leads to the gallery or the camera. onActivityResult reads whichPic to decide which bitmap field
 * and view receive the compressed result. Saving checks the four text fields in order,
 * Base64-encodes only the photos that were replaced, and sends everything with the current sexNum.
 */
package com.zallato.sweeting.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.base.MyApplication;
import com.zallato.sweeting.bean.AuditDataBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.BitmapHelper;
import com.zallato.sweeting.utils.PictureUtils;
import com.zallato.sweeting.utils.ToastHelper;

import java.io.File;

/*
 * 审核资料修改更新
 */
@ContentView(R.layout.activity_audit_data)
public class AuditDataActivity extends FragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.image_titlebar_back_button)
	private ImageView ivBack;
	@ViewInject(R.id.text_titlebar_title)
	private TextView tvTitle;
	@ViewInject(R.id.text_titlebar_menu)
	private TextView text_titlebar_menu;
	@ViewInject(R.id.iv_body)
	private NetworkImageView ivBody;// 半身照
	@ViewInject(R.id.iv_hand_id_card)
	private NetworkImageView ivHandIDCard;// 手持身份证照片
	@ViewInject(R.id.iv_positive_id_card)
	private NetworkImageView ivPositiveIDCard;// 身份证正面照片
	@ViewInject(R.id.iv_opposite_id_card)
	private NetworkImageView ivOppositeIDCard;// 身份证反面照片

	@ViewInject(R.id.et_wechat_name)
	private EditText et_wechat_name;// 微信名称
	@ViewInject(R.id.et_wechat_number)
	private EditText et_wechat_number;// 微信号
	@ViewInject(R.id.et_name)
	private EditText et_name;// 真实姓名
	@ViewInject(R.id.et_id_card)
	private EditText et_id_card;// 身份证号
	@ViewInject(R.id.tv_sex_selection)
	private TextView tv_sex_selection;
	@ViewInject(R.id.layout_examine)
	private LinearLayout layout_examine;// 需要审核模块
	
    /**
     * Absolute path of the JPEG the camera is asked to write; it is set in takePicture before the
     * camera starts and read back when the capture result arrives, so a capture result relies on a
     * prior takePicture call.
     */
    private static String picFileFullName;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result (100) from a gallery result (200).
     */
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final static int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	private AlertDialog alertDialog;
	private Activity mActivity;
	private AuditDataBean auditDataBean;
	/**
	 * Slot chosen by the last photo tap: 0 half-body, 1 hand-held ID, 2 ID front, 3 ID back; any
	 * other value makes a returned photo update nothing.
	 */
	private int whichPic = 0;
	private Bitmap bBody = null;// 半身照
	private Bitmap bHandIDCard = null;// 手持身份证照片
	private Bitmap bIDCardPositive = null;// 身份证正面照片
	private Bitmap bIDCardOpposite = null;// 身份证反面照片
	/**
	 * These Base64 strings are filled only at save time and only for slots whose bitmap is
	 * non-null, so a photo not replaced is sent with whatever its string field last held.
	 */
	private String stringBody = "";// 半身照_bitmap转string
	private String stringHandIDCard = "";// 手持身份证照片_bitmap转string
	private String stringIDCardPositive = "";// 身份证正面照片_bitmap转string
	private String stringIDCardOpposite = "";// 身份证反面照片_bitmap转string
	/**
	 * 1 means male and 2 female; assingView and the sex popup set it, and save sends it unchanged.
	 */
	private int sexNum = 1; //  默认为男，性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ViewUtils.inject(mActivity);
		// initView runs before getData so the views are bound and the listeners set before any
		// response can fill them.
		initView();
		getData();
	}

	private void getData() {
		ApiRequest.getAuditData(mActivity, new GetDataHandler(mActivity));
	}

	/**
	 * Handler for the initial load; the progress message is set in the constructor so it shows
	 * while the request runs.
	 */
	class GetDataHandler extends JsonHttpHandler {

		public GetDataHandler(Context context) {
			super(context);
			setShowProgressDialog("正在获取审核资料");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			// assingView runs only after the bean is set, since it reads every field from it.
			auditDataBean = new Gson().fromJson(response, AuditDataBean.class);
			assingView();
		}

		@Override
		public void onFail(String msg) {
			super.onFail(msg);
			ToastHelper.ShowToast("请求失败,请重试", mActivity);
			// A failed load closes the screen instead of leaving the form unfilled.
			finish();
		}
	}

	private void assingView() {
		// Shows the editable block now that data has arrived.
		layout_examine.setVisibility(View.VISIBLE);
		et_name.setText(auditDataBean.cidname);
		et_id_card.setText(auditDataBean.cid);
		et_wechat_number.setText(auditDataBean.wechatid);
		et_wechat_name.setText(auditDataBean.wechatname);
		// Keeps sexNum in step with the label, so a save that never opens the popup sends the sex
		// the server returned.
		if(auditDataBean.isMan()){
			tv_sex_selection.setText(getString(R.string.man));
			sexNum = 1;
		}else{
			tv_sex_selection.setText(getString(R.string.woman));
			sexNum = 2;
		}
		
		// 半身照
		ivBody.setDefaultImageResId(R.mipmap.image_loading);
		ivBody.setErrorImageResId(R.mipmap.image_fail);
		// Each NetworkImageView shows the loading image until the shared loader fetches the URL,
		// and the failure image if the fetch fails; a photo picked later replaces it locally.
		ivBody.setImageUrl(auditDataBean.half, MyApplication.imageLoader);
		// 手持身份证照片
		ivHandIDCard.setDefaultImageResId(R.mipmap.image_loading);
		ivHandIDCard.setErrorImageResId(R.mipmap.image_fail);
		ivHandIDCard.setImageUrl(auditDataBean.inhand, MyApplication.imageLoader);
		// 身份证正面照片
		ivPositiveIDCard.setDefaultImageResId(R.mipmap.image_loading);
		ivPositiveIDCard.setErrorImageResId(R.mipmap.image_fail);
		ivPositiveIDCard.setImageUrl(auditDataBean.front, MyApplication.imageLoader);
		// 身份证反面照片
		ivOppositeIDCard.setDefaultImageResId(R.mipmap.image_loading);
		ivOppositeIDCard.setErrorImageResId(R.mipmap.image_fail);
		ivOppositeIDCard.setImageUrl(auditDataBean.reverse, MyApplication.imageLoader);
	}

	private void initView() {
		ivBack.setImageResource(R.mipmap.back);
		ivBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.audit_data));
		ivBody.setOnClickListener(this);
		ivHandIDCard.setOnClickListener(this);
		ivPositiveIDCard.setOnClickListener(this);
		ivOppositeIDCard.setOnClickListener(this);
		text_titlebar_menu.setVisibility(View.VISIBLE);
		text_titlebar_menu.setText(getString(R.string.save));
		text_titlebar_menu.setOnClickListener(this);
		tv_sex_selection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sex_selection:
			showSexPopwindow();
			break;
		case R.id.iv_body:// 半身照
			// whichPic must be set before getPhoto, because the result callback uses it to choose
			// the target slot.
			whichPic = 0;
			getPhoto();
			break;
		case R.id.iv_hand_id_card:// 手持身份证正面照
			whichPic = 1;
			getPhoto();
			break;
		case R.id.iv_positive_id_card:// 身份证正面
			whichPic = 2;
			getPhoto();
			break;
		case R.id.iv_opposite_id_card:// 身份证反面
			whichPic = 3;
			getPhoto();
			break;
		case R.id.image_titlebar_back_button:
			finish();
			break;
		case R.id.text_titlebar_menu://保存
			// Fields are checked in the order name, ID number, WeChat ID, WeChat name, and the
			// first empty one shows its own toast and stops the save. For example, a filled name
			// with an empty ID number shows the ID prompt even if both WeChat fields are also
			// empty.
			String vName = et_name.getText().toString();
			if (!TextUtils.equals(vName, "")) {
				String vIDCardNo = et_id_card.getText().toString();
				if (!TextUtils.equals(vIDCardNo, "")) {
					String vWechatID = et_wechat_number.getText().toString();
					if (!TextUtils.equals(vWechatID, "")) {
						String vWechatName = et_wechat_name.getText().toString();
						if (!TextUtils.equals(vWechatName, "")) {
							// Only slots that received a new bitmap in this activity are encoded;
							// the others keep their current string.
							if(bBody != null){
								stringBody = BitmapHelper.bitmapToBase64(bBody);
							}
							if(bHandIDCard != null){
								stringHandIDCard = BitmapHelper.bitmapToBase64(bHandIDCard);
							}
							if(bIDCardPositive != null){
								stringIDCardPositive = BitmapHelper.bitmapToBase64(bIDCardPositive);
							}
							if(bIDCardOpposite != null){
								stringIDCardOpposite = BitmapHelper.bitmapToBase64(bIDCardOpposite);
							}
							// EditDataHandler only shows a toast on success; the screen stays open
							// afterwards.
							ApiRequest.editAuditData(mActivity, 
									vWechatID, vWechatName, vName, 
									vIDCardNo, sexNum, stringBody, 
									stringHandIDCard, stringIDCardPositive, 
									stringIDCardOpposite, 
									new EditDataHandler(mActivity));
						} else {
							ToastHelper.ShowToast("请输入微信名", mActivity);
						}
					} else {
						ToastHelper.ShowToast("请输入微信号", mActivity);
					}
				} else {
					ToastHelper.ShowToast("请输入身份证号码", mActivity);
				}
			} else {
				ToastHelper.ShowToast("请输入姓名", mActivity);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出修改性别列表
	 */
	private void showSexPopwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_sex_layout,null);
        // The popup is full width at the bottom; being focusable with a background drawable lets
        // it take input and close on an outside touch, which fires the dismiss listener below.
        final PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
		//从底部弹出
        window.showAtLocation((View) findViewById(R.id.tv_sex_selection), Gravity.BOTTOM, 0, 0);
        //设置窗口之外的半透明
		backgroundAlpha(0.5f);
        // This button only closes the popup and leaves sexNum unchanged.
        Button first = (Button) view.findViewById(R.id.first);
        first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
        
        // The initial check is made by index sexNum before the change listener is attached, so it
        // neither changes sexNum nor closes the window.
        RadioGroup rgSex = (RadioGroup) view.findViewById(R.id.rg_sex_selection);
        if(sexNum != 10){
        	((RadioButton)rgSex.getChildAt(sexNum)).setChecked(true);
        }
        final RadioButton rbMan = (RadioButton) view.findViewById(R.id.rb_man);
    	final RadioButton rbWoman = (RadioButton) view.findViewById(R.id.rb_woman);
        // Choosing an option updates sexNum and the label together, then closes the popup; an id
        // matching neither button leaves both unchanged but still closes it.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rbMan.getId()){
					sexNum = 1;
					tv_sex_selection.setText(getString(R.string.man));
				}else if(checkedId == rbWoman.getId()){
					sexNum = 2;
					tv_sex_selection.setText(getString(R.string.woman));
				}
				window.dismiss();
			}
		});
        //window消失事件监听
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismiss ends here, so the dimming from backgroundAlpha(0.5f) is undone
				// however the popup was closed.
				backgroundAlpha(1f);
			}
		});
	}
    
	/**
	 * Sets the alpha of this activity's whole window: 0.5 while the popup is up, 1 to restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 从相册获取图片 或者 拍摄获取图片
    private void getPhoto() {
		String state = Environment.getExternalStorageState();
		// The gallery and camera choices are offered only when external storage is mounted;
		// otherwise a toast is shown instead of the dialog.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			final CharSequence[] items = { "相册", "拍照", "取消" };
			alertDialog = new AlertDialog.Builder(this).setTitle("选择图片")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {// 打开相册
							    openAlbum();
							} else if(item == 1) {
								// Camera permission is checked against the package name written
								// here; without it only a toast appears and no capture starts.
								PackageManager pkManager = mActivity.getPackageManager();
								// 权限判断是否有相机权限
								boolean canCallCamera = (PackageManager.PERMISSION_GRANTED ==
										pkManager.checkPermission(android.Manifest.permission.CAMERA, "com.zallato.sweeting"));
								if(canCallCamera){
									takePicture();// 直接调用系统的相机功能
								}else {
									ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
								}
							} else{
								alertDialog.dismiss();
							}
						}
					}).create();
			alertDialog.show();
		} else {
			ToastHelper.ShowToast(R.string.error_SDcard_is_error, this);
		}
	}
    
    /**
     * 直接调用系统相机功能
     */
    public void takePicture() {
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)) {            
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture goes to a new file in the public Pictures directory, named from the
            // current epoch milliseconds plus .jpg, so captures made at different milliseconds get
            // different files.
            File out = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if(!out.exists()) {
                out.mkdirs();
            }
            out = new File(out, System.currentTimeMillis() + ".jpg");
            picFileFullName = out.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera write the full image to that file, which is why the
            // result is read from picFileFullName rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(out));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            startActivityForResult(intent,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
        else {
            ToastHelper.ShowToast("请确认已经插入SD卡", this);
        }
    } 
    
    /**
     * 直接调用系统相册功能
     */
    public void openAlbum() {
        // The picker returns the chosen image as a content Uri in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				
                // The photo is decoded and compressed from the saved file; the bitmap kept for the
                // slot is the one Base64-encoded on save.
                Bitmap bitmap = PictureUtils.compressImageFromFile(picFileFullName);
                if(whichPic == 0){
                	bBody = bitmap;
                	PictureUtils.setImageView(picFileFullName, bitmap, ivBody);
				}else if(whichPic == 1){
					bHandIDCard = bitmap;
					PictureUtils.setImageView(picFileFullName, bitmap, ivHandIDCard);
				}else if(whichPic == 2){
					bIDCardPositive = bitmap;
					PictureUtils.setImageView(picFileFullName, bitmap, ivPositiveIDCard);
				}else if(whichPic == 3){
					bIDCardOpposite = bitmap;
					PictureUtils.setImageView(picFileFullName, bitmap, ivOppositeIDCard);
				}   
            }
			break;
		case PICK_IMAGE_ACTIVITY_REQUEST_CODE:
            if(resultCode==RESULT_OK){
                // A null Uri gives a toast and leaves every slot unchanged.
                Uri uri = data.getData();
                if(uri!=null){
                    // The content Uri is turned into a file path so that the same
                    // compress-and-show helpers as the camera path can be used.
                    String path = PictureUtils.getRealPathFromURI(uri,mActivity);
                    Bitmap bitmap= PictureUtils.compressImageFromFile(path);
                    if(whichPic == 0){
                    	PictureUtils.setImageView(path, bitmap, ivBody);
                    	bBody = bitmap;
					}else if(whichPic == 1){
						PictureUtils.setImageView(path, bitmap, ivHandIDCard);
						bHandIDCard = bitmap;
					}else if(whichPic == 2){
						PictureUtils.setImageView(path, bitmap, ivPositiveIDCard);
						bIDCardPositive = bitmap;
					}else if(whichPic == 3){
						PictureUtils.setImageView(path, bitmap, ivOppositeIDCard);
						bIDCardOpposite = bitmap;
					}
                }
                else {
                    ToastHelper.ShowToast("从相册获取图片失败",this);
                }
             }
		break;
		}
	}

	/**
	 * Handler for the save request; on success it only shows a toast.
	 */
	class EditDataHandler extends JsonHttpHandler {

		public EditDataHandler(Context context) {
			super(context);
			setShowProgressDialog("正在提交审核资料,时间较长,请稍等...");
		}

		@Override
		public void onDo(String response) {
			super.onDo(response);
			ToastHelper.ShowToast("修改审核资料成功", mActivity);
		}
	}
}
