/*
 * First step of registration: it collects a phone number, SMS verification code, password and
 * invitation code. The send-code button first checks the phone with ApiRequest.judgePhone, and
 * only after that response requests the SMS code. A successful send starts a 60-second countdown:
 * a worker thread posts a message each second, and handler counts recLen down and relabels the
 * button. The next button validates the fields, requires the phone to match the number the code
 * was sent to, and hands everything to FillInInfoActivity. The scan button opens CaptureActivity,
 * and its result fills the invitation code field.
 */
package com.zallato.sweeting.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.CodeBean;
import com.zallato.sweeting.http.ApiRequest;
import com.zallato.sweeting.http.JsonHttpHandler;
import com.zallato.sweeting.utils.IntentClassUtils;
import com.zallato.sweeting.utils.ToastHelper;
import com.zallato.sweeting.zxing.CaptureActivity;

/**
 * 类名: RegisterFragment.java
 * 描述: 注册，第一步
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
  /**
   * Captured in onCreateView and used as the context for toasts, requests and intents.
   */
  private Activity mActivity;
  private Button btnNext;
  private Button btnSendCode;
  private EditText etPhone;
  private ImageButton ibScan;
  private EditText etInvitationCode;
  private EditText etVerificationCode;
  private EditText etPassword;

  /**
   * Phone number from the last send-code tap; judgeNext rejects a phone field that no longer
   * matches it, so changing the number after requesting a code fails with warning_phone_error.
   */
  private String vPhone = "";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_register, container, false);
    mActivity = getActivity();
    initView(view);
    return view;
  }

  private void initView(View view) {
    btnNext = (Button) view.findViewById(R.id.btn_the_next);
    btnNext.setOnClickListener(this);
    btnSendCode = (Button) view.findViewById(R.id.send_code);
    btnSendCode.setOnClickListener(this);
    etPhone = (EditText) view.findViewById(R.id.phone_number);
    ibScan = (ImageButton) view.findViewById(R.id.scan_code);
    ibScan.setOnClickListener(this);
    etInvitationCode = (EditText) view.findViewById(R.id.invitation_code);
    etVerificationCode = (EditText) view.findViewById(R.id.verification_code);
    etPassword = (EditText) view.findViewById(R.id.password);
  }

  @Override
  public void onClick(View v) {
    Intent openCameraIntent;
    switch (v.getId()) {
      case R.id.send_code:
        sendCode();
        break;
      case R.id.btn_the_next:
        judgeNext();
        break;
      case R.id.scan_code:
        // Only checks whether camera permission is already granted; without a grant it shows a
        // toast and asks for nothing.
        if (mActivity.getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.zallato.sweeting") == PackageManager.PERMISSION_GRANTED) {
          openCameraIntent = new Intent(mActivity, CaptureActivity.class);
          // onActivityResult does not check this request code, so any RESULT_OK result carrying
          // data fills the invitation code.
          startActivityForResult(openCameraIntent, 0);
        } else {
          ToastHelper.ShowToast(R.string.camera_authority, mActivity);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 判断，第一步的注册信息
   */
  private void judgeNext() {
    // Checks run in order (phone present, phone equals vPhone, code present, password present,
    // password length 6..16 after trim, invitation code present), and the first failure shows its
    // toast and stops; e.g. a 5-character password such as "abc12" gets warning_enter_psw_6_16.
    String nextPhone = etPhone.getText().toString().trim();
    if ("".equals(nextPhone)) {
      ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
    } else {
      if (vPhone.equals(nextPhone)) {
        String nextCode = etVerificationCode.getText().toString().trim();
        if (!nextCode.equals("")) {
          String vPassWord = etPassword.getText().toString().trim();
          if (!vPassWord.equals("")) {
            if (vPassWord.length() >= 6 && vPassWord.length() <= 16) {
              String vInvitationCode = etInvitationCode.getText().toString().trim();
              if (!vInvitationCode.equals("")) {
                // Passes the four values on as extras keyed referralCode, passwd, phone and
                // verify.
                IntentClassUtils.intentAndPassValue(mActivity, FillInInfoActivity.class, "referralCode", vInvitationCode, "passwd", vPassWord, "phone", vPhone, "verify", nextCode);
              } else {
                ToastHelper.ShowToast(R.string.warning_enter_invitation_code, mActivity);
              }
            } else {
              ToastHelper.ShowToast(R.string.warning_enter_psw_6_16, mActivity);
            }
          } else {
            ToastHelper.ShowToast(R.string.warning_enter_password, mActivity);
          }
        } else {
          ToastHelper.ShowToast(R.string.warning_input_code, mActivity);
        }
      } else {
        ToastHelper.ShowToast(R.string.warning_phone_error, mActivity);
      }
    }
  }

  /**
   * 获取二维码扫描结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled scan or one without data leaves the field unchanged; the scanned text is read
    // from the "result" extra.
    if (data != null && resultCode == Activity.RESULT_OK) {
      String scanResult = data.getExtras().getString("result");
      etInvitationCode.setText(scanResult);
    }
  }

  /**
   * 发送验证码
   */
  private void sendCode() {
    // Stored before the empty check, so a tap with an empty field also clears the remembered
    // number.
    vPhone = etPhone.getText().toString().trim();
    if ("".equals(vPhone)) {
      ToastHelper.ShowToast(R.string.warning_enter_phone, mActivity);
    } else {
      verifyPhone();
    }
  }

  /**
   * 验证电话号码
   */
  private void verifyPhone() {
    // Sending is a two-request chain: VerifyPhoneHandler.onDo calls sendVerificationCode, so no
    // code is requested until the phone check returns.
    ApiRequest.judgePhone(mActivity, vPhone, new VerifyPhoneHandler(mActivity));
  }

  /**
   * 发送验证码
   */
  private void sendVerificationCode() {
    ApiRequest.sendCode(mActivity, vPhone, new GetNearBarListHandler(mActivity));
  }

  /**
   * Handles the send-code response by parsing it into a CodeBean; only when isCode() is true does
   * it disable the button and start the countdown.
   */
  class GetNearBarListHandler extends JsonHttpHandler {
    public GetNearBarListHandler(Context context) {
      super(context);
      setShowProgressDialog(getString(R.string.sending_code));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
      if (codeBean.isCode()) {
        ToastHelper.ShowToast(R.string.code_sent_success, mActivity);
        btnSendCode.setEnabled(false);
        btnSendCode.setBackgroundColor(Color.parseColor("#808080"));
        btnSendCode.setTextSize(12);
        btnSendCode.setText(getString(R.string.re_acquisition_60s));
        // Reset to 60 before the thread starts, because MyThread loops only while recLen is at
        // least 1.
        recLen = 60;
        new Thread(new MyThread()).start();
      } else {
        ToastHelper.ShowToast(R.string.send_failed_retry, mActivity);
      }
    }

    @Override
    public void onFail(String msg) {
      super.onFail(msg);
    }
  }

  /**
   * onDo goes on to request the code without inspecting the response body.
   */
  class VerifyPhoneHandler extends JsonHttpHandler {
    public VerifyPhoneHandler(Context context) {
      super(context);
      setShowProgressDialog(getString(R.string.text_verifying_phone));
    }

    @Override
    public void onDo(String response) {
      super.onDo(response);
      sendVerificationCode();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // MyThread's loop ends after its current one-second sleep once it sees 0.
    recLen = 0; // 离开注册页时停止倒计时，线程不再向已分离的页面发消息
  }

  /**
   * Seconds left in the countdown; the worker thread only reads it, and handler decrements it.
   */
  private int recLen = 60;
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
   * handleMessage runs there and can update the button.
   */
  final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          // Starting from 60, the first message gives 59 and the label "59" plus text_get_again;
          // the sixtieth gives 0 and re-enables the button. Values below 0, such as after
          // onDestroyView has set 0, match neither branch.
          recLen--;
          if (recLen > 0) {
            btnSendCode.setText(recLen + getString(R.string.text_get_again));
          } else if (recLen == 0) {
            btnSendCode.setText(getString(R.string.text_get_code_again));
            btnSendCode.setTextSize(12);
            btnSendCode.setBackgroundColor(Color.parseColor("#0090ff"));
            btnSendCode.setEnabled(true);
          }
          break;
      }
      super.handleMessage(msg);
    }
  };

  public class MyThread implements Runnable {

    @Override
    public void run() {
      // The loop never changes recLen itself; it just sends what=1 each second until handler
      // brings the count to 0. Exceptions, including interrupts, are swallowed and the loop
      // continues.
      while (recLen >= 1) {
        try {
          Thread.sleep(1000);
          Message message = new Message();
          message.what = 1;
          handler.sendMessage(message);
        } catch (Exception ex) {
        }
      }
    }
  }
}
