/*
 * Signs in as doctor "2002", connects the IM client under that id and sends one message to group
 * "81001". It then opens the members screen for that group and quits through the delete button and
 * its confirmation dialog. Both sides are checked afterwards: the server's group row no longer
 * lists the member, and the client holds no group conversation. The callbacks are left empty
 * because results are read back from the store and the conversation list instead.
 */
package com.bs.cloud.activity.app.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** A member (not the owner) quits a group: the server drops the member and the conversation is removed. */
@RunWith(RobolectricTestRunner.class)
public class IMChatMembersActTest {

    @Test
    public void quittingRemovesMember() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000002");
        // The client connects under the same id as the signed-in doctor before anything is sent.
        RongIMClient.connect("2002", new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Sending to the group creates its conversation on the client, which the quit must remove;
        // without it the empty-list check at the end would pass without testing anything.
        RongIMClient.getInstance().sendMessage(Message.obtain("81001", Conversation.ConversationType.GROUP, TextMessage.obtain("大家好")),
                null, null, new IRongCallback.ISendMessageCallback() {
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

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMChatMembersAct.class)
                .putExtra("Key1", "81001").putExtra("Key2", "高血压病例讨论");
        IMChatMembersAct activity = Robolectric.buildActivity(IMChatMembersAct.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The grid must show the three members before quitting, so the screen has loaded the
        // group.
        AppTestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.im_delete).performClick();
        // The latest dialog is the confirmation raised by the delete button; its positive button
        // confirms the quit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);

        assertFalse(server.store().find("imGroups", "groupId", "81001").getJSONArray("memberIds").contains("2002"));
        List<Conversation> groups = new ArrayList<>();
        // The assertion right after this call assumes onSuccess has already run by the time the
        // call returns.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                groups.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, Conversation.ConversationType.GROUP);
        assertTrue(groups.isEmpty());
    }
}
