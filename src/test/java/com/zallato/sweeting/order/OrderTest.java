package com.zallato.sweeting.order;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Order screens: tabs of order lists, their rows and dialogs, and the orders on the server. */
abstract class OrderTest extends AppTest {

    /**
     * A product QR code reads this prefix followed by the product code; the deliver screen keeps
     * only the code.
     */
    static final String WEIXIN = "http://weixin.qq.com/r/XUzm-vbEqKvXrbKd9xlP/";

    /** Clicks the tab's radio button; the tab's fragment, held by the activity in the field named. */
    static Fragment tab(Activity activity, int menu, String field) {
        click(activity, menu);
        return ReflectionHelpers.getField(activity, field);
    }

    static ListView list(View root, int id) {
        View view = root.findViewById(id);
        // The pull-to-refresh view wraps a ListView, and the rows live in the inner one.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    static BaseAdapter rows(Fragment tab) {
        // The list carries the pull's header views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter holds only the order rows.
        return (BaseAdapter) ((HeaderViewListAdapter) list(tab.getView(), R.id.lv_my_order).getAdapter()).getWrappedAdapter();
    }

    /** What the tab's rows show: order id and state. */
    static List<String> shown(Fragment tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(tab).getCount(); i++) {
            // With no recycled view and no parent, getView builds a fresh row, so rows are read
            // whether or not they are laid out.
            View row = rows(tab).getView(i, null, null);
            rows.add(text(row, R.id.tv_order_no) + " " + text(row, R.id.tv_order_state));
        }
        return rows;
    }

    static View row(Fragment tab, String oid) {
        for (int i = 0; i < rows(tab).getCount(); i++) {
            View row = rows(tab).getView(i, null, null);
            if (text(row, R.id.tv_order_no).equals(oid)) {
                return row;
            }
        }
        // fail throws, so this null is never returned.
        fail("no order " + oid + " in " + shown(tab));
        return null;
    }

    /** Lets go of a pull on the tab's list: from the start it refreshes, from the end it loads the next page. */
    static void pull(Fragment tab, PullToRefreshBase.Mode mode) {
        PullToRefreshListView view = tab.getView().findViewById(R.id.lv_my_order);
        // These private fields are what the view checks on ACTION_UP; setting them makes the
        // release count as a finished pull without a real drag.
        ReflectionHelpers.setField(view, "mCurrentMode", mode);
        ReflectionHelpers.setField(view, "mIsBeingDragged", true);
        ReflectionHelpers.setField(view, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The server's answer has to reach the list before the caller reads the rows.
        settle();
    }

    static JsonObject order(String oid) {
        return server.store.find("orders", "oid", oid);
    }

    static int status(String oid) {
        return order(oid).get("status").getAsInt();
    }

    /** Another order like the seeded one, created at the given time. */
    static void copy(String oid, String newOid, long ctime) {
        JsonObject order = order(oid).deepCopy();
        order.addProperty("oid", newOid);
        // tid follows the new id: "11" gives "1811".
        order.addProperty("tid", "18" + newOid);
        // ctime is stored as a string and sets the copy's place in the date order.
        order.addProperty("ctime", String.valueOf(ctime));
        server.store.table("orders").add(order);
    }

    static String money(String agentId) {
        return server.store.find("agents", "id", agentId).get("money").getAsString();
    }
}
