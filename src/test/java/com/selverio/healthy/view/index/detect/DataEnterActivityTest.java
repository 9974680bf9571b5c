/*
 * Opens a resident's indicator page through the entry API, goes to manual entry by its write
 * button, sets the entry wheels by index and saves. The first test then opens the list from the
 * chart menu and checks the newest row's text, source and arrows. The second reads the saved
 * record from the server store and checks its value and tip. openPage must be waited on until the
 * page has loaded its item types before openEntry presses the write button.
 */
package com.selverio.healthy.view.index.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.server.Server;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Manual entry from an indicator page: the reading is saved with its status and listed with its arrows. */
@RunWith(RobolectricTestRunner.class)
public class DataEnterActivityTest {

    @Test
    public void bloodPressureEntryIsSavedAndListedWithArrows() throws Exception {
        AppTestSupport.server();
        // Type 0 is the blood pressure page.
        BloodPressureActivity page = openPage(0);
        DataEnterActivity enter = openEntry(page);
        ((LoopView) enter.findViewById(R.id.enter_left)).setCurrentPosition(150 - 20);
        ((LoopView) enter.findViewById(R.id.enter_center)).setCurrentPosition(95 - 20);
        ((LoopView) enter.findViewById(R.id.enter_right)).setCurrentPosition(72 - 30);
        // The wheels above are set by index, written as the wanted value minus the wheel's first
        // value: 150 on the left from 20, 95 in the centre from 20 and 72 on the right from 30.
        enter.findViewById(R.id.enter_save).performClick();
        AppTestSupport.idleUntil(enter::isFinishing);

        // The chart menu starts the list activity, which is built from the page's next started
        // intent.
        page.findViewById(R.id.chart_menu).performClick();
        BloodListActivity list = Robolectric.buildActivity(BloodListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.fragment_liebiao_listview);
        // Four rows are expected: the new entry and three others.
        AppTestSupport.idleUntil(() -> rows.getAdapter().getCount() == 4);
        View newest = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the newest entry, shown as systolic/diastolic with a manual-record source label
        // and orange up arrows on both sides.
        assertEquals("150/95mmhg", ((TextView) newest.findViewById(R.id.jkjc_list_data)).getText().toString());
        assertEquals("手工记录", ((TextView) newest.findViewById(R.id.jkjc_list_srouce)).getText().toString());
        assertArrow(newest, R.id.jkjc_list_flag_left, R.drawable.jkjc_img_up_orange);
        assertArrow(newest, R.id.jkjc_list_flag_right, R.drawable.jkjc_img_up_orange);
    }

    @Test
    public void lowTemperatureIsSavedLow() throws Exception {
        Server server = AppTestSupport.server();
        // Type 2 is the temperature page.
        BloodPressureActivity page = openPage(2);
        DataEnterActivity enter = openEntry(page);
        ((LoopView) enter.findViewById(R.id.enter_center)).setCurrentPosition(35 - 34);
        ((LoopView) enter.findViewById(R.id.enter_right)).setCurrentPosition(0);
        // Centre position 1 counts from 34, giving 35, and right position 0 gives the .0 of the
        // stored 35.0, which is saved with tip low.
        enter.findViewById(R.id.enter_save).performClick();
        AppTestSupport.idleUntil(enter::isFinishing);

        JSONArray records = server.store().list("jkjcRecords");
        // The newest record is the last in the store's list, and its first item holds the reading.
        JSONObject item = records.getJSONObject(records.size() - 1).getJSONArray("items").getJSONObject(0);
        assertEquals("35.0", item.getString("measureValue"));
        assertEquals("low", item.getString("measureTip"));
    }

    /**
     * Builds the page from the intent the entry API started, then waits until the page's flag
     * shows its item types have loaded.
     */
    private static BloodPressureActivity openPage(int type) throws Exception {
        UpdateBean resident = new UpdateBean();
        resident.dataId = "mpi0000000001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AijkApi2.openGasstationIndex(host, resident, type, null);
        BloodPressureActivity page = Robolectric.buildActivity(BloodPressureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> page.isAlreadyGetItemType);
        return page;
    }

    /**
     * The write button starts the entry screen, which is built from that intent.
     */
    private static DataEnterActivity openEntry(BloodPressureActivity page) {
        page.findViewById(R.id.chart_write).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(DataEnterActivity.class, intent).setup().get();
    }

    /**
     * Checks that an arrow is visible and was made from the expected drawable resource, read back
     * through the shadow drawable's source id.
     */
    private static void assertArrow(View row, int id, int drawable) {
        ImageView arrow = row.findViewById(id);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(drawable, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
