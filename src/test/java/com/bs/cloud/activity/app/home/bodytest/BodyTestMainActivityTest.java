/*
 * Loads the constitution-testing resident list after a sign-in with the doctor index. It checks
 * that tapping a row's content opens BodyTestPersonDetailActivity with that row's resident.
 */
package com.bs.cloud.activity.app.home.bodytest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.resident.ResidentRecordVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The doctor's signed residents are listed for constitution testing; a row opens that resident's record. */
@RunWith(RobolectricTestRunner.class)
public class BodyTestMainActivityTest {

    @Test
    public void residentsListed() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        BodyTestMainActivity activity = Robolectric.buildActivity(BodyTestMainActivity.class).setup().get();
        // Waits until the activity no longer reports itself empty, which happens only after the
        // reply from another thread.
        AppTestSupport.idleUntil(() -> !activity.isEmpty());
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        String name = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();

        // The click goes to the row's content view, which starts the detail screen.
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BodyTestPersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The resident is passed as a serialized extra, so its name must match the row that was
        // tapped.
        assertEquals(name, ((ResidentRecordVo) detail.getSerializableExtra("resident")).personName);
    }
}
