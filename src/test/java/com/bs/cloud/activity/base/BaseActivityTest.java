/*
 * Checks with one screen that the base activity ties EventBus registration to the screen's life:
 * registered after setup, an event handled while alive, and unregistered on destroy.
 */
package com.bs.cloud.activity.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.activity.app.my.dynamic.DynamicShowActivity;
import com.bs.cloud.model.event.DynamicSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The base screens register a subclass's @Subscribe methods with EventBus while it lives. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aSubscriberGetsItsEventsUntilDestroyed() {
        // Server and sign-in are set up before the screen is built.
        AppTestSupport.server();
        AppTestSupport.signIn("13800000001");
        ActivityController<DynamicShowActivity> controller = Robolectric.buildActivity(DynamicShowActivity.class).setup();
        DynamicShowActivity activity = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));

        EventBus.getDefault().post(new DynamicSuccessEvent(2));
        assertTrue("mode 2 closes the dynamic", activity.isFinishing());

        // Destroyed directly, without pause or stop, and registration must be gone after that.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
