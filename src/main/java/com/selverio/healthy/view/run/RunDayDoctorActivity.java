/*
 * Shows a resident's uploaded steps for the last seven days: today's total and a bar chart. load
 * reads the cached UpdateBean and requests that card's records from six days ago at 00:00:00 to
 * today at 23:59:59. On a success code it passes the records to show. show keeps one value per
 * day, taken from the first record met for that day, and builds the bars against the largest kept
 * value.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.healthy.bean.LineModel;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring.Line;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生查看居民步数：居民上传的近 7 天步数（每天取最后一次上传），今天的步数和柱状图
 */
public class RunDayDoctorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_run_day_doctor);
        onCreateBack();
        setTitleStr(R.string.jkjc_step_title);
        load();
    }

    private void load() {
        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        // Without a cached bean there is no card to query, and the screen stays empty.
        if (bean == null) {
            return;
        }
        // Captured once, so the query window and the chart days use the same today.
        final Date today = new Date();
        showProgressDialog("数据获取中...");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // Only code "1" counts as success; otherwise the server message is shown, or a
                // fallback text if the message is empty.
                if (!"1".equals(code)) {
                    showToast(msg == null || msg.length() == 0 ? "网络异常..." : msg);
                    return;
                }
                show(today, (List<ListItemBean>) result.getObj());
            }
        }, 1543, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(6), bean.cardNo, bean.cardType,
                DateFormatUtils.formatDate(DateFormatUtils.addDate(today, -6)) + " 00:00:00",
                DateFormatUtils.formatDate(today) + " 23:59:59", 1, 100, bean.dataId, "restMdcDataService");
    }

    /**
     * 记录为新的在前，所以每天先遇到的就是当天最后一次
     */
    private void show(Date today, List<ListItemBean> records) {
        // Keys are the first ten characters of measure_date; a day appears in the chart only if
        // its key equals DateFormatUtils.formatDate for that day.
        Map<String, Integer> days = new HashMap<String, Integer>();
        for (ListItemBean record : records) {
            // Records without a date all share the empty key.
            String day = record.measure_date == null ? "" : record.measure_date.substring(0, 10);
            // A day is marked only once a value is stored, so if every entry of its first record
            // fails to parse, a later record for that day can still supply one.
            if (days.containsKey(day)) {
                continue;
            }
            // Every entry in the data map is parsed. A later entry overwrites an earlier one for
            // the same day, and an entry that fails to parse is logged and skipped.
            for (String data : record.getDataMap().values()) {
                try {
                    JSONObject json = new JSONObject(data);
                    // The value is parsed as a float and then truncated; for example, "8534.7"
                    // gives 8534.
                    days.put(day, (int) Float.parseFloat(json.getString("value")));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Starts at 1 so the scale is never zero when no steps were found.
        int max = 1;
        for (Integer steps : days.values()) {
            max = Math.max(max, steps);
        }
        ArrayList<LineModel> models = new ArrayList<LineModel>();
        for (int i = 0; i < 7; i++) {
            Date day = DateFormatUtils.addDate(today, i - 6);
            // A day with no kept value is drawn as 0.
            Integer steps = days.get(DateFormatUtils.formatDate(day));
            models.add(LineModel.create(steps == null ? 0 : steps, max, DateFormatUtils.formatDate(day, "MM-dd")));
        }
        Integer todaySteps = days.get(DateFormatUtils.formatDate(today));
        setText(R.id.jkjc_run_steps, String.valueOf(todaySteps == null ? 0 : todaySteps));
        ((Line) $(R.id.jkjc_run_week)).setData(models);
    }
}
