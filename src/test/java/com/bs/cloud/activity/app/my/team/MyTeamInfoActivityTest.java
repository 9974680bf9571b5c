/*
 * Checks the team member picker opened from a private chat. The activity is started with two
 * boolean extras and a one-id list, and the test waits for its member load and lays out the list.
 * It then compares the rows and the total count with the backend store. Selecting the second row
 * and tapping the action bar's done text must add exactly one group to the store's imGroups list
 * and start a chat intent for that group.
 */
package com.bs.cloud.activity.app.my.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import io.rong.imlib.RongIMClient;

/**
 * From a private chat with 李秀梅 (Key3), the team's other members load with the team's sign count;
 * picking 刘芳 creates a group of the three and opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTeamInfoActivityTest {

    @Test
    public void membersLoadAndGroupCreated() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        // Connects the IM client as user 2001, the id that heads the expected member list. Both
        // callbacks are empty, so a failed connection is not reported here.
        RongIMClient.connect("2001", new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // This baseline size lets the later assertion check for exactly one new group, whatever
        // groups the seed data already holds.
        int groups = server.store().list("imGroups").size();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeamInfoActivity.class)
                .putExtra("Key1", true).putExtra("Key2", true).putExtra("Key3", new ArrayList<>(Arrays.asList("2002")));
        MyTeamInfoActivity activity = Robolectric.buildActivity(MyTeamInfoActivity.class, intent).setup().get();
        // Waits until isEmpty turns false, that is until the member list has loaded.
        AppTestSupport.idleUntil(() -> !activity.isEmpty());
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // RecyclerView creates no child views until it is measured and laid out. An exact
        // 1080×1920 size leaves room for both rows, so child indexes 0 and 1 match adapter
        // positions 0 and 1.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("王建国", name(rows, 0));
        assertEquals("刘芳", name(rows, 1));
        // The expected total is derived from the store rather than hard-coded: residents of team
        // 11 whose signState is "13".
        assertEquals(String.valueOf(signedIn(server, 11)), ((TextView) activity.findViewById(R.id.tv_numberAll)).getText().toString());

        // Selects the second listed member. The done action is then found by its text, because the
        // test uses no id for it.
        rows.getChildAt(1).performClick();
        ArrayList<View> done = new ArrayList<>();
        activity.findViewById(R.id.actionbar).findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);

        JSONArray all = server.store().list("imGroups");
        assertEquals(groups + 1, all.size());
        JSONObject group = all.getJSONObject(all.size() - 1);
        // The order is asserted exactly: 2001 first, then 2004, then the id 2002 passed in Key3.
        assertEquals(Arrays.asList("2001", "2004", "2002"), group.getJSONArray("memberIds").toJavaList(String.class));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat intent's URI carries the conversation type as its last path segment and the new
        // group's id as its targetId parameter.
        assertEquals("group", chat.getData().getLastPathSegment());
        assertEquals(group.getString("groupId"), chat.getData().getQueryParameter("targetId"));
    }

    /**
     * Reads a child by index. This equals the adapter position only because the list was laid out
     * from the top with every row visible.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Counts the store's residents whose teamId equals teamId and whose signState is "13".
     * getIntValue yields 0 for a missing teamId, so such rows never count for a non-zero team.
     */
    private static int signedIn(Server server, int teamId) {
        int count = 0;
        JSONArray residents = server.store().list("residents");
        for (int i = 0; i < residents.size(); i++) {
            JSONObject r = residents.getJSONObject(i);
            if (r.getIntValue("teamId") == teamId && "13".equals(r.getString("signState"))) {
                count++;
            }
        }
        return count;
    }
}
