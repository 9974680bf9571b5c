/*
 * Follows a planned service from the pending-plan list through recording it to the record list,
 * and checks the resident choice screen, against the in-process server from AppTestSupport. Before
 * each test the server is fetched and the doctor is signed in with index info, and the kept server
 * lets the tests read stored rows directly. Each next screen is built by hand from the intent
 * Robolectric recorded, and asynchronous lists are polled with idleUntil. The refreshes and closes
 * checked here come from events the screens post on the EventBus.
 */
package com.bs.cloud.activity.app.home.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.service.add.AddService2Activity;
import com.bs.cloud.activity.app.home.service.add.ChoiceServiceRecordActivity;
import com.bs.cloud.activity.app.home.todo.serviceplan.ServicePlanRecordActivity;
import com.bs.cloud.model.event.ServiceRecordEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Recording a service: a pending plan carried out is listed in the service records. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordActivityTest {
    private Server server;

    @Before
    public void signIn() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
    }

    /**
     * Opens the plan list with "tab" 1, expects one pending plan, and expects its row to start
     * AddService2Activity with "exePlanId" 9501. Submitting an address and description must finish
     * that screen, leave remainTimes at 2 on sign service 9101, and empty the plan list. The
     * record list must then hold three rows, with the new record at position 0.
     */
    @Test
    public void recordedServiceIsListed() {
        // the planned services of the team: 张桂兰's 血压测量 (plan 9501)
        Intent plans = new Intent(RuntimeEnvironment.getApplication(), ServicePlanRecordActivity.class).putExtra("tab", 1);
        ServicePlanRecordActivity planList = Robolectric.buildActivity(ServicePlanRecordActivity.class, plans).setup().get();
        RecyclerView rows = planList.findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        rowAt(rows, 0).performClick();
        Intent record = shadowOf(planList).getNextStartedActivity();
        assertEquals(9501, record.getIntExtra("exePlanId", 0));

        AddService2Activity add = Robolectric.buildActivity(AddService2Activity.class, record).setup().get();
        ((TextView) add.findViewById(R.id.etAddr)).setText("潘家园南里5号楼");
        ((TextView) add.findViewById(R.id.etDesc)).setText("血压138/85，继续服药");
        add.findViewById(R.id.tvSubmit).performClick();
        AppTestSupport.idleUntil(add::isFinishing);
        // The value is read straight from the server store, so this checks what the submit sent,
        // not what any screen shows.
        assertEquals(2, server.store().find("signServices", "signServiceId", 9101).getIntValue("remainTimes"));
        // ServiceRecordEvent: the plan is no longer pending
        AppTestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 0);

        ServiceRecordActivity records = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
        // The record list sits inside a refreshable wrapper; getRefreshableView returns the inner
        // RecyclerView whose adapter is counted.
        RecyclerView list = records.getRecyclerView().getRefreshableView();
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The record just submitted is expected at position 0 of the three rows.
        View first = rowAt(list, 0);
        assertEquals("血压测量", ((TextView) first.findViewById(R.id.tvService)).getText().toString());
        assertEquals("张桂兰", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("血压138/85，继续服药", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("王建国", ((TextView) first.findViewById(R.id.tvUser)).getText().toString());
    }

    /**
     * Expects the choice screen to list only team residents who still have a service left. Tapping
     * one must start ChoiceServiceRecordActivity with that resident's mpiId, and posting a
     * ServiceRecordEvent must finish the choice screen.
     */
    @Test
    public void choiceListsOnlyResidentsWithServicesLeft() {
        ChoiceResidentsActivity choice = Robolectric.buildActivity(ChoiceResidentsActivity.class).setup().get();
        // the list is back in place (not the loading view) once the rows are in
        AppTestSupport.idleUntil(() -> choice.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) choice.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
        // Fetched only after the wait, because before the rows arrive findViewById can return null
        // here.
        RecyclerView rows = choice.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (ResidentRecordVo vo : ((CommonAdapter<ResidentRecordVo>) rows.getAdapter()).getDatas()) {
            names.add(vo.personName);
        }
        // Passing null sorts by natural String order, so the comparison below does not depend on
        // the order the server returns.
        names.sort(null);
        // team 11's residents with a service left (王秀英 signed none; 吴秀兰 and 郑国强 neither)
        assertEquals("[周明, 张桂兰, 李建国, 陈小雨]", names.toString());

        List<ResidentRecordVo> data = ((CommonAdapter<ResidentRecordVo>) rows.getAdapter()).getDatas();
        int i = 0;
        // The loop has no bound and relies on the resident being present, which the assertion
        // above already proved; otherwise get throws IndexOutOfBoundsException.
        while (!"张桂兰".equals(data.get(i).personName)) {
            i++;
        }
        rowAt(rows, i).findViewById(R.id.content).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(ChoiceServiceRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mpi0000000001", next.getStringExtra("mpiId"));

        // The assertion follows at once with no idling, so the screen's subscriber must act during
        // post itself.
        EventBus.getDefault().post(new ServiceRecordEvent());
        assertEquals(true, choice.isFinishing());
    }

    /** Lays the list out and returns row i. */
    static View rowAt(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
