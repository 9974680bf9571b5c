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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", data);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.et_search);
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search);
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FloatingGroupExpandableListView list = activity.floatinggroup;
        AppTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("张伟", ((ConsultIndexVo) adapter.getChild(0, 0)).objName);

        adapter.getChildView(0, 0, true, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("70002", ((ConsultIndexVo) next.getSerializableExtra("data")).consultRecordId);
    }

    private static ConsultIndexVo consult(String id, String flag, String name) {
        ConsultIndexVo vo = new ConsultIndexVo();
        vo.consultRecordId = id;
        vo.groupConsultFlag = flag;
        vo.objName = name;
        return vo;
    }
}
