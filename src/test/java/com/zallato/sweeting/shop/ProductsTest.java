/*
 * Robolectric tests that walk the product screens against the shop server's in-memory store: the
 * product list with paging, pull-to-refresh and brand filter, the details page with its cart
 * popup, the call button's permission check, search with its history, and the first-order
 * threshold dialog. Each test signs in with a phone number, opens an activity, acts on its views
 * and then checks shown texts, started intents, toasts, popups or the rows held in server.store.
 * The phone 13800000002 goes with agent id "2", whose basket and search history the checks read.
 */
package com.zallato.sweeting.shop;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.cart.ConfirmOrderNewActivity;
import com.zallato.sweeting.ui.home.buy.ProductDetailsActivity;
import com.zallato.sweeting.ui.home.buy.ProductListActivity;
import com.zallato.sweeting.ui.home.buy.SearchActivity;
import com.zallato.sweeting.ui.home.buy.SearchResultActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.utils.ImageCycleView;
import com.zallato.sweeting.view.ViewDialogThresholdOrder;
import com.zallato.sweeting.view.ViewLeft;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductsTest extends ShopTest {

    /**
     * Starts the list the way a user does, from MainActivity's buy-product entry, and returns the
     * ProductListActivity that tap started; the threshold test also calls it just to see whether
     * the dialog appears.
     */
    private ProductListActivity productList(String phone) {
        loginAs(phone);
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.layout_buy_product);
        return follow(main, ProductListActivity.class);
    }

    /**
     * The adapter rows sit in the inner ListView of the pull-to-refresh wrapper, so rows() and
     * item clicks must use getRefreshableView.
     */
    private static ListView products(ProductListActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.product_lv)).getRefreshableView();
    }

    @Test
    public void productListPagesFiltersByBrandAndOpensDetails() {
        // With agent 2's orders removed the agent counts as never having ordered, which is what
        // makes the threshold dialog checked below appear.
        noOrders("2");
        ProductListActivity activity = productList("13800000002");
        assertEquals(Arrays.asList("水果硬糖", "薄荷软糖", "黑巧克力"), rows(products(activity), R.id.tv_goods_name));
        assertEquals("库存:5", rows(products(activity), R.id.tv_stock).get(1));
        ViewDialogThresholdOrder threshold = dialog(ViewDialogThresholdOrder.class);
        assertEquals("首次订货金额需满300元", text(threshold.getWindow().getDecorView(), R.id.tv_content));

        // Pulling up asks for the next page and settle lets its answer arrive: the three rows of
        // the first page plus one more give 4.
        activity.onPullUpToRefresh(null);
        settle();
        assertEquals(4, rows(products(activity), R.id.tv_goods_name).size());
        // 下拉刷新，答复到来之前触屏；之后只剩第一页
        activity.onPullDownToRefresh(activity.findViewById(R.id.product_lv));
        // The count falling from 4 back to 3 shows that a pull-down replaces the rows with the
        // first page instead of adding to them.
        touch(products(activity));
        settle();
        assertEquals(3, rows(products(activity), R.id.tv_goods_name).size());

        // Child 0 of the tab bar opens the brand popup and child 1 opens a second list popup; each
        // choice reloads the list once settle runs.
        ViewGroup tabs = activity.findViewById(R.id.expandtab_view);
        tabs.getChildAt(0).performClick();
        ViewLeft brands = (ViewLeft) popup();
        assertEquals(Arrays.asList("Sweeting", "Zallato"), Arrays.asList(brands.getAdapter().getItem(0), brands.getAdapter().getItem(1)));
        // Item 1 is "Zallato", which leaves two products; the second popup's item 1 then swaps
        // their order.
        shadowOf(brands).performItemClick(1);
        settle();
        assertEquals(Arrays.asList("薄荷软糖", "牛奶巧克力"), rows(products(activity), R.id.tv_goods_name));

        tabs.getChildAt(1).performClick();
        shadowOf((ListView) popup()).performItemClick(1);
        settle();
        assertEquals(Arrays.asList("牛奶巧克力", "薄荷软糖"), rows(products(activity), R.id.tv_goods_name));

        click(activity, R.id.iv_list_form);
        assertEquals(R.mipmap.transverse_list, shadowOf(((ImageView) activity.findViewById(R.id.iv_list_form)).getDrawable()).getCreatedFromResId());

        // Item positions count every row the ListView holds, header rows included, while rows()
        // leaves headers out, so position 2 need not be the third product shown.
        shadowOf(products(activity)).performItemClick(2);
        Intent details = next(activity, ProductDetailsActivity.class);
        assertEquals("2", details.getStringExtra("productID"));
    }

    /**
     * Opens a product's details directly, signed in as agent 2, with the product id passed in the
     * productID extra.
     */
    private ProductDetailsActivity details(String tid) {
        loginAs("13800000002");
        return open(ProductDetailsActivity.class, new Intent().putExtra("productID", tid));
    }

    @Test
    public void productDetailsShowsTheProductAndJoinsTheCart() {
        ProductDetailsActivity activity = details("3");
        assertEquals("黑巧克力", text(activity, R.id.tv_goods_name));
        // The price is shown bare and the original price with the ￥ sign.
        assertEquals("158.00", text(activity, R.id.tv_price));
        assertEquals("￥198.00", text(activity, R.id.tv_original_price));
        assertEquals("http://app.shop.example/mobile/Goodsinfourl/index?tid=3",
                shadowOf((WebView) activity.findViewById(R.id.wv_details)).getLastLoadedUrl());
        ImageCycleView banner = activity.findViewById(R.id.find_near_person_banner);
        // The banner keeps its pager as child 0; a count of 2 means two images.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        click(activity, R.id.btn_join_shopping_cart);
        View window = popup();
        assertEquals("50", text(window, R.id.tv_stock));
        assertEquals("70%黑巧克力礼盒", text(window, R.id.tv_items));
        assertEquals("1盒", text(((GridView) window.findViewById(R.id.gv_company)).getAdapter().getView(0, null, null), R.id.tv_company));
        // The stored num grows by the count the popup shows when joining: after two taps it
        // reaches 4, and joining again with the count of 1 brings it to 5.
        click(window, R.id.num_add);
        click(window, R.id.num_add);
        click(window, R.id.join_shopping_cart);
        assertEquals("成功加入购物车", toast());
        assertEquals(4, cart("2").get(1).get("num").getAsInt());

        // 再开弹窗：显示的1就是加入的数量
        click(activity, R.id.btn_join_shopping_cart);
        assertEquals("1", text(popup(), R.id.tv_num));
        click(popup(), R.id.join_shopping_cart);
        assertEquals(5, cart("2").get(1).get("num").getAsInt());

        click(activity, R.id.btn_join_shopping_cart);
        click(popup(), R.id.num_add);
        // Ordering from the popup with the count raised to 2 goes to checkout: 2 × 158.00 gives
        // the ￥316.0 shown there.
        click(popup(), R.id.btn_place_order);
        ConfirmOrderNewActivity confirm = follow(activity, ConfirmOrderNewActivity.class);
        assertEquals("共2件  ￥316.0  运费￥0.0", text(confirm, R.id.tv_goods_info));
    }

    @Test
    public void callButtonCallsTheBrandOnlyWithThePhonePermission() {
        ProductDetailsActivity activity = details("2");
        // While CALL_PHONE is denied the tap must start no activity; once granted it dials the
        // brand's number with ACTION_CALL.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.layout_contact_customer_service);
        assertNull(next(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.layout_contact_customer_service);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001002", call.getDataString());
    }

    @Test
    public void searchShowsWordsFindsProductsAndKeepsHistory() {
        loginAs("13800000002");
        SearchActivity search = open(SearchActivity.class, null);
        assertEquals(Arrays.asList("巧克力", "硬糖"), rows((GridView) search.findViewById(R.id.gv_hot_search), R.id.tv_name));
        // Searching with an empty box only toasts and starts nothing.
        click(search, R.id.tv_search);
        assertEquals("请输入搜索关键字", toast());
        assertNull(next(search));

        type(search, R.id.search_box, "巧克力");
        click(search, R.id.tv_search);
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        ListView found = ((PullToRefreshListView) result.findViewById(R.id.lv_search_result)).getRefreshableView();
        assertEquals(Arrays.asList("黑巧克力", "牛奶巧克力"), rows(found, R.id.tv_goods_name));
        // A pull-down on the results must give the same two products again, not a doubled list.
        result.onPullDownToRefresh(result.findViewById(R.id.lv_search_result));
        touch(found);
        settle();
        assertEquals(Arrays.asList("黑巧克力", "牛奶巧克力"), rows(found, R.id.tv_goods_name));

        // A fresh search screen lists the word searched before; btn_empty must clear both the
        // shown history and agent 2's searchhistory rows on the server.
        search = open(SearchActivity.class, null);
        ListView history = search.findViewById(R.id.lv_search_history);
        assertEquals(List.of("巧克力"), rows(history, R.id.tv_name));
        click(search, R.id.btn_empty);
        assertEquals("清空搜索历史成功", toast());
        assertTrue(rows(history, R.id.tv_name).isEmpty());
        assertTrue(server.store.where("searchhistory", "userid", "2").isEmpty());
    }

    @Test
    public void thresholdDialogOnlyBeforeTheFirstOrderAndUnknownProductCloses() {
        // Agent 13800000003 is not cleared with noOrders, so no threshold dialog is expected for
        // it.
        productList("13800000003");
        assertNull(dialog(ViewDialogThresholdOrder.class));

        // Product 99 is not in the store: the details screen toasts the failure and closes itself.
        ProductDetailsActivity activity = details("99");
        assertEquals("请求失败,请重试", toast());
        assertTrue(activity.isFinishing());
    }
}
