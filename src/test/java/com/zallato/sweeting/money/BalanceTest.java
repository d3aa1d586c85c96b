/*
 * Tests the balance screens of the seeded agent with id 2 and mobile 13800000002, whose money
 * starts at 5000.00. It covers recharge through PaySdk, the balance detail list and its filters,
 * and withdrawal to a card picked from a list. Each case is checked against the agent's money and
 * the rechargeorders, withdraws and balancelog tables in the fake server's store. myBalance
 * reaches MyBalanceActivity through the fourth tab, as a user would.
 */
package com.zallato.sweeting.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.paysdk.PaySdk;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.BalanceDetailActivity;
import com.zallato.sweeting.ui.my.MyBalanceActivity;
import com.zallato.sweeting.ui.my.RechargeActivity;
import com.zallato.sweeting.ui.my.SelectBankCardActivity;
import com.zallato.sweeting.ui.my.WithdrawalsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BalanceTest extends AppTest {

    /**
     * The server formats money with two decimals, so the values compared read like 5000.00.
     */
    private static String money() {
        return server.store.find("agents", "id", "2").get("money").getAsString();
    }

    /** The rows the balance details list shows, as "typestr money". */
    private static String rows(BalanceDetailActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.lv_balance_details)).getRefreshableView();
        StringBuilder rows = new StringBuilder();
        // Header and footer views of the pull-to-refresh list are skipped, so only adapter rows
        // between them are read, each as "type money;".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.append(text(row(list, i), R.id.tv_type)).append(' ').append(text(row(list, i), R.id.tv_money)).append(';');
        }
        return rows.toString();
    }

    private static MyBalanceActivity myBalance() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.menue_rb4);
        click(main, R.id.tv_my_balance);
        return follow(main, MyBalanceActivity.class);
    }

    @Test
    public void rechargeIsPaidOnlyWhenThePaymentIsMade() {
        MyBalanceActivity balance = myBalance();
        click(balance, R.id.btn_recharge);
        RechargeActivity recharge = follow(balance, RechargeActivity.class);
        type(recharge, R.id.et_money, "200");
        click(recharge, R.id.btn_recharge);
        // With no paid order the recharge creates one order, but money stays 5000.00.
        assertEquals("未支付", toast());
        assertEquals("5000.00", money());
        assertEquals(1, server.store.table("rechargeorders").size());

        // The same button then pays 200, taking money from 5000.00 to 5200.00.
        PaySdk.payNextOrder();
        click(recharge, R.id.btn_recharge);
        assertEquals("充值成功", toast());
        assertEquals("5200.00", money());
        List<JsonObject> log = server.store.where("balancelog", "agentid", "2");
        // The latest log row is read because the seeded log already holds older rows.
        assertEquals("充值", log.get(log.size() - 1).get("typestr").getAsString());
        assertEquals("200.00", log.get(log.size() - 1).get("money").getAsString());
    }

    @Test
    public void rechargeRefusesAnEmptyOrZeroAmount() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        // The third tab holds its own recharge form.
        click(main, R.id.menue_rb3);
        click(main, R.id.btn_recharge);
        assertEquals("请输入充值金额", toast());
        // 0 and a lone decimal point both count as no amount, so no recharge order is created.
        for (String amount : new String[]{"0", "."}) {
            type(main, R.id.et_money, amount);
            click(main, R.id.btn_recharge);
            assertEquals("请输入充值金额", toast());
        }
        assertEquals(0, server.store.table("rechargeorders").size());
    }

    @Test
    public void balanceAndItsRecords() {
        MyBalanceActivity balance = myBalance();
        assertEquals("￥5000.00", text(balance, R.id.tv_my_balance));
        click(balance, R.id.balance_detail);
        BalanceDetailActivity details = follow(balance, BalanceDetailActivity.class);
        // The seeded log holds a 1000.00 order payment and a 6000.00 recharge, which agrees with
        // the balance: 6000.00 - 1000.00 = 5000.00. rg_in keeps only income rows and rg_use only
        // spending rows.
        assertEquals("订单支付 -1000.00;充值 +6000.00;", rows(details));
        click(details, R.id.rg_in);
        assertEquals("充值 +6000.00;", rows(details));
        click(details, R.id.rg_use);
        assertEquals("订单支付 -1000.00;", rows(details));
    }

    @Test
    public void withdrawToAChosenCard() {
        MyBalanceActivity balance = myBalance();
        click(balance, R.id.withdrawals);
        WithdrawalsActivity withdraw = follow(balance, WithdrawalsActivity.class);
        click(withdraw, R.id.tv_bank_card);
        Intent choose = next(withdraw, SelectBankCardActivity.class);
        SelectBankCardActivity select = open(SelectBankCardActivity.class, choose);
        // Picking the first card finishes the picker; the test hands its result code and intent to
        // the withdraw screen under the intent it was started with.
        shadowOf((ListView) select.findViewById(R.id.lv_bank)).performItemClick(0);
        assertTrue(select.isFinishing());
        shadowOf(withdraw).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("中国工商银行 6222 0200 0000 0000 123", text(withdraw, R.id.tv_bank_card));

        type(withdraw, R.id.et_money, "1000");
        click(withdraw, R.id.btn_withdrawals);
        assertEquals("提现申请已提交", toast());
        // Withdrawing 1000 deducts it on submit, taking money from 5000.00 to 4000.00, and stores
        // the card number as shown.
        assertEquals("4000.00", money());
        JsonObject record = server.store.table("withdraws").get(0);
        assertEquals("6222 0200 0000 0000 123", record.get("txcard").getAsString());
        assertEquals("1000.00", record.get("money").getAsString());
        List<JsonObject> log = server.store.where("balancelog", "agentid", "2");
        assertEquals("提现", log.get(log.size() - 1).get("typestr").getAsString());
    }

    @Test
    public void withdrawRefusals() {
        loginAs("13800000002");
        WithdrawalsActivity withdraw = open(WithdrawalsActivity.class, new Intent());
        type(withdraw, R.id.et_money, "100");
        click(withdraw, R.id.btn_withdrawals);
        // With no card chosen, the amount is never sent.
        assertEquals("请选择银行卡", toast());

        Intent card = new Intent().putExtra("txname", "李总代").putExtra("txmobile", "13800000002")
                .putExtra("txyh", "中国工商银行").putExtra("txcard", "6222 0200 0000 0000 123");
        click(withdraw, R.id.tv_bank_card);
        shadowOf(withdraw).receiveResult(next(withdraw), Activity.RESULT_OK, card);
        // 6000 is above the 5000.00 balance, so nothing is deducted or recorded and the screen
        // stays open.
        type(withdraw, R.id.et_money, "6000");
        click(withdraw, R.id.btn_withdrawals);
        assertEquals("余额不足", toast());
        assertEquals("5000.00", money());
        assertEquals(0, server.store.table("withdraws").size());
        assertTrue(!withdraw.isFinishing());
    }
}
