package com.zallato.sweeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.http.AsyncHttp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The server is started once per JVM in the static block and shared by all test classes. Its
     * state is reset before each test.
     */
    protected static ShopServer server;
    /** Requests the app has sent whose answers are not yet posted to the main looper. */
    private static final AtomicInteger pending = new AtomicInteger();

    static {
        try {
            server = ShopServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This swaps the app's HTTP thread pool, so every request the app sends is counted in
        // pending.
        ReflectionHelpers.<AsyncHttpClient>getStaticField(AsyncHttp.class, "client").setThreadPool(
                new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
                    @Override
                    public void execute(Runnable request) {
                        // The counter is raised before the hand-off, so settle can never see 0
                        // between sending and starting.
                        pending.incrementAndGet();
                        super.execute(() -> {
                            try {
                                request.run();
                            } finally {
                                // The counter is lowered in finally, so a failing request still
                                // counts down. Otherwise settle would time out.
                                pending.decrementAndGet();
                            }
                        });
                    }
                });
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Lets the main looper run until the condition holds (server answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds. The 20 ms sleeps give the request threads time to post their
        // answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before checking, so answers already posted are handled first.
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
        // Both checks are needed. A pending count of 0 means every answer was posted, and an idle
        // looper means it was handled.
        waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs the agent in on the server and saves it in the app, as the login screen does. */
    protected static UserInfoBean loginAs(String phone) {
        JsonObject agent = server.store.find("agents", "mobile", phone);
        // The token is "token-" plus the phone, e.g. "token-13800000002". Tests match URLs against
        // it.
        agent.addProperty("token", "token-" + phone);
        UserInfoBean user = new Gson().fromJson(agent, UserInfoBean.class);
        AccountHelper.setUser(user);
        return user;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume. settle then waits for the requests those steps
        // sent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started Intent, which must be for the activity type. */
    protected static Intent next(Activity activity, Class<?> type) {
        Intent intent = next(activity);
        // This fails if nothing was started, or if another activity type was.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, which must be of the type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, next(from, type));
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view of the id inside root (a list row, a dialog, a popup). */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // settle waits for any request the click sent and for its handling.
        settle();
    }

    /** Confirms the dialog shown last. */
    protected static void confirm() {
        // settlement is the confirm button of the confirm dialogs.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settlement);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list's row as its adapter makes it. */
    protected static View row(AdapterView<?> list, int position) {
        // The row is built fresh with no recycled view, so earlier rows cannot leak into it. The
        // position is in the list adapter's own numbering, including any header views.
        return list.getAdapter().getView(position, null, list);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
