/*
 * Lists the service execution records requested for the logged-in doctor, using the shared list
 * base class. initAdapter binds each ServiceRecordVo into an item_service_record row. Both pull
 * directions call request with the same service, method and body, a list holding only the doctor
 * id. They differ only in the final boolean. reload pulls the list into a refreshing state when a
 * ServiceRecordEvent arrives, such as the one AddService2Activity posts after a successful
 * submission.
 */
package com.bs.cloud.activity.app.home.service;

import android.view.View;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseListAct;
import com.bs.cloud.model.event.ServiceRecordEvent;
import com.bs.cloud.model.service.ServiceRecordVo;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.util.StringUtil;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 服务记录：医生团队居民的服务执行记录
 */
public class ServiceRecordActivity extends BaseListAct<ServiceRecordVo> {

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected void initUI() {
        addActionBar("服务记录");
        RecyclerViewUtil.initLinearV(mContext, getRecyclerView().getRefreshableView(), R.color.bg, R.dimen.dp10);
    }

    @Override
    protected BaseAdapter<ServiceRecordVo> initAdapter() {
        return new BaseAdapter<ServiceRecordVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_service_record;
            }

            @Override
            public void bindView(View view, int position, ServiceRecordVo item) {
                setText(view, R.id.tvService, StringUtil.notNull(item.serviceName));
                setText(view, R.id.tvName, StringUtil.notNull(item.personName));
                // The date comes from giveExeDate rather than notNull, so its handling of a
                // missing date is decided in ServiceRecordVo.
                setText(view, R.id.tvDate, item.giveExeDate());
                setText(view, R.id.tvPack, StringUtil.notNull(item.spPackName));
                setText(view, R.id.tvAddr, StringUtil.notNull(item.exeAddr));
                setText(view, R.id.tvDesc, StringUtil.notNull(item.exeDesc));
                setText(view, R.id.tvUser, StringUtil.notNull(item.exeUserName));
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object data, int position) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down passes false as the last argument and pull-up passes true; everything else in
        // the request is identical.
        request(getBody(), "cas.signOrderService", "queryServiceRecordList", ServiceRecordVo.class, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        request(getBody(), "cas.signOrderService", "queryServiceRecordList", ServiceRecordVo.class, true);
    }

    private ArrayList<Object> getBody() {
        ArrayList<Object> list = new ArrayList<>();
        // doctorId is read from the application each time a request is built, so it follows
        // whoever is currently logged in.
        list.add(application.getDocInfo().doctorId);
        return list;
    }

    /**
     * 记录了新的服务后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reload(ServiceRecordEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, which is required because this
        // call touches the list view.
        getRecyclerView().setRefreshing();
    }
}
