/*
 * Fills in the ServiceUnPlannedActivity hooks: it turns on the number display, requests
 * findTeamSpServiceResidentCount with the inherited team ids, and opens ServicePlanSearchActivity
 * for a chosen item.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.bs.cloud.model.event.ServicePlanAddEvent;
import com.bs.cloud.model.todo.serviceplan.ServicePlanItemVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanPackageVo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceUnAllPlanActivity extends ServiceUnPlannedActivity {
    @Override
    protected boolean isShowNum() {
        return true;
    }

    @Override
    protected void initNetParam(ArrayMap<String, String> headMap, ArrayList params) {
        headMap.put("X-Service-Id", "cas.signedPackService");
        headMap.put("X-Service-Method", "findTeamSpServiceResidentCount");
        headMap.put("X-Access-Token", application.getAccessToken());
        // The parameters are positional: the team ids first, then 2.
        params.add(teamIdbody);//团队
        params.add(2);
    }

    @Override
    protected void jumpActivity(ServicePlanPackageVo servicePlanPackageVo, ServicePlanItemVo servicePlanItemVo) {
        // These extra keys match the ones ServicePlanSearchActivity.getIntentData reads.
        Intent intent = new Intent(baseContext, ServicePlanSearchActivity.class);
        intent.putExtra("servicePlanItemVo", servicePlanItemVo);
        intent.putExtra("teamIdbody", teamIdbody);
        intent.putExtra("teamName", teamName);
        intent.putExtra("servicePlanPackageVo", servicePlanPackageVo);
        startActivity(intent);
    }

    /**
     * Also closes this screen when a plan is added, as the search screen does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backActivity(ServicePlanAddEvent servicePlanAddEvent) {
        back();
    }
}
