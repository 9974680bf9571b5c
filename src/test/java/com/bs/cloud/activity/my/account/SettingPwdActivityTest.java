/*
 * Drives the change-password screen against the in-process test server for a signed-in account. A
 * first submit with an old password the server turns down must leave the screen open with the
 * server's message as a toast. A second submit with the accepted old password must close the
 * screen and store the new password hashed.
 */
package com.bs.cloud.activity.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.server.Server;
import com.bsoft.baselib.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password: a wrong old password gets the 501 message, the right one changes it. */
@RunWith(RobolectricTestRunner.class)
public class SettingPwdActivityTest {

    @Test
    public void wrongOldPasswordThenRightOne() {
        Server server = AppTestSupport.server();
        AppTestSupport.signIn("13800000001");
        SettingPwdActivity activity = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.old);
        EditText newpwd = activity.findViewById(R.id.newpwd);

        old.setText("000000");
        newpwd.setText("654321");
        activity.findViewById(R.id.submit).performClick();
        // The wait ends on the toast text, which shows that the round trip for the first submit
        // has finished before the screen is checked.
        AppTestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Only the old field changes, because the new password field still holds 654321 from the
        // first try.
        old.setText("123456");
        activity.findViewById(R.id.submit).performClick();
        AppTestSupport.idleUntil(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The account store keeps the MD5 of the password, so the check compares hashes and not
        // the plain text.
        assertEquals(MD5.getMD5("654321"),
                server.store().find("accounts", "loginName", "13800000001").getString("pwd"));
        assertTrue(activity.isFinishing());
    }
}
