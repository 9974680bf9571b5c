/*
 * Drives the doctor search screen under Robolectric. It opens the activity with two doctors passed
 * as the "data" extra, searches for one character, and checks that exactly one row matches.
 * Clicking that row must start ConsultActivity with a consult record for that doctor. The expected
 * record id comes from whatever the server from AppTestSupport.server() returns, so the test
 * depends on that server's data.
 */
package com.bs.cloud.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.contacts.DocAndGroupVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Doctor search: a found doctor's row asks the server for the consult record with that doctor and opens it. */
@RunWith(RobolectricTestRunner.class)
public class DoctorAndGroupSearchActivityTest {

    @Test
    public void foundDoctorOpensTheirConsultRecord() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ArrayList<DocAndGroupVo> doctors = new ArrayList<>();
        doctors.add(doctor("2002", "李秀梅"));
        doctors.add(doctor("2003", "张伟"));
        // The list travels as a Serializable ArrayList under "data". Only the second doctor's name
        // contains the searched character, so a single match is expected below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorAndGroupSearchActivity.class).putExtra("data", doctors);
        DoctorAndGroupSearchActivity activity = Robolectric.buildActivity(DoctorAndGroupSearchActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.et_search);
        search.requestFocus();
        // Focus is set both on the view and on the shadow activity, so code that reads the
        // activity's current focus finds the search field.
        shadowOf(activity).setCurrentFocus(search);
        search.setText("张");
        // Triggers the search through the editor action, the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FloatingGroupExpandableListView list = activity.floatinggroup;
        // The list gets its adapter only once the search result is in, so the test waits for the
        // adapter instead of reading it at once.
        AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One child in the first group means only one of the two doctors matched.
        assertEquals(1, adapter.getChildrenCount(0));

        // The child view is built with no convertView and the list as parent, then clicked
        // directly. A started activity only appears after the server answers, so the test waits
        // for it.
        adapter.getChildView(0, 0, true, null, list).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
        ConsultIndexVo vo = (ConsultIndexVo) next.getSerializableExtra("data");
        // The record id must match the one the server returned, and objId must match the clicked
        // doctor's id rather than the other doctor's.
        assertEquals("70002", vo.consultRecordId);
        assertEquals("2003", vo.objId);
    }

    /**
     * Builds a DocAndGroupVo with only the member id and name set.
     */
    private static DocAndGroupVo doctor(String id, String name) {
        DocAndGroupVo vo = new DocAndGroupVo();
        vo.setMemberObjId(id);
        vo.setMemberName(name);
        return vo;
    }
}
