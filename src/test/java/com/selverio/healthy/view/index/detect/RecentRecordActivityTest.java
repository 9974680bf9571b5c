/*
 * Seeds two of today's records for one resident, one blood pressure and one blood sugar, into the
 * test server's jkjcRecords list. It then opens the recent-records page the way the app does and
 * reads its sections. The page is built from the intent that AijkApi2.openGasstationIndex started
 * on a blank host activity. Each section's row is inflated directly through the adapter, and its
 * header, values and time text are checked.
 */
package com.selverio.healthy.view.index.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.server.Server;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The recent-records page loads the day's measurements, one section per kind. */
@RunWith(RobolectricTestRunner.class)
public class RecentRecordActivityTest {

    @Test
    public void todaysRecordsLoadBySection() throws Exception {
        Server server = AppTestSupport.server();
        // Formatted like measure_date in the default time zone, so the seeded records fall on the
        // current day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.store().list("jkjcRecords").add(JSON.parseObject("{\"id\":\"990\",\"dataId\":\"mpi0000000001\",\"classify_sn\":\"01\","
                + "\"device_sn\":\"00\",\"measure_date\":\"" + today + " 08:00:00\",\"items\":["
                + "{\"itemSn\":\"0101\",\"itemTitle\":\"收缩压\",\"measureValue\":\"150\",\"measureTip\":\"high\"},"
                + "{\"itemSn\":\"0102\",\"itemTitle\":\"舒张压\",\"measureValue\":\"85\",\"measureTip\":\"normal\"}]}"));
        // classify_sn 01 and 06 come back as the blood-pressure and blood-sugar sections checked
        // below.
        server.store().list("jkjcRecords").add(JSON.parseObject("{\"id\":\"991\",\"dataId\":\"mpi0000000001\",\"classify_sn\":\"06\","
                + "\"device_sn\":\"100\",\"measure_date\":\"" + today + " 07:00:00\",\"items\":["
                + "{\"itemSn\":\"0601\",\"itemTitle\":\"空腹血糖\",\"measureValue\":\"5.2\",\"measureTip\":\"normal\"}]}"));
        UpdateBean resident = new UpdateBean();
        resident.dataId = "mpi0000000001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AijkApi2.openGasstationIndex(host, resident, -2, null);
        RecentRecordActivity recent = Robolectric.buildActivity(RecentRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page's list is a wrapper; the rows live in its inner ListView.
        ListView sections = recent.getListView().getRefreshableView();
        AppTestSupport.idleUntil(() -> sections.getAdapter().getCount() == 2);

        // Built straight from the adapter with no convertView, so a fresh row is inflated without
        // the list being laid out.
        View pressure = sections.getAdapter().getView(0, null, sections);
        assertEquals("血压记录", ((TextView) pressure.findViewById(R.id.jkjc_list_header)).getText().toString());
        LinearLayout row = (LinearLayout) ((LinearLayout) pressure.findViewById(R.id.container)).getChildAt(0);
        // The two items 0101 and 0102 are joined as systolic over diastolic, followed by the unit.
        assertEquals("150/85 mmHg", ((TextView) row.findViewById(R.id.jkjc_list_data)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.jkjc_list_flag_right).getVisibility());
        View sugar = sections.getAdapter().getView(1, null, sections);
        assertEquals("血糖记录", ((TextView) sugar.findViewById(R.id.jkjc_list_header)).getText().toString());
        // The time text is the record's measure_date followed by its item title.
        assertEquals(today + " 07:00:00 空腹血糖", ((TextView) sugar.findViewById(R.id.jkjc_list_time)).getText().toString());
    }
}
