/* Part of the shop server stand-in: orders, checkout, subordinates' orders and delivery (c=order, Subordinate, deliver ...). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class OrderApi {

    /** The list type the app sends (5 all) -> the order status it shows. */
    private static final Map<Integer, Integer> TYPES = Map.of(4, 9, 1, 2, 2, 3, 3, 5, 6, 6);
    private static final Map<Integer, String> STATES = Map.of(0, "待付款", 9, "待审核", 2, "待发货", 3, "已发货", 5, "已完成", 6, "已取消");

    static void register(ShopServer s) {
        s.on("order/orderlist", r -> {
            String me = id(r.agent());
            return list(r, o -> me.equals(str(o, "agentid")), null);
        });
        s.on("Subordinate/childorderlist", r -> {
            String me = id(r.agent());
            return list(r, o -> sees(r, me, o), me);
        });
        // 订单详情: 自己的订单显示发货人, 下级的订单显示下级 (下级已取消的订单也由"我的订单详情"打开)
        s.on("order/orderdetails", r -> details(r, "consignorid"));
        s.on("Subordinate/orderdetails", r -> details(r, "agentid"));
        s.on("order/remindaudit", r -> remind(r, 9, "audit"));
        s.on("order/ReminderDelivery", r -> remind(r, 2, "deliver"));
        s.on("order/confirmreceipt", r -> {
            move(state(own(r, r.p("orderno")), 3), 5);
            return "";
        });
        s.on("order/delorder", r -> {
            JsonObject book = ShopApi.deleteBook(r, r.agent(), r.p("ordernum"));
            if (book != null) {
                return book;
            }
            JsonObject order = own(r, r.p("ordernum"));
            int status = order.get("status").getAsInt();
            if (status != 5 && status != 6) {
                throw new ApiError("只能删除已完成或已取消的订单");
            }
            r.store.table("orders").remove(order);
            return "";
        });
        s.on("order/auditorder", OrderApi::audit);
        s.on("Subordinate/auditorder", OrderApi::audit);
        s.on("Subordinate/replacesendgoods", r -> {
            JsonObject agent = r.agent();
            JsonObject order = state(consigned(r, agent, r.p("orderno")), 9);
            if ("0".equals(str(agent, "pid"))) {
                throw new ApiError("没有上级可以代发");
            }
            order.add("consignorid", agent.get("pid"));
            order.addProperty("is_replaces", 1);
            return "";
        });
        s.on("Subordinate/cancelOrder", r -> {
            JsonObject order = move(state(consigned(r, r.agent(), r.p("order_id")), 9), 6);
            r.store.balance(r.store.find("agents", "id", str(order, "agentid")), order.get("orderPrice").getAsDouble(), "订单取消退款");
            return "";
        });
        s.on("deliver/index", r -> {
            JsonObject order = state(consigned(r, r.agent(), r.p("orderno")), 2);
            JsonArray list = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject(), row = new JsonObject();
                row.add("orderno", order.get("tid"));
                row.add("totalnum", order.get("totalnum"));
                row.add("name", item.get("name"));
                row.add("num", item.get("num"));
                row.addProperty("goodsid", item.get("goodsid").getAsInt());
                list.add(row);
            }
            return wrap(list);
        });
        s.on("deliver/checkrqcode", r -> {
            JsonObject agent = r.agent();
            JsonObject order = state(consigned(r, agent, r.p("orderno")), 2);
            JsonObject set = code(r, agent, r.need("rqcode", "请扫描或输入产品编号"));
            // 一个码可以是一组产品的码 (如整箱): 答出组里每个产品的码
            List<JsonObject> codes = new ArrayList<>();
            if (set.has("codes")) {
                for (JsonElement c : set.getAsJsonArray("codes")) {
                    codes.add(code(r, agent, c.getAsString()));
                }
            } else {
                codes.add(set);
            }
            JsonArray list = new JsonArray();
            for (JsonObject code : codes) {
                if (item(order, str(code, "goodsid")) == null) {
                    throw new ApiError("该产品不在此订单中");
                }
                JsonObject row = new JsonObject();
                row.addProperty("goodsid", code.get("goodsid").getAsInt());
                row.add("rqcode", code.get("code"));
                list.add(row);
            }
            return wrap(list);
        });
        s.on("deliver/makedeliver", r -> {
            JsonObject agent = r.agent();
            JsonObject info;
            try {
                info = JsonParser.parseString(r.need("orderinfo", "缺少发货信息")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw e instanceof ApiError ? e : new ApiError("发货信息格式不正确");
            }
            JsonObject order = state(consigned(r, agent, str(info, "orderno")), 2);
            String expressno = str(info, "expressno");
            if (expressno.isEmpty()) {
                throw new ApiError("请扫描或输入快递单号");
            }
            List<JsonObject> codes = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (JsonElement g : info.getAsJsonArray("goodsinfo")) {
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("rqcode")) {
                    if (!c.isJsonNull() && seen.add(c.getAsString())) {
                        codes.add(code(r, agent, c.getAsString()));
                    }
                }
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                String goodsid = str(e.getAsJsonObject(), "goodsid");
                if (codes.stream().filter(c -> goodsid.equals(str(c, "goodsid"))).count() != e.getAsJsonObject().get("num").getAsInt()) {
                    throw new ApiError("发货产品与订单数量不符");
                }
            }
            if (codes.stream().anyMatch(c -> item(order, str(c, "goodsid")) == null)) {
                throw new ApiError("发货产品与订单数量不符");
            }
            for (JsonObject c : codes) {
                c.add("owner", order.get("agentid"));
            }
            move(order, 3).add("fahuokd", order.get("expressname"));
            order.addProperty("fahuokdnum", expressno);
            return "";
        });
        s.on("shop/productdetailbarcode", r -> {
            JsonObject code = r.store.find("productcodes", "code", r.need("barcode", "请扫描产品条形码"));
            if (code == null || !str(code, "owner").equals(id(r.agent()))) {
                throw new ApiError("未找到该产品");
            }
            return product(r, str(code, "goodsid"));
        });
        s.on("aftersale/add", r -> {
            String me = id(r.agent());
            JsonObject product = ShopApi.product(r, r.p("productid"));
            int count = r.num("count");
            if (count <= 0) {
                throw new ApiError("请输入正确的退货数量");
            }
            String content = r.need("content", "请输入退货原因");
            long held = r.store.where("productcodes", "owner", me).stream()
                    .filter(c -> str(c, "goodsid").equals(str(product, "tid")) && c.get("status").getAsInt() == 0).count();
            if (count > held) {
                throw new ApiError("退货数量超过持有数量");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userid", me);
            row.add("productid", product.get("tid"));
            row.addProperty("count", String.valueOf(count));
            row.addProperty("content", content);
            row.addProperty("ischeck", "0");
            r.store.table("aftersales").add(row);
            return "";
        });
        s.on("aftersale/rows", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : r.store.where("aftersales", "userid", id(r.agent()))) {
                JsonObject out = row.deepCopy();
                out.add("product", product(r, str(row, "productid")));
                rows.add(out);
            }
            return rows;
        });
    }

    private static Object audit(Req r) {
        move(state(consigned(r, r.agent(), r.p("orderno")), 9), 2);
        return "";
    }

    private static Object remind(Req r, int status, String type) {
        JsonObject order = state(own(r, r.p("ordernum")), status);
        JsonObject row = new JsonObject();
        row.add("oid", order.get("oid"));
        row.add("agentid", order.get("consignorid"));
        row.addProperty("type", type);
        r.store.table("reminders").add(row);
        return "";
    }

    /** One page of the orders that pass, newest first, of the type the app asks for; viewer set for a superior's list. */
    private static Object list(Req r, Predicate<JsonObject> filter, String viewer) {
        Integer status = TYPES.get(r.num("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.store.table("orders")) {
            int st = o.get("status").getAsInt();
            if (filter.test(o) && st != 0 && (status == null || status == st)) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : HomeApi.page(rows, Math.max(1, r.num("p")) - 1)) {
            JsonObject out = show(o);
            if (viewer != null) {
                // 上级看到的订单: 已转给更上级代发的不能再操作
                out.addProperty("is_drop_shipping", viewer.equals(str(o, "consignorid")) ? 0 : 1);
            }
            list.add(out);
        }
        return wrap(list);
    }

    private static JsonObject details(Req r, String who) {
        String me = id(r.agent());
        JsonObject order = order(r, r.p("orderno"));
        if (!me.equals(str(order, "agentid")) && !sees(r, me, order)) {
            throw new ApiError("订单不存在");
        }
        JsonObject other = r.store.find("agents", "id", str(order, who));
        JsonObject out = show(order);
        out.add("orderno", order.get("tid"));
        out.add("goodsitem", order.get("items"));
        out.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.get("ctime").getAsLong() * 1000)));
        if (!str(order, "fahuokdnum").isEmpty()) {
            out.addProperty("expressname", str(order, "fahuokd") + " " + str(order, "fahuokdnum"));
        }
        out.addProperty("underusername", other == null ? "" : str(other, "name"));
        out.addProperty("underuserphone", other == null ? "" : str(other, "mobile"));
        return out;
    }

    private static JsonObject show(JsonObject order) {
        JsonObject out = order.deepCopy();
        out.addProperty("statusstr", STATES.get(order.get("status").getAsInt()));
        return out;
    }

    /** The superior sees the orders he delivers and those of his direct subordinates. */
    private static boolean sees(Req r, String me, JsonObject order) {
        JsonObject buyer = r.store.find("agents", "id", str(order, "agentid"));
        return me.equals(str(order, "consignorid")) || buyer != null && me.equals(str(buyer, "pid"));
    }

    /** The order named by its id or its number. */
    private static JsonObject order(Req r, String key) {
        JsonObject order = r.store.find("orders", "oid", key);
        if (order == null) {
            order = r.store.find("orders", "tid", key);
        }
        if (key.isEmpty() || order == null) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static JsonObject own(Req r, String key) {
        String me = id(r.agent());
        JsonObject order = order(r, key);
        if (!me.equals(str(order, "agentid"))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static JsonObject consigned(Req r, JsonObject agent, String key) {
        JsonObject order = order(r, key);
        if (!id(agent).equals(str(order, "consignorid"))) {
            throw new ApiError("您不是此订单的发货人");
        }
        return order;
    }

    private static JsonObject state(JsonObject order, int status) {
        if (order.get("status").getAsInt() != status) {
            throw new ApiError("订单" + STATES.get(order.get("status").getAsInt()) + "，不能进行此操作");
        }
        return order;
    }

    private static JsonObject move(JsonObject order, int status) {
        order.addProperty("status", status);
        return order;
    }

    /** A product code the agent holds in stock. */
    static JsonObject code(Req r, JsonObject agent, String text) {
        JsonObject code = r.store.find("productcodes", "code", text);
        if (code == null) {
            throw new ApiError("产品编号不存在");
        }
        if (!id(agent).equals(str(code, "owner"))) {
            throw new ApiError("该产品不属于您");
        }
        if (code.get("status").getAsInt() != 0) {
            throw new ApiError("该产品已出库");
        }
        return code;
    }

    private static JsonObject product(Req r, String tid) {
        return ShopApi.fields(ShopApi.product(r, tid), "tid", "name");
    }

    private static JsonObject item(JsonObject order, String goodsid) {
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (goodsid.equals(str(e.getAsJsonObject(), "goodsid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static String id(JsonObject agent) {
        return agent.get("id").getAsString();
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
