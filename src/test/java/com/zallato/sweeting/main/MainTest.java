package com.zallato.sweeting.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.WelcomeActivity;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.AccountInforActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static JsonObject agent(String phone) {
        return server.store.find("agents", "mobile", phone);
    }

    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem();
    }

    @Test
    public void loginOpensMainOnHomeWithLatestNews() {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        Intent next = next(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isLogin", 0));
        assertEquals(agent("13800000002").get("token").getAsString(), AccountHelper.getUser().token);
        assertTrue(login.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        assertEquals(0, tab(main));
        List<JsonObject> news = server.store.table("news");
        assertEquals(news.get(news.size() - 1).get("title").getAsString(), text(main.getWindow().getDecorView(), R.id.news));
        assertEquals(String.valueOf(news.size()), text(main.getWindow().getDecorView(), R.id.tv_msg_num));
        assertNull(next(main));
    }

    @Test
    public void welcomeLogsInAgainWithTheSavedAgent() {
        loginAs("13800000002");
        WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
        Intent next = next(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isLogin", 0));
        String token = agent("13800000002").get("token").getAsString();
        assertNotEquals("token-13800000002", token);
        assertEquals(token, AccountHelper.getUser().token);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void fourTabsOpenFromTheBottomBarWithTheirContent() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        View root = main.getWindow().getDecorView();
        assertEquals(0, tab(main));
        assertEquals("五一假期发货安排", text(root, R.id.news));

        click(main, R.id.menue_rb2);
        assertEquals(1, tab(main));
        ListView cart = (ListView) main.findViewById(R.id.lv_shoppint_cart);
        List<JsonObject> basket = server.store.where("basket", "agentid", "2");
        assertEquals(basket.size(), cart.getAdapter().getCount());
        String name = server.store.find("products", "tid", basket.get(0).get("goodsid").getAsString()).get("name").getAsString();
        assertEquals(name, text(cart.getAdapter().getView(0, null, cart), R.id.tv_connent));

        click(main, R.id.menue_rb3);
        assertEquals(2, tab(main));
        assertTrue(main.findViewById(R.id.btn_recharge).isShown());

        click(main, R.id.menue_rb4);
        assertEquals(3, tab(main));
        assertEquals("李总代", text(root, R.id.tv_name));
        assertEquals("总代", text(root, R.id.tv_level));
    }

    @Test
    public void logoutClearsTheAgentAndReturnsToWelcome() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.menue_rb4);
        click(main, R.id.tv_account_info);
        Intent info = next(main);
        assertEquals(AccountInforActivity.class.getName(), info.getComponent().getClassName());
        AccountInforActivity account = open(AccountInforActivity.class, info);
        click(account, R.id.exit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.settlement).performClick();
        settle();

        assertNull(AccountHelper.getUser());
        assertEquals("退出登录成功", toast());
        Intent welcome = next(account);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(main.isFinishing() && account.isFinishing());
        WelcomeActivity again = open(WelcomeActivity.class, welcome);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_button).getVisibility());
        assertNull(next(again));
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        int answered = server.answered();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "13800000002");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        assertEquals(answered, server.answered());

        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertNull(next(login));
        assertFalse(login.isFinishing());
        assertNull(AccountHelper.getUser());

        // a saved agent whose password changed meanwhile: the welcome screen offers its buttons again
        loginAs("13800000003");
        agent("13800000003").addProperty("password", "0");
        WelcomeActivity welcome = open(WelcomeActivity.class, intent(WelcomeActivity.class));
        assertEquals("密码错误", toast());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_button).getVisibility());
        assertNull(next(welcome));
    }
}
