/*
 * Tests the contacts tab of MainTabActivity. It covers the doctors page (a header row of consult
 * groups followed by doctors under letter headings), tapping a consult group to open its consult,
 * and a refresh that ends after switching to the residents page. It also checks the residents
 * page's header entries. openContacts starts the activity, waits for doctor info, clicks the
 * contacts tab and returns the ContactsFragment; child then finds a page inside that fragment's
 * child fragment manager. The w360dp-h1000dp qualifiers give a tall screen, so more rows fit and
 * get view holders.
 */
package com.bs.cloud.activity.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.managementtype.ManagementTypeActivity;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Contacts tab: the team's doctors sorted A-Z, one letter heading per group, and the consult groups;
 * the residents tab with its header entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DoctorsFragmentTest {

    /** Opens the main tabs as the signed-in doctor and taps the contacts tab. */
    private static ContactsFragment openContacts() {
        // Granted before the activity is built, so setup already runs with the permission.
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The contacts lists belong to the signed-in doctor, so the tab is opened only once the
        // application holds doctor info.
        AppTestSupport.idleUntil(() -> AppApplication.appApplication.getDocInfo() != null);
        activity.findViewById(R.id.lay2).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ContactsFragment) f;
            }
        }
        throw new AssertionError("ContactsFragment not added");
    }

    /** The contacts tab's fragment of that class (doctors or residents), or null while it is not added. */
    private static <T extends Fragment> T child(ContactsFragment contacts, Class<T> cls) {
        // Searches the ContactsFragment's child fragments, not the activity's. It returns null
        // instead of throwing so callers can poll until a page is added.
        for (Fragment f : contacts.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Taps a group row and returns the consult it opens. */
    private static ConsultIndexVo tapGroup(Activity activity, LinearLayout groups, int row) {
        // Clicks ll_group_item inside the row, not the row itself. The wait follows because the
        // consult may first have to be fetched or created on the server.
        groups.getChildAt(row).findViewById(R.id.ll_group_item).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
        return (ConsultIndexVo) next.getSerializableExtra("data");
    }

    @Test
    public void doctorsGroupedByFirstLetter() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        DoctorsFragment doctors = child(openContacts(), DoctorsFragment.class);
        final RecyclerView list = doctors.getView().findViewById(R.id.recyclerview);
        // header row + 3 doctors of team 11
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);

        // Rows are expected in order of the names' initial letters. A null entry marks a row whose
        // letter equals the previous row's, so its heading is hidden: here the second doctor
        // shares L with the first.
        String[] names = {"李秀梅", "刘芳", "王建国"};
        String[] words = {"L", null, "W"};
        for (int i = 0; i < 3; i++) {
            // Adapter positions are shifted by one for the header row.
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
        // The header row's ll_group holds one view per consult group, and one group is expected
        // for the doctor's team.
        LinearLayout groups = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group);
        assertEquals(1, groups.getChildCount());
    }

    @Test
    public void groupWithoutRecordOpensItsOwnConsult() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        // a second consult group of team 11, with no consult record yet
        JSONObject group = new JSONObject();
        // Added to the store before the contacts open, so the first load already includes it as
        // the second group.
        group.put("groupId", 93);
        group.put("groupName", "潘家园慢病随访组");
        group.put("teamId", 11);
        group.put("teamName", "潘家园家庭医生一队");
        server.store().list("consultGroups").add(group);
        ContactsFragment contacts = openContacts();
        final RecyclerView list = child(contacts, DoctorsFragment.class).getView().findViewById(R.id.recyclerview);
        // Waits until the header row's group list holds both groups.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(0) != null
                && ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group)).getChildCount() == 2);
        LinearLayout groups = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group);
        assertEquals("潘家园慢病随访组", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_groupName)).getText().toString());

        // group 91 has record 70003 and opens it directly
        ConsultIndexVo first = tapGroup(contacts.getActivity(), groups, 0);
        assertEquals("70003", first.consultRecordId);
        assertEquals("91", first.objId);

        // group 93 gets a record of its own, asked for by its id and name
        ConsultIndexVo vo = tapGroup(contacts.getActivity(), groups, 1);
        assertEquals("93", vo.objId);
        assertEquals("潘家园慢病随访组", vo.objName);
        // A groupConsultFlag of 1 marks a group consult, both in the returned vo and in the stored
        // record. Finding the record by the vo's id shows the vo came from that new record.
        assertEquals("1", vo.groupConsultFlag);
        JSONObject record = server.store().find("consultRecords", "consultRecordId", vo.consultRecordId);
        assertNotNull(record);
        assertEquals("1", record.getString("groupConsultFlag"));
        assertEquals("93", record.getString("groupId"));
    }

    /**
     * Has no assertion: it passes as long as setting the hint on a fragment with no activity or
     * view does not throw.
     */
    @Test
    public void visibleHintBeforeAttachDoesNotLoad() {
        // a pager sets the hint before the fragment is added; the list loads only once it is created
        new DoctorsFragment().setUserVisibleHint(true);
    }

    @Test
    public void refreshEndingAfterSwitchingToResidentsKeepsItsGroups() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ContactsFragment contacts = openContacts();
        DoctorsFragment doctors = child(contacts, DoctorsFragment.class);
        final RecyclerView list = doctors.getView().findViewById(R.id.recyclerview);
        AppTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group)).getChildCount() == 1);
        final LinearLayout groups = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_group);
        // This group is added only after the first load finished, so only the refresh below can
        // bring it in.
        JSONObject group = new JSONObject();
        group.put("groupId", 93);
        group.put("teamId", 11);
        server.store().list("consultGroups").add(group);

        // the doctors are pulled to refresh, and the residents tab is tapped before the reply
        doctors.onRefresh();
        contacts.getView().findViewById(R.id.tab2Layout).performClick();
        // The group list from the first load must still receive the refreshed groups, even though
        // the residents page is showing by then.
        AppTestSupport.idleUntil(() -> groups.getChildCount() == 2);
    }

    @Test
    public void residentsShowTheHeaderEntries() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        ContactsFragment contacts = openContacts();
        // tab2Layout switches the contacts tab to the residents page.
        contacts.getView().findViewById(R.id.tab2Layout).performClick();
        // The residents fragment is added on the tap and its view is created later, so both are
        // polled.
        AppTestSupport.idleUntil(() -> child(contacts, ResidentsFragment.class) != null
                && child(contacts, ResidentsFragment.class).getView() != null);
        final RecyclerView list = child(contacts, ResidentsFragment.class).getView().findViewById(R.id.recyclerview);
        // Waits for at least the header plus one row and for the last position's holder, so all
        // rows are bound before they are counted.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 2
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        assertEquals("header row + the doctor's 2 residents", 3, list.getAdapter().getItemCount());

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        View classify = header.findViewById(R.id.rl_classify);
        assertNotNull("the residents list has no header row", classify);
        // isShown is true only if the view and every ancestor are visible, so these checks also
        // confirm the header row itself is showing.
        assertTrue(classify.isShown());
        assertTrue(header.findViewById(R.id.rl_sign).isShown());
        assertTrue(header.findViewById(R.id.rl_inform).isShown());

        classify.performClick();
        // Clicking rl_classify starts ManagementTypeActivity right away, without a wait.
        Intent next = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(ManagementTypeActivity.class.getName(), next.getComponent().getClassName());
    }
}
