/* Part of the shop server stand-in: agents, logging in and their account (c=user). */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

class UserApi {

    static void register(ShopServer s) {
        s.on("user/login", UserApi::login);
        s.on("user/info", UserApi::info);
        s.on("user/getCode", r -> {
            String phone = r.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError("手机号格式不正确");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            r.store.codes.put(phone, code);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            return answer;
        });
        s.on("user/logout", r -> {
            r.agent().addProperty("token", UUID.randomUUID().toString());
            return "";
        });
    }

    /** Phone and the password's MD5; the answer is the agent with a new token. */
    static Object login(Req r) {
        JsonObject agent = r.store.find("agents", "mobile", r.need("phone", "请输入手机号"));
        if (agent == null) {
            throw new ApiError("该手机号未注册");
        }
        if (!agent.get("password").getAsString().equals(r.p("password"))) {
            throw new ApiError("密码错误");
        }
        agent.addProperty("token", UUID.randomUUID().toString());
        return agent;
    }

    /** The agent as the "my" pages show it. */
    static Object info(Req r) {
        JsonObject agent = r.agent();
        JsonObject info = new JsonObject();
        info.addProperty("username", agent.get("name").getAsString());
        info.addProperty("phone", agent.get("mobile").getAsString());
        info.addProperty("levelid", agent.get("levelid").getAsInt());
        info.addProperty("level", agent.get("levelName").getAsString());
        for (String field : new String[]{"money", "remark", "wechatname", "wechatid", "headimgurl", "nowaddress", "cid", "brand"}) {
            if (agent.has(field)) {
                info.add(field, agent.get(field));
            }
        }
        return info;
    }
}
