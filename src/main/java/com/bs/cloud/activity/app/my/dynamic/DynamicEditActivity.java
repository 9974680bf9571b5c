/*
 * Lets a doctor write, update or delete a short text post and send it to the server through
 * NetClient. onCreate reads an optional DynamicVo from the intent. findView then builds the action
 * bar, prefills the editor and, only when the static DynamicListAct.IS_NEW_CONTENT flag is set,
 * shows a visibility picker that writes mPermission. sign() and delete() each build service
 * headers and an argument list, then post them. On success they either refresh the open
 * DynamicListAct or post a DynamicSuccessEvent, which DynamicShowActivity handles by reloading or
 * closing. Whether dynamicVo is null decides between add and update, the title, and whether the
 * delete button shows.
 */
package com.bs.cloud.activity.app.my.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.utils.DateFormatUtils;
import com.ralvomex.xlibs.widget.XDialog;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.dynamic.DynamicListAct;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.model.event.DynamicSuccessEvent;
import com.bs.cloud.model.my.dynamic.DynamicVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.CommonUtil;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.bsoft.baselib.widget.dialog.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DynamicEditActivity extends BaseFrameActivity {

    /**
     * Intent extra key for the DynamicVo to edit; when the extra is absent the screen works in add
     * mode.
     */
    public static final String INTENT_DYNAMIC_EDIT="intent_dynamic_edit";

    /**
     * Post being edited, or null when adding; null gives the add title, hides the delete button
     * and makes sign() use an add method instead of cyUpdateDoctNews.
     */
    private DynamicVo dynamicVo;
    private SimpleDraweeView headIcon;
    private EditText edit;
    private TextView editNum;
    private TextView delete;
    private LoadingDialog loadingDialog;

    /**
     * Visibility level sent as "permission" only in the IS_NEW_CONTENT flow; it starts at
     * PERMISSION_ALL and is set from the picker or from the loaded post.
     */
    public int mPermission = 0;
    /**
     * Codes 0 to 3 map one to one, in order, to the four labels offered by the picker in findView.
     */
    public static final int PERMISSION_ALL = 0;
    public static final int PERMISSION_TEAM = 1;
    public static final int PERMISSION_SIGN = 2;
    public static final int PERMISSION_TEAM_OR_SIGN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_edit);
        // Intent data must be read before findView, because findView reads dynamicVo to pick the
        // title, the prefill text and the delete button visibility.
        initIntentData();
        findView();
        initListener();
    }

    private void initIntentData() {
        dynamicVo= (DynamicVo) getIntent().getSerializableExtra(INTENT_DYNAMIC_EDIT);
    }

    @Override
    public void findView() {
        findActionBar();
        headIcon= (SimpleDraweeView) findViewById(R.id.head_icon);
        edit= (EditText) findViewById(R.id.edit);
        edit.addTextChangedListener(new FilterEmoji(edit, baseContext));
        editNum= (TextView) findViewById(R.id.edit_num);
        delete= (TextView) findViewById(R.id.delete);
        loadingDialog= new LoadingDialog();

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
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public String getText() {
                return getResources().getString(R.string.dynamic_edit_sign);
            }

            @Override
            public void performAction(View view) {
                // Publishing needs non-empty text. In the IS_NEW_CONTENT flow the user confirms in
                // a dialog first; otherwise sign() runs at once.
                if(!StringUtil.isEmpty(edit.getText().toString())){
                    if(DynamicListAct.IS_NEW_CONTENT){
                        XDialog.showSelectDialogCustomButtonName(baseContext, "是否发布本次动态？", "取消", "确定", new DialogClickListenerCompat() {
                            @Override
                            public void confirm() {
                                sign();
                            }
                        });
                    }else{
                        sign();
                    }
                }else{
                    showToast(R.string.dynamic_edit_empty);
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        if(dynamicVo==null){
            actionBar.setTitle("新增动态");
        }else{
            actionBar.setTitle(R.string.dynamic_edit_title);
        }

        // The avatar is loaded only when doctor info is present, sized to the view's layout width,
        // with avatar_none as the fallback image.
        if(application.getDocInfo()!=null){
            ImageUtil.showNetWorkImage(headIcon, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, application.getDocInfo().avatarFileId), headIcon.getLayoutParams().width), R.drawable.avatar_none);
        }

        if(dynamicVo!=null){
            edit.setText(dynamicVo.content);
        }
        // The counter starts at the current length: 0 for a new post, or the length of the
        // prefilled content when editing.
        editNum.setText(getString(R.string.dynamic_edit_num, edit.length()+""));

        EffectUtil.addClickEffect(delete);
        if(dynamicVo!=null){
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }

        // Only when editing, the keyboard is hidden after 100 ms. Removing any pending callback
        // first leaves at most one run queued.
        if(dynamicVo!=null){
            handler.removeCallbacks(keyboardRunnable);
            handler.postDelayed(keyboardRunnable, 100);
        }

        // The picker exists only in the IS_NEW_CONTENT flow. A chosen label sets mPermission to
        // its code through the switch and is echoed into filter_result.
        if(DynamicListAct.IS_NEW_CONTENT){
            View viewFilter=findViewById(R.id.filter);
            CommonUtil.setBackgroudShape(viewFilter,R.color.white,5f);
            viewFilter.setVisibility(View.VISIBLE);
            viewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XDialog.showListDialog(baseContext, "请选择谁可以看", new String[]{"所有人", "团队成员", "签约居民", "团队成员与签约居民"}, new XDialog.DialogItemClickListener() {
                        @Override
                        public void confirm(String text) {
                            switch (text){
                                case "所有人":mPermission = PERMISSION_ALL;break;
                                case "团队成员":mPermission = PERMISSION_TEAM;break;
                                case "签约居民":mPermission = PERMISSION_SIGN;break;
                                case "团队成员与签约居民":mPermission = PERMISSION_TEAM_OR_SIGN;break;
                            }
                            setText(R.id.filter_result, text);
                        }
                    });
                }
            });

            // When editing, the saved permission and its label are restored. A value outside 0 to
            // 3 still becomes mPermission but matches no case, so filter_result keeps its layout
            // text.
            if(dynamicVo != null){
                mPermission = dynamicVo.permission;
                switch (mPermission){
                    case PERMISSION_ALL:setText(R.id.filter_result, "所有人");break;
                    case PERMISSION_TEAM:setText(R.id.filter_result, "团队成员");break;
                    case PERMISSION_SIGN:setText(R.id.filter_result, "签约居民");break;
                    case PERMISSION_TEAM_OR_SIGN:setText(R.id.filter_result, "团队成员与签约居民");break;
                }
            }
        }
    }

    private void initListener() {
        edit.addTextChangedListener(new FilterEmoji(edit,baseContext));
        // Refreshes the counter after every change and shows a toast when the length equals
        // exactly 200. Because it tests equality, the toast appears each time an edit lands on
        // 200, not while the length is above it.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                editNum.setText(getString(R.string.dynamic_edit_num, editable.length()+""));
                if (editable.length()==200){
                    showToast(R.string.dynamic_edit_count_beyond);
                }
            }
        });

        // Delete asks for confirmation before calling delete(). The button is visible only when
        // dynamicVo is set, and delete() relies on that for newsId.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(null, "确定删除该条动态吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                }, true);
            }
        });
    }

    /**
     * Main-thread handler for the delayed keyboard hide; onDestroy removes the pending runnable so
     * it cannot run after the activity is destroyed.
     */
    private Handler handler=new Handler();
    private Runnable keyboardRunnable=new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
        }
    };
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(keyboardRunnable);
        super.onDestroy();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Builds headers and a single argument map and chooses the service method. Outside the
     * IS_NEW_CONTENT flow it uses addDoctNews, even for an existing post. Inside that flow it uses
     * cyUpdateDoctNews when editing and cyAddDoctNews when adding, and appends the team id as a
     * second argument.
     */
    private void sign() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Access-Token", application.getAccessToken());
        params.put("X-Service-Id", "cas.doctDynamicNewsService");
        params.put("X-Service-Method", "addDoctNews");
        ArrayList<Object> sendList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // doctorId is included only when doctor info is available; otherwise the map carries no
        // doctor field.
        if (application.getDocInfo()!=null) {
            map.put("doctorId",application.getDocInfo().doctorId);
        }
        map.put("content",edit.getText().toString());
        // The permission key is sent only in the IS_NEW_CONTENT flow; the older add call receives
        // just doctorId and content.
        if(DynamicListAct.IS_NEW_CONTENT) map.put("permission", mPermission);
        sendList.add(map);
        if(DynamicListAct.IS_NEW_CONTENT){
            // An update resends the post's createUser and newsId, stamps createDt with the current
            // time in yyyy-MM-dd HH:mm:ss form, and adds fixed tenantId and status values.
            if(dynamicVo!=null){
                params.put("X-Service-Method", "cyUpdateDoctNews");
                map.put("createDt", DateFormatUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                map.put("createUser", dynamicVo.createUser);
                map.put("newsId", dynamicVo.newsId);
                map.put("tenantId", "hcn.chaoyang");
                map.put("status", "1");
            }else{
                params.put("X-Service-Method", "cyAddDoctNews");
            }
            // the team id is sent as the second request argument
            sendList.add(application.getIndexInfo().giveTeamId());
        }

        // Both callbacks stop the title spinner and dismiss the loading dialog. A server-reported
        // failure shows its toast and then reuses onFaile for the same cleanup.
        NetClient.post(baseActivity, "*.jsonRequest",params, sendList, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                loadingDialog.build(DynamicEditActivity.this).show(null);
            }

            @Override
            public void onSuccess(ResultModel<NullModel> result) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
                if (result.isSuccess()) {
                    showToast(R.string.dynamic_edit_sign_success);
                    // In the IS_NEW_CONTENT flow the first open DynamicListAct found is refreshed
                    // directly. Otherwise a new post opens DynamicShowActivity, and an edited one
                    // posts DynamicSuccessEvent(1) so the already open show screen reloads. Every
                    // path then leaves via back().
                    if(DynamicListAct.IS_NEW_CONTENT){
                        DynamicListAct act=(DynamicListAct)ActivityManager.getInstance().findActivities(DynamicListAct.class).get(0);
                        if(act!=null) act.onPullDownToRefresh(null);
                    }else{
                        if(dynamicVo==null){
                            Intent intent = new Intent(baseContext, DynamicShowActivity.class);
                            startActivity(intent);
                        }else{
                            EventBus.getDefault().post(new DynamicSuccessEvent(1));
                        }
                    }
                    back();
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends newsId as the only argument to deleteDoctNews. It is reached only from the confirmed
     * delete button, which is shown only when dynamicVo is non-null.
     */
    private void delete() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Access-Token", application.getAccessToken());
        params.put("X-Service-Id", "cas.doctDynamicNewsService");
        params.put("X-Service-Method", "deleteDoctNews");
        ArrayList<Object> sendList = new ArrayList<>();
        sendList.add(dynamicVo.newsId);

        NetClient.post(baseActivity, "*.jsonRequest",params, sendList, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                loadingDialog.build(DynamicEditActivity.this).show(null);
            }

            @Override
            public void onSuccess(ResultModel<NullModel> result) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
                if (result.isSuccess()) {
                    // The list is refreshed only in the IS_NEW_CONTENT flow.
                    // DynamicSuccessEvent(2) is posted on every success, so an open
                    // DynamicShowActivity closes as well.
                    if(DynamicListAct.IS_NEW_CONTENT){
                        DynamicListAct act=(DynamicListAct)ActivityManager.getInstance().findActivities(DynamicListAct.class).get(0);
                        if(act!=null) act.onPullDownToRefresh(null);
                    }
                    showToast(R.string.dynamic_edit_delete_success);
                    EventBus.getDefault().post(new DynamicSuccessEvent(2));
                    back();
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                actionBar.endTitleRefresh();
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onBackPressed() {
        // In the IS_NEW_CONTENT flow the back key asks before discarding the edit and finishes
        // only on confirm; otherwise default back handling applies.
        if(DynamicListAct.IS_NEW_CONTENT){
            XDialog.showSelectDialogCustomButtonName(baseContext, "放弃本次编辑内容？", "取消", "放弃", new DialogClickListenerCompat() {
                @Override
                public void confirm() {
                    finish();
                }
            });
        }else{
            super.onBackPressed();
        }
    }
}
