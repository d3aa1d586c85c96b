/*
 * Checks how the main screen is reached and left. It covers login from LoginActivity, a repeat
 * login from WelcomeActivity with a saved agent, switching the bottom-bar tabs, logging out, and
 * the refusals that keep a user on the login or welcome screen. loginAs saves an agent before a
 * screen opens. The fake server's agent rows give the tokens that AccountHelper must hold.
 */
package com.zallato.sweeting.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.WelcomeActivity;
import com.zallato.sweeting.ui.login.LoginActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.AccountInforActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    private static JsonObject agent(String phone) {
        return server.store.find("agents", "mobile", phone);
    }

    /**
     * The ViewPager's page index, which the bottom bar drives; home is 0.
     */
    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem();
    }

    @Test
    public void loginOpensMainOnHome() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        Intent next = next(login, MainActivity.class);
        // The login screen passes isLogin 1, saves the server's token and finishes itself.
        assertEquals(1, next.getIntExtra("isLogin", 0));
        assertEquals(agent("13800000002").get("token").getAsString(), AccountHelper.getUser().token);
        assertTrue(login.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        assertEquals(0, tab(main));
        assertNull(next(main));
    }

    @Test
    public void welcomeLogsInAgainWithTheSavedAgent() {
        loginAs("13800000002");
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        Intent next = next(welcome, MainActivity.class);
        assertEquals(1, next.getIntExtra("isLogin", 0));
        String token = agent("13800000002").get("token").getAsString();
        // The stored token must differ from token-13800000002, which shows the welcome screen
        // logged in again rather than reusing that token.
        assertNotEquals("token-13800000002", token);
        assertEquals(token, AccountHelper.getUser().token);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void fourTabsOpenFromTheBottomBar() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        // The tabs are clicked in the order 2, 3, 4, 1 so that each click changes the page. (i +
        // 1) % 4 gives pages 1, 2 and 3, then 0 for home at i = 3. shown holds a view from each
        // page that must then be visible.
        int[] menus = {R.id.menue_rb2, R.id.menue_rb3, R.id.menue_rb4, R.id.menue_rb1};
        int[] shown = {R.id.lv_shoppint_cart, R.id.btn_recharge, R.id.tv_account_info, R.id.news};
        for (int i = 0; i < menus.length; i++) {
            click(main, menus[i]);
            assertEquals((i + 1) % 4, tab(main));
            assertTrue(main.findViewById(shown[i]).isShown());
        }
    }

    @Test
    public void logoutClearsTheAgentAndReturnsToWelcome() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.menue_rb4);
        click(main, R.id.tv_account_info);
        AccountInforActivity account = follow(main, AccountInforActivity.class);
        click(account, R.id.exit_login);
        // Accepts the exit dialog; the checks below depend on it being confirmed.
        confirm();

        assertNull(AccountHelper.getUser());
        assertEquals("退出登录成功", toast());
        Intent welcome = next(account, WelcomeActivity.class);
        // Both screens finish. Since no agent is saved, the new welcome screen shows its login
        // button and starts nothing.
        assertTrue(main.isFinishing() && account.isFinishing());
        WelcomeActivity again = open(WelcomeActivity.class, welcome);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_button).getVisibility());
        assertNull(next(again));
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // answered counts server replies. It must not change for the two empty-field refusals,
        // which the screen handles without a request.
        int answered = server.answered();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "13800000002");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        assertEquals(answered, server.answered());

        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password starts nothing, keeps the screen open and saves no agent.
        assertEquals("密码错误", toast());
        assertNull(next(login));
        assertFalse(login.isFinishing());
        assertNull(AccountHelper.getUser());

        // a saved agent whose password changed meanwhile: the welcome screen offers its buttons again
        loginAs("13800000003");
        // Replacing the stored hash makes the saved password wrong.
        agent("13800000003").addProperty("password", "0");
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        assertEquals("密码错误", toast());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_button).getVisibility());
        assertNull(next(welcome));
    }
}
