package com.zallato.sweeting.shop;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the product, cart and checkout tests. */
abstract class ShopTest extends AppTest {

    /** The text of view id in each row a list shows (headers left out). */
    static List<String> rows(AdapterView<?> list, int id) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Unwrapping drops header and footer rows, so the indices match the data rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew with no recycled view, so it shows the adapter's current
            // data.
            texts.add(text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    /** The screen is touched after keys were used: the window enters touch mode and the list lays its rows out again. */
    static void touch(AbsListView list) {
        // Calls the list's touch-mode callback directly, as the window would do on the first
        // touch.
        list.onTouchModeChanged(true);
    }

    /** The latest dialog shown of that type, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        // Every shown dialog is checked and the last match is kept, so the newest one of that type
        // wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = type.cast(d);
            }
        }
        return found;
    }

    static List<JsonObject> cart(String agentId) {
        // Rows come back in store order, so get(0) is the agent's oldest basket row.
        return server.store.where("basket", "agentid", agentId);
    }

    /** The agent has ordered nothing yet. */
    static void noOrders(String agentId) {
        server.store.table("orders").removeIf(order -> order.get("agentid").getAsString().equals(agentId));
    }

    /** The agent's newest order. */
    static JsonObject lastOrder(String agentId) {
        List<JsonObject> orders = server.store.where("orders", "agentid", agentId);
        // The last row in store order. With no orders for the agent, get(-1) throws.
        return orders.get(orders.size() - 1);
    }

    static JsonObject product(String tid) {
        return server.store.find("products", "tid", tid);
    }
}
