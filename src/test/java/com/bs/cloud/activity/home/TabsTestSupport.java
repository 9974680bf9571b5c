package com.bs.cloud.activity.home;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.Constants;
import com.bs.cloud.model.home.IndexVo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Signs the doctor in and stores the doctor index (cas.appService/doctIndex) the way the app must have
 * it before MainTabActivity starts: its contacts and profile pages read the stored doctor info when
 * they are created.
 */
public final class TabsTestSupport {

    private TabsTestSupport() {
    }

    public static void signInWithIndex(String phone) throws IOException {
        AppTestSupport.signIn(phone);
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
}
