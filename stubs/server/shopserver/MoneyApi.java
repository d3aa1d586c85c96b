/* Part of the shop server stand-in: payments, balance, recharge, withdrawals and bank cards (c=pay, bank ...). */
package shopserver;

import com.google.gson.JsonObject;

class MoneyApi {

    static void register(ShopServer s) {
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
            double money;
            try {
                money = Double.parseDouble(r.p("money"));
            } catch (NumberFormatException e) {
                throw new ApiError("充值金额不正确");
            }
            if (money <= 0) {
                throw new ApiError("充值金额不正确");
            }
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
}
