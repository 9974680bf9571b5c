/*
 * Runs MainTabActivity against the server from AppTestSupport. After sign-in, it waits for the
 * consult list to fill and for a device entry to reach the server's store, then checks the stored
 * push id and install id. It also checks tab switching by click and by setting the pager item, the
 * name shown on my tab, and back-key handling. The fragment helper has package access; it finds a
 * tab's fragment among those the activity's support fragment manager has added.
 */
package com.bs.cloud.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.fragment.ConsultFragment;
import com.bs.cloud.activity.home.fragment.My2Fragment;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.base.TPreferences;

import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main tabs: the consult tab loads from the stand-in, tabs switch by tap and swipe, back returns to tab 0. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Returns the first added fragment that is an instance of cls. It throws an AssertionError
     * when none is added, so a missing tab fails with its class name instead of a null pointer.
     */
    static <T extends Fragment> T fragment(MainTabActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    @Test
    public void tabsLoadAndSwitch() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        // READ_PHONE_STATE is granted before the activity is built, so any check made during setup
        // already sees it.
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

        final RecyclerView consults = fragment(activity, ConsultFragment.class).getView().findViewById(R.id.recyclerview);
        // Waits for both results together, three consult rows and at least one device entry in the
        // store, because they arrive independently.
        AppTestSupport.idleUntil(() -> consults.getAdapter().getItemCount() == 3 && !server.store().devices().isEmpty());
        assertEquals("2001", AppApplication.appApplication.getDocInfo().doctorId);
        // Takes the first device entry in the store's devices map and checks its push id against
        // the registration id the JPush API reports for this context.
        JSONObject device = server.store().devices().values().iterator().next();
        assertEquals(JPushInterface.getRegistrationID(activity), device.getString("pushId"));
        // the install's id, kept for the next submit
        assertNotNull(device.getString("uuid"));
        assertEquals(TPreferences.getInstance().getStringData("deviceId"), device.getString("uuid"));

        // tap the contacts tab, swipe on to my tab
        activity.findViewById(R.id.lay2).performClick();
        // Clicking lay2 selects pager page 1, and its highlighted icon f2_p becomes fully opaque.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals(1f, activity.findViewById(R.id.f2_p).getAlpha(), 0f);
        // Setting the pager item directly, as a swipe would, must also move the highlight: page
        // 2's f5_p goes to alpha 1 and f2_p back to 0.
        activity.mViewPager.setCurrentItem(2);
        assertEquals(1f, activity.findViewById(R.id.f5_p).getAlpha(), 0f);
        assertEquals(0f, activity.findViewById(R.id.f2_p).getAlpha(), 0f);
        TextView name = fragment(activity, My2Fragment.class).getView().findViewById(R.id.tv_name);
        // My2Fragment shows the name from the signed-in doctor's info.
        assertEquals("王建国", name.getText().toString());

        // back goes to the first tab, then (pressed twice) leaves
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // From a page other than 0, the first back only returns the pager to page 0 and does not
        // finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, activity.mViewPager.getCurrentItem());
        // The activity finishes after two more presses on page 0. The test does not check whether
        // one press alone would finish it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
