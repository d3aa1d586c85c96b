/*
 * Exercises the screens an upper agent uses on the orders of subordinate agents, against the test
 * server's JSON store. subordinatesOrders logs in and opens a fresh order screen. tab, row, shown
 * and pull from the shared base class click tabs, find rows and read what the rows display.
 * Actions on rows are followed by confirm and toast checks. The tests then read the store to check
 * the effects: status, consignorid, balances, product-code owners and after-sales rows. scan feeds
 * a chosen result back to the screen that started the camera, so delivery and returns can be
 * tested without a camera frame.
 */
package com.zallato.sweeting.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zallato.sweeting.R;
import com.zallato.sweeting.bean.UserInfoBean;
import com.zallato.sweeting.help.AccountHelper;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.DeliverGoodsActivity;
import com.zallato.sweeting.ui.my.MyOrderDetailsActivity;
import com.zallato.sweeting.ui.my.MySubordinateOrderDetailsActivity;
import com.zallato.sweeting.ui.my.MySubordinatesOrderActivity;
import com.zallato.sweeting.ui.my.OrderManageActivity;
import com.zallato.sweeting.ui.my.ReturnGoodsActivity;
import com.zallato.sweeting.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: 李总代 audits and delivers the orders of his subordinate 张一级; returns. */
public class SubordinateOrdersTest extends OrderTest {

    /**
     * Each call logs in first, so the screen opened afterwards loads that account's subordinate
     * orders.
     */
    private static MySubordinatesOrderActivity subordinatesOrders(String phone) {
        loginAs(phone);
        return open(MySubordinatesOrderActivity.class, new Intent());
    }

    @Test
    public void orderManageOpensSubordinatesOrdersWhoseTabsListEachState() {
        // The returned user object is kept so its level can be lowered later in this test.
        UserInfoBean user = loginAs("13800000002");
        OrderManageActivity manage = open(OrderManageActivity.class, new Intent());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.layout_subordinate).getVisibility());
        click(manage, R.id.my_subordinates_order);
        MySubordinatesOrderActivity orders = follow(manage, MySubordinatesOrderActivity.class);
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        // The all tab lists the seeded orders newest first, one order in each of the five states.
        assertEquals(List.of("5 已取消", "4 已完成", "3 已发货", "2 待发货", "1 待审核"), shown(all));
        // 上拉到空的下一页：已有的订单仍然显示
        pull(all, PullToRefreshBase.Mode.PULL_FROM_END);
        // After an empty next page, the list stays visible and the no-order placeholder stays
        // hidden.
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.lv_my_order).getVisibility());
        assertEquals(View.GONE, all.getView().findViewById(R.id.layout_no_order).getVisibility());
        // The two arrays pair up by index: each radio menu id goes with the activity field that
        // holds that tab's fragment.
        int[] menus = {R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6};
        String[] fields = {"waitExamineOrderFragment", "waitDeliverOrderFragment", "alreadyDeliverOrderFragment", "alreadyCompletedOrderFragment", "subordinateAlreadyCancelOrderFragment"};
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menus.length; i++) {
            tabs.addAll(shown(tab(orders, menus[i], fields[i])));
        }
        // Each state tab shows exactly one seeded order, so concatenating the tabs in menu order
        // gives orders 1 to 5.
        assertEquals(List.of("1 待审核", "2 待发货", "3 已发货", "4 已完成", "5 已取消"), tabs);
        click(row(ReflectionHelpers.getField(orders, "subordinateAlreadyCancelOrderFragment"), "5"), R.id.layout_order_details);
        assertEquals("已取消", text(follow(orders, MyOrderDetailsActivity.class), R.id.tv_order_state));

        user.levelid = 5;  // the lowest level has no subordinates
        // The changed level only takes effect once it is stored back through AccountHelper, before
        // the screen is reopened.
        AccountHelper.setUser(user);
        manage = open(OrderManageActivity.class, new Intent());
        assertEquals(View.GONE, manage.findViewById(R.id.layout_subordinate).getVisibility());
    }

    @Test
    public void aTabShownAgainAfterTheNextPageShowsItsFirstPageOnce() {
        // Eleven copies of order 1 (21 to 31) with rising ctime give 12 orders awaiting audit,
        // with the newest first.
        for (int i = 21; i <= 31; i++) {
            copy("1", String.valueOf(i), 1800000000L + i);
        }
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000002");
        Fragment waiting = tab(orders, R.id.menu2, "waitExamineOrderFragment");
        List<String> first = shown(waiting);
        assertEquals(10, first.size());
        pull(waiting, PullToRefreshBase.Mode.PULL_FROM_END);
        // A page holds 10 rows, so the next page adds the remaining 2: 10 + 2 = 12.
        assertEquals(12, shown(waiting).size());
        tab(orders, R.id.menu1, "allOrderFragment");
        // Coming back to the tab must show the first page once, not that page appended to the 12
        // rows already loaded.
        assertEquals(first, shown(tab(orders, R.id.menu2, "waitExamineOrderFragment")));
    }

    @Test
    public void pullingDownEmptiesTheListItShows() {
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000002");
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        ListView list = list(all.getView(), R.id.lv_my_order);
        // Only a short idle is run here rather than settle, so the list has laid out just the row
        // for order 5 when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("5"), laidOut(list));
        synchronized (server) {  // 服务器答复之前 (它在这把锁上答复)
            ((PullToRefreshBase.OnRefreshListener2<ListView>) all).onPullDownToRefresh(all.getView().findViewById(R.id.lv_my_order));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // While the refresh request is unanswered, the list must already show no order rows.
            assertEquals(List.of(), laidOut(list));
        }
        // Leaving the lock lets the server reply, and settle shows all five orders again.
        settle();
        assertEquals(List.of("5 已取消", "4 已完成", "3 已发货", "2 待发货", "1 待审核"), shown(all));
    }

    /** The orders of the rows the list has laid out. */
    private static List<String> laidOut(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_order_no);
            // Rows without an order-number view, such as the pull-to-refresh header, are skipped.
            if (no != null) {
                rows.add(no.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void auditPassCancelAndSuperiorDeliverMoveTheOrder() {
        // Five copies of order 1 (21 to 25) all await audit, giving one row for each action tried
        // below.
        for (int i = 21; i <= 25; i++) {
            copy("1", String.valueOf(i), 1800000000L + i);
        }
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000002");
        Fragment all = ReflectionHelpers.getField(orders, "allOrderFragment");
        click(row(all, "1"), R.id.btn_audit_pass);
        confirm();
        assertEquals("审核成功", toast());
        click(row(all, "21"), R.id.btn_cancel_order);
        confirm();
        assertEquals("取消订单成功", toast());
        click(row(all, "22"), R.id.btn_superior_deliver);
        confirm();
        assertEquals("上级代发申请成功", toast());
        // The five newest rows show order 21 cancelled. Order 22 has been handed up but is still
        // shown as awaiting audit.
        assertEquals(List.of("25 待审核", "24 待审核", "23 待审核", "22 待审核", "21 已取消"), shown(all).subList(0, 5));
        // Index 9 is the tenth row: 25, 24, 23, 22, 21, 5, 4, 3, 2, 1. So order 1, now passed, is
        // last.
        assertEquals("1 待发货", shown(all).get(9));
        // A row handed up to the superior hides its action buttons.
        assertEquals(View.GONE, row(all, "22").findViewById(R.id.layout_btn).getVisibility());

        Fragment waiting = tab(orders, R.id.menu2, "waitExamineOrderFragment");
        // On this tab the button with id btn_remind_deliver passes the audit: order 23 ends with
        // status 2, like order 1.
        click(row(waiting, "23"), R.id.btn_remind_deliver);
        confirm();
        click(row(waiting, "24"), R.id.btn_cancel_order);
        confirm();
        click(row(waiting, "25"), R.id.btn_superior_deliver);
        confirm();
        // Order 23 has moved on and order 24 is cancelled. The handed-up orders 25 and 22 still
        // wait here.
        assertEquals(List.of("25 待审核", "22 待审核"), shown(waiting));
        assertEquals(View.GONE, row(waiting, "25").findViewById(R.id.layout_btn_function).getVisibility());

        List<String> states = new ArrayList<>();
        for (String oid : new String[]{"1", "21", "22", "23", "24", "25"}) {
            states.add(status(oid) + "/" + order(oid).get("consignorid").getAsString());
        }
        // Each pair is status/consignorid. A passed order is 2 with consignor 2, a cancelled order
        // is 6 with consignor 2, and an order handed up is 9 with consignor 1.
        assertEquals(List.of("2/2", "6/2", "9/1", "2/2", "6/2", "9/1"), states);
        // Agent 3 starts with 3000.00, as the next test asserts, and 3000.00 + 2 × 208.00 =
        // 3416.00.
        assertEquals("3416.00", money("3"));  // both payments of 208.00 went back
        // The last balance-log row is the refund for the latest cancellation.
        JsonObject refund = server.store.table("balancelog").get(server.store.table("balancelog").size() - 1);
        assertEquals("3 订单取消退款 208.00", refund.get("agentid").getAsString() + " " + refund.get("typestr").getAsString() + " " + refund.get("money").getAsString());

        // 王大区 now audits and delivers the two handed up to him
        orders = subordinatesOrders("13800000001");
        // Consignor 1 now sees the two handed-up orders besides the seeded order 6 of his own.
        assertEquals(List.of("25 待审核", "22 待审核", "6 待审核"), shown(tab(orders, R.id.menu2, "waitExamineOrderFragment")));
    }

    @Test
    public void auditActionsNeedTheConsignorWithASuperior() {
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000001");
        // Order 6 belongs to the top account, so a hand-up is refused and the consignor stays 1.
        click(row(ReflectionHelpers.getField(orders, "allOrderFragment"), "6"), R.id.btn_superior_deliver);
        confirm();
        assertEquals("没有上级可以代发", toast());
        assertEquals("1", order("6").get("consignorid").getAsString());

        orders = subordinatesOrders("13800000002");
        Fragment waiting = tab(orders, R.id.menu2, "waitExamineOrderFragment");
        // Both tabs are loaded before the hand-up, so the waiting tab still shows order 1
        // afterwards.
        Fragment all = tab(orders, R.id.menu1, "allOrderFragment");
        click(row(all, "1"), R.id.btn_superior_deliver);
        confirm();
        click(row(waiting, "1"), R.id.btn_cancel_order);  // a list shown before it was handed up
        confirm();
        // The server checks the consignor at cancel time, so the cancel is refused: status stays 9
        // (handed up) and no refund reaches agent 3.
        assertEquals("您不是此订单的发货人", toast());
        assertEquals(9, status("1"));
        assertEquals("3000.00", money("3"));
    }

    @Test
    public void subordinateOrderDetailsShowTheSubordinateAndCallHim() {
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000002");
        click(row(tab(orders, R.id.menu4, "alreadyDeliverOrderFragment"), "3"), R.id.layout_order_details);
        MySubordinateOrderDetailsActivity details = follow(orders, MySubordinateOrderDetailsActivity.class);
        // The expected texts pair up by index with the view ids of the detail screen.
        String[] shown = {"1700000003", "已发货", "张一级", "顺丰速运 SF0000000003", "共1件商品  合计:", "170.00"};
        int[] ids = {R.id.tv_order_no, R.id.tv_order_state, R.id.tv_name, R.id.tv_express, R.id.tv_goods_num, R.id.tv_total_price};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(details, ids[i]));
        }
        ListView goods = details.findViewById(R.id.lv_goods);
        assertEquals("黑巧克力", text(row(goods, 0), R.id.tv_goods_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.view_logistics).getVisibility());

        // With the call permission denied, tapping contact starts nothing. Once it is granted, a
        // dial intent for the subordinate's number is started.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.layout_contact);
        assertNull(next(details));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.layout_contact);
        assertEquals("tel:13800000003", next(details).getData().toString());
    }

    /** Scans with the camera screen the deliver screen starts: its answer goes back to the deliver screen. */
    private static void scan(Activity screen, int button, int resultCode, String text) {
        click(screen, button);
        Intent scan = next(screen, CaptureActivity.class);
        // The camera screen never runs here; the chosen result code and text go straight back to
        // the screen that asked.
        shadowOf(screen).receiveResult(scan, resultCode, new Intent().putExtra("result", text));
        settle();
    }

    @Test
    public void deliverScansTheExpressAndProductCodesAndShipsTheOrder() {
        MySubordinatesOrderActivity orders = subordinatesOrders("13800000002");
        click(row(ReflectionHelpers.getField(orders, "allOrderFragment"), "2"), R.id.btn_deliver);
        DeliverGoodsActivity fromAll = follow(orders, DeliverGoodsActivity.class);
        // Opened from the all tab, the delivery screen reads the goods count 1.
        assertEquals("1", ReflectionHelpers.<TextView>getField(fromAll, "tv_goods_num").getText().toString());
        Fragment waiting = tab(orders, R.id.menu3, "waitDeliverOrderFragment");
        // On the tab awaiting delivery, the button with id btn_remind_deliver opens the delivery
        // screen.
        click(row(waiting, "2"), R.id.btn_remind_deliver);
        DeliverGoodsActivity deliver = follow(orders, DeliverGoodsActivity.class);
        ListView goods = deliver.findViewById(R.id.lv_deliver_goods);
        assertEquals("水果硬糖 1", text(row(goods, 0), R.id.tv_name) + " " + text(row(goods, 0), R.id.tv_goods_num));

        // The express scan is answered with RESULT_OK and the product scan with 1, the codes each
        // button's caller accepts.
        scan(deliver, R.id.iv_express_no, Activity.RESULT_OK, "SF1234567890");
        assertEquals("SF1234567890", text(deliver, R.id.et_express_no));
        scan(deliver, R.id.iv_product_no, 1, WEIXIN + "SW1000000001");
        // The product field keeps only the code after the URL prefix.
        assertEquals("SW1000000001", text(deliver, R.id.et_product_no));
        // Confirming adds the entered code to the code list inside the goods row.
        click(deliver, R.id.btn_confirm);
        ListView codes = row(goods, 0).findViewById(R.id.lv_deliver_goods_core);
        assertEquals("SW1000000001", text(row(codes, 0), R.id.tv_core));
        // 删掉后同一个码可以再扫进来
        click(row(codes, 0), R.id.iv_delete);
        // The code list is read again from the row, which is rebuilt after the delete.
        assertEquals(0, ((ListView) row(goods, 0).findViewById(R.id.lv_deliver_goods_core)).getAdapter().getCount());
        type(deliver, R.id.et_product_no, "SW1000000001");
        click(deliver, R.id.btn_confirm);
        codes = row(goods, 0).findViewById(R.id.lv_deliver_goods_core);
        assertEquals("SW1000000001", text(row(codes, 0), R.id.tv_core));

        // Shipping needs an express number and the scanned codes. The test then checks status 3,
        // the express fields, the code's new owner (agent 3), and an empty tab.
        click(deliver, R.id.btn_deliver_goods);
        assertEquals("发货成功", toast());
        assertTrue(deliver.isFinishing());
        JsonObject order = order("2");
        assertEquals("3 顺丰速运 SF1234567890", order.get("status") + " " + order.get("fahuokd").getAsString() + " " + order.get("fahuokdnum").getAsString());
        assertEquals("3", server.store.find("productcodes", "code", "SW1000000001").get("owner").getAsString());
        assertEquals(List.of(), shown(waiting));

        click(row(tab(orders, R.id.menu4, "alreadyDeliverOrderFragment"), "2"), R.id.btn_remind_deliver);
        // On the shipped tab the same button id starts a screen that gets the order id as its id
        // extra.
        assertEquals("2", next(orders).getStringExtra("id"));
    }

    @Test
    public void scanningRefusesCodesThatCannotGoWithTheOrder() {
        loginAs("13800000002");
        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, new Intent().putExtra("orderno", "2").putExtra("totalnum", "1"));
        // The cases run in order: an unknown code, one held by someone else, one already shipped,
        // one not in the order, then a first good scan (null, meaning no toast). A second scan of
        // that code is refused because the order wants only 1.
        String[][] refused = {{"SW0000000000", "产品编号不存在"}, {"SW1000000101", "该产品不属于您"}, {"SW1000000009", "该产品已出库"},
                {"SW3000000001", "该产品不在此订单中"}, {"SW1000000001", null}, {"SW1000000001", "扫描的产品超过发货数量"}};
        for (String[] code : refused) {
            ShadowToast.reset();
            type(deliver, R.id.et_product_no, code[0]);
            click(deliver, R.id.btn_confirm);
            // The code is the assertion message, so a failure names the case.
            assertEquals(code[0], code[1], toast());
        }
        scan(deliver, R.id.iv_product_no, 1, "SW1000000002");
        // A result without the URL prefix is refused as an unreadable code.
        assertEquals("无法识别二维码", toast());
        click(deliver, R.id.btn_deliver_goods);
        // Shipping without an express number is refused and order 2 keeps status 2.
        assertEquals("请扫描或输入快递单号", toast());
        assertEquals(2, status("2"));
    }

    @Test
    public void aScannedSetOfCodesForTwoGoodsOfTheOrderIsTakenWhole() {
        // Order 21 is given two goods of one piece each. The set code SW9000000001 bundles one
        // code for each, held by agent 2 with status 0.
        copy("2", "21", 1800000021L);
        order("21").add("items", JsonParser.parseString("[{\"goodsid\": \"1\", \"name\": \"水果硬糖\", \"num\": 1}, {\"goodsid\": \"3\", \"name\": \"黑巧克力\", \"num\": 1}]"));
        server.store.table("productcodes").add(JsonParser.parseString("{\"code\": \"SW9000000001\", \"codes\": [\"SW1000000001\", \"SW3000000001\"], \"owner\": \"2\", \"status\": 0}").getAsJsonObject());
        loginAs("13800000002");
        DeliverGoodsActivity deliver = open(DeliverGoodsActivity.class, new Intent().putExtra("orderno", "21").putExtra("totalnum", "2"));
        type(deliver, R.id.et_product_no, "SW9000000001");
        // One entry of the set code must fill both goods rows.
        click(deliver, R.id.btn_confirm);
        ListView goods = deliver.findViewById(R.id.lv_deliver_goods);
        List<String> scanned = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ListView codes = row(goods, i).findViewById(R.id.lv_deliver_goods_core);
            for (int j = 0; j < codes.getAdapter().getCount(); j++) {
                scanned.add(text(row(goods, i), R.id.tv_name) + " " + text(row(codes, j), R.id.tv_core));
            }
        }
        assertEquals(List.of("水果硬糖 SW1000000001", "黑巧克力 SW3000000001"), scanned);
        type(deliver, R.id.et_express_no, "SF1234567890");
        click(deliver, R.id.btn_deliver_goods);
        assertEquals("发货成功", toast());
        assertEquals(3, status("21"));
    }

    @Test
    public void applyForTheReturnOfAScannedProductAndQueryIt() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.menue_rb4);
        click(main, R.id.tv_return_goods);
        ReturnGoodsActivity returns = follow(main, ReturnGoodsActivity.class);
        // A scanned code fills in the bar code and the product name before the count and reason
        // are typed.
        scan(returns, R.id.ib_scan_code, Activity.RESULT_OK, "SW1000000001");
        assertEquals("SW1000000001 水果硬糖", text(returns, R.id.tv_return_goods_bar_code) + " " + text(returns, R.id.tv_return_goods_id));
        type(returns, R.id.et_return_goods_num, "2");
        type(returns, R.id.et_return_goods_reason, "包装破损");
        click(returns, R.id.btn_apply_return);
        assertEquals("申请退货成功", toast());
        JsonObject row = server.store.table("aftersales").get(0);
        // The after-sales row records user 2, product 1, count 2 and the reason typed.
        assertEquals("2 1 2 包装破损", row.get("userid").getAsString() + " " + row.get("productid").getAsString() + " " + row.get("count").getAsString() + " " + row.get("content").getAsString());

        // Switching to the records view lists the application, still awaiting audit.
        click(returns, R.id.rg_register);
        ListView list = returns.findViewById(R.id.lv_return_goods);
        View shown = row(list, 0);
        assertEquals("水果硬糖 退货数量:2 退货原因:包装破损 待审核", text(shown, R.id.tv_return_name) + " " + text(shown, R.id.tv_return_count)
                + " " + text(shown, R.id.tv_return_reason) + " " + text(shown, R.id.tv_return_state));
    }

    @Test
    public void returnsOnlyOfProductsHeldAndNoMoreThanHeld() {
        loginAs("13800000002");
        ReturnGoodsActivity returns = open(ReturnGoodsActivity.class, new Intent());
        scan(returns, R.id.ib_scan_code, Activity.RESULT_OK, "SW1000000101");
        // A code held by someone else is not found for returns.
        assertEquals("未找到该产品", toast());
        scan(returns, R.id.ib_scan_code, Activity.RESULT_OK, "SW3000000001");
        assertEquals("黑巧克力", text(returns, R.id.tv_return_goods_id));
        type(returns, R.id.et_return_goods_num, "3");
        type(returns, R.id.et_return_goods_reason, "临期");
        click(returns, R.id.btn_apply_return);
        // Asking to return 3 is more than agent 2 holds, so it is refused and no after-sales row
        // is written.
        assertEquals("退货数量超过持有数量", toast());
        assertTrue(server.store.table("aftersales").isEmpty());
    }
}
