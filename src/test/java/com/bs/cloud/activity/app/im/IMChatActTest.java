/*
 * Opens the chat activity from a view intent carrying a private-conversation URI, after a server
 * and sign-in from AppTestSupport, and expects the closed notice to appear while the input
 * extension stays gone.
 */
package com.bs.cloud.activity.app.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Private chat opened by the IM conversation URI: a closed consult hides the input and says so. */
@RunWith(RobolectricTestRunner.class)
public class IMChatActTest {

    @Test
    public void closedChatIsReported() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signInWithIndex("13800000001");

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.bs.cloud.expert.chaoyang/conversation/private?targetId=2003&title=张伟"));
        IMChatAct activity = Robolectric.buildActivity(IMChatAct.class, intent).setup().get();

        View closed = activity.findViewById(R.id.close_name);
        // The closed state arrives asynchronously, so the notice's visibility is polled; the
        // extension is checked only after it shows.
        AppTestSupport.idleUntil(() -> closed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rc_extension).getVisibility());
    }
}
