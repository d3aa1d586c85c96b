package com.zallato.sweeting.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.home.PerformanceReportsActivity;
import com.zallato.sweeting.ui.home.ProductStorageActivity;
import com.zallato.sweeting.ui.home.data.DataCenterActivity;
import com.zallato.sweeting.ui.home.data.DataDetailsActivity;
import com.zallato.sweeting.ui.home.news.NewsActivity;
import com.zallato.sweeting.ui.home.news.NewsDetailsActivity;
import com.zallato.sweeting.ui.home.subordinate.DistributionSubordinateActivity;
import com.zallato.sweeting.ui.home.subordinate.MySubordinatesActivity;
import com.zallato.sweeting.ui.home.subordinate.RecommendSubordinatesActivity;
import com.zallato.sweeting.ui.home.train.OnlineTrainActivity;
import com.zallato.sweeting.ui.home.train.RelatedVideoActivity;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.view.HorizontialListView;
import com.zallato.sweeting.view.ViewDialogProductStorageAbnormal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeToolsTest extends AppTest {

    /**
     * This matches the token loginAs gives 13800000002.
     */
    private static final String TOKEN = "token=token-13800000002";

    /**
     * The details screens show their page in the WebView wv_data_details. The check reads the URL
     * it loaded last.
     */
    private static String pageOf(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_data_details)).getLastLoadedUrl();
    }

    @Test
    public void newsFromHomeListDetailsAndRead() {
        loginAs("13800000002");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        settle();
        MainActivity main = home.get();
        assertEquals("五一假期发货安排", text(main, R.id.news));
        assertEquals("2", text(main, R.id.tv_msg_num));

        click(main, R.id.layout_system_message);
        NewsActivity news = follow(main, NewsActivity.class);
        PullToRefreshListView pull = news.findViewById(R.id.lv_my_order);
        ListView list = pull.getRefreshableView();
        // The pull-to-refresh list counts its header and footer rows, so they are subtracted to
        // get news items.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Row positions include the list's header views.
        assertEquals("五一假期发货安排", text(row(list, 1), R.id.tv_title));
        // 上拉取下一页：只有两条，列表不重复
        ((PullToRefreshBase.OnRefreshListener2<ListView>) news).onPullUpToRefresh(pull);
        settle();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // This opens the second news item, the one checked on the details screen.
        shadowOf(list).performItemClick(2);
        NewsDetailsActivity details = follow(news, NewsDetailsActivity.class);
        assertEquals("春季新品上市通知", text(details, R.id.tv_title));
        assertTrue(text(details, R.id.tv_content).contains("春季新品已于本周上架"));
        // The expected time is formatted the same way from the same instant, so the check holds in
        // any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1524037963000L)),
                text(details, R.id.tv_time));

        // Pausing and resuming makes the home screen fetch the unread count again. One item was
        // read, so 2 drops to 1.
        home.pause().resume();
        settle();
        assertEquals("1", text(main, R.id.tv_msg_num));
        // 再进消息列表：看过的一条是已读的灰色，另一条仍是未读的深色
        list = open(NewsActivity.class, new Intent()).<PullToRefreshListView>findViewById(R.id.lv_my_order).getRefreshableView();
        // Row 1 was never opened and row 2 was opened above.
        assertEquals(main.getColor(R.color.color_black_262626), ((TextView) row(list, 1).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.deep_gray), ((TextView) row(list, 2).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void reportsAndSubordinatesPagesCarryTheToken() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.layout_performance_reports);
        String report = pageOf(follow(main, PerformanceReportsActivity.class));
        // The report URL must be https with the token right after the action parameter.
        assertTrue(report, report.startsWith("https://") && report.contains("a=performance&" + TOKEN));

        click(main, R.id.layout_my_subordinates);
        MySubordinatesActivity subordinates = follow(main, MySubordinatesActivity.class);
        click(subordinates, R.id.my_order);
        String recommend = pageOf(follow(subordinates, RecommendSubordinatesActivity.class));
        assertTrue(recommend, recommend.startsWith("https://") && recommend.contains("a=recommendurl&" + TOKEN));
        click(subordinates, R.id.my_subordinates_order);
        String distribution = pageOf(follow(subordinates, DistributionSubordinateActivity.class));
        assertTrue(distribution, distribution.startsWith("https://") && distribution.contains("a=distributionurl&" + TOKEN));
    }

    @Test
    public void newsPagesAreNotRepeatedOnReturnAndPullDownTellsTheList() {
        // tids 3 to 12 are added to the two stored items, giving 12 news in all.
        for (int i = 3; i <= 12; i++) {
            JsonObject more = new JsonObject();
            more.addProperty("tid", String.valueOf(i));
            more.addProperty("title", "通知" + i);
            more.addProperty("content", "内容" + i);
            more.addProperty("ctime", "1525100000");
            server.store.table("news").add(more);
        }
        loginAs("13800000002");
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, new Intent()).setup();
        settle();
        NewsActivity news = controller.get();
        PullToRefreshListView pull = news.findViewById(R.id.lv_my_order);
        ListView list = pull.getRefreshableView();
        news.onPullUpToRefresh(pull);
        settle();
        // Pulling up loads the second page, so the list holds all 12.
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // 看过一条消息回到列表：重新从第一页取，不把第二页再接一遍
        shadowOf(list).performItemClick(1);
        follow(news, NewsDetailsActivity.class);
        controller.pause().resume();
        settle();
        // 10 is the first page alone. The second page must not be appended again.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("通知12", text(row(list, 1), R.id.tv_title));

        // 下拉刷新，答复到来之前触屏：列表重排它的行
        news.onPullDownToRefresh(pull);
        // The touch-mode change makes the list lay out its rows while the refresh answer is still
        // pending.
        list.onTouchModeChanged(true);
        settle();
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void dataCenterCategoriesItemsAndDetails() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.data_download);
        DataCenterActivity center = follow(main, DataCenterActivity.class);
        HorizontialListView cates = center.findViewById(R.id.train_classify_lv);
        ListView items = center.findViewById(R.id.train_lv);
        assertEquals(2, cates.getAdapter().getCount());
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("水果硬糖产品手册", text(row(items, 0), R.id.tv_title));

        // The position and the id are both 1, matching adapters whose item id is the position.
        cates.performItemClick(null, 1, 1);
        settle();
        // The second category holds one item.
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("2018年代理价格政策", text(row(items, 0), R.id.tv_title));
        shadowOf(items).performItemClick(0);
        String page = pageOf(follow(center, DataDetailsActivity.class));
        // The detail page is chosen by the item's id, 21, followed by the token.
        assertTrue(page, page.startsWith("https://") && page.contains("id=21&" + TOKEN));
    }

    @Test
    public void trainingCategoriesVideosAndPlay() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.online_training);
        OnlineTrainActivity train = follow(main, OnlineTrainActivity.class);
        HorizontialListView cates = train.findViewById(R.id.train_classify_lv);
        ListView videos = train.findViewById(R.id.train_lv);
        assertEquals("认识Sweeting", text(row(videos, 0), R.id.tv_title));

        cates.performItemClick(null, 1, 1);
        settle();
        assertEquals(1, videos.getAdapter().getCount());
        // A video starts from a click on the row view itself, not from the list's item click.
        row(videos, 0).performClick();
        Intent play = next(train, RelatedVideoActivity.class);
        assertEquals("http://video.example/sweeting/customers.mp4", play.getStringExtra("videoUrl"));
        // The player screen loads the video URL straight into its WebView.
        assertEquals("http://video.example/sweeting/customers.mp4", pageOf(open(RelatedVideoActivity.class, play)));
    }

    @Test
    public void productStorageShowsArrivalAbnormal() {
        // This screen is opened without logging in.
        ProductStorageActivity storage = open(ProductStorageActivity.class, new Intent());
        click(storage, R.id.btn_the_next);
        Dialog abnormal = ShadowDialog.getLatestDialog();
        assertTrue(abnormal instanceof ViewDialogProductStorageAbnormal && abnormal.isShowing());
        // The close button must dismiss the abnormal-arrival dialog.
        abnormal.findViewById(R.id.close).performClick();
        assertFalse(abnormal.isShowing());
    }
}
