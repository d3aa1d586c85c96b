/* Part of the shop server stand-in: agents, logging in and their account (c=user). */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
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
            return new JsonObject();
        });
        s.on("user/checkphone", r -> unregistered(r, r.need("phone", "请输入手机号")));
        s.on("user/register", UserApi::registerAgent);
        s.on("user/rebulid", UserApi::rebuild);
        s.on("user/forgetpassword", r -> {
            String phone = r.need("phone", "请输入手机号");
            JsonObject agent = r.store.find("agents", "mobile", phone);
            if (agent == null) {
                throw new ApiError("该手机号未注册");
            }
            String password = password(r.p("passwd"));
            r.store.checkCode(phone, r.p("verify"));
            agent.addProperty("password", password);
            return "";
        });
        s.on("user/certification", UserApi::certification);
    }

    /** Invitation code, phone with its text-message code, password: a new agent under the code's owner. */
    static Object registerAgent(Req r) {
        JsonObject code = inviteCode(r, r.p("referralcode"));
        String phone = unregistered(r, r.need("phone", "请输入手机号"));
        String password = password(r.p("passwd"));
        r.store.checkCode(phone, r.p("phoneverify"));
        JsonObject agent = newAgent(r, code, phone, password, r.p("idname"));
        String[] fields = {"sex", "sex", "cid", "idcardno", "cidname", "idname", "cidaddress", "idcardaddress",
                "nowaddress", "nowaddress", "wechatid", "wechat", "wechatname", "wechatname"};
        for (int i = 0; i < fields.length; i += 2) {
            agent.addProperty(fields[i], r.p(fields[i + 1]));
        }
        JsonObject answer = agent.deepCopy();
        answer.addProperty("phone", phone);
        answer.add("initiallevel", agent.get("levelName"));
        return answer;
    }

    /** An old system's account (user name, plain password) becomes a new agent with a bound phone and new password. */
    static Object rebuild(Req r) {
        JsonObject old = r.store.find("oldaccounts", "username", r.need("oldusername", "请输入原用户名"));
        if (old == null || !old.get("password").getAsString().equals(r.p("oldpassword"))) {
            throw new ApiError("原用户名或密码错误");
        }
        if (old.has("agentid")) {
            throw new ApiError("该账号已重建");
        }
        JsonObject code = inviteCode(r, r.p("invitecode"));
        String phone = unregistered(r, r.need("bindingmobile", "请输入手机号"));
        String password = password(r.p("newpassword"));
        if (!r.p("newpassword").equals(r.p("confirmpassword"))) {
            throw new ApiError("两次输入的密码不一致");
        }
        r.store.checkCode(phone, r.p("verificationcode"));
        old.add("agentid", newAgent(r, code, phone, password, old.get("name").getAsString()).get("id"));
        return "";
    }

    /** The four certification pictures (base64); kept as short file names, so the agent's data is complete. */
    static Object certification(Req r) {
        JsonObject agent = r.agent();
        String[] pics = {"half", "请上传半身照", "inhand", "请上传手持证件照", "front", "请上传身份证正面照", "reverse", "请上传身份证反面照"};
        int[] sizes = new int[4];
        for (int i = 0; i < pics.length; i += 2) {
            try {
                sizes[i / 2] = Base64.getDecoder().decode(r.need(pics[i], pics[i + 1])).length;
            } catch (IllegalArgumentException e) {
                throw new ApiError("图片格式不正确");
            }
        }
        for (int i = 0; i < pics.length; i += 2) {
            agent.addProperty(pics[i], pics[i] + "_" + agent.get("id").getAsString() + "_" + sizes[i / 2] + ".jpg");
        }
        return "";
    }

    /** The phone, refused when it is malformed or already registered. */
    static String unregistered(Req r, String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        if (r.store.find("agents", "mobile", phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        return phone;
    }

    static JsonObject inviteCode(Req r, String code) {
        JsonObject row = r.store.find("invitecodes", "code", code);
        if (code.isEmpty() || row == null || row.get("used").getAsInt() != 0) {
            throw new ApiError("邀请码无效或已使用");
        }
        return row;
    }

    /** The MD5 of a plain password of 6 to 16 characters. */
    static String password(String plain) {
        if (plain.length() < 6 || plain.length() > 16) {
            throw new ApiError("密码须为6-16位");
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new agent (unpaid, no certification yet) under the invitation code's owner, at the code's level; uses the code. */
    static JsonObject newAgent(Req r, JsonObject code, String phone, String password, String name) {
        JsonObject agent = new JsonObject();
        agent.addProperty("id", r.store.newId());
        agent.addProperty("mobile", phone);
        agent.addProperty("password", password);
        agent.addProperty("token", UUID.randomUUID().toString());
        agent.addProperty("name", name);
        agent.addProperty("sex", "1");
        agent.add("levelid", code.get("levelid"));
        agent.add("levelName", code.get("levelName"));
        agent.add("pid", code.get("owner"));
        agent.addProperty("payprestore", 0);
        agent.add("prestore", r.store.find("codelevels", "id", code.get("levelid").getAsString()).get("prestore"));
        agent.addProperty("audit", 0);
        agent.addProperty("money", "0.00");
        for (String field : new String[]{"half", "inhand", "front", "reverse", "headimgurl", "wechatid", "wechatname", "nowaddress", "cid", "cidname", "remark"}) {
            agent.addProperty(field, "");
        }
        agent.add("brand", code.get("brand"));
        code.addProperty("used", 1);
        r.store.table("agents").add(agent);
        return agent;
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
        info.addProperty("bindphone", agent.get("mobile").getAsString());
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
