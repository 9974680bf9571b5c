/*
 * Runs one add, one edit and one delete of a dynamic through DynamicListAct and
 * DynamicEditActivity, checking both the list rows and the Server store after each step. Each
 * editor is opened from the intent the list just started. Every change waits for the editor to
 * finish and for the list to reload.
 */
package com.bs.cloud.activity.app.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.dynamic.DynamicEditActivity;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A dynamic is added, edited (text and who may see it) and deleted from "my dynamics", each change seen in the list. */
@RunWith(RobolectricTestRunner.class)
public class DynamicListActTest {

    @Test
    public void addEditDelete() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        DynamicListAct list = Robolectric.buildActivity(DynamicListAct.class).setup().get();
        // The rows live in the RecyclerView inside the pull-to-refresh wrapper.
        RecyclerView rows = list.getRecyclerView().getRefreshableView();
        // The seed data holds two dynamics for this doctor.
        AppTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 2);

        click(list, "新增");
        DynamicEditActivity add = open(list);
        ((EditText) add.findViewById(R.id.edit)).setText("周末义诊暂停一次");
        publish(add);
        AppTestSupport.idleUntil(() -> add.isFinishing() && rows.getAdapter().getItemCount() == 3);
        // A newly published dynamic appears at the top of the list.
        assertEquals("周末义诊暂停一次", content(rows, 0));

        rows.getChildAt(0).performClick();
        DynamicEditActivity edit = open(list);
        ((EditText) edit.findViewById(R.id.edit)).setText("周末义诊改到下周六");
        edit.findViewById(R.id.filter).performClick();
        // Item 1 of the visibility choices is stored as permission 1, which is checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        publish(edit);
        AppTestSupport.idleUntil(() -> edit.isFinishing() && "周末义诊改到下周六".equals(content(rows, 0)));
        assertEquals(3, rows.getAdapter().getItemCount());
        // In the store, the new dynamic is the third entry, after the two seeded ones, while the
        // list shows it first.
        String newsId = server.store().list("dynamics").getJSONObject(2).getString("newsId");
        assertEquals(1, server.store().find("dynamics", "newsId", newsId).getIntValue("permission"));

        rows.getChildAt(0).performClick();
        DynamicEditActivity delete = open(list);
        delete.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idleUntil(() -> delete.isFinishing() && rows.getAdapter().getItemCount() == 2);
        // Deleting removes the record from the store, not just from the list.
        assertEquals(null, server.store().find("dynamics", "newsId", newsId));
        assertEquals("天气转热，老年人注意多喝水，高血压患者请按时服药。", content(rows, 0));
    }

    private static DynamicEditActivity open(Activity list) {
        // Consumes the next started intent, so the same intent is not returned twice.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DynamicEditActivity.class, intent).setup().get();
    }

    private static void publish(DynamicEditActivity edit) {
        click(edit, "发布");
        // Publishing asks for confirmation, and its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only views under the action bar are searched, and the first match is clicked; if nothing
        // matches, get(0) throws.
        activity.findViewById(R.id.actionbar).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String content(RecyclerView rows, int position) {
        // A layout pass at 1080 by 1920 px makes the row views match the adapter's latest data
        // before one is read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return ((TextView) rows.getChildAt(position).findViewById(R.id.content)).getText().toString();
    }
}
