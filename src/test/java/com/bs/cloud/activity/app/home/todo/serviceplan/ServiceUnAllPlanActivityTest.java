/*
 * Tests the unplanned-services screen and the resident search it opens. The screen shows packs
 * whose item containers list services with a count of residents not yet planned. Tests reach a
 * service view through service(), which waits for the packs and returns child j of pack i's item
 * container. Resident rows are located by name with indexOf and laid out with rowAt. Each next
 * screen is built from the intent Robolectric recorded, and asynchronous results are polled with
 * idleUntil.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Service plans: the unplanned counts, choosing a resident, adding a plan. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUnAllPlanActivityTest {
    private Server server;

    @Before
    public void signIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
    }

    /**
     * The first service of pack 0 shows "2人". Choosing a resident and submitting a plan must
     * finish the plan screen, the search and the unplanned list. A freshly built unplanned list
     * then shows "1人", one fewer.
     */
    @Test
    public void planAddedLowersUnplannedCount() {
        ServiceUnAllPlanActivity unplanned = Robolectric.buildActivity(ServiceUnAllPlanActivity.class).setup().get();
        View service = service(unplanned, 0, 0);
        assertEquals("血压测量", ((TextView) service.findViewById(R.id.tvName)).getText().toString());
        assertEquals("2人", ((TextView) service.findViewById(R.id.tvNum)).getText().toString());

        service.performClick();
        Intent pick = shadowOf(unplanned).getNextStartedActivity();
        ServicePlanSearchActivity search = Robolectric.buildActivity(ServicePlanSearchActivity.class, pick).setup().get();
        RecyclerView residents = search.findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> residents.getAdapter().getItemCount() == 2);
        rowAt(residents, indexOf(residents, "李建国")).findViewById(R.id.content).performClick();
        // The tap leads to an asynchronous server call before the plan screen starts, so the
        // intent appears only after idling; peek leaves it queued for the get below.
        AppTestSupport.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent add = shadowOf(search).getNextStartedActivity();
        // signId travels as a String extra here, not an int.
        assertEquals("30002", add.getStringExtra("signId"));
        ServicePlanAddActivity plan = Robolectric.buildActivity(ServicePlanAddActivity.class, add).setup().get();
        assertEquals("血压测量", ((TextView) plan.findViewById(R.id.tvService)).getText().toString());
        plan.findViewById(R.id.tvSubmit).performClick();
        AppTestSupport.idleUntil(plan::isFinishing);
        // ServicePlanAddEvent closes the screens that led here
        assertEquals(true, search.isFinishing());
        assertEquals(true, unplanned.isFinishing());

        // A new instance is built because the first one has finished; it fetches its counts
        // afresh.
        ServiceUnAllPlanActivity again = Robolectric.buildActivity(ServiceUnAllPlanActivity.class).setup().get();
        assertEquals("1人", ((TextView) service(again, 0, 0).findViewById(R.id.tvNum)).getText().toString());
    }

    /**
     * The second service of pack 0 lists three residents. Tapping one whose single use of that
     * service is spent must show the no-service-left toast and start nothing.
     */
    @Test
    public void checkRemainServiceRefusesResidentWithNoServiceLeft() {
        ServiceUnAllPlanActivity unplanned = Robolectric.buildActivity(ServiceUnAllPlanActivity.class).setup().get();
        // 中医体质辨识: 李建国 has used his one time
        service(unplanned, 0, 1).performClick();
        ServicePlanSearchActivity search = Robolectric.buildActivity(ServicePlanSearchActivity.class,
                shadowOf(unplanned).getNextStartedActivity()).setup().get();
        RecyclerView residents = search.findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> residents.getAdapter().getItemCount() == 3);
        rowAt(residents, indexOf(residents, "李建国")).findViewById(R.id.content).performClick();
        AppTestSupport.idleUntil(() -> "没有剩余服务".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** Service j of pack i, once the counts have arrived. */
    private static View service(ServiceUnAllPlanActivity activity, int i, int j) {
        RecyclerView packs = activity.findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> packs.getAdapter().getItemCount() > 0);
        return ((ViewGroup) rowAt(packs, i).findViewById(R.id.layItems)).getChildAt(j);
    }

    /**
     * Returns -1 when no row has that name; rowAt(-1) then finds no holder and throws.
     */
    private static int indexOf(RecyclerView list, String name) {
        List<ResidentRecordVo> rows = ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).personName)) {
                return i;
            }
        }
        return -1;
    }

    /** Lays the list out and returns row i. */
    static View rowAt(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
