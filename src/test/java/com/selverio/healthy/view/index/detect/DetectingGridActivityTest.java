/*
 * Walks from the resident details page to the monitoring grid and on to the blood-pressure chart.
 * At each hop it takes the intent the previous activity recorded through shadowOf, checks its
 * target class and builds the next activity from that intent, since Robolectric records starts
 * without launching them. Loads are awaited with AppTestSupport.idleUntil, and findText finds
 * tiles by their visible label.
 */
package com.selverio.healthy.view.index.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.widget.chart.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

/** The resident's "健康监测" tile opens the grid; its blood-pressure tile opens the chart of the resident's records. */
@RunWith(RobolectricTestRunner.class)
public class DetectingGridActivityTest {

    @Test
    public void tileOpensGridAndBloodPressureChart() {
        AppTestSupport.server();
        AppTestSupport.signIn("13800000001");
        IndexVo index = new IndexVo();
        index.doctor = new DocInfoVo();
        index.doctor.doctorId = "2001";
        // Set before the resident page is created, so its setup already sees doctor 2001.
        AppApplication.appApplication.setIndexInfo(index);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ResidentDetailsActivity.class)
                .putExtra(ResidentDetailsActivity.SIGNID, "30001");
        ResidentDetailsActivity resident = Robolectric.buildActivity(ResidentDetailsActivity.class, start).setup().get();
        // the page shows its tiles once the resident's details have arrived
        AppTestSupport.idleUntil(() -> findText(resident.getWindow().getDecorView(), "张桂兰") != null);
        ((View) findText(resident.getWindow().getDecorView(), "健康监测").getParent()).performClick();

        Intent gridIntent = shadowOf(resident).getNextStartedActivity();
        assertEquals(DetectingGridActivity.class.getName(), gridIntent.getComponent().getClassName());
        // The grid gets the resident as a serializable UpdateBean under key1, and mpi0000000001 is
        // the dataId expected for sign id 30001.
        assertEquals("mpi0000000001", ((UpdateBean) gridIntent.getSerializableExtra("key1")).dataId);
        DetectingGridActivity grid = Robolectric.buildActivity(DetectingGridActivity.class, gridIntent).setup().get();
        GridView tiles = grid.findViewById(R.id.jkjc_grid);
        assertEquals(8, tiles.getAdapter().getCount());
        // Clicks position 0, which the next assertion expects to be blood pressure; the view
        // passed is null, so this works only while the item listener uses the position and not the
        // view.
        tiles.performItemClick(null, 0, 0);

        Intent pageIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(BloodPressureActivity.class.getName(), pageIntent.getComponent().getClassName());
        BloodPressureActivity page = Robolectric.buildActivity(BloodPressureActivity.class, pageIntent).setup().get();
        LineChartView chart = page.findViewById(R.id.chart);
        // Two lines, 0 systolic and 1 diastolic, each with three points once the seeded readings
        // have loaded.
        AppTestSupport.idleUntil(() -> chart.getLineChartData().getLines().size() == 2
                && chart.getLineChartData().getLines().get(0).getValues().size() == 3);
        // Runs main-looper tasks posted with up to three seconds' delay, so anything the page
        // schedules after the data arrives has run before the values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the seeded readings of 张桂兰, oldest first: 128/82, 146/92, 118/76
        assertEquals("血压", ((TextView) page.findViewById(R.id.chart_title)).getText().toString());
        assertEquals(List.of(128f, 146f, 118f), ys(chart.getLineChartData().getLines().get(0)));
        assertEquals(List.of(82f, 92f, 76f), ys(chart.getLineChartData().getLines().get(1)));
    }

    /**
     * Y values in point order; the x values are dropped, so only the order of readings is checked.
     */
    private static List<Float> ys(Line line) {
        List<Float> ys = new ArrayList<>();
        for (PointValue value : line.getValues()) {
            ys.add(value.getY());
        }
        return ys;
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose text equals the
     * string by content, or null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
