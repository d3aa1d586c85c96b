/*
 * Robolectric tests for agent 2's order screens: the six state tabs with paging and refresh, order
 * actions, handing an order up, details, calling, deleting and logistics. They use OrderTest
 * helpers. shown(tab) lists each row as "order id status text", row finds a row by order id, tab
 * selects a menu and returns the fragment held in the named field, and pull triggers a
 * pull-to-refresh. copy clones a stored order under a new id and time. Every list check therefore
 * compares against the server's store, which the tests also change directly.
 */
package com.zallato.sweeting.order;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.LogisticsDetailsActivity;
import com.zallato.sweeting.ui.my.MyOrderActivity;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.ui.my.MySubordinatesOrderActivity;
import com.zallato.sweeting.ui.my.OrderManageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: my orders, their actions, details and logistics (agent 李总代, whose orders 王大区 audits and delivers). */
public class MyOrdersTest extends OrderTest {

    /**
     * Logs in as agent 2 and opens the order list without going through the home screen.
     */
    private static MyOrderActivity myOrders() {
        loginAs("13800000002");
        return open(MyOrderActivity.class, new Intent());
    }

    @Test
    public void homeOpensMyOrdersWhoseTabsListEachStateAndPage() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.my_order);
        OrderManageActivity manage = follow(main, OrderManageActivity.class);
        click(manage, R.id.my_order);
        MyOrderActivity orders = follow(manage, MyOrderActivity.class);

        // The tab fragments are private fields of MyOrderActivity, read by name through
        // ReflectionHelpers.
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        // The all tab lists newest first, one row per order 6 to 10, each in a different state.
        assertEquals(List.of("10 已取消", "9 已完成", "8 已发货", "7 待发货", "6 待审核"), shown(all));
        View row = row(all, "6");
        // Order 6 counts two items but holds one goods line, the same product with count 2.
        assertEquals("共2件商品", text(row, R.id.tv_goods_num));
        assertEquals("328.00", text(row, R.id.tv_price));
        ListView goods = list(row, R.id.lv_goods);
        assertEquals(1, goods.getAdapter().getCount());
        View item = row(goods, 0);
        assertEquals("黑巧克力 x2", text(item, R.id.tv_goods_name) + " " + text(item, R.id.tv_goods_count));

        int[] menus = {R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6};
        String[] fields = {"waitExamineOrderFragment", "waitDeliverOrderFragment", "alreadyDeliverOrderFragment", "alreadyCompletedOrderFragment", "alreadyCancelOrderFragment"};
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menus.length; i++) {
            // Each state tab is selected in turn; their combined rows show that each of orders 6
            // to 10 appears in exactly one state tab.
            tabs.addAll(shown(tab(orders, menus[i], fields[i])));
        }
        assertEquals(List.of("6 待审核", "7 待发货", "8 已发货", "9 已完成", "10 已取消"), tabs);

        // ten older orders more: a refresh shows the first ten, a pull from the end the rest
        for (int i = 11; i <= 20; i++) {
            // Each clone copies order 9 and gets time 1600000000 + i, so order 11 has the smallest
            // time among them.
            copy("9", String.valueOf(i), 1600000000L + i);
        }
        all = tab(orders, R.id.menu1, "allOrderFragment");
        pull(all, PullToRefreshBase.Mode.PULL_FROM_START);
        // A refresh from the start shows one page of ten rows.
        assertEquals(10, shown(all).size());
        pull(all, PullToRefreshBase.Mode.PULL_FROM_END);
        // A pull from the end appends the rest: 5 original orders plus 10 clones give 15 rows,
        // with order 11 last because its time is smallest.
        assertEquals(15, shown(all).size());
        assertEquals("11 已完成", shown(all).get(14));
    }

    /** A pull from the start of the tab's list, and the list scrolled while the refresh is on its way. */
    private static void pullAndScroll(Fragment tab) {
        PullToRefreshListView view = tab.getView().findViewById(R.id.lv_my_order);
        // These private fields put the pull-to-refresh view into the released-to-refresh state a
        // real drag would leave, so the ACTION_UP below starts a refresh.
        ReflectionHelpers.setField(view, "mCurrentMode", PullToRefreshBase.Mode.PULL_FROM_START);
        ReflectionHelpers.setField(view, "mIsBeingDragged", true);
        ReflectionHelpers.setField(view, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Scrolling by 300 pixels while the refresh is pending is the case the test checks, and
        // settle() then lets the reply arrive.
        view.getRefreshableView().scrollListBy(300);
        settle();
    }

    @Test
    public void aTabRefreshedWhileScrolledOrShownAgainAfterItsSecondPageShowsItsFirstPageOnce() {
        // ten older orders more in each state: every tab has a second page
        for (int i = 11; i <= 60; i++) {
            // 6 + i % 5 cycles through orders 6 to 10 (i=11 gives 7, i=15 gives 6), so 50 clones
            // put ten more orders in each state.
            copy(String.valueOf(6 + i % 5), String.valueOf(i), 1600000000L + i);
        }
        MyOrderActivity orders = myOrders();
        int[] menus = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6};
        String[] fields = {"allOrderFragment", "waitExamineOrderFragment", "waitDeliverOrderFragment", "alreadyDeliverOrderFragment", "alreadyCompletedOrderFragment", "alreadyCancelOrderFragment"};
        for (int i = 0; i < menus.length; i++) {
            Fragment tab = tab(orders, menus[i], fields[i]);
            List<String> first = shown(tab);
            assertEquals(10, first.size());
            pullAndScroll(tab);
            // fields[i] is the assertion message, naming the tab that failed.
            assertEquals(fields[i], first, shown(tab));
            pull(tab, PullToRefreshBase.Mode.PULL_FROM_END);
            // The all tab holds 60 orders, so two pages make 20. Each state tab holds 1 original
            // plus 10 clones, so its second page adds a single row, giving 11.
            assertEquals(i == 0 ? 20 : 11, shown(tab).size());
            // The modulo makes the last tab switch to the first; coming back must show the tab's
            // first page again, without the appended rows.
            tab(orders, menus[(i + 1) % menus.length], fields[(i + 1) % menus.length]);
            assertEquals(fields[i], first, shown(tab(orders, menus[i], fields[i])));
        }
    }

    @Test
    public void anOrderHandedUpShowsItsActionsToTheSuperiorWhoNowDeliversIt() {
        loginAs("13800000002");
        MySubordinatesOrderActivity orders = open(MySubordinatesOrderActivity.class, new Intent());
        // In the subordinates' list, agent 2 hands order 1 up to its superior; after confirming,
        // the server marks the order with is_replaces 1.
        click(row(ReflectionHelpers.getField(orders, "allOrderFragment"), "1"), R.id.btn_superior_deliver);
        confirm();
        assertEquals(1, order("1").get("is_replaces").getAsInt());

        // 王大区 delivers it now: his row's drop-shipping flag differs from its replacement flag
        loginAs("13800000001");
        orders = open(MySubordinatesOrderActivity.class, new Intent());
        View handedUp = row(ReflectionHelpers.getField(orders, "allOrderFragment"), "1");
        assertEquals(View.VISIBLE, handedUp.findViewById(R.id.layout_btn).getVisibility());
        assertEquals(View.VISIBLE, row(tab(orders, R.id.menu2, "waitExamineOrderFragment"), "1").findViewById(R.id.layout_btn_function).getVisibility());
    }

    @Test
    public void orderActionsChangeTheOrderOnTheServerAndTheList() {
        // Order 8 is cloned as delivered order 11, so the delivered tab still has a row after
        // order 8 is confirmed.
        copy("8", "11", 1600000000L);
        MyOrderActivity orders = myOrders();
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        click(row(all, "6"), R.id.btn_remind_examine);
        confirm();
        assertEquals("提醒审核成功", toast());
        click(row(all, "7"), R.id.btn_remind_deliver);
        confirm();
        assertEquals("提醒发货成功", toast());
        click(row(all, "8"), R.id.btn_confirm_receipt);
        confirm();
        assertEquals("确认收货成功", toast());
        // Confirming receipt sets the order's status to 5, and the all tab's third row now shows
        // order 8 as completed.
        assertEquals(5, status("8"));
        assertEquals("8 已完成", shown(all).get(2));

        // In the waiting-for-audit tab the button with this id sends an audit reminder, as the
        // stored reminders below show.
        click(row(tab(orders, R.id.menu2, "waitExamineOrderFragment"), "6"), R.id.btn_remind_deliver);
        confirm();
        click(row(tab(orders, R.id.menu3, "waitDeliverOrderFragment"), "7"), R.id.btn_remind_deliver);
        confirm();
        List<String> reminders = new ArrayList<>();
        server.store.table("reminders").forEach(r -> reminders.add(r.get("oid").getAsString() + " " + r.get("type").getAsString() + " to " + r.get("agentid").getAsString()));
        // The reminders are stored in the order they were sent, each addressed to agent 1.
        assertEquals(List.of("6 audit to 1", "7 deliver to 1", "6 audit to 1", "7 deliver to 1"), reminders);

        Fragment delivered = tab(orders, R.id.menu4, "alreadyDeliverOrderFragment");
        click(row(delivered, "11"), R.id.btn_confirm_receipt);
        confirm();
        assertEquals(5, status("11"));
        // The delivered tab empties once order 11 is confirmed, order 8 having been confirmed
        // earlier.
        assertEquals(List.of(), shown(delivered));

        Fragment completed = tab(orders, R.id.menu5, "alreadyCompletedOrderFragment");
        assertEquals(List.of("9 已完成", "8 已完成", "11 已完成"), shown(completed));
        // In the completed tab this button deletes the order, with no confirmation step.
        click(row(completed, "9"), R.id.btn_confirm_receipt);
        assertEquals("删除订单成功", toast());
        assertNull(order("9"));
        assertEquals(List.of("8 已完成", "11 已完成"), shown(completed));
    }

    @Test
    public void actionsTheOrderDoesNotAllowAreRefused() {
        MyOrderActivity orders = myOrders();
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        order("6").addProperty("status", 2);  // audited meanwhile: the list still shows it waiting
        // The list still shows order 6 as waiting, so the reminder is sent and the server refuses
        // it, storing no reminder.
        click(row(all, "6"), R.id.btn_remind_examine);
        confirm();
        assertEquals("订单待发货，不能进行此操作", toast());
        assertTrue(server.store.table("reminders").isEmpty());

        // The delivered tab is loaded before order 8 is confirmed from the all tab, so its row for
        // order 8 is stale when clicked.
        Fragment delivered = tab(orders, R.id.menu4, "alreadyDeliverOrderFragment");
        click(row(all, "8"), R.id.btn_confirm_receipt);
        confirm();
        click(row(delivered, "8"), R.id.btn_confirm_receipt);
        confirm();
        assertEquals("订单已完成，不能进行此操作", toast());

        loginAs("13800000003");  // not his order, nor one of his subordinates'
        // Agent 3 opens the details of order 6 by its number; the request fails with a toast and
        // the screen finishes.
        MyOrderDetailsActivity other = open(MyOrderDetailsActivity.class, new Intent().putExtra("ordernum", "6"));
        assertEquals("请求失败,请重试", toast());
        assertTrue(other.isFinishing());
    }

    @Test
    public void orderDetailsShowTheOrderCallTheConsignorAndDelete() {
        MyOrderActivity orders = myOrders();
        click(row(tab(orders, R.id.menu5, "alreadyCompletedOrderFragment"), "9"), R.id.layout_order_details);
        MyOrderDetailsActivity details = follow(orders, MyOrderDetailsActivity.class);
        // Expected texts, matched by index with the view ids below.
        String[] shown = {"1700000009", "已完成", "王大区", "李总代", "13800000002", "顺丰速运 SF0000000009", "共1件商品  合计:", "170.00", "12.00)"};
        int[] ids = {R.id.tv_order_no, R.id.tv_order_state, R.id.tv_name, R.id.tv_consignee, R.id.tv_phone, R.id.tv_express, R.id.tv_goods_num, R.id.tv_total_price, R.id.tv_freight};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(details, ids[i]));
        }
        ListView goods = details.findViewById(R.id.lv_goods);
        View item = row(goods, 0);
        assertEquals("黑巧克力 ￥158.00 x1", text(item, R.id.tv_goods_name) + " " + text(item, R.id.tv_goods_price) + " " + text(item, R.id.tv_goods_count));
        // The logistics entry shows for this completed order.
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_logistics).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.layout_contact);
        // Without the CALL_PHONE permission the contact click starts nothing.
        assertNull(next(details));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.layout_contact);
        Intent call = next(details);
        // With the permission granted, the click starts an ACTION_CALL to the superior's phone.
        assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getData());

        click(details, R.id.btn_delete_order);
        assertEquals("删除订单成功", toast());
        assertNull(order("9"));
        assertTrue(details.isFinishing());
        // After the delete, the all tab of the order list no longer shows order 9.
        assertEquals(List.of("10 已取消", "8 已发货", "7 待发货", "6 待审核"), shown(ReflectionHelpers.getField(orders, "allOrderFragment")));
    }

    @Test
    public void logisticsOfADeliveredOrderLoadsItsPage() {
        MyOrderActivity orders = myOrders();
        click(row(tab(orders, R.id.menu4, "alreadyDeliverOrderFragment"), "8"), R.id.btn_look_logistics);
        LogisticsDetailsActivity logistics = follow(orders, LogisticsDetailsActivity.class);
        String url = shadowOf((WebView) logistics.findViewById(R.id.wv_express)).getLastLoadedUrl();
        // The logistics page loads over https, with a query carrying the kuaidi row action, the
        // logged-in phone's token and the order id 8.
        assertTrue(url, url.startsWith("https://") && url.endsWith("c=kuaidi&a=row&token=token-13800000002&id=8"));
    }
}
