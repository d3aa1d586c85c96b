/* Part of the shop server stand-in: payments, balance, recharge, withdrawals and bank cards (c=pay, bank ...). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MoneyApi {

    static void register(ShopServer s) {
        s.on("user/mybalance", r -> {
            JsonObject answer = new JsonObject();
            answer.add("money", r.agent().get("money"));
            return answer;
        });
        // 余额明细：listtype all / in(收入) / use(支出)，最新的在前，page 从 0 开始
        s.on("user/balancelist", r -> {
            String flag = r.p("listtype").equals("in") ? "1" : r.p("listtype").equals("use") ? "-1" : "";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : r.store.where("balancelog", "agentid", r.agent().get("id").getAsString())) {
                if (flag.isEmpty() || row.get("flag").getAsString().equals(flag)) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return Map.of("list", HomeApi.page(rows, Math.max(0, r.num("page"))));
        });
        // 提现到自己的银行卡，余额不足则拒绝
        s.on("user/withdraw", r -> {
            JsonObject agent = r.agent();
            double money = amount(r.p("txprice"), "提现金额不正确");
            if (cards(r, agent).stream().noneMatch(card -> card.get("cardnum").getAsString().equals(r.p("txcard")))) {
                throw new ApiError("请选择银行卡");
            }
            r.store.balance(agent, -money, "提现");
            JsonObject withdraw = new JsonObject();
            withdraw.add("agentid", agent.get("id"));
            withdraw.addProperty("money", String.format("%.2f", money));
            for (String field : new String[]{"txname", "txmobile", "txyh", "txcard"}) {
                withdraw.addProperty(field, r.p(field));
            }
            r.store.table("withdraws").add(withdraw);
            return "";
        });
        s.on("bank/cates", r -> {
            r.agent();
            return r.store.table("bankcates");
        });
        s.on("bank/rows", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject card : cards(r, r.agent())) {
                list.add(view(r, card));
            }
            return list;
        });
        s.on("bank/row", r -> view(r, card(r)));
        s.on("bank/add", r -> {
            JsonObject agent = r.agent();
            if (r.store.find("bankcates", "id", r.p("cateid")) == null) {
                throw new ApiError("请选择银行卡类别");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", r.store.newId());
            card.add("agentid", agent.get("id"));
            card.addProperty("cateid", r.p("cateid"));
            card.addProperty("account", r.p("account"));
            card.addProperty("mobile", r.need("mobile", "手机号不能为空"));
            card.addProperty("cardnum", r.need("cardnum", "请输入银行卡号"));
            card.addProperty("isdefault", r.num("isdefault"));
            r.store.checkCode(r.p("mobile"), r.p("verify"));
            r.store.table("bankcards").add(card);
            return "";
        });
        s.on("bank/del", r -> {
            r.store.table("bankcards").remove(card(r));
            return "";
        });
        s.on("order/getrechargeorder", r -> {
            JsonObject order = new JsonObject();
            order.addProperty("orderno", "R" + System.currentTimeMillis() + r.store.newId());
            order.add("agentid", r.agent().get("id"));
            order.addProperty("paid", 0);
            r.store.table("rechargeorders").add(order);
            JsonObject answer = new JsonObject();
            answer.add("orderno", order.get("orderno"));
            return answer;
        });
        // 支付 SDK 付款成功后的回调：商城订单转为待审核，预存款订单记入余额并标记已付预存款
        s.on("pay/paysdk", r -> {
            JsonObject agent = r.agent();
            String paynumber = r.need("paynumber", "缺少支付单号");
            JsonObject order = r.store.find("orders", "tid", r.p("orderno"));
            if (order != null && order.get("agentid").equals(agent.get("id")) && order.get("status").getAsInt() == 0) {
                order.addProperty("status", 9);
                order.addProperty("paynumber", paynumber);
                return "";
            }
            JsonObject prestore = unpaid(r, agent);
            prestore.addProperty("paid", 1);
            r.store.balance(agent, agent.get("prestore").getAsDouble(), "预存款");
            agent.addProperty("payprestore", 1);
            return "";
        });
        s.on("pay/updaterechargeorder", r -> {
            JsonObject agent = r.agent();
            r.need("paynumber", "缺少支付单号");
            double money = amount(r.p("money"), "充值金额不正确");
            unpaid(r, agent).addProperty("paid", 1);
            r.store.balance(agent, money, "充值");
            return "";
        });
    }

    /** The agent's recharge order named by orderno that is not paid yet. */
    private static JsonObject unpaid(Req r, JsonObject agent) {
        JsonObject order = r.store.find("rechargeorders", "orderno", r.p("orderno"));
        if (order == null || !order.get("agentid").equals(agent.get("id")) || order.get("paid").getAsInt() != 0) {
            throw new ApiError("订单不存在或已支付");
        }
        return order;
    }

    /** A positive amount of money, else refused with msg. */
    private static double amount(String text, String msg) {
        double money;
        try {
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiError(msg);
        }
        if (money <= 0) {
            throw new ApiError(msg);
        }
        return money;
    }

    private static List<JsonObject> cards(Req r, JsonObject agent) {
        return r.store.where("bankcards", "agentid", agent.get("id").getAsString());
    }

    /** The agent's card named by id. */
    private static JsonObject card(Req r) {
        JsonObject card = r.store.find("bankcards", "id", r.p("id"));
        if (card == null || !card.get("agentid").equals(r.agent().get("id"))) {
            throw new ApiError("银行卡不存在");
        }
        return card;
    }

    /** The card with its bank's name and logo. */
    private static JsonObject view(Req r, JsonObject card) {
        JsonObject cate = r.store.find("bankcates", "id", card.get("cateid").getAsString());
        JsonObject item = card.deepCopy();
        item.add("cate_title", cate.get("title"));
        item.add("logo", cate.get("logo"));
        return item;
    }
}
