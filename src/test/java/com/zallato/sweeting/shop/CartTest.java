/*
 * Walks a shopping agent through the cart tab, checkout and the address screens, and checks each
 * step against the test server's store. cartTab logs in and opens the main screen on its cart tab.
 * confirm goes on to the order confirmation screen through the settlement button. basket replaces
 * an agent's cart with one row. chooseExpress picks an entry in the express dialog. Several tests
 * hold the server's lock, or wait on its answer count, so taps land before a reply is handled;
 * settle then lets the replies through in order.
 */
package com.zallato.sweeting.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.paysdk.PaySdk;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.cart.AddAddressActivity;
import com.zallato.sweeting.ui.cart.AddressDetailsActivity;
import com.zallato.sweeting.ui.cart.AddressListActivity;
import com.zallato.sweeting.ui.cart.CommodityListActivity;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;
import com.zallato.sweeting.ui.cart.ManageAddressActivity;
import com.zallato.sweeting.ui.home.buy.ProductDetailsActivity;
import com.zallato.sweeting.ui.home.buy.ProductListActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.view.ViewDialogHaveWaitPayOrderNew;
import com.zallato.sweeting.view.ViewDialogShoppingCartNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTest {

    /** The main screen on its cart tab. */
    private MainActivity cartTab(String phone) {
        loginAs(phone);
        MainActivity main = open(MainActivity.class, null);
        // The cart loads on the tab click, so tests read the list only after it.
        click(main, R.id.menue_rb2);
        return main;
    }

    private ConfirmOrderNewActivity confirm(String phone) {
        MainActivity main = cartTab(phone);
        click(main, R.id.settlement);
        // The confirmation screen is opened with the very intent the settlement button started.
        return open(ConfirmOrderNewActivity.class, next(main));
    }

    private static void chooseExpress(ConfirmOrderNewActivity confirm, int which) {
        click(confirm, R.id.tv_express);
        // Item 0 and item 1 give different freight: 17.0 and 19.0 in the tests below, and 11.0 for
        // an order paid online.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
    }

    private static void basket(String agentId, String goodsid, int num) {
        // Every row of the agent is removed first, so afterwards the cart holds only this one
        // good.
        server.store.table("basket").removeIf(row -> row.get("agentid").getAsString().equals(agentId));
        JsonObject row = new JsonObject();
        row.addProperty("tid", "90");
        row.addProperty("agentid", agentId);
        row.addProperty("goodsid", goodsid);
        row.addProperty("num", num);
        row.addProperty("sku", "0");
        server.store.table("basket").add(row);
    }

    @Test
    public void cartChangesNumbersDeletesAndSettles() {
        MainActivity main = cartTab("13800000002");
        ListView lv = main.findViewById(R.id.lv_shoppint_cart);
        assertEquals(List.of("水果硬糖", "黑巧克力"), rows(lv, R.id.tv_connent));
        // The seeded cart of agent 2 holds 3 pieces of two goods, 354.0 in all.
        assertEquals("354.0", text(main, R.id.tv_total_price));
        assertEquals("结算(3)", text(main, R.id.settlement));

        click(row(lv, 0), R.id.ib_add);
        assertEquals(3, cart("2").get(0).get("num").getAsInt());
        // One more piece adds 98.0 (452.0 - 354.0), so a hard candy costs 98.0 and the chocolate
        // 354.0 - 2 × 98.0 = 158.0.
        assertEquals("452.0", text(main, R.id.tv_total_price));
        click(row(lv, 1), R.id.ib_reduce);
        // Reducing the chocolate below one piece asks for confirmation and then deletes the row,
        // leaving 3 × 98.0 = 294.0.
        confirm();
        assertEquals(1, cart("2").size());
        assertEquals(List.of("水果硬糖"), rows(lv, R.id.tv_connent));
        assertEquals("294.0", text(main, R.id.tv_total_price));

        click(main, R.id.settlement);
        Intent intent = next(main, ConfirmOrderNewActivity.class);
        assertEquals("[{\"goodsid\":\"1\",\"num\":3}]", intent.getStringExtra("goodsinfo"));

        // Every row starts ticked, so select-all unticks them all and settlement is refused
        // without starting anything.
        click(main, R.id.all_select);
        click(main, R.id.settlement);
        assertEquals("请选择购买产品", toast());
        assertNull(next(main));

        // 编辑：只删勾选的薄荷软糖，合计和结算数随之更新
        JsonObject mint = cart("2").get(0).deepCopy();
        mint.addProperty("tid", "91");
        mint.addProperty("goodsid", "2");
        server.store.table("basket").add(mint);
        main = cartTab("13800000002");
        lv = main.findViewById(R.id.lv_shoppint_cart);
        click(main, R.id.text_titlebar_menu);
        // Unticking row 0 in edit mode leaves only the mint row ticked for the multiple delete.
        click(row(lv, 0), R.id.cb_select);
        // 答复到来之前触屏
        main.findViewById(R.id.tv_delete_multiple).performClick();
        touch(lv);
        settle();
        assertEquals(List.of("水果硬糖"), rows(lv, R.id.tv_connent));
        // The remaining row is unticked, so the total and the settlement count are both 0.
        assertEquals("0.0 结算(0)", text(main, R.id.tv_total_price) + " " + text(main, R.id.settlement));
        click(main, R.id.all_select);
        // Two clicks on select-all end with every row ticked, so the delete empties the whole
        // basket and the empty placeholder shows.
        click(main, R.id.all_select);
        click(main, R.id.tv_delete_multiple);
        assertTrue(cart("2").isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_goods).getVisibility());
    }

    @Test
    public void tapsBeforeTheAnswersWaitForThemAndAnEmptiedCartShowsEmpty() {
        loginAs("13800000002");
        ActivityController<MainActivity> home;
        // Holding the server lock keeps the cart reply back, so select-all is tapped on an empty
        // list.
        synchronized (server) {
            // 购物车还没答复就点全选
            home = Robolectric.buildActivity(MainActivity.class, null).setup();
            home.get().findViewById(R.id.all_select).performClick();
        }
        settle();
        MainActivity main = home.get();
        // Once the reply lands, the tap still counts and the full cart is totalled.
        assertEquals("354.0 结算(3)", text(main, R.id.tv_total_price) + " " + text(main, R.id.settlement));
        synchronized (server) {
            // 未付订单还没答复就点结算
            main.findViewById(R.id.menue_rb2).performClick();
            main.findViewById(R.id.settlement).performClick();
        }
        settle();
        Intent intent = next(main, ConfirmOrderNewActivity.class);
        assertEquals("[{\"goodsid\":\"1\",\"num\":2},{\"goodsid\":\"3\",\"num\":1}]", intent.getStringExtra("goodsinfo"));
        // Settlement started the confirmation screen once and nothing else.
        assertNull(next(main));

        // 别处清空了购物车，回到这里重新取：列表也空了
        server.store.table("basket").removeAll(cart("2"));
        home.pause().resume();
        settle();
        ListView lv = main.findViewById(R.id.lv_shoppint_cart);
        assertTrue(rows(lv, R.id.tv_connent).isEmpty());
        click(main, R.id.text_titlebar_menu);
        assertEquals("请先选购商品", toast());
    }

    @Test
    public void quickDeletesRemoveTheRowsDeleted() throws InterruptedException {
        JsonObject mint = cart("2").get(0).deepCopy();
        mint.addProperty("tid", "91");
        mint.addProperty("goodsid", "2");
        server.store.table("basket").add(mint);
        MainActivity main = cartTab("13800000002");
        ListView lv = main.findViewById(R.id.lv_shoppint_cart);
        assertEquals(List.of("水果硬糖", "黑巧克力", "薄荷软糖"), rows(lv, R.id.tv_connent));
        click(main, R.id.text_titlebar_menu);
        View first = row(lv, 0);
        View second = row(lv, 1);
        // 删第一行，服务器已答、答复还没处理时再删第二行
        int answered = server.answered();
        first.findViewById(R.id.btn_delete).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.answered() == answered) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        second.findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals(List.of("薄荷软糖"), rows(lv, R.id.tv_connent));
        // Both deletes take effect, and the basket in the store is left with the mint row alone.
        assertEquals(List.of(mint), cart("2"));
    }

    @Test
    public void productDetailsFromTheCartLeadBackToTheCart() {
        ProductListActivity.mActivity = null; // 这次启动还没开过产品列表
        MainActivity main = cartTab("13800000002");
        ListView lv = main.findViewById(R.id.lv_shoppint_cart);
        click(row(lv, 1), R.id.tv_connent);
        ProductDetailsActivity details = follow(main, ProductDetailsActivity.class);
        assertEquals("黑巧克力", text(details, R.id.tv_goods_name));
        click(details, R.id.image_titlebar_menu);
        // The title-bar button returns to the main screen with defaultTab 1 and finishes both the
        // details screen and the old main screen.
        assertEquals(1, next(details, MainActivity.class).getIntExtra("defaultTab", 0));
        assertTrue(main.isFinishing() && details.isFinishing());
    }

    @Test
    public void largeAreaShortOfStockBooksTheRest() {
        // Agent 1 wants 8 of good 2. The dialog splits this into 5 from stock and 3 booked.
        basket("1", "2", 8);
        MainActivity main = cartTab("13800000001");
        click(main, R.id.settlement);
        click(dialog(ViewDialogShoppingCartNew.class).getWindow().getDecorView(), R.id.settlement);
        Intent intent = next(main);
        assertEquals("[{\"goodsid\":\"2\",\"num\":\"5\"}]", intent.getStringExtra("goodsinfo"));
        assertEquals("[{\"bookgoodsid\":\"2\",\"num\":\"3\"}]", intent.getStringExtra("bookgoodsinfo"));

        ConfirmOrderNewActivity confirm = open(ConfirmOrderNewActivity.class, intent);
        // 5 pieces cost 340.0, or 68.0 each, so the booked 3 make 204.0.
        assertEquals("共5件  ￥340.0  运费￥0.0", text(confirm, R.id.tv_goods_info));
        assertEquals("共1单  ￥204.0  运费￥0.0", text(confirm, R.id.tv_book_goods_info));
        assertEquals(List.of("数量:   3"), rows((ListView) confirm.findViewById(R.id.lv_book_order), R.id.tv_num));
        chooseExpress(confirm, 1);
        assertEquals("运费:￥19.0", text(confirm, R.id.tv_freight));

        ListView books = (ListView) confirm.findViewById(R.id.lv_book_order);
        // Deleting the booked row empties the list and the summary, and also removes it from the
        // server's books.
        click(row(books, 0), R.id.tv_delete);
        assertEquals(0, books.getAdapter().getCount());
        assertEquals("共0单  ￥0.0  运费￥0.0", text(confirm, R.id.tv_book_goods_info));
        assertEquals(0, server.store.table("blankets").get(0).getAsJsonArray("books").size());
    }

    @Test
    public void confirmOrderChoosesAddressAndExpressAndPaysFromTheBalance() {
        // A second, non-default address for agent 2 is stored, so the address list has a row to
        // pick.
        JsonObject office = new JsonObject();
        office.addProperty("id", "7");
        office.addProperty("agentid", "2");
        office.addProperty("name", "李总代公司");
        office.addProperty("mobile", "057188880000");
        office.addProperty("address", "杭州市滨江区网商路8号");
        office.addProperty("isdefault", 0);
        server.store.table("addresses").add(office);
        ConfirmOrderNewActivity confirm = confirm("13800000002");
        assertEquals("李总代", text(confirm, R.id.tv_name));
        assertEquals("共3件  ￥354.0  运费￥0.0", text(confirm, R.id.tv_goods_info));
        // The balance of 5000.0 covers the order, so balance payment is chosen.
        assertEquals("余额:￥5000.0", text(confirm, R.id.tv_balance));
        assertEquals("支付方式:余额支付", text(confirm, R.id.tv_pay_mode));

        click(confirm, R.id.layout_goods);
        CommodityListActivity goods = open(CommodityListActivity.class, next(confirm));
        assertEquals(List.of("水果硬糖", "黑巧克力"), rows((ListView) goods.findViewById(R.id.product_lv), R.id.tv_goods_name));
        assertEquals("共3件", text(goods, R.id.text_titlebar_menu));

        click(confirm, R.id.layout_address);
        ShadowActivity.IntentForResult choose = shadowOf(confirm).getNextStartedActivityForResult();
        AddressListActivity addresses = open(AddressListActivity.class, choose.intent);
        click(addresses, R.id.layout_add_address);
        next(addresses, ManageAddressActivity.class);
        // Row 1 is the added address. The list's result is then passed back to the confirmation
        // screen by hand.
        shadowOf((ListView) addresses.findViewById(R.id.lv_address)).performItemClick(1);
        shadowOf(confirm).receiveResult(choose.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        settle();
        assertEquals("李总代公司", text(confirm, R.id.tv_name));

        chooseExpress(confirm, 0);
        assertEquals("运费:￥17.0", text(confirm, R.id.tv_freight));
        // 354.0 for the goods plus 17.0 freight gives 371.0.
        assertEquals("合计:￥371.0", text(confirm, R.id.tv_total_price));
        type(confirm, R.id.et_msg, "周末送货");
        click(confirm, R.id.btn_submit);
        assertEquals("支付成功", toast());
        assertTrue(confirm.isFinishing());

        JsonObject order = lastOrder("2");
        // A paid order gets status 9 with consignor 1.
        assertEquals(9, order.get("status").getAsInt());
        assertEquals("1", order.get("consignorid").getAsString());
        assertEquals("371.00", order.get("orderPrice").getAsString());
        assertEquals("杭州市滨江区网商路8号", order.get("vipaddress").getAsString());
        assertEquals("顺丰速运", order.get("expressname").getAsString());
        assertEquals("周末送货", order.get("ordermsg").getAsString());
        // The balance falls by the order price: 5000.00 - 371.00 = 4629.00. Stock drops by the
        // pieces bought; product 3 starts at 50, as the refused checkout shows.
        assertEquals("4629.00", server.store.find("agents", "id", "2").get("money").getAsString());
        assertEquals(98, product("1").get("repertory").getAsInt());
        assertEquals(49, product("3").get("repertory").getAsInt());
        assertTrue(cart("2").isEmpty());
    }

    @Test
    public void onlinePaymentLeavesTheOrderUnpaidUntilTheSdkPays() {
        // A balance of 100.00 is below the order total, so the screen switches to online payment.
        server.store.find("agents", "id", "2").addProperty("money", "100.00");
        ConfirmOrderNewActivity confirm = confirm("13800000002");
        assertEquals("支付方式:在线支付", text(confirm, R.id.tv_pay_mode));
        chooseExpress(confirm, 1);
        click(confirm, R.id.btn_submit);
        assertEquals("未支付", toast());
        JsonObject order = lastOrder("2");
        // The unpaid order stays at status 0 and the balance is untouched.
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("100.00", server.store.find("agents", "id", "2").get("money").getAsString());

        MainActivity main = cartTab("13800000002");
        // Opening the cart with an unpaid order at once starts a screen carrying that order's tid.
        assertEquals(order.get("tid").getAsString(), next(main).getStringExtra("blanketorderno"));
        click(main, R.id.settlement);
        click(dialog(ViewDialogHaveWaitPayOrderNew.class).getWindow().getDecorView(), R.id.settlement);
        Intent again = next(main);
        assertEquals(order.get("tid").getAsString(), again.getStringExtra("blanketorderno"));

        // After PaySdk.payNextOrder, the next payment on the reopened order reports success.
        PaySdk.payNextOrder();
        confirm = open(ConfirmOrderNewActivity.class, again);
        assertEquals("共3件  ￥354.0  运费￥11.0", text(confirm, R.id.tv_goods_info));
        chooseExpress(confirm, 1);
        click(confirm, R.id.btn_submit);
        assertEquals("支付成功", toast());
        assertEquals(9, order.get("status").getAsInt());
        // The existing order object reaches status 9 and stays the latest order, so paying again
        // creates no second order.
        assertEquals(order, lastOrder("2"));
    }

    @Test
    public void checkoutRefusesBelowTheFirstOrderBeyondStockAndBeyondTheBalance() {
        // With no earlier orders, a first order of one mint is below the first-order minimum and
        // is refused once an express is chosen.
        noOrders("2");
        basket("2", "2", 1);
        ConfirmOrderNewActivity confirm = confirm("13800000002");
        click(confirm, R.id.btn_submit);
        assertEquals("请选择快递", toast());
        chooseExpress(confirm, 0);
        click(confirm, R.id.btn_submit);
        assertEquals("首次订货金额需满300元", toast());

        basket("2", "2", 8);
        confirm = confirm("13800000002");
        // Eight mints exceed the stock, so the confirmation screen reports this and closes itself.
        assertEquals("薄荷软糖库存不足", toast());
        assertTrue(confirm.isFinishing());

        basket("2", "3", 5);
        confirm = confirm("13800000002");
        server.store.find("agents", "id", "2").addProperty("money", "100.00");
        chooseExpress(confirm, 0);
        click(confirm, R.id.btn_submit);
        assertEquals("余额不足", toast());
        assertTrue(server.store.where("orders", "agentid", "2").isEmpty());
        // Refused for balance, no order is written and the stock of product 3 stays at 50.
        assertEquals(50, product("3").get("repertory").getAsInt());
    }

    @Test
    public void addressesAreAddedShownMadeDefaultAndDeleted() {
        loginAs("13800000002");
        ManageAddressActivity manage = open(ManageAddressActivity.class, null);
        click(manage, R.id.layout_add_address);
        AddAddressActivity add = open(AddAddressActivity.class, next(manage));
        click(add, R.id.btn_save);
        // The checks run in order: name, phone, address. Each missing field stops the save with
        // its own message.
        assertEquals("请输入姓名", toast());
        type(add, R.id.et_name, "王五");
        click(add, R.id.btn_save);
        assertEquals("请输入手机号", toast());
        type(add, R.id.et_phone, "13900000005");
        click(add, R.id.btn_save);
        assertEquals("请输入详细地址", toast());
        type(add, R.id.et_address, "杭州市上城区解放路5号");
        click(add, R.id.cb_default);
        click(add, R.id.btn_save);
        assertEquals("地址添加成功", toast());
        assertTrue(add.isFinishing());

        manage = open(ManageAddressActivity.class, null);
        ListView lv = manage.findViewById(R.id.lv_address);
        assertEquals(List.of("李总代", "王五"), rows(lv, R.id.tv_name));
        // The new default address shows its default mark, and the seeded one no longer does.
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_default).getVisibility());

        shadowOf(lv).performItemClick(0);
        AddressDetailsActivity details = open(AddressDetailsActivity.class, next(manage));
        assertEquals("杭州市西湖区文三路2号", text(details, R.id.tv_address));
        click(details, R.id.btn_default_address);
        assertEquals("设置成功", toast());
        assertEquals(View.GONE, details.findViewById(R.id.btn_default_address).getVisibility());
        // Making address 1 the default clears the flag on the other address of the agent.
        assertEquals(1, server.store.find("addresses", "id", "1").get("isdefault").getAsInt());
        assertEquals(0, server.store.find("addresses", "name", "王五").get("isdefault").getAsInt());
        click(details, R.id.btn_delete_address);
        assertEquals("删除成功", toast());
        assertNull(server.store.find("addresses", "id", "1"));
    }
}
