/*
 * Checks that steps fed to StepSensorStandIn reach the step page through StepService. The page
 * asks for the service, but Robolectric only records that request. The test therefore creates the
 * service itself from the recorded intent and sends it one start command before walking.
 */
package com.selverio.healthy.view.run;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.step.service.StepService;
import com.base.step.standin.StepSensorStandIn;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The step page starts the step service, which counts the phone's steps; the page shows today's. */
@RunWith(RobolectricTestRunner.class)
public class RunDayActivityTest {

    @Test
    public void stepsTakenAreCountedAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        StepSensorStandIn sensor = new StepSensorStandIn(app).start();
        UpdateBean user = new UpdateBean();
        user.dataId = "mpi0000000001";
        Intent intent = new Intent(app, RunDayActivity.class).putExtra("key1", user);
        RunDayActivity page = Robolectric.buildActivity(RunDayActivity.class, intent).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        // create runs before startCommand, as on a device; flags 0 and start id 1.
        Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);

        sensor.walk(3);
        // Runs what is queued on the main looper, so updates from the walk reach the page before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) page.findViewById(R.id.jkjc_run_steps)).getText().toString());
    }
}
