/*
 * Serves a record-list fragment for one measurement type. TASK_INIT must run first, since it
 * stores the list view that load hides and adds a long-press that opens DataDetailAct. TASK_LOAD
 * requests a page for the type, converts each ListItemBean with that type, toggles the empty view
 * and the see-more control, and returns the list. TASK_MENU hands back a one-item delete swipe
 * menu, and TASK_DELETE removes a record by id and broadcasts a refresh on success.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.basics.utils.Utils;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DataDetailAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表的业务：任务 3 记下列表控件（参数：控件 id），0 加载一页（参数：页码、每页条数，
 * 结果为 List&lt;MonitorDataBean&gt;），2 提供左滑菜单（结果为 SwipeMenuCreator），
 * 1 删除一条记录（参数：记录 id、类型，结果为 Boolean）。
 */
public class BloodPressureListWork extends IWork {
    public static final int TASK_LOAD = 0;
    public static final int TASK_DELETE = 1;
    public static final int TASK_MENU = 2;
    public static final int TASK_INIT = 3;

    /**
     * The measurement type, passed to convert, to the classify lookup, and to the detail page
     * under key1.
     */
    private final int type;
    private final String emptyMsg;
    /**
     * Set by TASK_INIT. load hides it when the first page comes back empty, so TASK_INIT must run
     * before such a load.
     */
    private View listView;

    public BloodPressureListWork(BaseFragment fragment, int type, String emptyMsg) {
        super(fragment);
        this.type = type;
        this.emptyMsg = emptyMsg;
    }

    @Override
    public <T> T Execute(int taskId, IWorkResult workResult, Object... params) {
        switch (taskId) {
            case TASK_INIT:
                // params[0] is the id of the list view inside the fragment.
                listView = getFragment().$((Integer) params[0]);
                ((AdapterView<?>) listView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        openDetail((MonitorDataBean) parent.getItemAtPosition(position));
                        // Returning true consumes the long press.
                        return true;
                    }
                });
                break;
            case TASK_LOAD:
                load(workResult, (Integer) params[0], (Integer) params[1]);
                break;
            case TASK_MENU:
                // The menu is returned synchronously: the callback runs before Execute returns.
                workResult.OnPostResult(TASK_MENU, menuCreator());
                break;
            case TASK_DELETE:
                // Only the record id is read from params.
                delete(workResult, (String) params[0]);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 第一页为空时显示空提示；不满一页时隐藏“查看更多”
     */
    private void load(final IWorkResult workResult, final int page, final int pageSize) {
        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        // With no cached UpdateBean, the empty view is shown and workResult is never called.
        if (bean == null) {
            getFragment().ShowEmptyView(emptyMsg);
            return;
        }
        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // A response that arrives after the fragment is detached is ignored, and the
                // caller is not called back.
                if (!getFragment().isAdded()) {
                    return;
                }
                if (!"1".equals(code)) {
                    // On failure only a toast is shown, and workResult is not called.
                    getActivity().showToast(msg == null || msg.length() == 0 ? "网络异常..." : msg);
                    return;
                }
                List<MonitorDataBean> beans = new ArrayList<MonitorDataBean>();
                List<ListItemBean> items = (List<ListItemBean>) result.getObj();
                for (ListItemBean item : items) {
                    beans.add(item.convert(type));
                }
                // Only an empty first page shows the empty view and hides the list. An empty later
                // page just hides see-more.
                if (page == 1 && beans.isEmpty()) {
                    getFragment().ShowEmptyView(emptyMsg);
                    listView.setVisibility(View.GONE);
                }
                // A short page is taken as the end. With pageSize 10, a page of 7 rows hides
                // see-more, while 10 rows keep it visible.
                getFragment().$(R.id.bloodlist_seemore).setVisibility(beans.size() < pageSize ? View.GONE : View.VISIBLE);
                workResult.OnPostResult(TASK_LOAD, beans);
            }
        }, 1543, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(type), bean.cardNo, bean.cardType,
                "", "", page, pageSize, bean.dataId, "restMdcDataService");
    }

    /**
     * 长按一条记录查看详情
     */
    private void openDetail(MonitorDataBean bean) {
        Intent intent = new Intent(mContext, DataDetailAct.class);
        // The detail page receives the list type under key1 and the record under key2.
        intent.putExtra("key1", type);
        intent.putExtra("key2", bean);
        mContext.startActivity(intent);
    }

    private SwipeMenuCreator menuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(mContext);
                item.setTitle("删除");
                item.setTitleColor(Color.WHITE);
                item.setBackground(new ColorDrawable(Color.parseColor("#F25B5B")));
                // 80 dp, converted to pixels for the screen density.
                item.setWidth(Utils.dip2px(mContext, 80));
                menu.addMenuItem(item);
            }
        };
    }

    /**
     * 删除成功后通知血压页刷新曲线
     */
    private void delete(final IWorkResult workResult, String id) {
        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                boolean success = "1".equals(code);
                // On success, a package-limited broadcast asks listeners to refresh.
                if (success) {
                    Intent intent = new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                } else {
                    getActivity().showToast(msg == null || msg.length() == 0 ? "删除失败" : msg);
                }
                // The broadcast and the toast happen regardless, but the result reaches the caller
                // only while the fragment is still added.
                if (getFragment().isAdded()) {
                    workResult.OnPostResult(TASK_DELETE, success);
                }
            }
        }, 1545, IndexHttpClient.class).deleteData(id);
    }
}
