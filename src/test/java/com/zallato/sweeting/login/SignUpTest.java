/*
 * Drives the sign-up, login, pre-payment, password and certification screens under Robolectric.
 * Each test types into views, clicks buttons and follows the intents that each screen starts. It
 * then checks both the toasts shown and the rows the fake server keeps in its store. Text-message
 * codes are read back from server.store.codes, so a test must click send_code before it can type
 * the code. Some tests first change a seeded agent's row in place, such as clearing payprestore or
 * the picture fields, to reach a given branch.
 */
package com.zallato.sweeting.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paysdk.PaySdk;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.login.FillInInfoActivity;
import com.zallato.sweeting.ui.login.ForgetPWActivity;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.login.OldRegisterActivity;
import com.zallato.sweeting.ui.login.PrePaymentActivity;
import com.zallato.sweeting.ui.login.ResetPWActivity;
import com.zallato.sweeting.ui.login.SubmitSuccessActivity;
import com.zallato.sweeting.ui.login.SupplementDataActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.MD5Util;
import com.zallato.sweeting.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /**
     * The tests treat the result as the stored row itself. They edit it with addProperty to steer
     * the server, and read it again later to see what the server wrote. The result is null when no
     * agent has that mobile, which the refusal test relies on.
     */
    private static JsonObject agent(String phone) {
        return server.store.find("agents", "mobile", phone);
    }

    /** Logs in on LoginActivity; the started MainActivity's intent. */
    private static Intent login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // The result is null when the login is refused, as the wrong-password checks expect.
        return next(login);
    }

    @Test
    public void newAgentRegistersWithAScannedCodeUnderItsOwner() {
        // The registration tests pass defaultPage 1 to reach the invitation-code and phone fields;
        // the login tests open without it and use et_phone and et_password.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("defaultPage", 1));
        click(login, R.id.scan_code);
        Intent scan = next(login, CaptureActivity.class);
        // Returns RESULT_OK with the code in the result extra, as the scanner would; the next
        // assertion shows the screen copies it into the invitation-code field.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SW2001"));
        assertEquals("SW2001", text(login, R.id.invitation_code));
        type(login, R.id.phone_number, "13900000001");
        click(login, R.id.send_code);
        // The code exists only after send_code was clicked for this same number; otherwise get
        // returns null.
        type(login, R.id.verification_code, server.store.codes.get("13900000001"));
        type(login, R.id.password, "abc12345");
        click(login, R.id.btn_the_next);

        FillInInfoActivity info = follow(login, FillInInfoActivity.class);
        type(info, R.id.et_name, "陈新代");
        type(info, R.id.et_wechat, "chen_xd");
        info.findViewById(R.id.rb_woman).performClick();
        click(info, R.id.btn_submit);
        SubmitSuccessActivity done = follow(info, SubmitSuccessActivity.class);
        JsonObject agent = agent("13900000001");
        // pid "2" ties the new agent to the owner of SW2001. payprestore 0 and an empty half
        // picture mean the fresh agent has neither paid nor sent pictures.
        assertEquals("2", agent.get("pid").getAsString());
        assertEquals(3, agent.get("levelid").getAsInt());
        assertEquals("陈新代", agent.get("name").getAsString());
        assertEquals("2", agent.get("sex").getAsString());
        assertEquals("chen_xd", agent.get("wechatid").getAsString());
        // The server stores the MD5 from MD5Util.ToMD5NOKey, never the typed password.
        assertEquals(MD5Util.ToMD5NOKey("abc12345"), agent.get("password").getAsString());
        assertEquals(0, agent.get("payprestore").getAsInt());
        assertEquals("", agent.get("half").getAsString());
        // used becomes 1 only once registration succeeds; the refusal test checks it stays 0 when
        // the code is wrong.
        assertEquals(1, server.store.find("invitecodes", "code", "SW2001").get("used").getAsInt());
        // Finishing registration also saves the new agent's token in AccountHelper.
        assertEquals(agent.get("token").getAsString(), AccountHelper.getUser().token);


        assertEquals("13900000001", text(done, R.id.phone));
        click(done, R.id.btn_activation);
        Intent pay = next(done, PrePaymentActivity.class);
        // The activation button passes the prestore amount, the initial level text and isRegister
        // 1 on to PrePaymentActivity.
        assertEquals("5000.00", pay.getStringExtra("prestore"));
        assertEquals("一级", pay.getStringExtra("initiallevel"));
        assertEquals(1, pay.getIntExtra("isRegister", 0));
    }

    @Test
    public void leavingTheRegisterScreenDuringTheCountdownStopsIt() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("defaultPage", 1)).setup();
        // Lets the setup work finish before the fields are used.
        settle();
        LoginActivity login = controller.get();
        type(login, R.id.phone_number, "13900000007");
        click(login, R.id.send_code);
        // The send button stays disabled while the resend countdown runs.
        assertFalse(login.findViewById(R.id.send_code).isEnabled());
        // Destroying the screen mid-countdown, then sleeping past a tick and idling the main
        // looper, runs any pending timer callbacks after destroy; the test passes only if none of
        // them throws.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidAgentLogsInAndPaysThePreStore() {
        // Clearing payprestore makes this seeded agent's login go through MainActivity to
        // PrePaymentActivity.
        agent("13800000003").addProperty("payprestore", 0);
        Intent main = login(open(LoginActivity.class, new Intent()), "13800000003", "123456");
        Intent prePay = next(open(MainActivity.class, main), PrePaymentActivity.class);
        assertEquals(agent("13800000003").get("token").getAsString(), prePay.getStringExtra("token"));

        PrePaymentActivity pay = open(PrePaymentActivity.class, prePay);
        assertEquals("预存款：5000.00元", text(pay, R.id.tv_prestore));
        click(pay, R.id.btn_pay);
        // With no paid order the server reports the payment as unpaid, money stays 3000.00 and the
        // screen stays open.
        assertEquals("未支付", toast());
        assertEquals(0, agent("13800000003").get("payprestore").getAsInt());
        assertEquals("3000.00", agent("13800000003").get("money").getAsString());
        assertFalse(pay.isFinishing());

        // Makes the next payment succeed, so money rises by the 5000.00 prestore: 3000.00 +
        // 5000.00 = 8000.00. payprestore becomes 1 and the screen finishes.
        PaySdk.payNextOrder();
        click(pay, R.id.btn_pay);
        assertEquals("支付成功", toast());
        assertEquals(1, agent("13800000003").get("payprestore").getAsInt());
        assertEquals("8000.00", agent("13800000003").get("money").getAsString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void oldAccountBecomesAnAgentWhoLogsInWithTheNewPassword() {
        OldRegisterActivity old = open(OldRegisterActivity.class, new Intent());
        type(old, R.id.et_old_username, "oldwang");
        type(old, R.id.et_old_password, "old123");
        type(old, R.id.et_invitation_code, "SW2001");
        type(old, R.id.et_phone, "13900000002");
        click(old, R.id.send_code);
        type(old, R.id.et_code, server.store.codes.get("13900000002"));
        type(old, R.id.et_new_pw, "newpw888");
        type(old, R.id.et_new_pw_again, "newpw888");
        click(old, R.id.btn_submit);
        // Rebuilding succeeds only with the right old username and password; the refusal test
        // shows a wrong old password creates no agent.
        assertEquals("账号重建成功，请登录", toast());
        next(old, LoginActivity.class);
        JsonObject agent = agent("13900000002");
        // No name is typed on this screen, so the name comes from the old account and pid from the
        // owner of SW2001.
        assertEquals("王老代理", agent.get("name").getAsString());
        assertEquals("2", agent.get("pid").getAsString());

        // Logging in with newpw888 proves the new password replaced the old one.
        Intent main = login(open(LoginActivity.class, new Intent()), "13900000002", "newpw888");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(agent.get("token").getAsString(), AccountHelper.getUser().token);
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextMessageCode() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget_pw);
        ForgetPWActivity forget = follow(login, ForgetPWActivity.class);
        type(forget, R.id.et_phone, "13800000002");
        click(forget, R.id.send_code);
        type(forget, R.id.et_code, server.store.codes.get("13800000002"));
        // The code is not checked on this step; ResetPWActivity carries it in its verify extra,
        // and the server refuses a wrong one only when the new password is submitted.
        click(forget, R.id.btn_the_next);
        ResetPWActivity reset = follow(forget, ResetPWActivity.class);
        type(reset, R.id.et_new_pw, "reset789");
        type(reset, R.id.et_new_pw_again, "reset789");
        click(reset, R.id.btn_complete);
        assertEquals("密码重置成功，请重新登录", toast());
        // Both password screens finish, which leaves LoginActivity to try the old and the new
        // password.
        assertTrue(reset.isFinishing() && forget.isFinishing());

        // The old password 123456 is now refused and starts nothing.
        assertNull(login(login, "13800000002", "123456"));
        assertEquals("密码错误", toast());
        assertEquals(MainActivity.class.getName(), login(login, "13800000002", "reset789").getComponent().getClassName());
    }

    @Test
    public void certificationPicturesCompleteTheAgentsData() throws Exception {
        JsonObject agent = agent("13800000003");
        // Blanking the four picture fields makes the agent's data incomplete, so the submit check
        // stops at the first missing picture.
        for (String pic : new String[]{"half", "inhand", "front", "reverse"}) {
            agent.addProperty(pic, "");
        }
        UserInfoBean user = loginAs("13800000003");
        SupplementDataActivity data = open(SupplementDataActivity.class, new Intent().putExtra("token", user.token));
        click(data, R.id.btn_submit_data);
        assertEquals("请添加半身照", toast());

        // The screen is given mounted external storage before any picture is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File png = File.createTempFile("pic", ".png");
        png.deleteOnExit();
        // A real 40x30 PNG in a temp file gives the picker results a file that decodes as an
        // image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        click(data, R.id.iv_body);
        // Item 0 of the source dialog starts a picker, whose result is fed back. This first result
        // points at a content URI that no provider serves, and the screen must stay open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(data).receiveResult(next(data), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/pictures/7")));
        assertFalse(data.isFinishing());
        // Only three of the four pictures are set, so submit stops at the missing reverse side and
        // sends nothing; the stored half field stays empty.
        int[] views = {R.id.iv_body, R.id.iv_hand_id_card, R.id.iv_positive_id_card};
        for (int view : views) {
            click(data, view);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            shadowOf(data).receiveResult(next(data), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        click(data, R.id.btn_submit_data);
        assertEquals("请添加身份证反面照", toast());
        assertEquals("", agent.get("half").getAsString());

        click(data, R.id.iv_opposite_id_card);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(data).receiveResult(next(data), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        click(data, R.id.btn_submit_data);
        assertEquals("资料提交成功", toast());
        assertTrue(data.isFinishing());
        for (String pic : new String[]{"half", "inhand", "front", "reverse"}) {
            // Each stored file name starts with its field name followed by _3_, for example
            // half_3_.
            assertTrue(agent.get(pic).getAsString().startsWith(pic + "_3_"));
        }
        // Reading the row into UserInfoBean shows the agent no longer counts as missing data.
        assertFalse(new Gson().fromJson(agent, UserInfoBean.class).isNoData());
    }

    @Test
    public void registerStepWarnsAndStartsNothing() {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("defaultPage", 1));
        type(login, R.id.invitation_code, "SW2001");
        type(login, R.id.phone_number, "13900000003");
        click(login, R.id.send_code);
        String code = server.store.codes.get("13900000003");
        // A number other than the one the code was sent to is refused with the phone-format toast.
        type(login, R.id.phone_number, "13900000004");
        click(login, R.id.btn_the_next);
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.phone_number, "13900000003");
        click(login, R.id.btn_the_next);
        assertEquals("请输入验证码", toast());
        type(login, R.id.verification_code, code);
        // Five characters is below the 6 to 16 range.
        type(login, R.id.password, "12345");
        click(login, R.id.btn_the_next);
        assertEquals("请输入6-16位密码", toast());
        // None of the three refusals starts another screen.
        assertNull(next(login));

        ResetPWActivity reset = open(ResetPWActivity.class, new Intent());
        type(reset, R.id.et_new_pw, "reset789");
        // The two passwords differ by one digit, and the screen refuses them by itself.
        type(reset, R.id.et_new_pw_again, "reset788");
        click(reset, R.id.btn_complete);
        assertEquals("两次输入的密码不一致", toast());
    }

    @Test
    public void serverRefusesRegisteredPhoneUsedCodeWrongOldPasswordAndWrongCode() {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("defaultPage", 1));
        type(login, R.id.phone_number, "13800000003");
        click(login, R.id.send_code);
        // A registered phone is refused when the code is sent, and no code is stored for it.
        assertEquals("该手机号已注册", toast());
        assertNull(server.store.codes.get("13800000003"));

        type(login, R.id.invitation_code, "SW2001");
        type(login, R.id.phone_number, "13900000006");
        click(login, R.id.send_code);
        String code = server.store.codes.get("13900000006");
        // The register screen does not check the code, so 000000 travels on in the verify extra
        // until the server refuses it on submit.
        type(login, R.id.verification_code, "000000");
        type(login, R.id.password, "abc12345");
        click(login, R.id.btn_the_next);
        FillInInfoActivity wrong = follow(login, FillInInfoActivity.class);
        assertEquals("000000", wrong.getIntent().getStringExtra("verify"));
        type(wrong, R.id.et_name, "陈新代");
        click(wrong, R.id.btn_submit);
        assertEquals("验证码错误", toast());
        // The failed submit leaves no agent, leaves SW2001 unused and keeps the sent code valid.
        assertNull(next(wrong));
        assertNull(agent("13900000006"));
        assertEquals(0, server.store.find("invitecodes", "code", "SW2001").get("used").getAsInt());
        assertEquals(code, server.store.codes.get("13900000006"));

        // Opened straight with extras, as the register step would start it; the server refuses
        // SW1001.
        FillInInfoActivity info = open(FillInInfoActivity.class, new Intent().putExtra("referralCode", "SW1001")
                .putExtra("passwd", "abc12345").putExtra("phone", "13900000005").putExtra("verify", "123456"));
        type(info, R.id.et_name, "陈新代");
        click(info, R.id.btn_submit);
        assertEquals("邀请码无效或已使用", toast());
        assertNull(next(info));
        assertNull(agent("13900000005"));

        OldRegisterActivity old = open(OldRegisterActivity.class, new Intent());
        type(old, R.id.et_old_username, "oldwang");
        // old124 is not the old account's password, so nothing is rebuilt.
        type(old, R.id.et_old_password, "old124");
        type(old, R.id.et_invitation_code, "SW2001");
        type(old, R.id.et_phone, "13900000005");
        type(old, R.id.et_code, "123456");
        type(old, R.id.et_new_pw, "newpw888");
        type(old, R.id.et_new_pw_again, "newpw888");
        click(old, R.id.btn_submit);
        assertEquals("原用户名或密码错误", toast());
        assertNull(next(old));
        assertNull(agent("13900000005"));

        ResetPWActivity reset = open(ResetPWActivity.class, new Intent().putExtra("phone", "13800000002").putExtra("verify", "000000"));
        type(reset, R.id.et_new_pw, "reset789");
        type(reset, R.id.et_new_pw_again, "reset789");
        click(reset, R.id.btn_complete);
        assertEquals("验证码错误", toast());
        // The wrong code leaves the stored hash at that of the seeded 123456.
        assertEquals(MD5Util.ToMD5NOKey("123456"), agent("13800000002").get("password").getAsString());
    }
}
