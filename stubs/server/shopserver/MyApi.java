/* Part of the shop server stand-in: the "my" pages: account, audit data, grades, freight templates, problems. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

class MyApi {

    static void register(ShopServer s) {
        s.on("user/changemsg", r -> {
            JsonObject agent = r.agent();
            if (r.p("newaddress").isEmpty() && r.p("wechatid").isEmpty()) {
                throw new ApiError("请输入要修改的内容");
            }
            for (String[] f : new String[][]{{"newaddress", "nowaddress"}, {"wechatid", "wechatid"}}) {
                if (!r.p(f[0]).isEmpty()) {
                    agent.addProperty(f[1], r.p(f[0]));
                }
            }
            return "";
        });
        s.on("user/changehead", r -> {
            JsonObject agent = r.agent();
            agent.addProperty("headimgurl", picture(r, "head", "请选择头像"));
            return "";
        });
        s.on("user/changpasswd", r -> {
            JsonObject agent = r.agent();
            if (!agent.get("password").getAsString().equals(r.p("oldpasswd"))) {
                throw new ApiError("原密码错误");
            }
            String passwd = r.need("passwd", "请输入新密码");
            if (!passwd.equals(r.p("rpasswd"))) {
                throw new ApiError("两次输入的密码不一致");
            }
            agent.addProperty("password", passwd);
            return "";
        });
        s.on("user/changphone", r -> {
            JsonObject agent = r.agent();
            String phone = r.need("phone", "请输入手机号");
            if (r.store.find("agents", "mobile", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            r.store.checkCode(phone, r.p("verify"));
            r.store.checkCode(agent.get("mobile").getAsString(), r.p("oldverify"));
            agent.addProperty("mobile", phone);
            return "";
        });
        s.on("user/getAuditInfo", r -> {
            JsonObject agent = r.agent();
            JsonObject info = new JsonObject();
            for (String f : new String[]{"wechatname", "wechatid", "sex", "cidname", "cid", "front", "reverse", "inhand", "half"}) {
                info.add(f, agent.get(f));
            }
            return info;
        });
        s.on("user/editAuditInfo", r -> {
            JsonObject agent = r.agent();
            String[][] fields = {{"wechatid", "请输入微信号"}, {"wechatname", "请输入微信名"}, {"cidname", "请输入姓名"}, {"cid", "请输入身份证号码"}};
            for (String[] f : fields) {
                r.need(f[0], f[1]);
            }
            if (r.num("sex") != 1 && r.num("sex") != 2) {
                throw new ApiError("请选择性别");
            }
            for (String[] f : fields) {
                agent.addProperty(f[0], r.p(f[0]));
            }
            agent.addProperty("sex", r.p("sex"));
            for (String f : new String[]{"half", "inhand", "front", "reverse"}) {
                if (!r.p(f).isEmpty()) {
                    agent.addProperty(f, picture(r, f, ""));
                }
            }
            return "";
        });
        s.on("changegrade/index", r -> {
            JsonObject agent = r.agent();
            JsonObject grade = nextGrade(r, agent);
            JsonObject c = new JsonObject();
            c.add("nowlevel", agent.get("levelid"));
            c.add("nowlevelname", agent.get("levelName"));
            c.addProperty("ischangegradeint", agent.has("changegrade") ? 1 : 0);
            JsonArray complete = new JsonArray();
            boolean all = grade != null;
            if (grade != null) {
                c.add("canchangelevelname", grade.get("levelName"));
                for (JsonElement e : grade.getAsJsonArray("conditions")) {
                    JsonObject done = progress(r, agent, e.getAsJsonObject());
                    all &= done.get("status").getAsInt() == 1;
                    complete.add(done);
                }
            }
            c.addProperty("ischangegrade", all ? 1 : 0);
            c.add("complete", complete);
            JsonObject answer = new JsonObject();
            answer.add("condition", c);
            return answer;
        });
        s.on("changegrade/apply", r -> {
            JsonObject agent = r.agent();
            JsonObject grade = nextGrade(r, agent);
            if (grade == null) {
                throw new ApiError("已是最高等级");
            }
            if (!agent.has("changegrade")) {
                for (JsonElement e : grade.getAsJsonArray("conditions")) {
                    if (progress(r, agent, e.getAsJsonObject()).get("status").getAsInt() == 0) {
                        throw new ApiError("未达到升级条件");
                    }
                }
                agent.add("changegrade", grade.get("levelid"));
            }
            JsonObject answer = new JsonObject();
            answer.add("nowlevel", agent.get("levelName"));
            answer.add("canlevelname", grade.get("levelName"));
            answer.add("complete", progress(r, agent, grade.getAsJsonObject("task")));
            return answer;
        });
        s.on("changegrade/cancelapply", r -> {
            if (r.agent().remove("changegrade") == null) {
                throw new ApiError("没有升级申请");
            }
            return "";
        });
        s.on("freight/getKuaidiList", r -> {
            r.agent();
            return r.store.table("kuaidi");
        });
        s.on("freight/expresslist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : r.store.where("freights", "agentid", r.agent().get("id").getAsString())) {
                JsonObject item = row.deepCopy();
                item.addProperty("expressname", r.store.find("kuaidi", "id", row.get("kuaidi_id").getAsString()).get("name").getAsString());
                list.add(item);
            }
            return list;
        });
        s.on("freight/addexpress", r -> {
            String agentid = r.agent().get("id").getAsString();
            if (r.store.find("kuaidi", "id", r.p("kuaidi_id")) == null) {
                throw new ApiError("请选择快递公司");
            }
            JsonObject row = new JsonObject();
            row.addProperty("tid", r.store.newId());
            row.addProperty("agentid", agentid);
            row.addProperty("kuaidi_id", r.p("kuaidi_id"));
            String[][] fields = {{"firstweight", "请输入首重"}, {"firstweightprice", "请输入首重金额"}, {"addedweight", "请输入续重"}, {"addedweightprice", "请输入续重金额"}};
            for (String[] f : fields) {
                try {
                    row.addProperty(f[0], String.format("%.2f", Double.parseDouble(r.need(f[0], f[1]))));
                } catch (NumberFormatException e) {
                    throw new ApiError(f[1]);
                }
            }
            row.addProperty("isdefault", r.store.where("freights", "agentid", agentid).isEmpty() ? 1 : 0);
            r.store.table("freights").add(row);
            return "";
        });
        s.on("freight/setdefault", r -> {
            JsonObject row = freight(r);
            for (JsonObject other : r.store.where("freights", "agentid", row.get("agentid").getAsString())) {
                other.addProperty("isdefault", other == row ? 1 : 0);
            }
            return "";
        });
        s.on("freight/delexpress", r -> {
            r.store.table("freights").remove(freight(r));
            return "";
        });
        s.on("Feedback/rows", r -> {
            List<JsonObject> rows = r.store.where("feedback", "userid", r.agent().get("id").getAsString());
            rows.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
            return rows;
        });
        s.on("Feedback/row", r -> {
            JsonObject row = r.store.find("feedback", "tid", r.p("tid"));
            if (row == null || !row.get("userid").getAsString().equals(r.agent().get("id").getAsString())) {
                throw new ApiError("问题不存在");
            }
            return row;
        });
    }

    /** A picture sent as base64: saved as a file (the server's picture store), whose URL is returned. */
    static String picture(Req r, String name, String missing) {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(r.need(name, missing));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            throw new ApiError("图片格式错误");
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "sweeting-pictures/" + name + "_" + r.agent().get("id").getAsString() + "_" + r.store.newId() + ".jpg");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "file://" + file.getAbsolutePath();
    }

    /** The grade above the agent's, or null for the highest. */
    static JsonObject nextGrade(Req r, JsonObject agent) {
        return r.store.find("grades", "levelid", String.valueOf(agent.get("levelid").getAsInt() - 1));
    }

    /** A grade's condition or task as {name, status}: subs (direct subordinates), prestore, buy (audited orders' total). */
    static JsonObject progress(Req r, JsonObject agent, JsonObject rule) {
        String id = agent.get("id").getAsString();
        double have = 0;
        switch (rule.get("type").getAsString()) {
            case "subs":
                have = r.store.where("agents", "pid", id).size();
                break;
            case "prestore":
                have = agent.get("prestore").getAsDouble();
                break;
            case "buy":
                for (JsonObject order : r.store.where("orders", "agentid", id)) {
                    if (Set.of(2, 3, 5).contains(order.get("status").getAsInt())) {
                        have += order.get("totalprice").getAsDouble();
                    }
                }
                break;
        }
        JsonObject done = new JsonObject();
        done.add("name", rule.get("name"));
        done.addProperty("status", have >= rule.get("value").getAsDouble() ? 1 : 0);
        return done;
    }

    /** The sent agent's freight template named by expressid. */
    static JsonObject freight(Req r) {
        JsonObject row = r.store.find("freights", "tid", r.p("expressid"));
        if (row == null || !row.get("agentid").getAsString().equals(r.agent().get("id").getAsString())) {
            throw new ApiError("运费模板不存在");
        }
        return row;
    }
}
