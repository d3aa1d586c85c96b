/*
 * Robolectric tests for the account screens on the "my" tab: the entry list, account info and head
 * picture, wechat and address edits, rebinding the phone, the login password and audit data. Each
 * test signs in as agent 2 and drives the screens the way a person would. It then checks the
 * toasts, the views and agent 2's row in server.store, and for logouts it checks that
 * AccountHelper holds no user and that the started screens are finishing. Verification codes are
 * read from server.store.codes, the map the server writes when the app asks for a code.
 */
package com.zallato.sweeting.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.home.ProductStorageActivity;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.AccountInforActivity;
import com.zallato.sweeting.ui.my.AuditDataActivity;
import com.zallato.sweeting.ui.my.FreightTemplateActivity;
import com.zallato.sweeting.ui.my.ImproveGradeActivity;
import com.zallato.sweeting.ui.my.ModifyAddressActivity;
import com.zallato.sweeting.ui.my.ModifyBindingPhoneActivity;
import com.zallato.sweeting.ui.my.ModifyWechatActivity;
import com.zallato.sweeting.ui.my.MyBalanceActivity;
import com.zallato.sweeting.ui.my.MyBankCardActivity;
import com.zallato.sweeting.ui.my.ResetLoginPWActivity;
import com.zallato.sweeting.ui.my.ResetPWActivity;
import com.zallato.sweeting.ui.my.ResetPayPWActivity;
import com.zallato.sweeting.ui.my.ReturnGoodsActivity;
import com.zallato.sweeting.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the MyScreens helpers, which log in by phone and look up agents in the server store.
 */
public class MyAccountTest extends MyScreens {

    @Test
    public void myTabShowsTheAgentAndOpensItsEntries() {
        MainActivity main = myTab("13800000002");
        // The parent of the account-info entry is the header holding name and level, so text()
        // searches within that view.
        View my = (View) main.findViewById(R.id.tv_account_info).getParent();
        assertEquals("李总代", text(my, R.id.tv_name));
        assertEquals("总代", text(my, R.id.tv_level));
        // ids and screens are parallel arrays: the entry at each index must start the screen at
        // the same index.
        int[] ids = {R.id.tv_account_info, R.id.tv_reset_pw, R.id.tv_my_balance, R.id.tv_my_bank_card, R.id.tv_audit_data,
                R.id.tv_improve_grade, R.id.tv_freight_template, R.id.tv_return_goods, R.id.tv_product_storage};
        Class<?>[] screens = {AccountInforActivity.class, ResetPWActivity.class, MyBalanceActivity.class, MyBankCardActivity.class,
                AuditDataActivity.class, ImproveGradeActivity.class, FreightTemplateActivity.class, ReturnGoodsActivity.class,
                ProductStorageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // next(main, type) checks that the intent started by this click names the expected
            // screen.
            next(main, screens[i]);
        }
    }

    @Test
    public void accountInfoShowsTheAgentAndTakesANewHeadPicture() throws Exception {
        MainActivity main = myTab("13800000002");
        click(main, R.id.tv_account_info);
        // A controller keeps the activity so it can be paused and resumed later to reload the head
        // picture.
        ActivityController<AccountInforActivity> controller = Robolectric.buildActivity(AccountInforActivity.class, next(main)).setup();
        settle();
        AccountInforActivity info = controller.get();
        assertEquals("13800000002", text(info, R.id.account));
        assertEquals("13800000002", text(info, R.id.binding_phone));
        assertEquals("李总代", text(info, R.id.name));
        assertEquals("li_zongdai", text(info, R.id.wechat_no));
        assertEquals("杭州市西湖区文三路2号", text(info, R.id.location));

        // External storage is reported as mounted before the picture flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(info, R.id.head_image);
        // Item 0 of the head-picture dialog leads to an ACTION_PICK intent, checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = next(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(info.getCacheDir(), "photo.jpg");
        // A real 40×40 JPEG is written to the cache directory, so the picked Uri points at
        // decodable image bytes.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers RESULT_OK with the photo's Uri, as if the picker had returned it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        String head = agent("2").get("headimgurl").getAsString();
        // The server stores headimgurl as a file URI, and a non-empty file there shows the upload
        // saved the picture's bytes.
        assertTrue(new File(URI.create(head)).length() > 0);

        controller.pause().resume();
        settle();
        ImageView headView = info.findViewById(R.id.head_image);
        // The head image loads asynchronously with a CircleBitmapDisplayer, so waitFor polls until
        // the view holds the circle drawable.
        waitFor(() -> headView.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    @Test
    public void wechatAndAddressAreChanged() {
        AccountInforActivity info = go(myTab("13800000002"), R.id.tv_account_info, AccountInforActivity.class);
        ModifyWechatActivity wechat = go(info, R.id.layout_wechat, ModifyWechatActivity.class);
        type(wechat, R.id.et_wechat, "li_new");
        click(wechat, R.id.btn_save);
        assertEquals("修改成功", toast());
        assertTrue(wechat.isFinishing());
        ModifyAddressActivity address = go(info, R.id.layout_address, ModifyAddressActivity.class);
        type(address, R.id.et_address, "杭州市滨江区江南大道8号");
        click(address, R.id.btn_save);
        assertTrue(address.isFinishing());

        // Reopening account info reloads from the server, so the new wechat id and address must
        // come back from there.
        info = open(AccountInforActivity.class, new Intent());
        assertEquals("li_new", text(info, R.id.wechat_no));
        assertEquals("杭州市滨江区江南大道8号", text(info, R.id.location));
        assertEquals("li_new", agent("2").get("wechatid").getAsString());
    }

    @Test
    public void bindingPhoneMovesTheLoginToTheNewPhone() {
        MainActivity main = myTab("13800000002");
        AccountInforActivity info = go(main, R.id.tv_account_info, AccountInforActivity.class);
        ModifyBindingPhoneActivity phone = go(info, R.id.layout_binding_phone, ModifyBindingPhoneActivity.class);
        assertEquals("13800000002", text(phone, R.id.bind_phone));
        click(phone, R.id.send_code_old);
        // The code for the old phone is read from the store, where the send-code click put it.
        type(phone, R.id.et_code_old, server.store.codes.get("13800000002"));
        click(phone, R.id.authentication_the_next);
        // The second step, for the new phone, becomes visible once the old phone is verified.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.modify_binding_phone).getVisibility());
        type(phone, R.id.et_input_new_phone_number, "13900000009");
        click(phone, R.id.send_code_new);
        type(phone, R.id.et_new_verification_code, server.store.codes.get("13900000009"));
        click(phone, R.id.modify_binding_phone_the_next);

        // Rebinding moves the agent's mobile to the new number, logs the user out and finishes all
        // three screens.
        assertEquals("13900000009", agent("2").get("mobile").getAsString());
        assertNull(AccountHelper.getUser());
        assertTrue(main.isFinishing() && info.isFinishing() && phone.isFinishing());
        // After the logout, LoginActivity is started.
        next(phone, LoginActivity.class);
        // The new phone logs in with the unchanged password, while the old phone is no longer
        // registered.
        assertEquals(MainActivity.class.getName(), logIn("13900000009", "123456"));
        assertEquals("该手机号未注册", logIn("13800000002", "123456"));
    }

    @Test
    public void bindingPhoneRefusesAWrongCodeAndARegisteredPhone() {
        loginAs("13800000002");
        ModifyBindingPhoneActivity phone = open(ModifyBindingPhoneActivity.class, new Intent());
        click(phone, R.id.send_code_old);
        // Going on without a code is refused with a toast, and the second step stays hidden.
        click(phone, R.id.authentication_the_next);
        assertEquals("请输入验证码", toast());
        assertEquals(View.GONE, phone.findViewById(R.id.modify_binding_phone).getVisibility());

        // A wrong old code still lets the first step go on; the refusal comes from the final
        // submission below.
        type(phone, R.id.et_code_old, "000000");
        click(phone, R.id.authentication_the_next);
        type(phone, R.id.et_input_new_phone_number, "13800000003");
        click(phone, R.id.send_code_new);
        // A phone already registered to another agent is refused, and no code is issued for it.
        assertEquals("该手机号已注册", toast());
        assertFalse(server.store.codes.containsKey("13800000003"));

        type(phone, R.id.et_input_new_phone_number, "13900000009");
        click(phone, R.id.send_code_new);
        type(phone, R.id.et_new_verification_code, server.store.codes.get("13900000009"));
        click(phone, R.id.modify_binding_phone_the_next);
        // The final step fails with a wrong-code toast. The old phone's code stays in the store
        // and the mobile is unchanged.
        assertEquals("验证码错误", toast());
        assertFalse(phone.isFinishing());
        assertTrue(server.store.codes.containsKey("13800000002"));
        assertEquals("13800000002", agent("2").get("mobile").getAsString());
    }

    @Test
    public void loginPasswordIsChangedAndOnlyTheNewOneLogsIn() {
        MainActivity main = myTab("13800000002");
        ResetPWActivity reset = go(main, R.id.tv_reset_pw, ResetPWActivity.class);
        click(reset, R.id.reset_pay_pw);
        // The pay-password entry starts ResetPayPWActivity; the test then returns to reset to open
        // the login-password screen.
        next(reset, ResetPayPWActivity.class);
        ResetLoginPWActivity login = go(reset, R.id.reset_login_pw, ResetLoginPWActivity.class);
        click(login, R.id.send_code);
        assertTrue(server.store.codes.containsKey("13800000002"));
        type(login, R.id.et_pw, "654321");
        type(login, R.id.et_rpasswd, "654321");
        click(login, R.id.btn_complete);

        // The server keeps the password as MD5Util.ToMD5NOKey of the new text, so the test derives
        // the expected hash with the same helper.
        assertEquals(MD5Util.ToMD5NOKey("654321"), agent("2").get("password").getAsString());
        assertNull(AccountHelper.getUser());
        assertTrue(main.isFinishing() && reset.isFinishing() && login.isFinishing());
        next(login, LoginActivity.class);
        // After the change the old password gets a wrong-password message, and only the new one
        // reaches MainActivity.
        assertEquals("密码错误", logIn("13800000002", "123456"));
        assertEquals(MainActivity.class.getName(), logIn("13800000002", "654321"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        MainActivity main = myTab("13800000002");
        ResetPWActivity reset = go(main, R.id.tv_reset_pw, ResetPWActivity.class);
        ResetLoginPWActivity login = go(reset, R.id.reset_login_pw, ResetLoginPWActivity.class);
        String elsewhere = MD5Util.ToMD5NOKey("111111");
        // Replacing the stored hash after login means the server's value no longer matches the
        // current password.
        agent("2").addProperty("password", elsewhere);
        type(login, R.id.et_pw, "654321");
        type(login, R.id.et_rpasswd, "654321");
        click(login, R.id.btn_complete);
        assertEquals("原密码错误", toast());
        // The refused change leaves the stored hash and the screen as they were.
        assertEquals(elsewhere, agent("2").get("password").getAsString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void auditDataIsShownAndItsEditsSaved() {
        AuditDataActivity audit = go(myTab("13800000002"), R.id.tv_audit_data, AuditDataActivity.class);
        assertEquals("李总代", text(audit, R.id.et_name));
        assertEquals("330106198502020022", text(audit, R.id.et_id_card));
        assertEquals("li_zongdai", text(audit, R.id.et_wechat_number));
        assertEquals("女", text(audit, R.id.tv_sex_selection));
        click(audit, R.id.tv_sex_selection);
        // The sex picker is a PopupWindow; choosing rb_man sets the label and dismisses the popup.
        PopupWindow sex = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.rb_man).performClick();
        assertEquals("男", text(audit, R.id.tv_sex_selection));
        assertFalse(sex.isShowing());
        type(audit, R.id.et_wechat_number, "li_new");
        click(audit, R.id.text_titlebar_menu);
        assertEquals("修改审核资料成功", toast());
        // The server stores the male choice as sex "1".
        assertEquals("1", agent("2").get("sex").getAsString());
        assertEquals("li_new", agent("2").get("wechatid").getAsString());

        audit = open(AuditDataActivity.class, new Intent());
        assertEquals("男", text(audit, R.id.tv_sex_selection));
    }

    @Test
    public void emptyFieldsWarnAndSendNothing() {
        loginAs("13800000002");
        // One empty intent serves all four screens, since none of them needs extras.
        Intent intent = new Intent();
        ModifyWechatActivity wechat = open(ModifyWechatActivity.class, intent);
        ModifyAddressActivity address = open(ModifyAddressActivity.class, intent);
        ResetLoginPWActivity password = open(ResetLoginPWActivity.class, intent);
        AuditDataActivity audit = open(AuditDataActivity.class, intent);
        type(password, R.id.et_pw, "654321");
        type(password, R.id.et_rpasswd, "654320");
        // Clearing the name makes the audit save fail its name check.
        type(audit, R.id.et_name, "");
        // Each case holds the activity, the button that submits it and the toast it must show.
        Object[][] cases = {{wechat, R.id.btn_save, "请输入微信号"}, {address, R.id.btn_save, "请输入收货地址"},
                {password, R.id.btn_complete, "密码不一致"}, {audit, R.id.text_titlebar_menu, "请输入姓名"}};
        // server.answered() counts the requests the server has answered, so an unchanged count
        // shows every check stopped before any request.
        int answered = server.answered();
        for (Object[] c : cases) {
            click((Activity) c[0], (Integer) c[1]);
            assertEquals(c[2], toast());
        }
        assertEquals(answered, server.answered());
    }
}
