/*
 * Robolectric tests for the grade-upgrade, freight-template and problem-feedback screens reached
 * from the "my" tab. Each test logs in by phone, then walks the screens through the MyScreens
 * helpers: it clicks a view, follows the activity that click started and reads view text. It then
 * checks both the views and the rows the in-memory server keeps in server.store. The tests depend
 * on the store's starting rows: agents 1 to 3, a freight template with tid 1 owned by agent 2, and
 * two feedback problems.
 */
package com.zallato.sweeting.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallato.sweeting.R;
import com.zallato.sweeting.ui.main.MainActivity;
import com.zallato.sweeting.ui.my.FreightTemplateActivity;
import com.zallato.sweeting.ui.my.FreightTemplateAddActivity;
import com.zallato.sweeting.ui.my.FreightTemplateDetailsActivity;
import com.zallato.sweeting.ui.my.ImproveGradeActivity;
import com.zallato.sweeting.ui.my.ImproveGradeTaskActivity;
import com.zallato.sweeting.ui.my.ProblemDetailsActivity;
import com.zallato.sweeting.utils.TimerUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits myTab, go, row and agent from MyScreens, plus the login, click, toast and store access
 * those helpers build on.
 */
public class GradeFreightProblemTest extends MyScreens {

    @Test
    public void upgradeIsAppliedForThenCancelled() {
        ImproveGradeActivity grade = go(myTab("13800000002"), R.id.tv_improve_grade, ImproveGradeActivity.class);
        assertEquals("总代", text(grade, R.id.tv_grade_now));
        assertEquals("大区", text(grade, R.id.tv_grade_next));
        // Row 0 of the condition list carries the condition's name and row 1 carries a completed
        // status, so agent 2 meets what the upgrade needs.
        assertEquals("直属下级不少于1人", text(row(grade, R.id.lv_improve_grade, 0), R.id.tv_name));
        assertEquals("已完成", text(row(grade, R.id.lv_improve_grade, 1), R.id.tv_status));
        // The save button is enabled here because agent 2 meets the conditions; the next test
        // checks that it stays disabled for agents that do not.
        assertTrue(grade.findViewById(R.id.btn_save).isEnabled());
        click(grade, R.id.btn_save);
        // Save raises a confirmation dialog first. After confirm() answers it, the server has set
        // changegrade to 1 on agent 2.
        confirm();
        ImproveGradeTaskActivity task = follow(grade, ImproveGradeTaskActivity.class);
        assertEquals(1, agent("2").get("changegrade").getAsInt());
        assertEquals("总代", text(task, R.id.tv_grade_now));
        assertEquals("大区", text(task, R.id.tv_upgrade));
        assertEquals("进货满50000元", text(task, R.id.tv_task));

        // With an application pending, the grade screen finishes at once and starts the task
        // screen instead; next(again, ImproveGradeTaskActivity.class) checks that redirect.
        ImproveGradeActivity again = open(ImproveGradeActivity.class, new Intent());
        assertTrue(again.isFinishing());
        next(again, ImproveGradeTaskActivity.class);
        click(task, R.id.btn_cancel);
        assertEquals("取消升级成功", toast());
        assertTrue(task.isFinishing());
        // Cancelling removes the changegrade property entirely rather than setting it to 0, so the
        // test checks has() and not the value.
        assertFalse(agent("2").has("changegrade"));
    }

    @Test
    public void upgradeNeedsItsConditionsAndAGradeAbove() {
        // Agent 3 has an unfinished condition, so row 0 shows it as not done and save stays
        // disabled.
        loginAs("13800000003");
        ImproveGradeActivity grade = open(ImproveGradeActivity.class, new Intent());
        assertEquals("未完成", text(row(grade, R.id.lv_improve_grade, 0), R.id.tv_status));
        assertFalse(grade.findViewById(R.id.btn_save).isEnabled());
        // Opening the task screen directly, without meeting the conditions, is refused with a
        // toast and leaves no application on the server.
        open(ImproveGradeTaskActivity.class, new Intent());
        assertEquals("未达到升级条件", toast());
        assertFalse(agent("3").has("changegrade"));

        // Agent 1 has no grade above it, so the next-level layout is hidden and save stays
        // disabled.
        loginAs("13800000001");
        grade = open(ImproveGradeActivity.class, new Intent());
        assertEquals(View.GONE, grade.findViewById(R.id.layout_grade_level).getVisibility());
        assertFalse(grade.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void freightTemplateIsAddedMadeDefaultAndDeleted() {
        MainActivity main = myTab("13800000002");
        click(main, R.id.tv_freight_template);
        // The list is built through a controller rather than open(), so the same instance can be
        // paused and resumed later to reload it; next(main) supplies the intent that MainActivity
        // started.
        ActivityController<FreightTemplateActivity> controller = Robolectric.buildActivity(FreightTemplateActivity.class, next(main)).setup();
        settle();
        FreightTemplateActivity list = controller.get();
        assertEquals("顺丰速运", text(row(list, R.id.lv_freight_template, 0), R.id.tv_express_name));

        FreightTemplateAddActivity add = go(list, R.id.layout_add_address, FreightTemplateAddActivity.class);
        click(add, R.id.layout_express);
        // The express-company picker shows in a popup holding three companies; clicking position 1
        // picks the second one and writes its name into tv_name.
        ListView companies = popup().findViewById(R.id.lv_express);
        assertEquals(3, companies.getAdapter().getCount());
        shadowOf(companies).performItemClick(1);
        assertEquals("申通快递", text(add, R.id.tv_name));
        type(add, R.id.et_phone, "1");
        type(add, R.id.et_first_weight_price, "8");
        type(add, R.id.et_weight_add, "1");
        type(add, R.id.et_weight_add_price, "3");
        click(add, R.id.btn_save);
        assertEquals("增加成功", toast());
        assertTrue(add.isFinishing());

        // Pausing and resuming the list reloads it after the add screen finished, so the new
        // template appears at position 1, below the template that was already stored.
        controller.pause().resume();
        settle();
        View added = row(list, R.id.lv_freight_template, 1);
        assertEquals("申通快递", text(added, R.id.tv_express_name));
        assertEquals("8.00", text(added, R.id.tv_price_first));
        shadowOf((ListView) list.findViewById(R.id.lv_freight_template)).performItemClick(1);
        Intent intent = next(list);
        // A newly added template is not the default, so the list passes isdefault 0 to the details
        // screen.
        assertEquals(0, intent.getIntExtra("isdefault", -1));
        FreightTemplateDetailsActivity details = open(FreightTemplateDetailsActivity.class, intent);
        // The details screen shows the first-weight price and weight with two decimals: the typed
        // 8 and 1 appear as 8.00元/1.00kg.
        assertEquals("8.00元/1.00kg", text(details, R.id.tv_weight_first));
        click(details, R.id.btn_default_address);
        assertEquals(View.GONE, details.findViewById(R.id.btn_default_address).getVisibility());
        // The rows come back in the order asserted below: the template already stored at index 0,
        // the added one at index 1.
        List<JsonObject> rows = server.store.where("freights", "agentid", "2");
        assertEquals(0, rows.get(0).get("isdefault").getAsInt());
        // Making the new template the default also clears the flag on agent 2's other template,
        // leaving one default among the agent's rows.
        assertEquals(1, rows.get(1).get("isdefault").getAsInt());
        click(details, R.id.btn_delete_address);
        assertTrue(details.isFinishing());
        // The added template was stored with kuaidi_id STO, so no row with that id remaining shows
        // the delete reached the server.
        assertNull(server.store.find("freights", "kuaidi_id", "STO"));
    }

    @Test
    public void aTemplateWithoutCompanyWarnsAndOnlyItsOwnerChangesIt() {
        loginAs("13800000003");
        FreightTemplateAddActivity add = open(FreightTemplateAddActivity.class, new Intent());
        type(add, R.id.et_phone, "1");
        // Saving without a company picked shows a warning and stores nothing for agent 3.
        click(add, R.id.btn_save);
        assertEquals("请选择快递公司", toast());
        assertTrue(server.store.where("freights", "agentid", "3").isEmpty());

        // Agent 3 opens agent 2's template tid 1 by passing its extras directly.
        FreightTemplateDetailsActivity other = open(FreightTemplateDetailsActivity.class,
                new Intent().putExtra("tid", "1").putExtra("expressname", "顺丰速运"));
        click(other, R.id.btn_delete_address);
        assertEquals("运费模板不存在", toast());
        // The refused delete leaves the screen open and the row still owned by agent 2.
        assertFalse(other.isFinishing());
        assertEquals("2", server.store.find("freights", "tid", "1").get("agentid").getAsString());
    }

    @Test
    public void problemPickedFromTheListShowsItsDetails() {
        MainActivity main = myTab("13800000002");
        click(main, R.id.tv_problem_feedback);
        // The feedback entry opens an AlertDialog listing the problems' titles, with exactly two
        // items.
        AlertDialog problems = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(problems).getItems();
        assertArrayEquals(new String[]{"如何修改收货地址？", "订单付款后多久发货？"}, new String[]{items[0].toString(), items[1].toString()});
        assertEquals(2, items.length);
        shadowOf(problems).clickOnItem(1);
        ProblemDetailsActivity details = follow(main, ProblemDetailsActivity.class);
        // Picking item 1 starts the details screen with tid "1" in its extras.
        assertEquals("1", details.getIntent().getStringExtra("tid"));
        assertEquals("订单付款后多久发货？", text(details, R.id.tv_content));
        // The expected time goes through the same TimerUtils.getAllDate formatting as the screen,
        // instead of being written out as a fixed string.
        assertEquals(TimerUtils.getAllDate("1529033739"), text(details, R.id.tv_time));

        // For an unknown tid the screen shows a toast and leaves the content empty.
        details = open(ProblemDetailsActivity.class, new Intent().putExtra("tid", "3"));
        assertEquals("问题不存在", toast());
        assertEquals("", text(details, R.id.tv_content));
    }
}
