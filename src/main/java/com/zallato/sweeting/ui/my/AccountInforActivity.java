/*
 * Shows the signed-in user's account profile and lets them replace their avatar from the photo
 * gallery or the camera. onCreate injects the annotated views and wires click listeners. Each
 * onResume fetches the profile again for the stored user's mobile number, and UserInfoHandler
 * parses the JSON into userInfoBean and fills the screen through assignView. Tapping the avatar
 * opens a chooser. The camera branch stores its output path in the static picFileFullName before
 * launching. onActivityResult compresses the returned image into bHead, and uploadImage sends it
 * as Base64. The other rows open edit screens, and the exit button shows a logout dialog.
 */
package com.zallato.sweeting.ui.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.PersonalInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.BitmapHelper;
import com.zallato.sweeting.utils.CircleBitmapDisplayer;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.PictureUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.view.ViewDialogLogout;

import java.io.File;

@ContentView(R.layout.activity_accountinfo)
public class AccountInforActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request code that marks a camera result in onActivityResult; it must differ from
     * PICK_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Absolute path of the file the camera was asked to write, set in takePicture and read back in
     * onActivityResult. Being static, it outlives this activity instance within the same process.
     */
    private static String picFileFullName;
    /**
     * Kept as a field so the chooser's "cancel" item (index 2) can dismiss the dialog from inside
     * its own listener.
     */
    private AlertDialog alertDialog;
    
    @ViewInject(R.id.layout_address)
    private LinearLayout layoutAddress;
    @ViewInject(R.id.layout_binding_phone)
    private LinearLayout layoutBinding;
    @ViewInject(R.id.exit_login)
    private Button btnExitLogin;
    @ViewInject(R.id.text_titlebar_title)
    private TextView tvTitle;
    @ViewInject(R.id.binding_phone)
    private TextView tvBindingPhone;
    
    @ViewInject(R.id.image_titlebar_back_button)
    private ImageView ivBack;
    @ViewInject(R.id.head_image)
    private ImageView ivHeadImage;
    @ViewInject(R.id.account)
    private TextView tvAccount;
    @ViewInject(R.id.name)
    private TextView tvName;
    @ViewInject(R.id.agent_level)
    private TextView tvLevel;
    @ViewInject(R.id.agency_brand)
    private TextView tvAgencyBrand;
    @ViewInject(R.id.contact_information)
    private TextView tvContactInfo;
    @ViewInject(R.id.contact_phone)
    private TextView tvContactPhone;
    @ViewInject(R.id.wechat_no)
    private TextView tvWeChatNo;
    @ViewInject(R.id.location)
    private TextView tvLocation;
    @ViewInject(R.id.id_card)
    private TextView tvIDCard;
    @ViewInject(R.id.other_info)
    private TextView tvOtherInfo;
    @ViewInject(R.id.remarks)
    private TextView tvRemarks;
    @ViewInject(R.id.authorization_num)
    private TextView tvAuthorizationNum;
    
    /**
     * Null until the first successful profile response, so assignView must only run from
     * UserInfoHandler.onDo.
     */
    private PersonalInfoBean userInfoBean;
    @ViewInject(R.id.layout_accountinfo)
    private LinearLayout layout_accountinfo;
    @ViewInject(R.id.layout_wechat)
    private LinearLayout layout_wechat;
    /**
     * Static reference to the current instance, set in onCreate and used as the Context for
     * requests, handlers, toasts and navigation.
     */
    public static Activity mActivity;
    
    DisplayImageOptions options;
    {
        // Avatar options: cached in memory and on disk, drawn as a circle by
        // CircleBitmapDisplayer. The instance initializer runs before onCreate, so options is
        // ready before any image loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Must come before initView, because every @ViewInject field stays null until injection
        // runs.
        ViewUtils.inject(mActivity);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the values after returning from the
        // Modify* screens this activity opens.
        getUserInfo();
    }
    
    private void getUserInfo() {
        ApiRequest.userInfo(mActivity, AccountHelper.getUser().mobile, new UserInfoHandler(mActivity));
    }
    
    /**
     * The avatar's click listener is deliberately not set here. assignView attaches it once
     * profile data has arrived.
     */
    private void initView() {
        ivBack.setImageResource(R.mipmap.back);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.account_info));
        layoutBinding.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        btnExitLogin.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
    }
    
    /**
     * Reveals the details layout and copies the fetched fields into the views. tvAccount and
     * tvContactPhone both show phone, and tvAuthorizationNum shows openid.
     */
    private void assignView() {
        layout_accountinfo.setVisibility(View.VISIBLE);
        // 用UIL加载头像
        ImageLoader.getInstance().displayImage(userInfoBean.headimgurl, ivHeadImage, options);
        ivHeadImage.setOnClickListener(this);
        tvAccount.setText(userInfoBean.phone);
        tvName.setText(userInfoBean.username);
        tvLevel.setText(userInfoBean.level);
        tvContactPhone.setText(userInfoBean.phone);
        tvWeChatNo.setText(userInfoBean.wechatid);
        tvLocation.setText(userInfoBean.nowaddress);
        tvBindingPhone.setText(userInfoBean.bindphone);
        tvIDCard.setText(userInfoBean.cid);
        tvRemarks.setText(userInfoBean.remark);
        tvAuthorizationNum.setText(userInfoBean.openid);
    }
    
    @Override
    public void onClick(View v) {
        // Routes every click by view id. Unmatched ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.head_image:
                getPhoto();
                break;
            case R.id.layout_wechat: // 修改微信号
                IntentClassUtils.intent(mActivity, ModifyWechatActivity.class);
                break;
            case R.id.layout_address: // 修改地址
                IntentClassUtils.intent(mActivity, ModifyAddressActivity.class);
                break;
            case R.id.layout_binding_phone: // 修改绑定手机
                IntentClassUtils.intent(mActivity, ModifyBindingPhoneActivity.class);
                break;
            case R.id.exit_login:
                Dialog viewDialogLogout = new ViewDialogLogout(mActivity, R.style.MyDialog);
                viewDialogLogout.show();
                break;
            case R.id.image_titlebar_back_button:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Offers a chooser only when external storage is mounted. Item 0 opens the gallery, item 1
     * opens the camera only if the CAMERA permission is granted to the package named in the call
     * (otherwise a toast), and item 2 dismisses the dialog.
     */
    private void getPhoto() {
        // 判断外部存储器Sdcard是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CharSequence[] choice = new CharSequence[] {"相册", "拍照", "取消"};
            alertDialog = new AlertDialog.Builder(this).setTitle("选择图片")
                    .setItems(choice, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                openAlbum();
                            } else if (item == 1) {
                                // check permission
                                int permissionCode = mActivity.getPackageManager().checkPermission(
                                        Manifest.permission.CAMERA, "com.zallato.sweeting");
                                if (permissionCode == PackageManager.PERMISSION_GRANTED)
                                    takePicture();
                                else
                                    ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
                            } else {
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
     * Builds a camera intent whose output file is "<current millis>.jpg" in the public Pictures
     * directory, for example 1500000000000.jpg. It creates the directory if it is missing and
     * records the path before launching, because the result is read back from picFileFullName.
     */
    public void takePicture() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
            picFileFullName = outFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            ToastHelper.ShowToast("请确认已经插入SD卡", this);
        }
    }
    
    public void openAlbum() {
        // Opens a picker over external image content. The chosen item comes back as a content Uri
        // in the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The camera result carries no image data here, so the file written to the path
                // saved in takePicture is read instead.
                bHead = PictureUtils.compressImageFromFile(picFileFullName);
                uploadImage();
            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The content Uri is first turned into a file path, because
                    // compressImageFromFile takes a path.
                    String path = PictureUtils.getRealPathFromURI(uri, mActivity);
                    bHead = PictureUtils.compressImageFromFile(path);
                    uploadImage();
                } else {
                    ToastHelper.ShowToast("从相册获取图片失败", this);
                }
            }
        }
    }
    
    /**
     * Compressed avatar bitmap waiting to be uploaded. It is overwritten by each new pick or
     * capture.
     */
    private Bitmap bHead;
    
    private void uploadImage() {
        // The bitmap is sent as a Base64 string produced by BitmapHelper.
        ApiRequest.changeHeadPic(mActivity, BitmapHelper.bitmapToBase64(bHead), new UploadPicHandler(
                mActivity));
    }
    
    class UploadPicHandler extends JsonHttpHandler {
        
        public UploadPicHandler(Context mContext) {
            super(mContext);
            // A progress message is shown for the whole upload.
            setShowProgressDialog("正在上传照片,时间较长请耐心等待");
        }
        
        @Override
        public void onDo(String response) {
            super.onDo(response);
            
        }
    }
    
    class UserInfoHandler extends JsonHttpHandler {
        
        public UserInfoHandler(Context context) {
            super(context);
            setShowProgressDialog("正在获取用户信息");
        }
        
        @Override
        public void onDo(String response) {
            super.onDo(response);
            // Replaces the bean on every response, so each resume shows fresh values.
            userInfoBean = new Gson().fromJson(response, PersonalInfoBean.class);
            assignView();
        }
        
        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            ToastHelper.ShowToast("请求失败,请重试", mActivity);
            // Closes the screen after a failed load, since the details are only shown after a
            // successful one.
            finish();
        }
    }
}
