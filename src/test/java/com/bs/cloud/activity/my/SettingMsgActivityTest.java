/*
 * Opens SettingMsgActivity twice for the same signed-in user. The first instance turns only the
 * sound switch off and leaves through the action bar's back icon, which must save the switches to
 * the server's userPreferences list. The second instance must read them back: news still on, sound
 * off.
 */
package com.bs.cloud.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message switches: turned off, saved on back, read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingMsgActivityTest {

    @Test
    public void switchesSavedAreReadBack() {
        Server server = AppTestSupport.server();
        AppTestSupport.signIn("13800000001");

        SettingMsgActivity first = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
        final CheckBox news = first.findViewById(R.id.cb_news);
        // The switches become visible only once the saved settings have loaded, so visibility
        // marks the load as done.
        AppTestSupport.idleUntil(() -> news.getVisibility() == View.VISIBLE);
        assertTrue(news.isChecked());
        // the sound switch alone goes off
        ((CheckBox) first.findViewById(R.id.cb_sound)).performClick();
        // The clickable icon sits inside the action bar's back container. Leaving this way must
        // save the switches before the activity finishes.
        first.findViewById(R.id.baselib_actionbar_back).findViewById(R.id.baselib_action_icon).performClick();
        AppTestSupport.idleUntil(first::isFinishing);
        // "0" is the stored value for off. Only the first entry of userPreferences is read.
        assertEquals("0", server.store().list("userPreferences").getJSONObject(0).getString("soundSwitch"));

        SettingMsgActivity second = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
        final CheckBox news2 = second.findViewById(R.id.cb_news);
        AppTestSupport.idleUntil(() -> news2.getVisibility() == View.VISIBLE);
        assertTrue(news2.isChecked());
        // The switch that was not touched keeps its on state, and only the sound switch comes back
        // off.
        assertFalse(((CheckBox) second.findViewById(R.id.cb_sound)).isChecked());
    }
}
