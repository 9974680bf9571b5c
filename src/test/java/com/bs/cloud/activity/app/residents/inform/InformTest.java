/*
 * Covers the notice flow for doctor 2002: picking a template, choosing a resident group or single
 * residents, confirming, and checking what the backend stored. start builds each screen and
 * records its controller, so tearDown can pause, stop and destroy all of them before the next
 * test. Screens are chained through the intent the previous screen started, and the group picker's
 * result is handed back with receiveResult. count, layout and position read a screen's list once
 * it has replaced its loading view, and lay it out so that view holders exist.
 */
package com.bs.cloud.activity.app.residents.inform;

import static com.bs.cloud.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.resident.inform.InformTempVo;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformTest {
    /**
     * Fresh for each test from setUp; the sent notices and uploaded files are read from its store.
     */
    private Server server;
    /**
     * Holds every controller start creates, in creation order; tearDown walks this list.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Doctor 2002, of teams 11 and 12, signed in with the index the home screen stores. */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000002");
    }

    @Test
    public void templateSentToAChosenGroup() {
        InfoTempTypeActivity temps = start(InfoTempTypeActivity.class, null);
        // Waits for the three templates, then lays out the list so the first row's holder exists.
        idleUntil(() -> count(temps) == 3);
        RecyclerView tempList = temps.findViewById(R.id.recyclerview);
        layout(tempList);
        tempList.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The clicked template row started the choice screen, and that intent builds it here.
        InfoResidentChoiceActivity choice = start(InfoResidentChoiceActivity.class, shadowOf(temps).getNextStartedActivity());
        idleUntil(() -> count(choice) > 0);
        choice.findViewById(R.id.layGroups).performClick();

        Intent pick = shadowOf(choice).getNextStartedActivity();
        InfoResidentGroupActivity groups = start(InfoResidentGroupActivity.class, pick);
        // default labels 03 and 02 of the teams, and team 12's own label
        idleUntil(() -> count(groups) == 3);
        RecyclerView groupList = groups.findViewById(R.id.recyclerview);
        layout(groupList);
        List<ResidentLabelVo> labels = ((CommonAdapter<ResidentLabelVo>) groupList.getAdapter()).getDatas();
        // Position 2 is clicked, and its groupId 503 is checked in the same data list the rows
        // show.
        groupList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("503", labels.get(2).groupId);
        // Action 0 of the group screen's action bar is clicked; that screen's result intent is
        // then forwarded.
        clickAction(groups, 0);
        // The result goes back together with the original pick intent, so the choice screen can
        // match it to its request.
        shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertEquals("已选择1个群组", ((TextView) choice.findViewById(R.id.tvGroups)).getText().toString());

        choice.findViewById(R.id.sign).performClick();
        // Sending needs confirmation, given by the latest dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        JSONArray notices = server.store().list("notices");
        // The wait covers both the template screen and the choice screen finishing.
        idleUntil(() -> temps.isFinishing() && choice.isFinishing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject notice = notices.getJSONObject(0);
        assertEquals("701", notice.getString("notificationDefineId"));
        assertEquals("老年人免费体检通知", notice.getString("title"));
        assertEquals("503", notice.getJSONArray("signPersonGroupList").getJSONObject(0).getString("groupId"));
        // The notice went to a group only, so no single receivers are stored.
        assertEquals(0, notice.getJSONArray("receivers").size());
    }

    @Test
    public void noticeWithImagesUploadsThem() throws Exception {
        File image = File.createTempFile("notice", ".png");
        // These exact bytes are later compared with the file the store holds for the notice's
        // first image id.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        InformTempVo temp = new InformTempVo();
        // The template is built in the test with one local image path and passed in the intent, so
        // the template screen is not used.
        temp.notificationDefineId = 702;
        temp.notificationName = "慢病随访提醒";
        temp.content = "请近期复查血压。";
        temp.imgPath = new ArrayList<>();
        temp.imgPath.add(image.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoResidentChoiceActivity.class);
        intent.putExtra(InfoResidentChoiceActivity.INFORMTEMPVO, temp);
        InfoResidentChoiceActivity choice = start(InfoResidentChoiceActivity.class, intent);
        idleUntil(() -> count(choice) > 0);
        RecyclerView residents = choice.findViewById(R.id.recyclerview);
        layout(residents);
        // The resident's row is found by name, so the test does not depend on list order; the
        // row's content view is clicked.
        residents.findViewHolderForAdapterPosition(position(residents, "张桂兰")).itemView
                .findViewById(R.id.content).performClick();

        choice.findViewById(R.id.sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        idleUntil(choice::isFinishing);
        JSONObject notice = server.store().list("notices").getJSONObject(0);
        assertEquals("mpi0000000001", notice.getJSONArray("receivers").getJSONObject(0).getString("receiver"));
        // The upload is checked end to end: the notice's first image id must resolve in the store
        // to the same bytes.
        assertArrayEquals(bytes, server.store().file(notice.getJSONArray("imageIds").getIntValue(0)));
    }

    @Test
    public void nothingChosenIsNotSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoResidentChoiceActivity.class);
        // An empty template is enough, since the check for a choice comes before anything is sent.
        intent.putExtra(InfoResidentChoiceActivity.INFORMTEMPVO, new InformTempVo());
        InfoResidentChoiceActivity choice = start(InfoResidentChoiceActivity.class, intent);
        idleUntil(() -> count(choice) > 0);
        choice.findViewById(R.id.sign).performClick();
        assertEquals("请选择居民或群组", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog was shown, so the send stopped at the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Starts the screen, to be destroyed after the test (its EventBus subscriptions with it). */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before the controller
        // is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Takes each recorded controller through pause, stop and destroy, in the order the
            // screens were started.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the adapter index of the first resident with that name. Throws AssertionError naming
     * the resident when none matches, so a missing row fails clearly.
     */
    private static int position(RecyclerView list, String personName) {
        List<ResidentRecordVo> datas = ((CommonAdapter<ResidentRecordVo>) list.getAdapter()).getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (personName.equals(datas.get(i).personName)) {
                return i;
            }
        }
        throw new AssertionError(personName + " not listed");
    }

    /** Rows of the screen's list; -1 while a load view stands in its place. */
    private static int count(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A null list means the loading view is still shown. Returning -1 keeps conditions such as
        // > 0 false while waiting.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void layout(RecyclerView list) {
        // An exact 1080×4000 size gives these short lists a view holder for every row.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static void clickAction(Activity activity, int index) {
        // Takes the action at index in the base action bar and clicks its text view.
        View action = ((ViewGroup) activity.findViewById(R.id.baselib_actionbar_actions)).getChildAt(index);
        action.findViewById(R.id.baselib_action_text).performClick();
    }
}
