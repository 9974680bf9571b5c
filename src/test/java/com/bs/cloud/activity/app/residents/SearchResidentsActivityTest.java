/*
 * Opens the resident search from the main tabs, waits for the doctor's team's signed residents to
 * be listed, then searches for a single character and checks that the list narrows to one name.
 * The residents come from the backend set up in setUp and from the per-user cache that
 * ResidentsTestSupport prepares.
 */
package com.bs.cloud.activity.app.residents;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseSearchActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResidentsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
    }

    /**
     * Opened from the residents tab's search bar with the main tabs open, so that the consult tab's
     * conversation list is redrawn while the residents load (their names reach the IM kit).
     */
    @Test
    public void searchNarrowsTheTeamsSignedResidentsByName() {
        // Granted before the tabs are built, so MainTabActivity finds READ_PHONE_STATE already
        // allowed.
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Both tab clicks and the drained looper come before the search bar is looked up and
        // clicked.
        tabs.findViewById(R.id.lay2).performClick();
        tabs.findViewById(R.id.tab2Layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchResidentsActivity.class.getName(), intent.getComponent().getClassName());
        SearchResidentsActivity act = Robolectric.buildActivity(SearchResidentsActivity.class, intent).setup().get();
        // The list is read through the BaseSearchActivity field.
        RecyclerView list = ((BaseSearchActivity) act).recyclerview;
        // team 11's signed residents; 吴秀兰's sign (30009) is still under review
        idleUntil(() -> list.getAdapter().getItemCount() == 6);

        act.etSearch.setText("张");
        // The search is triggered through the editor's search action, as the keyboard's search key
        // would send it.
        act.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The adapter's data is read right after the action, with no wait, so the filter has to
        // apply at once.
        List<ResidentRecordVo> shown = ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas();
        assertEquals(1, shown.size());
        assertEquals("张桂兰", shown.get(0).personName);
    }
}
