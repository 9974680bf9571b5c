/*
 * Drives the sign-review screens end to end under Robolectric against the in-process server from
 * AppTestSupport, checking both the views and the resident rows the server stores. Each test first
 * installs a doctor id and team list through signIn. It then builds each next activity by hand
 * from the intent the previous screen started, because Robolectric only records started intents.
 * The tab screen is held in tabsController so that tearDown can take it down after every test.
 * Lists fill asynchronously, so every check on them waits through AppTestSupport.idleUntil instead
 * of asserting at once.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.activity.app.home.termination.TerminationDetailsActivity;
import com.bs.cloud.R;
import com.bs.cloud.model.confirmsign.PatientVo;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign review: the pending tab, agreeing in ValidateActivity1, the outcome screen, the all-signs search. */
@RunWith(RobolectricTestRunner.class)
public class SignTabActivityTest {
    /**
     * Set only by start(); it stays null in tests that never open the tabs, and tearDown then does
     * nothing.
     */
    private ActivityController<SignTabActivity> tabsController;

    /** The tabs screen, destroyed after the test so that its tabs leave the EventBus. */
    private SignTabActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the tab fragments exist
        // and have begun loading by the time this returns.
        tabsController = Robolectric.buildActivity(SignTabActivity.class).setup();
        return tabsController.get();
    }

    @After
    public void tearDown() {
        if (tabsController != null) {
            // Pause and stop run before destroy so the activity leaves through each lifecycle
            // state in order, as on a device.
            tabsController.pause().stop().destroy();
        }
    }

    /**
     * Signs in as doctor "2002" with teams 11 and 12 and waits for tab 0 to hold two requests. It
     * agrees to one request and follows the started intents through the review and outcome
     * screens, then expects the tab to drop to one row and its badge to read "1".
     */
    @Test
    public void agreedRequestLeavesPendingTabAndShowsInAllSigns() {
        Server server = AppTestSupport.server();
        signIn("13800000002", "2002", 11, 12);
        SignTabActivity tabs = start();
        RecyclerView pending = list(tab(tabs, 0));
        // The adapter fills from an asynchronous server call, so the row count is polled;
        // asserting straight after start() would see an empty list.
        AppTestSupport.idleUntil(() -> pending.getAdapter().getItemCount() == 2);
        assertEquals("2", tabs.getCountView(0).getText().toString());

        // the request of 孙丽娟 (signId 30007) opens the review
        rowAt(pending, indexOf(pending, 30007)).performClick();
        // The click only records the intent; the review screen is built from it by hand two lines
        // down.
        Intent review = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ValidateActivity1.class.getName(), review.getComponent().getClassName());
        ValidateActivity1 validate = Robolectric.buildActivity(ValidateActivity1.class, review).setup().get();
        assertEquals("孙丽娟", ((TextView) validate.findViewById(R.id.tvName)).getText().toString());
        validate.findViewById(R.id.tvAgree).performClick();
        // The screen finishes only once the agree call has returned, so waiting on isFinishing
        // ensures the store row is written before it is read below.
        AppTestSupport.idleUntil(validate::isFinishing);
        assertEquals("13", server.store().find("residents", "signId", 30007).getString("signState"));

        // This is the intent the review screen started on success, so its extras carry the result
        // that SignStateActivity renders.
        Intent outcome = shadowOf(validate).getNextStartedActivity();
        SignStateActivity state = Robolectric.buildActivity(SignStateActivity.class, outcome).setup().get();
        assertEquals("签约成功", ((TextView) state.findViewById(R.id.tvInfo)).getText().toString());
        assertEquals("你已和孙丽娟签约成功，成为他的家庭医生", ((TextView) state.findViewById(R.id.tvResult)).getText().toString());

        // ConfirmSignEvent reloads the tab: the request has left it
        AppTestSupport.idleUntil(() -> pending.getAdapter().getItemCount() == 1);
        // indexOf returns -1 when no row holds that signId, so this proves the request is gone
        // rather than moved.
        assertEquals(-1, indexOf(pending, 30007));
        assertEquals("1", tabs.getCountView(0).getText().toString());

        // the all-signs search (tab 2) finds it signed
        Intent searchIntent = new Intent(RuntimeEnvironment.getApplication(), SignSearchActivity.class).putExtra("id", 2);
        SignSearchActivity search = Robolectric.buildActivity(SignSearchActivity.class, searchIntent).setup().get();
        // The query is typed and the IME search action is fired directly, as the keyboard's search
        // key would do.
        search.etSearch.setText("孙丽娟");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(() -> search.recyclerview.getAdapter().getItemCount() == 1);
        View row = rowAt(search.recyclerview, 0);
        // The click only records the intent to SignDetailActivity, which is checked last; the
        // state label is read from the same row view.
        row.performClick();
        assertEquals("已签约", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        assertEquals(SignDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Signs in as doctor "2001" and checks three things. A refusal without an opinion is blocked
     * by a toast and the screen stays open. A refusal with an opinion stores state "14" and the
     * opinion text on row 30009. A second review of the same request gets the backend's
     * already-handled toast and starts no outcome screen.
     */
    @Test
    public void refusedRequestSaysSo() {
        Server server = AppTestSupport.server();
        signIn("13800000001", "2001", 11);
        // opened with only the request's id, as the home card does
        PatientVo item = new PatientVo();
        // Only signId is set, so the resident name on the outcome screen must come from what the
        // review screen loads itself.
        item.signId = 30009;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidateActivity1.class).putExtra("item", item);
        ValidateActivity1 validate = Robolectric.buildActivity(ValidateActivity1.class, intent).setup().get();

        // refusing needs an opinion
        validate.findViewById(R.id.tvRefuse).performClick();
        assertEquals("请填写审核意见", ShadowToast.getTextOfLatestToast());
        assertFalse(validate.isFinishing());

        ((TextView) validate.findViewById(R.id.etReason)).setText("不在本团队服务范围");
        validate.findViewById(R.id.tvRefuse).performClick();
        AppTestSupport.idleUntil(validate::isFinishing);
        assertEquals("14", server.store().find("residents", "signId", 30009).getString("signState"));
        assertEquals("不在本团队服务范围", server.store().find("residents", "signId", 30009).getString("operInfo"));

        Intent outcome = shadowOf(validate).getNextStartedActivity();
        // The default passed here is true, so the check passes only if the extra is present and
        // false.
        assertFalse(outcome.getBooleanExtra("isAgree", true));
        SignStateActivity state = Robolectric.buildActivity(SignStateActivity.class, outcome).setup().get();
        assertEquals("签约失败", ((TextView) state.findViewById(R.id.tvInfo)).getText().toString());
        assertEquals("你未同意吴秀兰的签约申请，并反馈了审核意见", ((TextView) state.findViewById(R.id.tvResult)).getText().toString());
        // The health view is hidden on the outcome screen after a refusal.
        assertEquals(View.GONE, state.findViewById(R.id.tvHealth).getVisibility());

        // a request already handled is refused by the backend
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ValidateActivity1.class).putExtra("item", item);
        ValidateActivity1 second = Robolectric.buildActivity(ValidateActivity1.class, again).setup().get();
        second.findViewById(R.id.tvAgree).performClick();
        // The backend's error arrives asynchronously as a toast, so the test polls for its text
        // before checking that nothing was started.
        AppTestSupport.idleUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * Tab 1 holds one termination request for doctor "2001". Tapping it opens
     * TerminationDetailsActivity, and agreeing stores "32" on row 30010. Once the tab reloads to
     * zero rows, its count badge is hidden rather than showing "0".
     */
    @Test
    public void agreedTerminationLeavesItsTab() {
        Server server = AppTestSupport.server();
        signIn("13800000001", "2001", 11);
        SignTabActivity tabs = start();
        RecyclerView pending = list(tab(tabs, 1));
        AppTestSupport.idleUntil(() -> pending.getAdapter().getItemCount() == 1);
        rowAt(pending, 0).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TerminationDetailsActivity.class.getName(), detail.getComponent().getClassName());

        TerminationDetailsActivity termination = Robolectric.buildActivity(TerminationDetailsActivity.class, detail).setup().get();
        assertEquals("郑国强", ((TextView) termination.findViewById(R.id.tvName)).getText().toString());
        termination.findViewById(R.id.tvAgree).performClick();
        AppTestSupport.idleUntil(termination::isFinishing);
        assertEquals("32", server.store().find("residents", "signId", 30010).getString("signState"));
        // The tab reloads only after the details screen has finished, so the badge is checked once
        // the row count reaches zero.
        AppTestSupport.idleUntil(() -> pending.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, tabs.getCountView(1).getVisibility());
    }

    /**
     * Signs in by phone through AppTestSupport, then sets the application's index info to one
     * holding just this doctor id and one TeamVo per team id. Calling it with no team ids leaves
     * an empty team list.
     */
    static void signIn(String phone, String doctorId, int... teamIds) {
        AppTestSupport.signIn(phone);
        IndexVo index = new IndexVo();
        index.doctor = new DocInfoVo();
        index.doctor.doctorId = doctorId;
        index.teamList = new ArrayList<>();
        for (int id : teamIds) {
            index.teamList.add(new TeamVo(id));
        }
        AppApplication.appApplication.setIndexInfo(index);
    }

    /**
     * Matches the "position" int in each fragment's arguments rather than the fragment manager's
     * list order. Fragments without arguments are skipped, and a missing tab fails the test with
     * an AssertionError.
     */
    private static Fragment tab(SignTabActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(Fragment fragment) {
        // The fragment's view must already exist, which holds once the activity has gone through
        // setup().
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Scans the adapter's data rather than the views, so it also finds rows that are not laid out;
     * it returns the first matching position or -1.
     */
    private static int indexOf(RecyclerView list, int signId) {
        List<PatientVo> rows = ((CommonAdapter<PatientVo>) list.getAdapter()).getDatas();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).signId == signId) {
                return i;
            }
        }
        return -1;
    }

    /** Lays the list out and returns row i. */
    static View rowAt(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
