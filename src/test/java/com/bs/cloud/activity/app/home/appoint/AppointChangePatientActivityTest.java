/*
 * Opens the family picker with a current patient in the userInfo extra and checks that this member
 * is marked. It then taps another member and reads the returned patient and the full member list
 * from the result intent.
 */
package com.bs.cloud.activity.app.home.appoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.user.UserInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The account's family (the holder first) is listed and the member tapped goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AppointChangePatientActivityTest {

    @Test
    public void chosenMemberComesBack() {
        AppTestSupport.server();
        // Only the login is needed here, not the doctor index.
        AppTestSupport.signIn("13800000001");
        UserInfoVo current = new UserInfoVo();
        // This mpiId identifies the member shown first, whose select mark is asserted below.
        current.mpiId = "mpi0000000101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointChangePatientActivity.class)
                .putExtra("userInfo", current);
        AppointChangePatientActivity activity = Robolectric.buildActivity(AppointChangePatientActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Three members come back for this account.
        AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        // Layout at 1080 by 1920 px binds the three cells so their children can be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ivSelect).getVisibility());

        grid.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("赵淑珍", ((UserInfoVo) result.getSerializableExtra("userInfo")).personName);
        // The result carries the whole list, not only the chosen member.
        assertEquals(3, ((ArrayList<?>) result.getSerializableExtra("dataList")).size());
    }
}
