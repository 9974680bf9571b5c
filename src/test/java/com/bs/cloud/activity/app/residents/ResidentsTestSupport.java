package com.bs.cloud.activity.app.residents;

import com.alibaba.fastjson.JSON;
import com.bs.cloud.AppApplication;
import com.bs.cloud.AppTestSupport;
import com.bs.cloud.model.home.IndexVo;
import com.bs.cloud.util.LocalDataUtil;

/** Doctor 2001 (team 11) signed in, with the index and resident cache the home screen sets up. */
public final class ResidentsTestSupport {
    private ResidentsTestSupport() {
    }

    public static void signInDoctor() {
        AppTestSupport.signIn("13800000001");
        // as MainTabActivity does: this user's resident cache (fresh in each test)
        LocalDataUtil.init(AppApplication.appApplication.getUserIdentification(""));
        AppApplication.appApplication.setIndexInfo(JSON.parseObject("{\"teamList\":[{\"teamId\":11,"
                + "\"teamName\":\"潘家园家庭医生一队\",\"orgId\":\"1101050001\",\"orgFullName\":\"北京市朝阳区潘家园社区卫生服务中心\"}],"
                + "\"doctor\":{\"doctorId\":\"2001\",\"doctorName\":\"王建国\",\"phoneNo\":\"13800000001\"}}", IndexVo.class));
    }
}
