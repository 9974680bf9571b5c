package com.bs.cloud.activity.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contacts tab: the team's doctors sorted A-Z, one letter heading per group, and the consult groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DoctorsFragmentTest {

    @Test
    public void doctorsGroupedByFirstLetter() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> AppApplication.appApplication.getDocInfo() != null);
        activity.findViewById(R.id.lay2).performClick();

        DoctorsFragment doctors = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof DoctorsFragment) {
                        doctors = (DoctorsFragment) child;
                    }
                }
            }
        }
        final RecyclerView list = doctors.getView().findViewById(R.id.recyclerview);
        // header row + 3 doctors of team 11
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);

        String[] names = {"李秀梅", "刘芳", "王建国"};
        String[] words = {"L", null, "W"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            TextView word = row.findViewById(R.id.tv_word);
            if (words[i] == null) {
                assertEquals(View.GONE, word.getVisibility());
            } else {
                assertEquals(View.VISIBLE, word.getVisibility());
                assertEquals(words[i], word.getText().toString());
            }
        }
        LinearLayout groups = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group);
        assertEquals(1, groups.getChildCount());
    }
}
