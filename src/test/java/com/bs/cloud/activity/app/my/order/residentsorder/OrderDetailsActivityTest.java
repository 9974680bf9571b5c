/*
 * Tests the appointment details screen and the cancel screen it starts for a result. The first
 * test makes a full round trip: the details load appointment "9802", and the cancel button starts
 * OrderCancelActivity for a result. The cancel screen stores a reason and returns RESULT_OK, which
 * is fed back with receiveResult so the details show the new state. The second test reuses one
 * cancel screen through newIntent and checks that the newer intent's appointment is the one
 * cancelled. Server rows are read to check the stored status, reason and canceller.
 */
package com.bs.cloud.activity.app.my.order.residentsorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.my.order.ResidentsOrderRecordVo;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A waiting appointment is turned down with a typed reason; its details then show it as not passed.
 * A cancel screen opened again for another appointment cancels that one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    @Test
    public void cancelledWithReason() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ResidentsOrderRecordVo vo = new ResidentsOrderRecordVo();
        // Only apptId is set; the rest is loaded by the screen, which is why the state is polled
        // before anything is clicked.
        vo.apptId = "9802";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("ResidentsOrderRecordVo", vo);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> "待确认".equals(state(details)));

        details.findViewById(R.id.tv_cancel_order).performClick();
        // The screen was started for a result, so the intent comes from the for-result queue and
        // is reused below when the result is delivered.
        Intent cancelIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, cancelIntent).setup().get();
        // With rel_check4 the stored reason is the typed feedback text; with rel_check2 the second
        // test stores a fixed text instead.
        cancel.findViewById(R.id.rel_check4).performClick();
        ((EditText) cancel.findViewById(R.id.et_feedback)).setText("居民已转诊上级医院");
        cancel.findViewById(R.id.btn_cancel).performClick();
        AppTestSupport.idleUntil(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());

        JSONObject appt = server.store().find("appointments", "apptId", "9802");
        assertEquals("04", appt.getString("apptStatus"));
        assertEquals("居民已转诊上级医院", appt.getString("cancelInfo"));
        assertEquals("王建国", appt.getString("cancelUserName"));

        // Hands the cancel screen's result to the details screen as its activity-result callback
        // would receive it; the details then show the new state.
        shadowOf(details).receiveResult(cancelIntent, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        AppTestSupport.idleUntil(() -> "未通过".equals(state(details)));
        assertEquals(View.GONE, details.findViewById(R.id.tv_cancel_order).getVisibility());
    }

    @Test
    public void cancelScreenOpenedAgainCancelsTheNewAppointment() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ActivityController<OrderCancelActivity> controller = Robolectric.buildActivity(OrderCancelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class).putExtra("apptId", "9801")).setup();
        // the running screen is launched again, now for appointment 9802
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class).putExtra("apptId", "9802"));
        OrderCancelActivity cancel = controller.get();
        cancel.findViewById(R.id.rel_check2).performClick();
        cancel.findViewById(R.id.btn_cancel).performClick();
        AppTestSupport.idleUntil(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());

        JSONObject appt = server.store().find("appointments", "apptId", "9802");
        assertEquals("04", appt.getString("apptStatus"));
        assertEquals("已经线下完成服务", appt.getString("cancelInfo"));
        // Appointment 9801, named only in the first intent, keeps "03", so the cancel used the
        // apptId from the newer intent alone.
        assertEquals("03", server.store().find("appointments", "apptId", "9801").getString("apptStatus"));
    }

    /** The state shown; the details replace the loading view once they arrive. */
    private static String state(Activity details) {
        TextView state = details.findViewById(R.id.tv_state);
        return state == null ? null : state.getText().toString();
    }
}
