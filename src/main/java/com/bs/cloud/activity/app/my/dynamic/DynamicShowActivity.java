/*
 * Shows the doctor's post with avatar, text and date, and offers an Edit action that opens
 * DynamicEditActivity with the current DynamicVo. onCreate uses a post passed in the intent when
 * present; otherwise getDynamic fetches it by doctor id and switches between the loading, empty
 * and error views. The DynamicSuccessEvent subscriber runs on the main thread and keeps this
 * screen in step with the editor: mode 1 refetches, mode 2 leaves.
 */
package com.bs.cloud.activity.app.my.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.model.event.DynamicSuccessEvent;
import com.bs.cloud.model.my.dynamic.DynamicVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicShowActivity extends BaseFrameActivity {

    /**
     * Intent extra key for a DynamicVo to show without a network fetch.
     */
    public static final String INTENT_DYNAMIC="intent_dynamic";
    private DynamicVo dynamicVo;
    private SimpleDraweeView headIcon;
    private TextView content,date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_show);
        initIntentData();
        findView();
        // A passed-in post is shown directly; only when it is absent does the screen query the
        // server.
        if(dynamicVo!=null){
            initData();
        }else{
            getDynamic();
        }
    }

    private void initIntentData() {
        dynamicVo= (DynamicVo) getIntent().getSerializableExtra(INTENT_DYNAMIC);
    }

    @Override
    public void findView() {
        findActionBar();

        headIcon= (SimpleDraweeView) findViewById(R.id.head_icon);
        content=(TextView)findViewById(R.id.content);
        date=(TextView)findViewById(R.id.date);

        initPtrFrameLayout();
        actionBar.setTitle(R.string.dynamic_show_title);

        if(application.getDocInfo()!=null){
            // The fallback avatar comes from the doctor info's own gainHeaderRes rather than a
            // fixed drawable.
            ImageUtil.showNetWorkImage(headIcon, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, application.getDocInfo().avatarFileId), headIcon.getLayoutParams().width), application.getDocInfo().gainHeaderRes());
        }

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
                return getResources().getString(R.string.dynamic_show_edit);
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, DynamicEditActivity.class);
                // dynamicVo is still null if the fetch has not finished or found nothing, and the
                // editor then opens in add mode.
                intent.putExtra(DynamicEditActivity.INTENT_DYNAMIC_EDIT,dynamicVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    private void initData() {
        if(dynamicVo!=null){
            content.setText(dynamicVo.content);
            date.setText(dynamicVo.createDt);
        }
    }

    /**
     * Reports empty until a post has been passed in or fetched.
     */
    @Override
    public boolean isEmpty() {
        return dynamicVo == null;
    }

    private void getDynamic() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("X-Access-Token", application.getAccessToken());
        params.put("X-Service-Id", "cas.doctDynamicNewsService");
        params.put("X-Service-Method", "getDoctNewsByDoctorId");
        ArrayList<Object> sendList = new ArrayList<>();
        // The doctor id is the only argument; without doctor info the argument list is sent empty.
        if (application.getDocInfo()!=null) sendList.add(application.getDocInfo().doctorId);

        NetClient.post(baseActivity, "*.jsonRequest",params, sendList, DynamicVo.class, new NetClient.Listener<DynamicVo>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<DynamicVo> result) {
                actionBar.endTitleRefresh();
                refreshComplete();
                if (result.isSuccess()) {
                    // An empty result shows the empty view and leaves dynamicVo as it was; a
                    // non-empty one restores the content view before filling it.
                    if (!result.isEmpty()) {
                        restoreView();
                        dynamicVo=result.data;
                        initData();
                    } else {
                        showEmptyView();
                    }
                } else {
                    // A server-reported failure shows its toast, then falls through to onFaile,
                    // which shows the error view.
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                actionBar.endTitleRefresh();
                refreshComplete();
                showErrorView();
            }
        });
    }

    @Override
    public void onRefresh() {}

    // mode 1: the dynamic was published or updated, mode 2: it was deleted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicSignSuccess(DynamicSuccessEvent event) {
        // Mode 1 refetches from the server rather than reading data from the event, so the screen
        // shows the saved copy.
        if(event.mode==1){
            getDynamic();
        }else if(event.mode==2){
            back();
        }
    }
}
