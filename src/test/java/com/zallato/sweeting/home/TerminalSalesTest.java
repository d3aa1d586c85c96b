/*
 * Exercises the terminal sales screen, where scanned product codes build up a sale that is
 * confirmed with a buyer's name and phone. Each test logs in the same agent and grants camera
 * permission. The screen is opened as the scanner would open it, with the scanned text in the
 * result extra. Further scans go through the scan button, whose CaptureActivity intent is answered
 * with a result Intent. The tests check the rows, counts and toasts on screen, and the product
 * code and sale records in the server's store.
 */
package com.zallato.sweeting.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.home.TerminalSalesActivity;
import com.zallato.sweeting.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TerminalSalesTest extends AppTest {

    /**
     * Scanned texts are this prefix followed by a product code. Text without the prefix is
     * reported as unreadable, as the last case in scansThatDoNotJoinTheList shows.
     */
    private static final String QR = "http://weixin.qq.com/r/XUzm-vbEqKvXrbKd9xlP/";

    @Before
    public void login() {
        loginAs("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** The screen as CaptureActivity opens it after a scan from home (index 3). */
    private static TerminalSalesActivity scannedFromHome(String text) {
        return open(TerminalSalesActivity.class, new Intent().putExtra("result", text));
    }

    /** Scans once more from the screen: the scanner answers with the text. */
    private static void scan(TerminalSalesActivity activity, String text) {
        click(activity, R.id.btn_goods_scan);
        Intent capture = next(activity, CaptureActivity.class);
        assertEquals(3, capture.getIntExtra("index", 0));
        // receiveResult hands the result to the screen as if the scan had finished. settle then
        // waits for the lookup that this result sets off.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", text));
        settle();
    }

    /**
     * Text of the view with the given id in list row i, with the row built fresh from the adapter.
     */
    private static String row(TerminalSalesActivity activity, int i, int id) {
        return text(row((ListView) activity.findViewById(R.id.lv_terminal_sales), i), id);
    }

    @Test
    public void scanFromHomeScanMoreAndConfirmSale() {
        TerminalSalesActivity activity = scannedFromHome(QR + "SW1000000001");
        assertEquals("水果硬糖", row(activity, 0, R.id.tv_name));
        assertEquals("x1", row(activity, 0, R.id.tv_num));

        scan(activity, QR + "SW1000000002");
        scan(activity, QR + "SW3000000001");
        // The test expects codes 0001 and 0002 to share one row counted x2 while 3000000001 gets
        // its own row, and the total to count every code.
        assertEquals("x2", row(activity, 0, R.id.tv_num));
        assertEquals("黑巧克力", row(activity, 1, R.id.tv_name));
        assertEquals("共3件商品", text(activity, R.id.tv_goods_num));

        type(activity, R.id.et_name, "顾客甲");
        type(activity, R.id.et_phone, "13900000000");
        click(activity, R.id.btn_confirm_order);
        assertEquals("订单确认成功", toast());
        // After confirming, the list must be empty, every sold code's status in the store must be
        // 2, and one sale must record the buyer and all three codes.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_terminal_sales)).getAdapter().getCount());
        for (String code : new String[]{"SW1000000001", "SW1000000002", "SW3000000001"}) {
            assertEquals(2, server.store.find("productcodes", "code", code).get("status").getAsInt());
        }
        JsonObject sale = server.store.table("sells").get(0);
        assertEquals("顾客甲", sale.get("name").getAsString());
        assertEquals(3, sale.getAsJsonArray("codes").size());
    }

    @Test
    public void scansThatDoNotJoinTheList() {
        TerminalSalesActivity activity = scannedFromHome(QR + "SW1000000001");
        // Each rejected scan must show its own toast and leave the list at one row. The rejected
        // scans are a repeat, a code already out of stock, a code owned by someone else, an
        // unknown code, and text without the prefix.
        scan(activity, QR + "SW1000000001");
        assertEquals(activity.getString(R.string.the_product_has_been_scanned), toast());
        assertEquals("x1", row(activity, 0, R.id.tv_num));
        scan(activity, QR + "SW1000000009");
        assertEquals("该产品已出库", toast());
        scan(activity, QR + "SW1000000101");
        assertEquals("该产品不属于您", toast());
        scan(activity, QR + "SW9999999999");
        assertEquals("产品编号不存在", toast());
        scan(activity, "SW1000000002");
        assertEquals(activity.getString(R.string.unable_to_identify_two_dimensional_code), toast());
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_terminal_sales)).getAdapter().getCount());
        assertEquals("共1件商品", text(activity, R.id.tv_goods_num));
    }

    @Test
    public void confirmNeedsProductsAndBuyer() {
        // Opened with no scan result, so the list starts empty.
        TerminalSalesActivity empty = open(TerminalSalesActivity.class, new Intent());
        click(empty, R.id.btn_confirm_order);
        assertEquals(empty.getString(R.string.please_scan_the_product), toast());

        TerminalSalesActivity activity = scannedFromHome(QR + "SW1000000001");
        // With a product but no buyer name, the sale is refused before the store changes: no sale
        // is recorded and the code's status stays 0.
        click(activity, R.id.btn_confirm_order);
        assertEquals(activity.getString(R.string.please_enter_the_name), toast());
        assertEquals(0, server.store.table("sells").size());
        assertEquals(0, server.store.find("productcodes", "code", "SW1000000001").get("status").getAsInt());
    }
}
