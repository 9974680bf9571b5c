package com.bs.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.model.user.LoginUser;
import com.bs.cloud.server.Server;
import com.bs.cloud.util.LocalDataUtil;
import com.bsoft.userActionRecorder.init.RecorderInit;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, a signed-in doctor and waiting for replies. */
public final class AppTestSupport {
    private static Server server;

    private AppTestSupport() {
    }

    /**
     * The backend stand-in with its seed data, started once on a free port; the app's URLs, filled
     * from api_base_url at start-up, are pointed at that port.
     */
    public static synchronized Server server() {
        if (server == null) {
            try {
                server = Server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String port = ":" + server.port() + "/";
        Constants.HttpApiUrl = Constants.HttpApiUrl.replaceFirst(":\\d+/", port);
        Constants.HttpImgUrl = Constants.HttpImgUrl.replaceFirst(":\\d+/", port);
        Constants.HttpDownloadUrl = Constants.HttpDownloadUrl.replaceFirst(":\\d+/", port);
        RecorderInit.getInstance().setNetUrl(Constants.HttpApiUrl);
        server.reset();
        return server;
    }

    /** Signs the seeded doctor in, as LoginActivity stores a login, without the login screen. */
    public static String signIn(String phone) {
        JSONObject account = server().store().find("accounts", "loginName", phone);
        String token = UUID.randomUUID().toString();
        server.store().putToken(token, account);
        LoginUser user = new LoginUser();
        user.userId = account.getString("userId");
        user.userName = account.getString("userName");
        user.accessToken = token;
        AppApplication app = AppApplication.appApplication;
        app.setAccessToken(token);
        app.setLoginUser(user);
        app.setUserPhone(phone);
        app.setLoginState(true);
        // the user's local resident data, as MainTabActivity switches to it
        LocalDataUtil.init(app.getUserIdentification(""));
        return token;
    }

    /**
     * Signs the doctor in and stores the doctor index (cas.appService/doctIndex) from the stand-in,
     * as LoginActivity does before MainTabActivity starts.
     */
    public static void signInWithIndex(String phone) throws IOException {
        signIn(phone);
        AppApplication app = AppApplication.appApplication;
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.HttpApiUrl + "*.jsonRequest").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Service-Id", "cas.appService");
        c.setRequestProperty("X-Service-Method", "doctIndex");
        c.setRequestProperty("X-Access-Token", app.getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write("[]".getBytes(StandardCharsets.UTF_8));
        }
        String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        app.setIndexInfo(JSON.parseObject(json).getObject("body", IndexVo.class));
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
