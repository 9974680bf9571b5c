/*
 * After fetching the server and signing in through AppTestSupport, the test builds the edit screen
 * with no content, finds the action bar view containing "发布" and clicks it. It then expects the
 * refusal toast, no dialog, and the store still holding 2 dynamics.
 */
package com.bs.cloud.activity.app.my.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Publishing an empty dynamic is refused with its message; nothing is asked or sent. */
@RunWith(RobolectricTestRunner.class)
public class DynamicEditActivityTest {

    @Test
    public void emptyDynamicRefused() {
        Server server = AppTestSupport.server();
        AppTestSupport.signIn("13800000001");
        DynamicEditActivity activity = Robolectric.buildActivity(DynamicEditActivity.class).setup().get();

        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
        // get(0) is the first such view in the action bar.
        activity.findViewById(R.id.actionbar).findViewsWithText(found, "发布", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The store is expected to still hold exactly 2 dynamics, so nothing was added by the
        // refused publish.
        assertEquals(2, server.store().list("dynamics").size());
    }
}
