/*
 * Opens the members screen for group "81001" first and keeps it, waiting until its title shows.
 * The rename screen is then built, a new name typed, and the action bar's "完成" clicked through
 * clickText. The new name must then appear in three places: the still-open members screen's title,
 * the server's group row, and the IM kit's conversation title.
 */
package com.bs.cloud.activity.app.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The owner renames a group: stored, shown on the open group screen and in the IM group cache. */
@RunWith(RobolectricTestRunner.class)
public class IMChatMembersNameActTest {

    @Test
    public void renamedGroupShowsNewName() throws Exception {
        Server server = AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        Intent members = new Intent(RuntimeEnvironment.getApplication(), IMChatMembersAct.class)
                .putExtra("Key1", "81001").putExtra("Key2", "高血压病例讨论");
        IMChatMembersAct membersAct = Robolectric.buildActivity(IMChatMembersAct.class, members).setup().get();
        TextView groupTitle = membersAct.findViewById(R.id.im_group_title);
        // The title becomes visible only after the group loads; the screen must be loaded and
        // alive before the rename so the update can reach it.
        AppTestSupport.idleUntil(() -> groupTitle.getVisibility() == View.VISIBLE);

        Intent rename = new Intent(RuntimeEnvironment.getApplication(), IMChatMembersNameAct.class)
                .putExtra("Key1", "81001").putExtra("Key2", "高血压病例讨论");
        IMChatMembersNameAct nameAct = Robolectric.buildActivity(IMChatMembersNameAct.class, rename).setup().get();
        ((EditText) nameAct.findViewById(R.id.title)).setText("高血压会诊群");
        clickText(nameAct.findViewById(R.id.actionbar), "完成");
        AppTestSupport.idleUntil(nameAct::isFinishing);

        // The test never reloads the members screen, so the new title reaches it only through the
        // rename.
        assertEquals("高血压会诊群", groupTitle.getText().toString());
        assertEquals("高血压会诊群", server.store().find("imGroups", "groupId", "81001").getString("groupName"));
        assertEquals("高血压会诊群", RongIM.getInstance().getConversationTitle(Conversation.ConversationType.GROUP, "81001"));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text,
     * comparing content so spans do not matter, and clicks it. If a match's performClick returns
     * false, the search goes on to later views. The method returns false when no click succeeded.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
