package com.bs.cloud.activity.app.residents;

import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.util.LocalDataUtil;

import java.io.IOException;

/** Doctor 2001 (team 11) signed in, with the index and resident cache the home screen sets up. */
public final class ResidentsTestSupport {
    private ResidentsTestSupport() {
    }

    public static void signInDoctor() throws IOException {
        AppTestSupport.signInWithIndex("13800000001");
        // as MainTabActivity does: this user's resident cache (fresh in each test)
        LocalDataUtil.init(AppApplication.appApplication.getUserIdentification(""));
    }
}
