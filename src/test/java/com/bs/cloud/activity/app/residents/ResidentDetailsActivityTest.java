/*
 * Exercises the resident details screen against the test backend: the favourite toggle, the label
 * picker result, the two tiles that open service records and the health record, and
 * pull-to-refresh with its failure paths. open builds the screen for a sign id, waits for the name
 * and then pauses for the favourite state. Most tests act on the screen, then read the backend
 * store or reopen the screen to see what persisted. The refresh tests pull through the
 * PtrFrameLayout directly and, where the reload cannot succeed, move the looper clock on until
 * refreshing stops.
 */
package com.bs.cloud.activity.app.residents;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.healthrecord.HealthRecordActivity;
import com.bs.cloud.activity.app.home.service.add.ChoiceServiceRecordActivity;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class ResidentDetailsActivityTest {
    /**
     * Reset for each test in setUp. The assertions read and change its store directly.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        ResidentsTestSupport.signInDoctor();
    }

    /**
     * Builds and fully sets up the screen for one sign id. A non-empty name text is taken as the
     * sign that the details are shown.
     */
    private ResidentDetailsActivity open(String signId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResidentDetailsActivity.class);
        intent.putExtra(ResidentDetailsActivity.SIGNID, signId);
        ResidentDetailsActivity act = Robolectric.buildActivity(ResidentDetailsActivity.class, intent).setup().get();
        idleUntil(() -> act.findViewById(R.id.tv_name) != null
                && ((TextView) act.findViewById(R.id.tv_name)).getText().length() > 0);
        // the favourite state is asked for after the details arrive
        long t = System.currentTimeMillis();
        // This is a time-based wait, because no view marks the favourite reply. Later icon clicks
        // depend on this pause being long enough.
        idleUntil(() -> System.currentTimeMillis() - t > 800);
        return act;
    }

    /**
     * The favourite icon is taken as the first action in the action bar. If the actions were
     * reordered, this would click something else.
     */
    private ImageView collectIcon(ResidentDetailsActivity act) {
        return ((ViewGroup) act.findViewById(R.id.baselib_actionbar_actions)).getChildAt(0)
                .findViewById(R.id.baselib_action_icon);
    }

    /**
     * Scans the store's addressList for an entry linking resident mpiId to collector 2001. Returns
     * null when there is none, which is how a removed favourite is checked.
     */
    private JSONObject favourite(String mpiId) {
        for (int i = 0; i < server.store().list("addressList").size(); i++) {
            JSONObject a = server.store().list("addressList").getJSONObject(i);
            if (mpiId.equals(a.getString("collectionedObjId")) && "2001".equals(a.getString("collectionObjId"))) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void favouriteTogglePersists() {
        ResidentDetailsActivity act = open("30003");
        assertEquals("王秀英", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
        collectIcon(act).performClick();
        // The toast marks the request as finished, so the store is read only after it.
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(favourite("mpi0000000003"));

        // A reopened screen reads the favourite state from the backend again, so the icon drawable
        // shows that the state persisted.
        ResidentDetailsActivity again = open("30003");
        ImageView icon = collectIcon(again);
        assertEquals(R.drawable.collected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // Removing a favourite first asks for confirmation, and the dialog's confirm button sends
        // the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(favourite("mpi0000000003"));
    }

    @Test
    public void chosenLabelsReplaceTheResidentsLabels() {
        ResidentDetailsActivity act = open("30003");
        ArrayList<ResidentLabelVo> labels = new ArrayList<>();
        labels.add(new ResidentLabelVo("04", "高血压人群", 1));
        Intent data = new Intent();
        data.putExtra("result", labels);
        act.findViewById(R.id.rl_label).performClick();
        // Answers the picker that the click started with RESULT_OK and one chosen label, without
        // building the picker screen.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, data);
        RecyclerView shown = act.findViewById(R.id.rlv_label);
        // Waits until the label list shows exactly the one chosen label.
        idleUntil(() -> shown.getAdapter().getItemCount() == 1);

        // A fresh screen loads the labels from the backend. One label with code 04 shows that the
        // choice replaced the earlier set rather than adding to it.
        ResidentDetailsActivity again = open("30003");
        RecyclerView reloaded = again.findViewById(R.id.rlv_label);
        assertEquals(1, reloaded.getAdapter().getItemCount());
        assertEquals("04", ((ResidentLabelVo) ((CommonAdapter) reloaded.getAdapter())
                .getDatas().get(0)).groupCode);
    }

    @Test
    public void tilesOpenTheResidentsServiceRecordsAndHealthRecord() {
        ResidentDetailsActivity act = open("30001");
        // The service-records tile is the first child of layApp. Its name is checked before the
        // click, so a reordered layout fails here.
        LinearLayout records = (LinearLayout) ((ViewGroup) act.findViewById(R.id.layApp)).getChildAt(0);
        assertEquals("服务记录", ((TextView) records.findViewById(R.id.tvName)).getText().toString());
        records.performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ChoiceServiceRecordActivity.class.getName(), intent.getComponent().getClassName());
        ChoiceServiceRecordActivity list = Robolectric.buildActivity(ChoiceServiceRecordActivity.class, intent).setup().get();
        // Waits for the started list screen to show exactly one record for this resident.
        idleUntil(() -> list.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);

        act.findViewById(R.id.rl_phr).performClick();
        intent = shadowOf(act).getNextStartedActivity();
        HealthRecordActivity record = Robolectric.buildActivity(HealthRecordActivity.class, intent).setup().get();
        idleUntil(() -> record.findViewById(R.id.layRecord) != null
                && ((ViewGroup) record.findViewById(R.id.layRecord)).getChildCount() > 0);
        ViewGroup lay = record.findViewById(R.id.layRecord);
        // Rows of layRecord are read by position; row 1 is expected to carry the blood-type value.
        assertEquals("A型", ((TextView) lay.getChildAt(1).findViewById(R.id.tvInfo)).getText().toString());
    }

    /**
     * Pulls the details down: the ptr frame goes to refreshing and calls the activity's onRefresh,
     * as a released pull does. The header is moved in 0 ms, since the frame's scroller never ends
     * on the paused looper's clock.
     */
    private PtrFrameLayout pull(ResidentDetailsActivity act) {
        PtrFrameLayout frame = act.findViewById(R.id.frame);
        frame.autoRefresh(true, 0);
        // Fails early if autoRefresh did not put the frame into the refreshing state.
        assertTrue(frame.isRefreshing());
        return frame;
    }

    /** The frame keeps refreshing at least 500 ms (posted with a delay), so the clock is moved on. */
    private void idleUntilRefreshEnds(PtrFrameLayout frame) {
        idleUntil(() -> {
            // Each check first moves the paused main looper's clock on by 100 ms, so the delayed
            // end of the refresh can run. Several rounds together cover the 500 ms minimum.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !frame.isRefreshing();
        });
    }

    @Test
    public void pullToRefreshShowsTheLabelsAndPacksOnce() {
        ResidentDetailsActivity act = open("30001");
        RecyclerView labels = act.findViewById(R.id.rlv_label);
        ViewGroup packs = act.findViewById(R.id.layApp_serviceBag);
        // These are the counts before the pull. The same counts afterwards show that the reload
        // did not add a second set of labels or packs.
        assertEquals(1, labels.getAdapter().getItemCount());
        assertEquals(1, packs.getChildCount());

        // the content comes back when the reloaded details are shown
        PtrFrameLayout frame = pull(act);
        // The frame becoming visible again marks the reloaded details as shown.
        idleUntil(() -> frame.getVisibility() == View.VISIBLE);
        assertEquals(1, labels.getAdapter().getItemCount());
        assertEquals(1, packs.getChildCount());
    }

    @Test
    public void refreshThatNoLongerFindsTheResidentStopsRefreshing() {
        ResidentDetailsActivity act = open("30001");
        // the resident's signing is gone from the backend before the pull
        server.store().list("residents").remove(server.store().find("residents", "signId", "30001"));
        // No assertion follows. The test passes only if idleUntilRefreshEnds sees refreshing end
        // even though the resident is gone.
        idleUntilRefreshEnds(pull(act));
    }

    @Test
    public void refreshThatFailsStopsRefreshing() {
        ResidentDetailsActivity act = open("30001");
        // the session runs out before the pull, so the details request is refused
        server.store().removeToken(AppApplication.appApplication.getAccessToken());
        // As above, the end of refreshing is the only check. An error path that left the frame
        // refreshing would keep the wait from finishing.
        idleUntilRefreshEnds(pull(act));
    }
}
