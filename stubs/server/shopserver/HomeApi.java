/* Part of the shop server stand-in: news and the home page's tools (c=message, article, video, sells, invitation codes). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeApi {

    static final int PAGE_SIZE = 10;

    static void register(ShopServer s) {
        s.on("message/newest", r -> {
            r.agent();
            List<JsonObject> news = r.store.table("news");
            if (news.isEmpty()) {
                throw new ApiError("暂无公告");
            }
            return ShopApi.fields(news.get(news.size() - 1), "tid", "title");
        });
        s.on("message/msgnum", r -> {
            String agentId = r.agent().get("id").getAsString();
            int unread = 0;
            for (JsonObject news : r.store.table("news")) {
                if (!read(r, agentId, news)) {
                    unread++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("num", String.valueOf(unread));
            return answer;
        });
        // 消息列表：最新的在前，每页 PAGE_SIZE 条，page 从 1 开始
        s.on("message/msglist", r -> {
            String agentId = r.agent().get("id").getAsString();
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject row : r.store.table("news")) {
                JsonObject one = row.deepCopy();
                one.addProperty("isread", read(r, agentId, row) ? 1 : 0);
                news.add(0, one);
            }
            return Map.of("datalist", page(news, Math.max(1, r.num("page")) - 1));
        });
        // 消息详情：看过即记为已读
        s.on("message/msginfo", r -> {
            String agentId = r.agent().get("id").getAsString();
            JsonObject news = r.store.find("news", "tid", r.p("tid"));
            if (news == null) {
                throw new ApiError("消息不存在");
            }
            if (!read(r, agentId, news)) {
                JsonObject mark = new JsonObject();
                mark.addProperty("key", agentId + "/" + news.get("tid").getAsString());
                r.store.table("newsread").add(mark);
            }
            return news;
        });

        // 邀请码：自己名下未用的码；只能给比自己低的等级生成
        s.on("user/codelist", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject code : r.store.where("invitecodes", "owner", r.agent().get("id").getAsString())) {
                if (code.get("used").getAsInt() == 0) {
                    list.add(ShopApi.fields(code, "code", "levelName"));
                }
            }
            return list;
        });
        s.on("user/codelevel", r -> {
            int own = r.agent().get("levelid").getAsInt();
            List<JsonObject> levels = new ArrayList<>();
            for (JsonObject level : r.store.table("codelevels")) {
                if (level.get("id").getAsInt() > own) {
                    levels.add(level);
                }
            }
            return levels;
        });
        s.on("user/agentbrand", r -> r.store.where("brands", "brandname", r.agent().get("brand").getAsString()));
        s.on("user/createcode", r -> {
            JsonObject agent = r.agent();
            JsonObject level = r.store.find("codelevels", "id", r.need("level", "请选择等级"));
            if (level == null || level.get("id").getAsInt() <= agent.get("levelid").getAsInt()) {
                throw new ApiError("不能生成该等级的邀请码");
            }
            JsonObject code = new JsonObject();
            code.addProperty("code", "SWI" + r.store.newId());
            code.add("owner", agent.get("id"));
            code.addProperty("levelid", level.get("id").getAsInt());
            code.add("levelName", level.get("name"));
            code.add("brand", agent.get("brand"));
            code.addProperty("used", 0);
            r.store.table("invitecodes").add(code);
            return "";
        });

        // 资料中心、在线培训：分类和分类下的条目
        s.on("article/cates", r -> catesOf(r, "articlecates"));
        s.on("article/rows", r -> rowsOf(r, "articles", "articlecates"));
        s.on("video/cates", r -> catesOf(r, "videocates"));
        s.on("video/rows", r -> rowsOf(r, "videos", "videocates"));

        // 终端销售：扫自己名下在库(status 0)的产品码，确认后记为已售(status 2)
        s.on("sells/scancode", r -> {
            JsonObject code = OrderApi.code(r, r.agent(), r.need("productcode", "请扫描产品二维码"));
            JsonObject product = r.store.find("products", "tid", code.get("goodsid").getAsString());
            JsonObject answer = ShopApi.fields(product, "tid", "name", "price");
            JsonArray codes = new JsonArray();
            JsonObject one = new JsonObject();
            one.add("productcode", code.get("code"));
            codes.add(one);
            answer.add("productcode", codes);
            answer.addProperty("goodsNum", codes.size());
            return answer;
        });
        s.on("sells/addsells", r -> {
            JsonObject agent = r.agent();
            JsonObject order;
            try {
                order = JsonParser.parseString(r.need("productcode", "请扫描产品二维码")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError("请扫描产品二维码");
            }
            List<JsonObject> codes = new ArrayList<>();
            JsonArray sold = new JsonArray();
            for (JsonElement goods : order.getAsJsonArray("goods")) {
                for (JsonElement code : goods.getAsJsonObject().getAsJsonArray("productcode")) {
                    codes.add(OrderApi.code(r, agent, code.getAsString()));
                    sold.add(code.getAsString());
                }
            }
            if (codes.isEmpty()) {
                throw new ApiError("请扫描产品二维码");
            }
            for (JsonObject code : codes) {
                code.addProperty("status", 2);
            }
            JsonObject sale = new JsonObject();
            sale.add("agentid", agent.get("id"));
            for (String field : new String[]{"name", "phone", "remark"}) {
                sale.add(field, order.get(field));
            }
            sale.add("codes", sold);
            r.store.table("sells").add(sale);
            return "";
        });
    }

    static boolean read(Req r, String agentId, JsonObject news) {
        return r.store.find("newsread", "key", agentId + "/" + news.get("tid").getAsString()) != null;
    }

    /** The rows of the page (from 0) of PAGE_SIZE rows. */
    static List<JsonObject> page(List<JsonObject> rows, int page) {
        int from = Math.min(rows.size(), page * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static Object catesOf(Req r, String cates) {
        r.agent();
        return r.store.table(cates);
    }

    private static Object rowsOf(Req r, String table, String cates) {
        r.agent();
        JsonObject cate = r.store.find(cates, "group_id", r.p("pid"));
        if (cate == null) {
            throw new ApiError("分类不存在");
        }
        return r.store.where(table, "pid", r.p("pid"));
    }
}
