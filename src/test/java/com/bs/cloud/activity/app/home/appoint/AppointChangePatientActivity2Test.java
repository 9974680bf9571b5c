/*
 * Opens the resident picker after a sign-in with the doctor index and waits for its list. It reads
 * the name in the second row and taps that row, then expects RESULT_OK with the same resident in
 * the userInfo extra.
 */
package com.bs.cloud.activity.app.home.appoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.user.UserInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The A-Z resident picker lists the doctor's residents and returns the one tapped as the patient. */
@RunWith(RobolectricTestRunner.class)
public class AppointChangePatientActivity2Test {

    @Test
    public void chosenResidentComesBack() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        AppointChangePatientActivity2 activity = Robolectric.buildActivity(AppointChangePatientActivity2.class).setup().get();
        // The null check lets the wait run even before the view exists; requiring more than one
        // item guarantees a child at position 1.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 1);
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Lays the rows out so that getChildAt returns views bound to the loaded data.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The name is read before the click, so the result can be compared with what was shown.
        String name = ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();

        rows.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, ((UserInfoVo) shadowOf(activity).getResultIntent().getSerializableExtra("userInfo")).personName);
    }
}
