/*
 * Drives the resident-label screens under Robolectric against the test server from AppTestSupport,
 * signed in as a doctor of teams 11 and 12. Screens open each other through intents: the test
 * takes each one from the shadow's next started activity and starts it with start or launch, which
 * record every controller in started so tearDown can close them all. Results go back to the caller
 * with receiveResult. Loads are awaited with idleUntil on row counts or visible text. Lists are
 * forced through layout so view holders exist before they are clicked. Outcomes are checked on
 * screen and in the server's "groups" store.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
    /**
     * Test backend whose store the tests read after a save, to check what was actually written.
     */
    private Server server;
    /**
     * Every controller made by launch, in start order; tearDown destroys each one so no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Doctor 2002, of teams 11 and 12, signed in with the index the home screen stores. */
    @Before
    public void setUp() throws Exception {
        // The server is created before the sign-in call and kept for store lookups.
        server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000002");
    }

    /**
     * Two separate saves: the first only renames the label, the second only removes a member. Each
     * is checked as the edit screen finishes.
     */
    @Test
    public void customLabelRenamedThenAMemberRemoved() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        // The label page must reach 2 members before the test goes on; its edit grid then shows 3
        // cells, the two members plus the add tile.
        LabelDetailsActivity details = openLabel(types, "高血压随访", 2);
        EditLabelActivity edit = openEdit(details, 3);
        ((EditText) edit.findViewById(R.id.ed_type)).setText("高血压重点随访");
        clickAction(edit, 0);
        idleUntil(edit::isFinishing);
        // The label page is not restarted: its title must already show the new name once the edit
        // screen has finished.
        assertEquals("高血压重点随访", ((TextView) details.findViewById(R.id.tv_type)).getText().toString());

        EditLabelActivity edit2 = openEdit(details, 3);
        markForRemoval(edit2, "赵志强");
        clickAction(edit2, 0);
        idleUntil(edit2::isFinishing);
        // After the removal the label page's list drops from 2 rows to 1.
        idleUntil(() -> count(details) == 1);

        // reloaded, the types screen shows the new name with one member
        ManagementTypeActivity again = start(ManagementTypeActivity.class, null);
        TextView chip = waitForText(again, "高血压重点随访");
        // The member count sits in a sibling of the chip's text, reached through the chip's
        // parent.
        assertEquals("1", ((TextView) ((View) chip.getParent()).findViewById(R.id.tvNumber)).getText().toString());
    }

    @Test
    public void customLabelRenamedAndAMemberRemovedInOneSave() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        LabelDetailsActivity details = openLabel(types, "高血压随访", 2);
        EditLabelActivity edit = openEdit(details, 3);
        markForRemoval(edit, "赵志强");
        ((EditText) edit.findViewById(R.id.ed_type)).setText("高血压重点随访");
        clickAction(edit, 0);
        idleUntil(edit::isFinishing);

        // the one save both took 赵志强 out and renamed the group
        JSONObject group = server.store().find("groups", "groupId", "503");
        // Checked in the store, not on screen: group 503 holds the new name and keeps exactly one
        // of its two members.
        assertEquals("高血压重点随访", group.getString("groupName"));
        assertEquals(List.of("mpi0000000006"), group.getJSONArray("mpiIds").toJavaList(String.class));
    }

    @Test
    public void residentAddedToADefaultLabelJoinsItInTheirTeam() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        // 3 members on the label page give 4 edit cells, the last being the add tile.
        LabelDetailsActivity details = openLabel(types, "65岁以上老年人", 3);
        EditLabelActivity edit = openEdit(details, 4);
        RecyclerView grid = edit.findViewById(R.id.recyclerview);
        layout(grid);
        // Adapter position 3 is the cell after the three members, which is the add tile. Tapping
        // it starts the resident search.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The pick intent is kept so the search's result can later be delivered to the edit screen
        // against it.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AddResidentSearchActivity search = start(AddResidentSearchActivity.class, pick);
        RecyclerView residents = waitForPerson(search, "赵志强");
        // the members already in the label are not offered again
        assertEquals(-1, position(residents, "张桂兰"));
        residents.findViewHolderForAdapterPosition(position(residents, "赵志强")).itemView.findViewById(R.id.content).performClick();
        clickAction(search, 0);
        // Returns the search's result intent to the edit screen as if the picker had finished,
        // which triggers the edit screen's save.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        idleUntil(edit::isFinishing);
        idleUntil(() -> count(details) == 4);
        // The group is looked up by both code and team. The resident must now be in a team-12
        // group with code 03, and be its only member.
        JSONObject team12 = findGroup("03", 12);
        assertNotNull(team12);
        assertEquals(List.of("mpi0000000004"), team12.getJSONArray("mpiIds").toJavaList(String.class));
    }

    @Test
    public void newCustomLabelMadeFromChosenResidents() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        ((View) waitForText(types, "潘家园家庭医生一队人群").getParent()).findViewById(R.id.tv_newLabel).performClick();

        AddResidentSearchActivity search = start(AddResidentSearchActivity.class, shadowOf(types).getNextStartedActivity());
        RecyclerView residents = waitForPerson(search, "王秀英");
        // with the call icon gone the row keeps room for the name
        View row = residents.findViewHolderForAdapterPosition(position(residents, "王秀英")).itemView;
        assertTrue(row.findViewById(R.id.tv_name).getWidth() > 0);
        row.findViewById(R.id.content).performClick();
        layout(residents);
        residents.findViewHolderForAdapterPosition(position(residents, "陈小雨")).itemView.findViewById(R.id.content).performClick();
        clickAction(search, 0);

        // Confirming the chosen residents starts the naming screen, which the test then starts
        // itself.
        AddResidentLabelActivity add = start(AddResidentLabelActivity.class, shadowOf(search).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.ed_name)).setText("孕期随访");
        clickAction(add, 0);

        // Saving closes both the naming screen and the search under it.
        idleUntil(() -> add.isFinishing() && search.isFinishing());
        TextView chip = waitForText(types, "孕期随访");
        // The new chip counts the two residents chosen above.
        assertEquals("2", ((TextView) ((View) chip.getParent()).findViewById(R.id.tvNumber)).getText().toString());
    }

    @Test
    public void customLabelDeleted() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        LabelDetailsActivity details = openLabel(types, "高血压随访", 2);
        EditLabelActivity edit = openEdit(details, 3);

        // Delete asks for confirmation in a dialog. The latest dialog is that prompt, and
        // confirming it removes the group.
        edit.findViewById(R.id.tv_classify_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();

        // Both the edit screen and the label page close after the delete.
        idleUntil(() -> edit.isFinishing() && details.isFinishing());
        assertNull(server.store().find("groups", "groupId", "503"));
        // reloaded, team 12 keeps only its "全部" chip
        ManagementTypeActivity again = start(ManagementTypeActivity.class, null);
        TextView title = waitForText(again, "劲松家庭医生二队人群");
        // The chip container is a child of the title's grandparent, not of the title row itself.
        ViewGroup chips = ((View) title.getParent().getParent()).findViewById(R.id.layLabel);
        // Waiting for at least one chip keeps the test from counting before the chips are filled.
        idleUntil(() -> chips.getChildCount() > 0);
        assertEquals(1, chips.getChildCount());
    }

    @Test
    public void teamsAllChipListsOnlyThatTeamsResidents() {
        ManagementTypeActivity types = start(ManagementTypeActivity.class, null);
        TextView title = waitForText(types, "劲松家庭医生二队人群");
        ViewGroup chips = ((View) title.getParent().getParent()).findViewById(R.id.layLabel);
        idleUntil(() -> chips.getChildCount() > 0);
        // The first chip of team 12's row is its "全部" chip, which opens the team's full resident
        // list.
        chips.getChildAt(0).performClick();

        TeamAllLabelActivity all = start(TeamAllLabelActivity.class, shadowOf(types).getNextStartedActivity());
        RecyclerView list = waitForPerson(all, "赵志强");
        // Team 12 has two residents, and this list must hold both.
        assertEquals(2, count(all));
        assertNotEquals(-1, position(list, "刘德福"));
    }

    @Test
    public void teamsAllScreenTurnsToTheTeamOfANewIntent() {
        // Launched rather than started, so the controller can deliver a second intent to the same
        // screen.
        ActivityController<TeamAllLabelActivity> controller = launch(TeamAllLabelActivity.class, teamIntent(12));
        TeamAllLabelActivity all = controller.get();
        waitForPerson(all, "赵志强");
        assertEquals("劲松家庭医生二队", title(all));

        // The title changes as soon as the new intent is delivered, before any reload. The list is
        // then awaited, because it reloads for team 11.
        controller.newIntent(teamIntent(11));
        assertEquals("潘家园家庭医生一队", title(all));
        RecyclerView list = waitForPerson(all, "张桂兰");
        // team 11's six signed residents, none of team 12's
        assertEquals(6, count(all));
        assertEquals(-1, position(list, "赵志强"));
        assertEquals(-1, position(list, "刘德福"));
    }

    @Test
    public void residentLabelsKeepTheirCustomLabelTicked() {
        // A custom label (type 2, group 503) the resident already has, handed in as history so it
        // starts ticked.
        ResidentLabelVo had = new ResidentLabelVo();
        had.groupId = "503";
        had.groupCode = "503";
        had.groupName = "高血压随访";
        had.type = 2;
        ArrayList<ResidentLabelVo> his = new ArrayList<>();
        his.add(had);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentLabelActivity.class);
        intent.putExtra(ResidentLabelActivity.TEAMID, 12);
        intent.putExtra(ResidentLabelActivity.HIS_DATA, his);
        ResidentLabelActivity labels = start(ResidentLabelActivity.class, intent);
        // Two rows are awaited before one is tapped.
        idleUntil(() -> count(labels) == 2);
        RecyclerView list = labels.findViewById(R.id.recyclerview);
        layout(list);
        ((View) findText(list, "高血压人群").getParent()).performClick();
        clickAction(labels, 0);

        // The result lists the newly ticked default label (code "04") first, then the custom label
        // carried over from the history.
        List<ResidentLabelVo> result = (List<ResidentLabelVo>) shadowOf(labels).getResultIntent()
                .getSerializableExtra(ResidentLabelActivity.RESULT);
        assertEquals(2, result.size());
        assertEquals("04", result.get(0).groupCode);
        assertEquals("高血压随访", result.get(1).groupName);
    }

    /** Starts the screen, to be destroyed after the test (its EventBus subscriptions with it). */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return launch(screen, intent).get();
    }

    /** As start, keeping the controller (to deliver new intents). */
    private <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume before it is returned and
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    private static Intent teamIntent(int teamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamAllLabelActivity.class);
        // TeamAllLabelActivity reads its team from this extra, which is also what newIntent swaps.
        intent.putExtra(TeamAllLabelActivity.CONVEY_TEAMID, teamId);
        return intent;
    }

    private static String title(Activity activity) {
        // Reads the screen's action-bar title.
        return ((TextView) activity.findViewById(R.id.baselib_actionbar_title)).getText().toString();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each screen goes through pause, stop and destroy in that order.
            controller.pause().stop().destroy();
        }
    }

    /** Taps the edit action of the label page and waits for the member grid (with its add tile). */
    private EditLabelActivity openEdit(LabelDetailsActivity details, int cells) {
        // The edit action is the first of the label page's title-bar actions. cells counts members
        // plus the add tile.
        clickAction(details, 0);
        EditLabelActivity edit = start(EditLabelActivity.class, shadowOf(details).getNextStartedActivity());
        idleUntil(() -> count(edit) == cells);
        return edit;
    }

    /** Turns on the edit screen's delete mode and marks that member for removal. */
    private static void markForRemoval(EditLabelActivity edit, String personName) {
        // Delete mode comes first, so the per-member delete icons can be tapped.
        edit.findViewById(R.id.tv_del).performClick();
        RecyclerView grid = edit.findViewById(R.id.recyclerview);
        // Laid out so the member's view holder exists before it is looked up.
        layout(grid);
        grid.findViewHolderForAdapterPosition(position(grid, personName)).itemView.findViewById(R.id.iv_delete).performClick();
    }

    /** Opens the label chip of that name on the types screen and waits for its members. */
    private LabelDetailsActivity openLabel(ManagementTypeActivity types, String name, int members) {
        TextView chip = waitForText(types, name);
        View view = chip;
        // Climbs from the label's text to its ll_label ancestor, which takes the click that opens
        // the label page.
        while (view.getId() != R.id.ll_label) {
            view = (View) view.getParent();
        }
        view.performClick();
        LabelDetailsActivity details = start(LabelDetailsActivity.class, shadowOf(types).getNextStartedActivity());
        idleUntil(() -> count(details) == members);
        return details;
    }

    private static TextView waitForText(Activity activity, String text) {
        // The list can be missing while a load view stands in its place, so its absence only means
        // "not yet".
        idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            if (list == null) {
                return false;
            }
            // Laid out on every poll, so rows bound since the last check are searched too.
            layout(list);
            return findText(list, text) != null;
        });
        return findText(activity.findViewById(R.id.recyclerview), text);
    }

    /**
     * Depth-first search in child order. It returns the first view whose whole text equals the
     * given text, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int position(RecyclerView list, String personName) {
        // Searches the adapter's data rather than the views, so rows that have not been laid out
        // are found too. Returns the first matching index, or -1.
        List<ResidentRecordVo> datas = ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (personName.equals(datas.get(i).personName)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the screen's list shows that resident, and lays the list out. */
    static RecyclerView waitForPerson(Activity activity, String personName) {
        idleUntil(() -> activity.findViewById(R.id.recyclerview) != null
                && position(activity.findViewById(R.id.recyclerview), personName) != -1);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layout(list);
        return list;
    }

    /** Rows of the screen's list; -1 while a load view stands in its place. */
    private static int count(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Uses the adapter's item count, not the number of child views, so rows that are off
        // screen are counted.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void layout(RecyclerView list) {
        // Fixed exact bounds of 1080×4000 make the list create holders for every row that fits
        // within 4000 pixels. Rows beyond that get none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the title bar's right action (its text, or its icon when it has no text). */
    private static void clickAction(Activity activity, int index) {
        // index picks among the title bar's action views; 0 is the first.
        View action = ((ViewGroup) activity.findViewById(R.id.baselib_actionbar_actions)).getChildAt(index);
        View text = action.findViewById(R.id.baselib_action_text);
        // An action shows either text or an icon, so the tap goes to whichever is visible.
        if (text.getVisibility() == View.VISIBLE) {
            text.performClick();
        } else {
            action.findViewById(R.id.baselib_action_icon).performClick();
        }
    }

    private JSONObject findGroup(String code, int teamId) {
        // Matching on both fields matters: the same group code can exist for more than one team,
        // and code alone could return another team's group.
        for (int i = 0; i < server.store().list("groups").size(); i++) {
            JSONObject group = server.store().list("groups").getJSONObject(i);
            if (code.equals(group.getString("groupCode")) && group.getIntValue("teamId") == teamId) {
                return group;
            }
        }
        return null;
    }
}
