/*
 * Renames a group. The group id arrives under Key1, and the current name under Key2 fills the
 * title field. The "完成" action posts update with the group id and the entered text. If the
 * response carries data, the new title is pushed to each open members screen and chat screen,
 * RongIM's cached group info is refreshed, the main tab is refreshed and the screen closes.
 */
package com.bs.cloud.activity.app.im;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.RIMGroup;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.widget.BsoftActionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;

public class IMChatMembersNameAct extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_act_chat_member_name);
        findView();
    }

    @Override
    public void findView() {

        // Final so the action's inner classes can read it when the request is built.
        final String mGroupId = getIntent().getStringExtra("Key1");

        setText(R.id.title,getIntent().getStringExtra("Key2"));

        findActionBarWithBack("修改群聊名称");
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override public int getDrawable() {
                return 0;
            }

            @Override public String getText() {
                return "完成";
            }

            @Override public void performAction(View view) {

                // Read once and captured for the success callback, so the name pushed to other
                // screens is the same one that was sent.
                final String title = getTextStr(R.id.title);

                // The blank check uses trimmed text, but the untrimmed text is sent, e.g. " A "
                // goes to the server with its spaces; whitespace alone is rejected with a toast.
                if ("".equals(getTextStr(R.id.title).trim())){
                    baseActivity.showToast("群聊名称不能为空");
                    return;
                }
                final AppApplication application = (AppApplication) baseActivity.getApplication();
                ArrayMap<String, String> serviceMap = new ArrayMap<>();
                serviceMap.put("X-Service-Id", "cas.imService");
                serviceMap.put("X-Service-Method", "update");
                serviceMap.put("X-Access-Token", application.getAccessToken());
                ArrayList<Object> param = new ArrayList<>();
                param.add(mGroupId);
                param.add(title);
                NetClient.post(baseActivity, "*.jsonRequest", serviceMap, param, String.class, new NetClient.Listener<String>() {
                    @Override
                    public void onPrepare() {
                    }
                    @Override
                    public void onSuccess(ResultModel<String> model) {
                        baseActivity.dismissLoadingDialog();
                        // Any non-null data counts as success. On failure the screen stays open
                        // and shows a message.
                        if (model.data!=null){
                            // Walks every cached activity so both kinds of open screens show the
                            // new name without a new fetch.
                            for (Activity activity :
                                    ActivityManager.getInstance().getAllActivity()) {
                                if (activity instanceof IMChatMembersAct){ //刷新
                                    IMChatMembersAct act = (IMChatMembersAct) activity;
                                    act.refreshTitle(title);
                                }else if (activity instanceof IMChatAct){ //刷新
                                    IMChatAct act = (IMChatAct) activity;
                                    act.refreshTitle(title);
                                }
                            }
                            //刷新聊天群组
                            RIMGroup rongGroup = new RIMGroup();
                            rongGroup.groupId = mGroupId;
                            rongGroup.groupName = title;
                            // Updates RongIM's local group cache with the id, the new name and the
                            // RIMGroup's avatar URI, so RongIM views of this group show the new
                            // name.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(rongGroup.groupId, rongGroup.groupName, Uri.parse(rongGroup.getAvatar())));
                            IMChatListAct.refresh();
                            finish();
                        }else onFaile(null);
                    }
                    @Override
                    public void onFaile(Throwable e) {
                        // Hides the dialog and shows a toast; the entered text stays so the user
                        // can try again.
                        baseActivity.dismissLoadingDialog();
                        baseActivity.showToast("修改群聊名称失败");
                    }
                });
            }
        });
    }
}
