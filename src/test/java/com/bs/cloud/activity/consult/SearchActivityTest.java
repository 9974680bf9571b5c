/*
 * Tests the consult search screen on a list handed in through the intent. The search helper types
 * a query and triggers it, and results appear in a floating-group expandable list. Tapping a row
 * opens that consult record, and the "more" row on a five-row preview swaps in an adapter that
 * lists every match.
 */
package com.bs.cloud.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Consult search: the text narrows the list handed in, a row opens its consult record. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchNarrowsListAndOpensRecord() {
        ArrayList<ConsultIndexVo> data = new ArrayList<>();
        data.add(consult("70001", "0", "李秀梅"));
        data.add(consult("70002", "0", "张伟"));
        data.add(consult("70003", "1", "潘家园家庭医生一队"));
        // Of the three, only the row named "张伟" contains "张". The group consult's name does not
        // match, so it adds no group.
        SearchActivity activity = search(data, "张");
        FloatingGroupExpandableListView list = activity.floatinggroup;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("张伟", ((ConsultIndexVo) adapter.getChild(0, 0)).objName);

        // getChildView builds the row's view, and clicking it opens the consult with the matched
        // record in the "data" extra.
        adapter.getChildView(0, 0, true, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("70002", ((ConsultIndexVo) next.getSerializableExtra("data")).consultRecordId);
    }

    /** A preview capped at five rows opens the group's full list, matched on the same names. */
    @Test
    public void moreRowListsEveryMatch() {
        ArrayList<ConsultIndexVo> data = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // Six rows whose names contain "张", followed by one that does not.
            data.add(consult("7000" + i, "0", "张医生" + i));
        }
        data.add(consult("70007", "0", "李秀梅"));
        SearchActivity activity = search(data, "张");
        FloatingGroupExpandableListView list = activity.floatinggroup;
        ExpandableListAdapter preview = list.getExpandableListAdapter();
        // The six matches are capped at five in the preview.
        assertEquals(5, preview.getChildrenCount(0));

        // The fifth preview row (index 4) carries the "more" link.
        preview.getChildView(0, 4, true, null, list).findViewById(R.id.moreLay).performClick();
        // Waits for the adapter to be replaced, then expects all six matches.
        AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != preview);
        assertEquals(6, list.getExpandableListAdapter().getChildrenCount(0));
    }

    /** Opens the search on the list handed in and searches the text, once the results are shown. */
    private static SearchActivity search(ArrayList<ConsultIndexVo> data, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", data);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        // Focus is set on the view and recorded as the screen's current focus before the search
        // action is sent.
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search);
        search.setText(text);
        // The search key's editor action starts the search; the helper then waits for the results
        // adapter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(() -> activity.floatinggroup.getExpandableListAdapter() != null);
        return activity;
    }

    private static ConsultIndexVo consult(String id, String flag, String name) {
        // Only the id, group flag and name are set, which is all the search and its assertions
        // read.
        ConsultIndexVo vo = new ConsultIndexVo();
        vo.consultRecordId = id;
        vo.groupConsultFlag = flag;
        vo.objName = name;
        return vo;
    }
}
