/*
 * Creates a custom resident group. It shows the residents passed under "list" as an avatar grid
 * and takes a group name from the text field. On save, it posts the group record and the
 * residents' mpiIds in one request. Success posts a ClassifyAddEvent on the default EventBus and
 * leaves the page, while a service error shows its toast. The team id arrives under
 * AddResidentSearchActivity.CONVEY_TEAMID and is read once in onCreate.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.event.ClassifyAddEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新建自定义人群：给选中的居民起一个人群名称，保存为团队的自定义人群
 */
public class AddResidentLabelActivity extends BaseActivity {
    private EditText ed_name;
    private RecyclerView recyclerview;
    private int teamId;
    private List<ResidentRecordVo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resident_label);
        // -1 is used when the extra is missing, and is then sent as the string "-1".
        teamId = getIntent().getIntExtra(AddResidentSearchActivity.CONVEY_TEAMID, -1);
        // The list may be null, in which case the save request carries an empty mpiId list.
        list = (List<ResidentRecordVo>) getIntent().getSerializableExtra("list");
        findView();
    }

    @Override
    public void findView() {
        findActionBarWithBack("新建人群");
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "保存";
            }

            @Override
            public void performAction(View view) {
                taskSave();
            }
        });
        ed_name = (EditText) findViewById(R.id.ed_name);
        // A FilterEmoji watcher is attached to the name field's text changes.
        ed_name.addTextChangedListener(new FilterEmoji(ed_name, baseContext));
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The grid has four columns with the given divider and spacing dimensions.
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 4, R.color.transparent,
                R.dimen.dip_1, R.dimen.dip_15, R.dimen.dip_15);
        MemberAdapter adapter = new MemberAdapter();
        recyclerview.setAdapter(adapter);
        adapter.setDatas(list);
    }

    private void taskSave() {
        // The name is trimmed, so a name of only spaces counts as empty and no request is sent.
        String name = ed_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            showToast("请输入人群名称");
            return;
        }
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.residentService");
        headers.put("X-Service-Method", "addSignPersonGroup");
        headers.put("X-Access-Token", application.getAccessToken());
        Map<String, Object> data = new ArrayMap<>();
        // The group record carries the current doctor as creator, the trimmed name, the team id as
        // text, a fixed tenant string and type "2".
        data.put("createUser", application.getDocInfo().doctorId);
        data.put("groupName", name);
        data.put("teamId", String.valueOf(teamId));
        data.put("tenantId", "hcn.chaoyang");
        data.put("type", "2");
        List<String> mpiIds = new ArrayList<>();
        // Residents without an mpiId are skipped. For example, three members where one has an
        // empty mpiId send two ids.
        if (list != null) {
            for (ResidentRecordVo vo : list) {
                if (!StringUtil.isEmpty(vo.mpiId)) {
                    mpiIds.add(vo.mpiId);
                }
            }
        }
        // Parameters are positional: the group record first, then the id list.
        List<Object> params = new ArrayList<>();
        params.add(data);
        params.add(mpiIds);
        NetClient.post(baseActivity, "*.jsonRequest", headers, params, String.class, new NetClient.Listener<String>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<String> result) {
                dismissLoadingDialog();
                if (result.isSuccess()) {
                    // 人群管理页刷新，选择居民页关闭
                    EventBus.getDefault().post(new ClassifyAddEvent());
                    back();
                } else {
                    showToast(result.getToast());
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // A transport failure only closes the dialog, with no toast to the user.
                dismissLoadingDialog();
            }
        });
    }

    static class MemberAdapter extends CommonAdapter<ResidentRecordVo> {
        public MemberAdapter() {
            super(R.layout.item_label_details);
        }

        @Override
        protected void convert(ViewHolder holder, ResidentRecordVo item, int position) {
            SimpleDraweeView iv_avatar = holder.getView(R.id.iv_avatar);
            TextView tv_name = holder.getView(R.id.tv_name);
            // The avatar URL joins Constants.HttpImgUrl with personHeader and is sized to the
            // view's layout width. avatar_none is the fallback image.
            ImageUtil.showNetWorkImage(iv_avatar, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.
                    getUrl(Constants.HttpImgUrl, item.personHeader), iv_avatar.getLayoutParams().width), R.drawable.avatar_none);
            tv_name.setText(item.personName);
        }
    }
}
