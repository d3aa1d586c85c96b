/* Part of the shop server stand-in: news and the home page's tools (c=message ...). */
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

class HomeApi {

    static void register(ShopServer s) {
        s.on("message/newest", r -> {
            r.agent();
            List<JsonObject> news = r.store.table("news");
            if (news.isEmpty()) {
                throw new ApiError("暂无公告");
            }
            JsonObject latest = news.get(news.size() - 1);
            JsonObject answer = new JsonObject();
            answer.add("tid", latest.get("tid"));
            answer.add("title", latest.get("title"));
            return answer;
        });
        s.on("message/msgnum", r -> {
            String agentId = r.agent().get("id").getAsString();
            int unread = 0;
            for (JsonObject news : r.store.table("news")) {
                if (r.store.find("newsread", "key", agentId + "/" + news.get("tid").getAsString()) == null) {
                    unread++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("num", String.valueOf(unread));
            return answer;
        });
    }
}
