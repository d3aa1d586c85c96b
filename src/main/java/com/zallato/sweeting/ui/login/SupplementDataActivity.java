/*
 * Collects four identity photos (body, hand-held ID, ID front, ID back) from the album or the
 * camera, previews each, and uploads them base64-encoded with the token. whichPic records which
 * slot the next picture fills, and the isChoice flags record which slots are filled. Upload runs
 * only once all four are set. On success a registration flow (isRegister 1) finishes
 * LoginActivity's static instance and opens LoginActivity again, while other flows just close this
 * screen.
 */
package com.zallato.sweeting.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.BitmapHelper;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.PictureUtils;
import com.zallato.sweeting.utils.ToastHelper;

import java.io.File;

/**
 * 类名: SupplementDataActivity.java
 * 描述: 补充资料
 */
@ContentView(R.layout.activity_supplement_data)
public class SupplementDataActivity extends FragmentActivity implements View.OnClickListener {
  @ViewInject(R.id.image_titlebar_back_button)
  private ImageView ivBack;
  @ViewInject(R.id.text_titlebar_title)
  private TextView tvTitle;
  @ViewInject(R.id.btn_submit_data)
  private Button btnSubmit;

  @ViewInject(R.id.iv_body)
  private ImageView ivBody;
  @ViewInject(R.id.iv_hand_id_card)
  private ImageView ivHandIDCard;
  @ViewInject(R.id.iv_positive_id_card)
  private ImageView ivPositiveIDCard;
  @ViewInject(R.id.iv_opposite_id_card)
  private ImageView ivOppositeIDCard;

  private Activity mActivity;

  /**
   * Path the camera writes to. It is set in takePicture and read in onActivityResult, and being
   * static it persists across instances.
   */
  private static String picFileFullName;
  /**
   * Request codes that onActivityResult uses to tell camera results from album results.
   */
  private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
  private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
  private AlertDialog alertDialog;

  private String token = "";
  private Bitmap bBody;
  private Bitmap bHandIDCard;
  private Bitmap bIDCardPositive;
  private Bitmap bIDCardOpposite;

  /**
   * Read from the "isRegister" extra, defaulting to 0, and checked only in UploadPicHandler.
   */
  private int isRegister = 0;
  /**
   * The four flags match whichPic slots 0..3. They are set only on a successful result and never
   * reset, so picking again simply replaces that slot's bitmap.
   */
  private Boolean isChoice = false;
  private Boolean isChoice2 = false;
  private Boolean isChoice3 = false;
  private Boolean isChoice4 = false;

  /**
   * Slot for the next picture: 0 body, 1 hand-held ID, 2 ID front, 3 ID back. It is set in onClick
   * before the dialog opens.
   */
  private int whichPic = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;
    ViewUtils.inject(mActivity);
    Intent intent = getIntent();
    token = intent.getStringExtra("token");
    isRegister = intent.getIntExtra("isRegister", 0);
    initView();
  }

  private void initView() {
    ivBack.setImageResource(R.mipmap.back);
    ivBack.setOnClickListener(this);
    tvTitle.setText(getString(R.string.supplement_data));
    btnSubmit.setOnClickListener(this);

    ivBody.setOnClickListener(this);
    ivHandIDCard.setOnClickListener(this);
    ivPositiveIDCard.setOnClickListener(this);
    ivOppositeIDCard.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_body:
        whichPic = 0;
        getPhoto();
        break;
      case R.id.iv_hand_id_card:
        whichPic = 1;
        getPhoto();
        break;
      case R.id.iv_positive_id_card:
        whichPic = 2;
        getPhoto();
        break;
      case R.id.iv_opposite_id_card:
        whichPic = 3;
        getPhoto();
        break;

      case R.id.image_titlebar_back_button:
        finish();
        break;

      case R.id.btn_submit_data:
        judgeSubmitPic();
        break;

      default:
        break;
    }
  }

  /**
   * 判断是否补充了，上传的图片
   */
  private void judgeSubmitPic() {
    // Slots are checked in order and the first missing one gets its toast; e.g. with body and
    // hand-held set but the front missing, the front warning shows even if the back is set.
    if (isChoice) {
      if (isChoice2) {
        if (isChoice3) {
          if (isChoice4) {
            // All four bitmaps are base64-encoded here on the click thread before the request is
            // made.
            ApiRequest.uploadAuthentpic(mActivity, token, BitmapHelper.bitmapToBase64(bBody), BitmapHelper.bitmapToBase64(bHandIDCard), BitmapHelper.bitmapToBase64(bIDCardPositive), BitmapHelper.bitmapToBase64(bIDCardOpposite), new UploadPicHandler(mActivity));
          } else {
            ToastHelper.ShowToast(R.string.warning_add_idcard_other_side_pic, mActivity);
          }
        } else {
          ToastHelper.ShowToast(R.string.warning_add_idcard_positive_pic, mActivity);
        }
      } else {
        ToastHelper.ShowToast(R.string.warning_add_hand_held_document_pic, mActivity);
      }
    } else {
      ToastHelper.ShowToast(R.string.warning_add_body_pic, mActivity);
    }
  }

  /**
   * 添加图片的弹框
   */
  private void getPhoto() {
    // The chooser is offered only while external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      CharSequence[] items = { "相册", "拍照", "取消" };
      alertDialog = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int item) {
          // Item 0 opens the album; item 1 opens the camera if permission is already granted; any
          // other item dismisses the dialog.
          if (item == 0) {
            openAlbum();
          } else if (item == 1) {
            if (mActivity.getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.zallato.sweeting") == PackageManager.PERMISSION_GRANTED) {
              takePicture();
            } else {
              ToastHelper.ShowToast("没有相机权限,请开启!", mActivity);
            }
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
   * 打开照相机
   */
  public void takePicture() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The image is saved in the public Pictures directory, which is created if absent, under a
      // millisecond-timestamp file name.
      File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      if (!outDir.exists()) {
        outDir.mkdirs();
      }
      File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
      picFileFullName = outFile.getAbsolutePath();
      // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the result
      // is later read from picFileFullName rather than from the returned intent.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
      intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
      startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    } else {
      ToastHelper.ShowToast("请确认已经插入SD卡", this);
    }
  }

  /**
   * 从相册获取图片
   */
  public void openAlbum() {
    //调用系统相册
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
  }

  /**
   * 将图片显示在页面上
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        // Camera branch: the bitmap is decoded and compressed from the saved file, then stored and
        // previewed in the slot chosen by whichPic.
        Bitmap bitmap = PictureUtils.compressImageFromFile(picFileFullName);
        if (whichPic == 0) {
          isChoice = true;
          bBody = bitmap;
          PictureUtils.setImageView(picFileFullName, bitmap, ivBody);
        } else if (whichPic == 1) {
          isChoice2 = true;
          bHandIDCard = bitmap;
          PictureUtils.setImageView(picFileFullName, bitmap, ivHandIDCard);
        } else if (whichPic == 2) {
          isChoice3 = true;
          bIDCardPositive = bitmap;
          PictureUtils.setImageView(picFileFullName, bitmap, ivPositiveIDCard);
        } else if (whichPic == 3) {
          isChoice4 = true;
          bIDCardOpposite = bitmap;
          PictureUtils.setImageView(picFileFullName, bitmap, ivOppositeIDCard);
        }
      }
    } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        // Album branch: the returned content URI is resolved to a file path, which then goes
        // through the same compress and preview steps; a null URI only shows a toast.
        Uri uri = data.getData();
        if (uri != null) {
          String realPath = PictureUtils.getRealPathFromURI(uri, mActivity);
          Bitmap bitmap = PictureUtils.compressImageFromFile(realPath);
          if (whichPic == 0) {
            isChoice = true;
            PictureUtils.setImageView(realPath, bitmap, ivBody);
            bBody = bitmap;
          } else if (whichPic == 1) {
            isChoice2 = true;
            PictureUtils.setImageView(realPath, bitmap, ivHandIDCard);
            bHandIDCard = bitmap;
          } else if (whichPic == 2) {
            isChoice3 = true;
            PictureUtils.setImageView(realPath, bitmap, ivPositiveIDCard);
            bIDCardPositive = bitmap;
          } else if (whichPic == 3) {
            isChoice4 = true;
            PictureUtils.setImageView(realPath, bitmap, ivOppositeIDCard);
            bIDCardOpposite = bitmap;
          }
        } else {
          ToastHelper.ShowToast("从相册获取图片失败", this);
        }
      }
    }
  }

  /**
   * 提交照片请求回调方法，补充资料
   */
  class UploadPicHandler extends JsonHttpHandler {
    /**
     * Shows the upload progress dialog while the request runs.
     */
    public UploadPicHandler(Context context) {
      super(context);
      setShowProgressDialog(getString(R.string.text_upload_pic));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      // Only the registration flow sends the user back to a fresh login screen; the old one is
      // finished first when its static reference is set.
      if (isRegister == 1) {
        if (LoginActivity.mActivity != null)
          LoginActivity.mActivity.finish();
        ToastHelper.ShowToast(R.string.prompt_info_perfect_success_login, mActivity);
        IntentClassUtils.intent(mActivity, LoginActivity.class);
        finish();
      } else {
        ToastHelper.ShowToast(R.string.prompt_info_perfect_success, mActivity);
        finish();
      }
    }
  }
}
