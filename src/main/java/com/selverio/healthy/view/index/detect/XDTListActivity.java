/*
 * Lists a resident's ECG measurements in a pull-to-refresh list that refreshes only from the top.
 * Each refresh takes the cached UpdateBean, requests page 1 of 100 records for classify sn 3,
 * clears the adapter, and shows either the records or an empty view. Each row shows the measure
 * date, the results joined from JSON strings in the item's data map, and whether the record was
 * entered by hand.
 */
package com.selverio.healthy.view.index.detect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.library.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 心电记录列表：居民的心电（心电图）测量，新的在前，每条显示时间、各项结果和来源
 */
public class XDTListActivity extends BaseListActivity<ListItemBean> {

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.jkjc_activity_xdt_list;
    }

    @Override
    protected void initUI() {
        onCreateBack();
        setTitleStr(R.string.jkjc_xdt_title);
        // Only pull-down is enabled, in line with the empty onPullUpToRefresh, so no later page is
        // ever requested.
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected ALDBaseAdapter<ListItemBean> initAdapter() {
        return new ALDBaseAdapter<ListItemBean>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_xdt_list, parent, false);
                }
                ListItemBean bean = getItem(position);
                setText(view, R.id.jkjc_xdt_time, bean.measure_date);
                setText(view, R.id.jkjc_xdt_value, results(bean));
                // Device serial "00" is the value DataEnterWork writes for manual entries.
                setText(view, R.id.jkjc_xdt_source, "00".equals(bean.device_sn) ? "手工记录" : "设备测量");
                return view;
            }
        };
    }

    /**
     * 各项结果，如 "心率 76"
     */
    private static String results(ListItemBean bean) {
        StringBuilder text = new StringBuilder();
        // Each map value is parsed as a JSON object with title and value. A value that fails to
        // parse is skipped, and the rest are joined by two spaces, e.g. "A 1  B 2".
        for (String data : bean.getDataMap().values()) {
            try {
                JSONObject json = new JSONObject(data);
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(json.getString("title")).append(' ').append(json.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        // Without a cached UpdateBean, the refresh spinner is stopped and nothing is requested.
        if (bean == null) {
            getListView().onRefreshComplete();
            return;
        }
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // The spinner is stopped on every response, whether it succeeded or not.
                getListView().onRefreshComplete();
                if (!"1".equals(code)) {
                    showListErroe(getListView(), getAdapter(), msg, code);
                    return;
                }
                HideEmptyView();
                // The adapter is cleared before items are added, so each refresh replaces the list
                // rather than appending to it.
                getAdapter().clearItems();
                List<ListItemBean> list = (List<ListItemBean>) result.getObj();
                if (list.isEmpty()) {
                    ShowEmptyView("还没有心电记录", R.drawable.img_record_blank, false, null);
                } else {
                    getAdapter().addItems(list);
                }
            }
        }, 1543, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(3), bean.cardNo, bean.cardType,
                "", "", 1, 100, bean.dataId, "restMdcDataService");
    }

    /**
     * Pull-up does nothing, because one request of 100 rows is the whole list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Tapping a row opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
