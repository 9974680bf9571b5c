/*
 * Shows a vertical list of doctor teams loaded once, when the screen is built. findView sets up
 * the action bar and the RecyclerView, attaches SelectTeamAdapter, then calls taskTeamData. Its
 * success callback passes the response's teamInformations to the adapter; a failed request or an
 * empty result leaves the list empty and shows no message.
 */
package com.bs.cloud.activity.app.residents.signup;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.resident.sign.SpecificDoctorTeamVo;
import com.bs.cloud.model.resident.sign.SpecificDoctorVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;

@Deprecated
public class ResidentSelectTeamActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private SelectTeamAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择团队");

        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        // The adapter is attached before taskTeamData runs because the callback hands the response
        // data straight to it.
        adapter = new SelectTeamAdapter(R.layout.item_resident_select_team);
        recyclerview.setAdapter(adapter);

        taskTeamData();

    }


    /**
     * Uses the same service and method headers as the certificate lookup in AddResidentsActivity,
     * but the body is just two "0" strings; the access token is read from the application at call
     * time.
     */
    private void taskTeamData() {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.residentService");
        headMap.put("X-Service-Method", "getIMPIProvider");
        headMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> bodyList = new ArrayList<>();
        bodyList.add("0");
        bodyList.add("0");
        NetClient.post(baseActivity, "*.jsonRequest", headMap, bodyList, SpecificDoctorVo.class, new NetClient.Listener<SpecificDoctorVo>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<SpecificDoctorVo> model) {
                dismissLoadingDialog();
                // Only a successful, non-empty response fills the list; a failed result is ignored
                // without any message.
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        adapter.addDatas(model.data.teamInformations);
                    }

                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();

            }
        });

    }


    /**
     * Binds one SpecificDoctorTeamVo per row: the team name, and the orgFullName field shown after
     * the 团队长 label.
     */
    static class SelectTeamAdapter extends CommonAdapter<SpecificDoctorTeamVo> {
        public SelectTeamAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, SpecificDoctorTeamVo obj, int position) {
            TextView tv_team = holder.getView(R.id.tv_team);
            TextView tv_captain_name = holder.getView(R.id.tv_captain_name);
            tv_team.setText(obj.teamName);
            tv_captain_name.setText("团队长   " + obj.orgFullName);
        }
    }
}
