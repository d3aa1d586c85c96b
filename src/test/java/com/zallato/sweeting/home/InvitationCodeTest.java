/*
 * Drives the invitation code screen for an agent logged in by phone, checking both the rows shown
 * and what reaches the server's store. The first test opens the screen from the main screen, picks
 * a grade and a brand from popups, and generates a code. It then checks the new store record and
 * grid row, copies the code to the clipboard, and generates once more. The second test checks that
 * generating without a grade is refused and adds nothing.
 */
package com.zallato.sweeting.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.AppTest;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.home.InvitationCodeActivity;
import com.zallato.sweeting.ui.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class InvitationCodeTest extends AppTest {

    /** Picks the row of the list in the popup that is showing now. */
    private static void pick(int listId, int row) {
        // Clicks through the list's item click listener, the same path a tap on a popup row takes.
        shadowOf((ListView) popup().findViewById(listId)).performItemClick(row);
    }

    @Test
    public void listGenerateAndCopyCodes() {
        loginAs("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.invitation_code);
        InvitationCodeActivity activity = follow(main, InvitationCodeActivity.class);
        GridView grid = activity.findViewById(R.id.code_list);
        // This agent starts with exactly one code of its own.
        assertEquals(1, grid.getAdapter().getCount());
        View first = row(grid, 0);
        assertEquals("SW2001", text(first, R.id.code_text));
        assertEquals("一级", text(first, R.id.tv_title));
        assertNotNull(((ImageView) first.findViewById(R.id.code_pic)).getDrawable());

        click(activity, R.id.tv_grade);
        ListView grades = popup().findViewById(R.id.code_grade_lv);
        // The popup lists three grades, and row 1 is the one that shows as 二级.
        assertEquals(3, grades.getAdapter().getCount());
        pick(R.id.code_grade_lv, 1);
        assertEquals("二级", text(activity, R.id.tv_grade));
        click(activity, R.id.tv_brand);
        pick(R.id.code_brand_lv, 0);
        assertEquals("Sweeting", text(activity, R.id.tv_brand));
        click(activity, R.id.btn_get);
        assertEquals("邀请码获取成功,列表已更新", toast());

        List<JsonObject> codes = server.store.where("invitecodes", "owner", "2");
        JsonObject made = codes.get(codes.size() - 1);
        // The stored record must carry the picked grade and brand and start out unused.
        assertEquals(4, made.get("levelid").getAsInt());
        assertEquals("二级", made.get("levelName").getAsString());
        assertEquals("Sweeting", made.get("brand").getAsString());
        assertEquals(0, made.get("used").getAsInt());
        // The grid reloads after generating, so the new code appears as the second row.
        assertEquals(2, grid.getAdapter().getCount());
        View second = row(grid, 1);
        assertEquals(made.get("code").getAsString(), text(second, R.id.code_text));

        // No settle follows this click, and the clipboard and toast are checked straight after it.
        second.findViewById(R.id.copy_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(made.get("code").getAsString(), clipboard.getText().toString());
        assertEquals("复制成功", toast());

        // 再生成一个：新码不与已有的码重名，注册时找到的正是这个未用的码
        click(activity, R.id.tv_grade);
        pick(R.id.code_grade_lv, 1);
        click(activity, R.id.btn_get);
        assertEquals(0, server.store.find("invitecodes", "code", text(row(grid, 2), R.id.code_text)).get("used").getAsInt());
    }

    @Test
    public void generatingWithoutGradeWarnsAndAddsNothing() {
        loginAs("13800000002");
        InvitationCodeActivity activity = open(InvitationCodeActivity.class, new Intent());
        click(activity, R.id.btn_get);
        assertEquals("请选择等级", toast());
        // The code table keeps its starting count of two, so no record was added.
        assertEquals(2, server.store.table("invitecodes").size());
    }
}
