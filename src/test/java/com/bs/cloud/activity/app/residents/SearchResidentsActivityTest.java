package com.bs.cloud.activity.app.residents;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseSearchActivity;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResidentsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
    }

    @Test
    public void searchNarrowsTheTeamsSignedResidentsByName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResidentsActivity.class);
        intent.putExtra(SearchResidentsActivity.TEAMID, "11");
        SearchResidentsActivity act = Robolectric.buildActivity(SearchResidentsActivity.class, intent).setup().get();
        RecyclerView list = ((BaseSearchActivity) act).recyclerview;
        // team 11's signed residents; 吴秀兰's sign (30009) is still under review
        idleUntil(() -> list.getAdapter().getItemCount() == 6);

        act.etSearch.setText("张");
        act.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        List<ResidentRecordVo> shown = ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas();
        assertEquals(1, shown.size());
        assertEquals("张桂兰", shown.get(0).personName);
    }
}
