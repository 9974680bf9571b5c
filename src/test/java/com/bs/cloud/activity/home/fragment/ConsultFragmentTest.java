/*
 * Exercises the consult tab inside MainTabActivity. One test deletes the first consult row via
 * long press and the confirm dialog. It then pauses and resumes the activity to force a reload and
 * checks that the deleted record id stays absent. The other test connects the RongIM client as
 * doctor 2001 and sends one private and one group message. It checks that the conversation list
 * under rc_list titles them with names from the backend and passes the group's name to the chat it
 * opens. Both read row models through datas, which reaches past the SwipeMenuRecyclerView's
 * wrapper adapter.
 */
package com.bs.cloud.activity.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Consult tab: a row deleted by long press is gone, and stays gone when the list reloads; IM
 * conversations are titled with the colleague's and the group's names from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultFragmentTest {

    @Test
    public void deletedRowStaysDeleted() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        ConsultFragment fragment = null;
        // Keeps the last ConsultFragment found among the activity's added fragments.
        for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsultFragment) {
                fragment = (ConsultFragment) f;
            }
        }
        final RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        final View titleRefresh = fragment.getView().findViewById(R.id.titleRefresh);
        // the list's last load starts with the index info, before the conversation list is added
        AppTestSupport.idleUntil(() -> controller.get().findViewById(R.id.rc_list) != null);
        // Waits for three rows, for the title refresh indicator to be hidden so no load is
        // running, and for the first row's view holder to exist so it can be long-pressed.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3
                && titleRefresh.getVisibility() != View.VISIBLE
                && list.findViewHolderForAdapterPosition(0) != null);
        // Remembers the record id rather than the position, since positions shift once a row is
        // removed.
        String deleted = datas(list).get(0).consultRecordId;

        // A long press opens a confirm dialog. Clicking its btn_sure sends the delete.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The adapter shrinks to two rows once the delete completes.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // coming back to the screen reloads the list from the stand-in
        controller.pause().resume();
        AppTestSupport.idleUntil(() -> titleRefresh.getVisibility() != View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
        // Checks each remaining row by id, not just the count, so a different row going missing
        // would also fail.
        for (ConsultIndexVo vo : datas(list)) {
            assertFalse(deleted.equals(vo.consultRecordId));
        }
    }

    @Test
    public void conversationsShowNames() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");
        shadowOf(AppApplication.appApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Connects as doctor 2001 with callbacks that ignore the outcome. The sends below go
        // through the same RongIMClient instance.
        RongIMClient.connect("2001", new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // One private conversation with target 2002 and one group conversation with target 81002.
        // The list must turn these ids into names.
        send(Message.obtain("2002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")));
        send(Message.obtain("81002", Conversation.ConversationType.GROUP, TextMessage.obtain("大家好")));
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the list is added once the index info has loaded and the IM client has logged in
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.rc_list) != null);
        final ViewGroup rows = activity.findViewById(R.id.rc_list);
        // Rows can appear before their names do, so the wait covers both titles. The group
        // conversation is expected at index 0 and the private one at index 1.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2
                && "劲松转诊群".equals(title(rows, 0)) && "李秀梅".equals(title(rows, 1)));

        // the chat (and its members screen, given the chat's title) opens with the group's name
        rows.getChildAt(0).performClick();
        // Clicking a row starts the chat with a URI whose title query parameter carries the group
        // name.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("劲松转诊群", chat.getData().getQueryParameter("title"));
    }

    /**
     * Reads the title text of the conversation row at index i.
     */
    private static String title(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.rc_conversation_title)).getText().toString();
    }

    /**
     * Sends through the shared RongIMClient with null push content and push data, and a callback
     * that ignores every outcome.
     */
    private static void send(Message message) {
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * The RecyclerView's adapter wraps the real one. getOriginAdapter returns the
     * MultiItemTypeAdapter underneath, whose getDatas list holds the row models. The unchecked
     * casts assume the list is a SwipeMenuRecyclerView.
     */
    @SuppressWarnings("unchecked")
    private static List<ConsultIndexVo> datas(RecyclerView list) {
        return ((MultiItemTypeAdapter<ConsultIndexVo>) ((SwipeMenuRecyclerView) list).getOriginAdapter()).getDatas();
    }
}
