package com.zallato.sweeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ShopServer server;

    static {
        try {
            server = ShopServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Lets the main looper run until the condition holds (server answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run until every request sent so far has been answered and handled. */
    protected static void settle() {
        int[] quiet = {0, server.answered()};
        waitFor(() -> {
            boolean same = server.idle() && server.answered() == quiet[1];
            quiet[0] = same ? quiet[0] + 1 : 0;
            quiet[1] = server.answered();
            return quiet[0] >= 8;
        });
    }

    /** Logs the agent in on the server and saves it in the app, as the login screen does. */
    protected static UserInfoBean loginAs(String phone) {
        JsonObject agent = server.store.find("agents", "mobile", phone);
        agent.addProperty("token", "token-" + phone);
        UserInfoBean user = new Gson().fromJson(agent, UserInfoBean.class);
        AccountHelper.setUser(user);
        return user;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
