/* Part of the shop server stand-in: products, search, the cart, checkout and addresses (c=shop, order/basket..., address). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi {

    static final int PAGE_SIZE = 3;
    /** An agent's first order must reach this much (goods, without freight). */
    static final int FIRST_ORDER = 300;

    static void register(ShopServer s) {
        s.on("shop/productcate", r -> {
            r.agent();
            return r.store.table("brands");
        });
        s.on("shop/productlist", ShopApi::productList);
        s.on("shop/productdetail", ShopApi::productDetail);
        s.on("shop/searchproduct", ShopApi::search);
        s.on("shop/hothistorykeyword", ShopApi::hotHistory);
        s.on("shop/clearhistory", r -> {
            r.store.table("searchhistory").removeAll(r.store.where("searchhistory", "userid", id(r.agent())));
            return "";
        });
        s.on("order/addtobasket", ShopApi::addToBasket);
        s.on("order/basketlist", ShopApi::basketList);
        s.on("order/chagebasketnum", r -> {
            int num = r.num("goodsnum");
            if (num < 1) {
                throw new ApiError("请选择有效数量");
            }
            for (JsonObject row : r.store.where("basket", "agentid", id(r.agent()))) {
                if (row.get("goodsid").getAsString().equals(r.p("goodsid"))) {
                    row.addProperty("num", num);
                    return "";
                }
            }
            throw new ApiError("购物车中没有该产品");
        });
        s.on("order/delbasket", r -> {
            Set<String> tids = new HashSet<>(List.of(r.need("tid", "请选择要删除的商品").split(",")));
            String agentId = id(r.agent());
            if (!r.store.table("basket").removeIf(row -> row.get("agentid").getAsString().equals(agentId)
                    && tids.contains(row.get("tid").getAsString()))) {
                throw new ApiError("购物车中没有该产品");
            }
            return "";
        });
        s.on("order/checkisbook", ShopApi::checkIsBook);
        s.on("order/unpayorder", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("blanketorderno", "");
            for (JsonObject b : r.store.where("blankets", "agentid", id(r.agent()))) {
                JsonObject order = r.store.find("orders", "tid", b.get("blanketorderno").getAsString());
                if (order != null && order.get("status").getAsInt() == 0) {
                    answer.add("blanketorderno", b.get("blanketorderno"));
                }
            }
            return answer;
        });
        s.on("order/beforeorder", ShopApi::beforeOrder);
        s.on("order/getcourier", r -> {
            r.agent();
            JsonArray list = new JsonArray();
            for (JsonObject e : r.store.table("express")) {
                list.add(fields(e, "tid", "expressname"));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        s.on("order/calculatefreight", r -> {
            JsonObject b = blanket(r, r.agent(), r.p("blanketorderno"));
            b.add("expressid", express(r).get("tid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("totalGoodsCost", price(r, b, "goods") + freight(r, b, "goods"));
            answer.addProperty("totalBookGoodsCost", price(r, b, "books") + freight(r, b, "books"));
            return answer;
        });
        s.on("order/settlement", ShopApi::settlement);
        s.on("order/ordergoodslist", r -> {
            JsonObject b = mine(r, r.agent(), r.p("orderno"));
            JsonArray list = new JsonArray();
            for (JsonElement line : b.getAsJsonArray("goods")) {
                JsonObject p = product(r, line.getAsJsonObject().get("goodsid").getAsString());
                JsonObject goods = fields(p, "name", "price", "brandname");
                goods.add("goodsid", p.get("tid"));
                goods.add("goodsnum", line.getAsJsonObject().get("num"));
                goods.add("picurl", p.get("indexpic"));
                list.add(goods);
            }
            JsonObject answer = new JsonObject();
            answer.add("goodslist", list);
            return answer;
        });
        s.on("address/rows", r -> r.store.where("addresses", "agentid", id(r.agent())));
        s.on("address/row", r -> address(r, r.agent(), r.p("id")));
        s.on("address/del", r -> {
            r.store.table("addresses").remove(address(r, r.agent(), r.p("id")));
            return "";
        });
        s.on("address/def", r -> {
            JsonObject agent = r.agent();
            JsonObject chosen = address(r, agent, r.p("id"));
            for (JsonObject a : r.store.where("addresses", "agentid", id(agent))) {
                a.addProperty("isdefault", a == chosen ? 1 : 0);
            }
            return "";
        });
        s.on("address/add", r -> {
            JsonObject agent = r.agent();
            JsonObject a = new JsonObject();
            a.addProperty("id", r.store.newId());
            a.add("agentid", agent.get("id"));
            a.addProperty("name", r.need("name", "请输入收货人姓名"));
            a.addProperty("mobile", r.need("mobile", "请输入手机号"));
            a.addProperty("address", r.need("address", "请输入详细地址"));
            List<JsonObject> others = r.store.where("addresses", "agentid", id(agent));
            boolean isDefault = r.num("isdefault") == 1 || others.isEmpty();
            for (JsonObject other : others) {
                if (isDefault) {
                    other.addProperty("isdefault", 0);
                }
            }
            a.addProperty("isdefault", isDefault ? 1 : 0);
            r.store.table("addresses").add(a);
            return "";
        });
    }

    static String id(JsonObject agent) {
        return agent.get("id").getAsString();
    }

    static JsonObject fields(JsonObject row, String... names) {
        JsonObject copy = new JsonObject();
        for (String name : names) {
            copy.add(name, row.get(name));
        }
        return copy;
    }

    static JsonObject product(Req r, String tid) {
        JsonObject p = r.store.find("products", "tid", tid);
        if (p == null) {
            throw new ApiError("产品不存在");
        }
        return p;
    }

    static double money(JsonObject row, String field) {
        return row.get(field).getAsDouble();
    }

    /** One page of products as the lists show them. */
    static JsonObject page(List<JsonObject> rows, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(fields(rows.get(i), "tid", "name", "indexpic", "brandname", "oprice", "price", "repertory"));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** Products of a brand (cid = the brand's tid, 0 all), sorted by price when asked. */
    static Object productList(Req r) {
        JsonObject agent = r.agent();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.store.table("products")) {
            if (r.num("cid") == 0 || p.get("brandid").getAsInt() == r.num("cid")) {
                rows.add(p);
            }
        }
        if (!r.p("pricesort").isEmpty()) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> money(p, "price"));
            rows.sort(r.p("pricesort").equals("desc") ? byPrice.reversed() : byPrice);
        }
        JsonObject answer = page(rows, Math.max(1, r.num("page")));
        boolean first = r.store.where("orders", "agentid", id(agent)).isEmpty();
        answer.addProperty("firstorder", first ? 0 : 1);
        answer.addProperty("firstordermsg", first ? "首次订货金额需满" + FIRST_ORDER + "元" : "");
        return answer;
    }

    static Object productDetail(Req r) {
        r.agent();
        JsonObject p = product(r, r.p("tid"));
        JsonObject d = fields(p, "tid", "name", "summary", "unit", "price", "oprice");
        d.addProperty("num", p.get("repertory").getAsString());
        d.add("indeximgurl", p.get("indexpic"));
        d.add("joelalbum", p.get("joelalbum"));
        d.add("servicephone", r.store.find("brands", "tid", p.get("brandid").getAsString()).get("servicephone"));
        JsonObject sku = new JsonObject();
        sku.addProperty("checked", "0");
        sku.addProperty("attrlabel", "1" + p.get("unit").getAsString());
        sku.add("items", p.get("summary"));
        JsonArray skus = new JsonArray();
        skus.add(sku);
        d.add("goods_sku", skus);
        return d;
    }

    /** Products whose name, brand or summary holds the word; the first page's word joins the agent's history. */
    static Object search(Req r) {
        String agentId = id(r.agent());
        String word = r.need("keyword", "请输入搜索关键字");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.store.table("products")) {
            if ((p.get("name").getAsString() + p.get("brandname").getAsString() + p.get("summary").getAsString()).contains(word)) {
                rows.add(p);
            }
        }
        int page = Math.max(1, r.num("page"));
        if (page == 1) {
            r.store.table("searchhistory").removeIf(h -> h.get("userid").getAsString().equals(agentId) && h.get("keyword").getAsString().equals(word));
            JsonObject h = new JsonObject();
            h.addProperty("userid", agentId);
            h.addProperty("keyword", word);
            r.store.table("searchhistory").add(h);
        }
        return page(rows, page);
    }

    /** The agent's search history, newest first, and the hot words. */
    static Object hotHistory(Req r) {
        List<JsonObject> history = new ArrayList<>(r.store.where("searchhistory", "userid", id(r.agent())));
        Collections.reverse(history);
        return Map.of("searchhistory", history, "hotsearch", r.store.table("hotwords"));
    }

    static Object addToBasket(Req r) {
        JsonObject agent = r.agent();
        String goodsid = product(r, r.p("goodsid")).get("tid").getAsString();
        int num = r.num("num");
        if (num < 1) {
            throw new ApiError("请选择有效数量");
        }
        for (JsonObject row : r.store.where("basket", "agentid", id(agent))) {
            if (row.get("goodsid").getAsString().equals(goodsid) && row.get("sku").getAsString().equals(r.p("norms"))) {
                row.addProperty("num", row.get("num").getAsInt() + num);
                return "";
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("tid", r.store.newId());
        row.add("agentid", agent.get("id"));
        row.addProperty("goodsid", goodsid);
        row.addProperty("num", num);
        row.addProperty("sku", r.p("norms"));
        r.store.table("basket").add(row);
        return "";
    }

    static Object basketList(Req r) {
        JsonArray list = new JsonArray();
        int totalnum = 0;
        double totalprice = 0;
        for (JsonObject row : r.store.where("basket", "agentid", id(r.agent()))) {
            JsonObject p = product(r, row.get("goodsid").getAsString());
            JsonObject item = fields(row, "tid", "goodsid", "num");
            item.add("name", p.get("name"));
            item.add("pic", p.get("indexpic"));
            item.addProperty("price", money(p, "price"));
            list.add(item);
            totalnum += row.get("num").getAsInt();
            totalprice += row.get("num").getAsInt() * money(p, "price");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalnum", totalnum);
        answer.addProperty("totalprice", totalprice);
        answer.add("basketlist", list);
        return answer;
    }

    static JsonArray parse(String json) {
        return json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    static JsonObject line(String key, String goodsid, int num) {
        JsonObject line = new JsonObject();
        line.addProperty(key, goodsid);
        line.addProperty("num", String.valueOf(num));
        return line;
    }

    /** Splits the wanted numbers into what the stock covers (goodsinfo) and what has to be booked (bookgoodsinfo). */
    static Object checkIsBook(Req r) {
        r.agent();
        JsonArray goods = new JsonArray();
        JsonArray books = new JsonArray();
        for (JsonElement e : parse(r.need("productinfo", "请选择购买产品"))) {
            String goodsid = e.getAsJsonObject().get("goodsid").getAsString();
            int num = e.getAsJsonObject().get("num").getAsInt();
            int stock = product(r, goodsid).get("repertory").getAsInt();
            if (Math.min(num, stock) > 0) {
                goods.add(line("goodsid", goodsid, Math.min(num, stock)));
            }
            if (num > stock) {
                books.add(line("bookgoodsid", goodsid, num - stock));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isbook", books.size() > 0 ? 1 : 0);
        answer.add("goodsinfo", goods);
        answer.add("bookgoodsinfo", books);
        return answer;
    }

    /**
     * Opens the order to confirm: the one named by blanketorderno, else a new one of goodsinfo (from stock) and
     * bookgoodsinfo (booked). A new one replaces the agent's earlier one that was never submitted.
     */
    static Object beforeOrder(Req r) {
        JsonObject agent = r.agent();
        if (!r.p("blanketorderno").isEmpty()) {
            return confirm(r, agent, blanket(r, agent, r.p("blanketorderno")));
        }
        JsonArray goods = new JsonArray();
        JsonArray books = new JsonArray();
        for (JsonElement e : parse(r.p("goodsinfo"))) {
            goods.add(line("goodsid", e.getAsJsonObject().get("goodsid").getAsString(), e.getAsJsonObject().get("num").getAsInt()));
        }
        for (JsonElement e : parse(r.p("bookgoodsinfo"))) {
            JsonObject book = line("goodsid", e.getAsJsonObject().get("bookgoodsid").getAsString(), e.getAsJsonObject().get("num").getAsInt());
            book.addProperty("bookorderno", "B" + r.store.newId());
            books.add(book);
        }
        if (goods.size() + books.size() == 0) {
            throw new ApiError("请选择购买产品");
        }
        checkStock(r, goods);
        String agentId = id(agent);
        r.store.table("blankets").removeIf(b -> b.get("agentid").getAsString().equals(agentId) && b.get("settled").getAsInt() == 0);
        JsonObject b = new JsonObject();
        b.addProperty("blanketorderno", System.currentTimeMillis() / 1000 + r.store.newId());
        b.addProperty("agentid", agentId);
        b.add("goods", goods);
        b.add("books", books);
        b.addProperty("expressid", "");
        b.addProperty("settled", 0);
        r.store.table("blankets").add(b);
        return confirm(r, agent, b);
    }

    static void checkStock(Req r, JsonArray goods) {
        for (JsonElement line : goods) {
            JsonObject p = product(r, line.getAsJsonObject().get("goodsid").getAsString());
            if (line.getAsJsonObject().get("num").getAsInt() > p.get("repertory").getAsInt()) {
                throw new ApiError(p.get("name").getAsString() + "库存不足");
            }
        }
    }

    /** The agent's order to confirm by its number. */
    static JsonObject mine(Req r, JsonObject agent, String no) {
        JsonObject b = r.store.find("blankets", "blanketorderno", no);
        if (b == null || !b.get("agentid").getAsString().equals(id(agent))) {
            throw new ApiError("订单不存在");
        }
        return b;
    }

    /** Takes a booked product out of the agent's order to confirm; the remaining books' totals, or null for no such book. */
    static JsonObject deleteBook(Req r, JsonObject agent, String bookorderno) {
        for (JsonObject b : r.store.where("blankets", "agentid", id(agent))) {
            JsonArray books = b.getAsJsonArray("books");
            for (int i = 0; i < books.size(); i++) {
                if (b.get("settled").getAsInt() == 0 && books.get(i).getAsJsonObject().get("bookorderno").getAsString().equals(bookorderno)) {
                    books.remove(i);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("bookorderprice", price(r, b, "books"));
                    answer.addProperty("bookorderfreight", freight(r, b, "books"));
                    answer.addProperty("bookordernum", books.size());
                    return answer;
                }
            }
        }
        return null;
    }

    /** The agent's order to confirm that is not paid yet. */
    static JsonObject blanket(Req r, JsonObject agent, String no) {
        JsonObject b = mine(r, agent, no);
        JsonObject order = r.store.find("orders", "tid", no);
        if (order != null && order.get("status").getAsInt() != 0) {
            throw new ApiError("订单已支付");
        }
        return b;
    }

    static JsonObject express(Req r) {
        JsonObject e = r.store.find("express", "tid", r.p("expressid"));
        if (e == null) {
            throw new ApiError("请选择快递");
        }
        return e;
    }

    /** Price of the goods or books part of an order to confirm. */
    static double price(Req r, JsonObject b, String part) {
        double sum = 0;
        for (JsonElement line : b.getAsJsonArray(part)) {
            sum += line.getAsJsonObject().get("num").getAsInt() * money(product(r, line.getAsJsonObject().get("goodsid").getAsString()), "price");
        }
        return sum;
    }

    /** Freight by weight with the chosen express: the goods ship together, each booked product ships alone. */
    static double freight(Req r, JsonObject b, String part) {
        JsonObject e = r.store.find("express", "tid", b.get("expressid").getAsString());
        double sum = 0;
        double weight = 0;
        for (JsonElement line : b.getAsJsonArray(part)) {
            double w = line.getAsJsonObject().get("num").getAsInt() * money(product(r, line.getAsJsonObject().get("goodsid").getAsString()), "weight");
            if (part.equals("books")) {
                sum += freight(e, w);
            }
            weight += w;
        }
        return part.equals("books") ? sum : freight(e, weight);
    }

    static double freight(JsonObject e, double weight) {
        if (e == null || weight <= 0) {
            return 0;
        }
        return money(e, "firstprice") + Math.ceil(Math.max(0, weight - money(e, "firstweight"))) * money(e, "addedprice");
    }

    static JsonObject goodsdata(JsonObject p) {
        JsonObject data = fields(p, "price", "summary");
        JsonArray pics = new JsonArray();
        pics.add(p.get("indexpic"));
        data.add("picurl", pics);
        return data;
    }

    /** The order to confirm as ConfirmOrderNewActivity shows it. */
    static JsonObject confirm(Req r, JsonObject agent, JsonObject b) {
        JsonObject c = new JsonObject();
        c.addProperty("balance", money(agent, "money"));
        c.add("blanketorderno", b.get("blanketorderno"));
        c.add("goodsorderno", b.get("blanketorderno"));
        JsonArray goods = new JsonArray();
        int num = 0;
        for (JsonElement line : b.getAsJsonArray("goods")) {
            JsonObject g = new JsonObject();
            g.add("goodsdata", goodsdata(product(r, line.getAsJsonObject().get("goodsid").getAsString())));
            goods.add(g);
            num += line.getAsJsonObject().get("num").getAsInt();
        }
        c.addProperty("goodsdatanum", num);
        c.addProperty("goodsdataprice", price(r, b, "goods"));
        c.addProperty("goodsfreight", freight(r, b, "goods"));
        c.add("goodsorderdata", goods);
        JsonArray books = new JsonArray();
        for (JsonElement line : b.getAsJsonArray("books")) {
            JsonObject book = new JsonObject();
            book.add("bookgoodsnum", line.getAsJsonObject().get("num"));
            book.add("bookorderno", line.getAsJsonObject().get("bookorderno"));
            book.add("bookgoodsdata", goodsdata(product(r, line.getAsJsonObject().get("goodsid").getAsString())));
            books.add(book);
        }
        c.addProperty("bookgoodsdatanum", books.size());
        c.addProperty("bookgoodsdataprice", price(r, b, "books"));
        c.addProperty("bookgoodsfreight", freight(r, b, "books"));
        c.add("bookgoodsordernodata", books);
        return c;
    }

    static JsonObject address(Req r, JsonObject agent, String addressId) {
        JsonObject a = r.store.find("addresses", "id", addressId);
        if (a == null || !a.get("agentid").getAsString().equals(id(agent))) {
            throw new ApiError("收货地址不存在");
        }
        return a;
    }

    /**
     * Places the confirmed order for the buyer's superior to audit: paymode 2 pays it from the balance (status 9,
     * refused when the balance doesn't cover it), else it waits unpaid (status 0) for the payment SDK. The goods
     * leave the stock and the cart; submitting an unpaid order again only changes how it is sent and paid.
     */
    static Object settlement(Req r) {
        JsonObject agent = r.agent();
        String no = r.p("blanketorderno");
        JsonObject b = blanket(r, agent, no);
        JsonObject address = r.store.find("addresses", "id", r.p("addressid"));
        if (address == null || !address.get("agentid").getAsString().equals(id(agent))) {
            throw new ApiError("请选择收货地址");
        }
        JsonObject e = express(r);
        b.add("expressid", e.get("tid"));
        double goods = price(r, b, "goods") + price(r, b, "books");
        double yf = freight(r, b, "goods") + freight(r, b, "books");
        boolean balance = r.p("paymode").equals("2");
        JsonObject order = r.store.find("orders", "tid", no);
        if (order == null) {
            if (r.store.where("orders", "agentid", id(agent)).isEmpty() && goods < FIRST_ORDER) {
                throw new ApiError("首次订货金额需满" + FIRST_ORDER + "元");
            }
            checkStock(r, b.getAsJsonArray("goods"));
        }
        if (balance) {
            r.store.balance(agent, -(goods + yf), "订单支付");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("oid", r.store.newId());
            order.addProperty("tid", no);
            order.add("agentid", agent.get("id"));
            order.add("consignorid", agent.get("pid"));
            order.addProperty("is_replaces", 0);
            order.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            JsonArray items = new JsonArray();
            int totalnum = 0;
            Set<String> goodsIds = new HashSet<>();
            for (String part : new String[]{"goods", "books"}) {
                for (JsonElement line : b.getAsJsonArray(part)) {
                    JsonObject p = product(r, line.getAsJsonObject().get("goodsid").getAsString());
                    int n = line.getAsJsonObject().get("num").getAsInt();
                    if (part.equals("goods")) {
                        p.addProperty("repertory", p.get("repertory").getAsInt() - n);
                    }
                    JsonObject item = fields(p, "name", "price");
                    item.add("pic", p.get("indexpic"));
                    item.add("goodsid", p.get("tid"));
                    item.add("brand", p.get("brandname"));
                    item.addProperty("num", n);
                    items.add(item);
                    totalnum += n;
                    goodsIds.add(p.get("tid").getAsString());
                }
            }
            order.add("items", items);
            order.addProperty("totalnum", String.valueOf(totalnum));
            order.addProperty("totalprice", String.format("%.2f", goods));
            order.addProperty("fahuokd", "");
            order.addProperty("fahuokdnum", "");
            order.addProperty("applyOrder", "");
            r.store.table("orders").add(order);
            r.store.table("basket").removeIf(row -> row.get("agentid").getAsString().equals(id(agent)) && goodsIds.contains(row.get("goodsid").getAsString()));
            b.addProperty("settled", 1);
        }
        order.addProperty("status", balance ? 9 : 0);
        order.addProperty("yf", String.format("%.2f", yf));
        order.addProperty("orderPrice", String.format("%.2f", goods + yf));
        order.add("vipname", address.get("name"));
        order.add("vipmobile", address.get("mobile"));
        order.add("vipaddress", address.get("address"));
        order.add("expressname", e.get("expressname"));
        order.addProperty("ordermsg", r.p("msg"));
        JsonObject answer = new JsonObject();
        answer.addProperty("orderno", no);
        answer.addProperty("payprice", goods + yf);
        answer.addProperty("paytype", balance ? "2" : "1");
        return answer;
    }
}
