/*
 * Walks the four-step add-card flow, which goes from number to bank and phone, then to the text
 * code and the success screen. Also covers the edit screen that deletes a card. Results are
 * checked in the bankcards table of the fake server's store. The seeded agent 13800000002, id 2,
 * starts with one card and 13800000003 with none. The number and phone screens are reachable
 * through static mActivity fields, which one test clears to open the code screen alone.
 */
package com.zallato.sweeting.money;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.MyBankCardActivity;
import com.zallato.sweeting.ui.my.MyBankCardAddCodeActivity;
import com.zallato.sweeting.ui.my.MyBankCardAddNumActivity;
import com.zallato.sweeting.ui.my.MyBankCardAddPhoneActivity;
import com.zallato.sweeting.ui.my.MyBankCardAddSuccessActivity;
import com.zallato.sweeting.ui.my.MyBankCardEditActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends AppTest {

    private static ListView cards(MyBankCardActivity activity) {
        return activity.findViewById(R.id.lv_bank);
    }

    @Test
    public void addCardThroughNumberBankPhoneAndCodeThenDeleteIt() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.menue_rb4);
        click(main, R.id.tv_my_bank_card);
        MyBankCardActivity list = follow(main, MyBankCardActivity.class);
        assertEquals(1, cards(list).getAdapter().getCount());

        click(list, R.id.image_titlebar_menu);
        MyBankCardAddNumActivity number = follow(list, MyBankCardAddNumActivity.class);
        // The server stores the digits grouped by four: 6225880000000000888 becomes 6225 8800 0000
        // 0000 888.
        type(number, R.id.ed_card_number, "6225880000000000888");
        click(number, R.id.btn_the_next);
        MyBankCardAddPhoneActivity phone = follow(number, MyBankCardAddPhoneActivity.class);
        click(phone, R.id.tv_cateid);
        // The bank picker is a popup list of three banks; position 2 is stored as cateid "3".
        ListView banks = popup().findViewById(R.id.code_grade_lv);
        assertEquals(3, banks.getAdapter().getCount());
        shadowOf(banks).performItemClick(2);
        assertEquals("招商银行", text(phone, R.id.tv_cateid));
        type(phone, R.id.ed_phone, "13800000002");
        click(phone, R.id.btn_the_next);
        MyBankCardAddCodeActivity code = follow(phone, MyBankCardAddCodeActivity.class);
        click(code, R.id.send_code);
        type(code, R.id.ed_code, server.store.codes.get("13800000002"));
        click(code, R.id.btn_the_next);
        follow(code, MyBankCardAddSuccessActivity.class);
        // Success finishes all three earlier steps.
        assertTrue(number.isFinishing() && phone.isFinishing() && code.isFinishing());

        List<JsonObject> stored = server.store.where("bankcards", "agentid", "2");
        assertEquals(2, stored.size());
        assertEquals("6225 8800 0000 0000 888", stored.get(1).get("cardnum").getAsString());
        assertEquals("3", stored.get(1).get("cateid").getAsString());
        // No holder name is typed; the account field comes from the agent.
        assertEquals("李总代", stored.get(1).get("account").getAsString());

        list = open(MyBankCardActivity.class, new Intent());
        assertEquals(2, cards(list).getAdapter().getCount());
        // Row 1 is the card just added, after the seeded one.
        row(cards(list), 1).performClick();
        MyBankCardEditActivity edit = follow(list, MyBankCardEditActivity.class);
        assertEquals("招商银行", text(edit, R.id.tv_title));
        assertEquals("6225 8800 0000 0000 888", text(edit, R.id.tv_num));
        click(edit, R.id.btn_delete);
        confirm();
        assertEquals(edit.getString(R.string.delete_success), toast());
        assertTrue(edit.isFinishing());
        // Deleting after confirm leaves only the seeded card.
        assertEquals(1, server.store.where("bankcards", "agentid", "2").size());
    }

    @Test
    public void wrongCodeAddsNothing() {
        loginAs("13800000002");
        // opened on its own, as after the process was recreated: the number and phone screens are not there
        MyBankCardAddNumActivity.mActivity = null;
        MyBankCardAddPhoneActivity.mActivity = null;
        MyBankCardAddCodeActivity code = open(MyBankCardAddCodeActivity.class,
                new Intent().putExtra("card_number", "6225 8800 0000 0000 888").putExtra("title", "3")
                        .putExtra("isPhone", "13800000002"));
        click(code, R.id.send_code);
        // Counted after the send, so waitFor waits for the reply to the submit alone.
        int answered = server.answered();
        type(code, R.id.ed_code, "000000");
        click(code, R.id.btn_the_next);
        waitFor(() -> server.answered() == answered + 1); // the server, not the screen, refuses the wrong code
        assertEquals("验证码错误", toast());
        assertEquals(null, next(code));
        // The wrong code leaves the single seeded card; the right code then adds one and finishes
        // the screen.
        assertEquals(1, server.store.table("bankcards").size());

        type(code, R.id.ed_code, server.store.codes.get("13800000002"));
        click(code, R.id.btn_the_next);
        next(code, MyBankCardAddSuccessActivity.class);
        assertTrue(code.isFinishing());
        assertEquals(2, server.store.table("bankcards").size());
    }

    @Test
    public void deleteBeforeTheCardsDetailsDoesNothing() {
        loginAs("13800000002");
        // An id with no card gets the not-found toast. Delete then neither finishes the screen nor
        // removes the seeded card.
        MyBankCardEditActivity edit = open(MyBankCardEditActivity.class, new Intent().putExtra("id", "9999"));
        assertEquals("银行卡不存在", toast());
        click(edit, R.id.btn_delete);
        assertFalse(edit.isFinishing());
        assertEquals(1, server.store.table("bankcards").size());
    }

    @Test
    public void withNoCardTheListLeadsToAdding() {
        loginAs("13800000003");
        MyBankCardActivity list = open(MyBankCardActivity.class, new Intent());
        // With no card the list screen goes straight to adding one and finishes itself.
        next(list, MyBankCardAddNumActivity.class);
        assertTrue(list.isFinishing());
    }
}
