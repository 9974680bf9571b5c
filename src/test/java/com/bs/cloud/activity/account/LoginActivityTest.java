/*
 * Drives LoginActivity through its buttons and checks the outcome in AppApplication, in the
 * started intents and in the Server store. setUp resets Server and creates a fresh login screen
 * for each test. Replies come on other threads, so checks made after a request wait through
 * AppTestSupport.idleUntil. The last two tests bypass the form with AppTestSupport.signIn: one
 * shows that a stored login skips the form, the other logs out from SettingActivity.
 */
package com.bs.cloud.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.R;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.activity.my.SettingActivity;
import com.bs.cloud.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: login into the main tabs, its refusals, a stored login, and logout back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Server server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        // server() also resets the store and points the app's URLs at its port, so each test sees
        // the same seed data.
        server = AppTestSupport.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and presses login, as a user would; checks that fail locally show a toast
     * at once.
     */
    private void login(String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginGoesToTheMainTabsWithTheDoctorStored() {
        login("13800000001", "123456");
        // The activity finishes only after the login reply is handled, so this wait covers the
        // whole round trip.
        AppTestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Because the default is true, this passes only if the login put isLoad = false into the
        // intent explicitly.
        assertFalse(next.getBooleanExtra("isLoad", true));
        AppApplication app = AppApplication.appApplication;
        assertTrue(AppApplication.getLoginState());
        assertEquals("王建国", app.getLoginUser().userName);
        // The stored token is one that Server issued to this account.
        assertNotNull(server.store().account(app.getAccessToken()));
        assertEquals("2001", app.getDocInfo().doctorId);
        assertEquals("mpi0000000101", app.getUserInfo().mpiId);
        // the user-action recorder sends the login with its user
        AppTestSupport.idleUntil(() -> server.store().find("recorderEvents", "event", "appLogin") != null);
        JSONObject event = server.store().find("recorderEvents", "event", "appLogin");
        assertEquals("1000001", event.getJSONObject("user").getString("userId"));
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() {
        login("13800000001", "654321");
        // The message comes from the server's reply, so the wait lasts until that reply is shown
        // as a toast.
        AppTestSupport.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AppApplication.getLoginState());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeSending() {
        login("13800000001", "");
        // Asserted before any idling, because the refusal happens on the click itself.
        assertEquals("密码为空，请输入", ShadowToast.getTextOfLatestToast());
        // A condition that is already true idles the looper once, flushing anything the click
        // queued before the test checks that no login happened.
        AppTestSupport.idleUntil(() -> true);
        assertNull(AppApplication.appApplication.getAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredLoginSkipsTheLoginScreen() {
        AppTestSupport.signIn("13800000001");
        AppApplication app = AppApplication.appApplication;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Built with the launcher intent, as the system would open the app.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // With a login already stored, the screen finishes at once and hands over to the main
        // tabs.
        assertTrue(again.isFinishing());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        // The main tabs need the doctor index, so the index is fetched as well.
        AppTestSupport.signInWithIndex("13800000001");
        String token = AppApplication.appApplication.getAccessToken();
        // Kept as a controller so the tabs can be paused, stopped and destroyed after logout.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout).performClick();
        // Confirms the logout in the dialog that the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.delect).performClick();
        assertFalse(AppApplication.getLoginState());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The server-side logout is a request, so the wait ends when the token is no longer in the
        // store.
        AppTestSupport.idleUntil(() -> server.store().account(token) == null);
        // the signed-out screens close; the tabs, going, leave the new login screen open
        assertTrue(tabs.get().isFinishing() && setting.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The tabs are torn down only after the new login screen exists, which checks that their
        // teardown does not close it.
        tabs.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }
}
