/*
 * Turns manual health readings into uploads and displays saved records. Execute picks the path:
 * display tasks either fill an entry page's title and current date and time or, when the host is
 * DataDetailAct, render one MonitorDataBean with its status. Save tasks read the LoopView wheels,
 * build Items through item(), and pass them to save(). save() wraps the items in one manual
 * Devices entry on the intent-supplied or cached UpdateBean, submits it, and on success broadcasts
 * refreshes and finishes the activity. A missing item type or UpdateBean stops a save after a
 * toast.
 */
package com.selverio.healthy.view.index.detect;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.widget.loopview.LoopView;

import java.util.Date;

/**
 * 手工录入与记录详情的业务。任务 0、1、2、4、5（血压、血氧、体温、体重、血糖）：录入页填上当前
 * 日期时间和标题，详情页（参数为 MonitorDataBean）显示该条记录；任务 8、9、6、7、10：按滚轮和
 * 日期时间保存对应类型的一次测量（设备编号 "00"），成功后通知列表和曲线刷新并关闭页面。
 */
public class DataEnterWork extends IWork {
    /**
     * Indexed by record type. Display tasks pass their task number straight in as the index, so
     * tasks 0, 1, 2, 4 and 5 pick these titles, and index 3 is never reached from Execute.
     */
    private static final String[] NAMES = {"血压", "血氧", "体温", "心电", "体重", "血糖"};

    public DataEnterWork(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int taskId, IWorkResult workResult, Object... params) {
        // Display tasks reuse the type numbers, while save tasks use separate numbers whose
        // category is set inside each save method. For example, task 6 saves category 2
        // (temperature), and task 9 saves category 1.
        switch (taskId) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                // The same work class serves both the entry page and the detail page, and the host
                // activity's class decides which one runs.
                if (getActivity() instanceof DataDetailAct) {
                    // A missing parameter becomes null, which showDetail treats as a missing
                    // record and answers by closing the page.
                    showDetail(taskId, params.length > 0 ? (MonitorDataBean) params[0] : null);
                } else {
                    initEnter(taskId);
                }
                break;
            case 8:
                saveBloodPressure();
                break;
            case 9:
                // Oxygen takes its value from the center wheel alone.
                saveSingle(1, "血氧饱和度", center(), "%");
                break;
            case 6:
                // The value is the center and right wheel texts joined with no separator, e.g.
                // "36" and ".5" give "36.5".
                saveSingle(2, "体温", center() + right(), "℃");
                break;
            case 7:
                saveWeight();
                break;
            case 10:
                saveSugar();
                break;
            default:
                break;
        }
        return null;
    }

    private void initEnter(int type) {
        BaseActivity activity = getActivity();
        activity.setTitleStr("录入" + NAMES[type]);
        Date now = new Date();
        // save() reads these two views back and stores date + " " + time + ":00", so these formats
        // end up in the uploaded record.
        activity.setText(R.id.bpenter_date, DateFormatUtils.formatDate(now, "yyyy-MM-dd"));
        activity.setText(R.id.bpenter_time, DateFormatUtils.formatDate(now, "HH:mm"));
    }

    private void showDetail(int type, MonitorDataBean bean) {
        BaseActivity activity = getActivity();
        activity.setTitleStr(NAMES[type] + "详情");
        if (bean == null) {
            activity.showToast("记录不存在");
            activity.finish();
            return;
        }
        String value;
        String status;
        switch (type) {
            case 0:
                value = bean.systolic + "/" + bean.diastolic + " mmHg";
                String systolic = StandardValueUtils.getSystolicStatus(activity, bean.systolic);
                String diastolic = StandardValueUtils.getDiastolicStatus(activity, bean.diastolic);
                // Low takes priority over high: systolic high with diastolic low shows low. Only
                // when neither reading is low or high is the result normal.
                status = "low".equals(systolic) || "low".equals(diastolic) ? "low"
                        : "high".equals(systolic) || "high".equals(diastolic) ? "high" : "normal";
                break;
            case 1:
                value = bean.value + " %";
                status = StandardValueUtils.getOxygenStatus(activity, bean.value);
                break;
            case 2:
                value = bean.value + " ℃";
                status = StandardValueUtils.getTemperatureStatus(activity, bean.value);
                break;
            case 4:
                value = bean.value + " kg";
                status = StandardValueUtils.getWeightStatus(activity, bean.value);
                break;
            default:
                // A null result from isBeforeEat counts as not fasting, so the postprandial value
                // and status are used.
                Boolean before = StandardValueUtils.isBeforeEat(bean.title);
                boolean fasting = before != null && before;
                String sugar = fasting ? bean.fastingXT : bean.postprandialXT;
                value = sugar + " mmol/L" + (TextUtils.isEmpty(bean.title) ? "" : " " + bean.title);
                status = fasting ? StandardValueUtils.getFastingBloodStatus(activity, sugar)
                        : StandardValueUtils.getPostprandialBloodStatus(activity, sugar);
                break;
        }
        activity.setText(R.id.jkjc_detail_time, bean.date);
        activity.setText(R.id.jkjc_detail_value, value);
        // Any status other than "high" or "low", including null, is shown as normal.
        activity.setText(R.id.jkjc_detail_status, "high".equals(status) ? "偏高" : "low".equals(status) ? "偏低" : "正常");
        // source 1 is the value save() writes for manual entries.
        activity.setText(R.id.jkjc_detail_source, bean.source == 1 ? "手工记录" : "设备测量");
    }

    private String wheel(int id) {
        LoopView loop = (LoopView) getActivity().$(id);
        // getSelectedItem is used as an index into the wheel's list, and the text at that index is
        // returned trimmed.
        return loop.getDefaultList().get(loop.getSelectedItem()).trim();
    }

    private String left() {
        return wheel(R.id.enter_left);
    }

    private String center() {
        return wheel(R.id.enter_center);
    }

    private String right() {
        return wheel(R.id.enter_right);
    }

    private void saveBloodPressure() {
        String systolic = left();
        String diastolic = center();
        String pulse = right();
        // Both wheel texts are parsed as integers, and equal values are rejected too: 120/120
        // fails, while 120/80 passes.
        if (Integer.parseInt(systolic) <= Integer.parseInt(diastolic)) {
            getActivity().showToast("收缩压应高于舒张压");
            return;
        }
        // item() toasts and returns null when its item type is not cached. All three items are
        // checked afterwards, so no partial blood pressure reading is saved.
        Items s = item("收缩压", systolic, "mmHg", StandardValueUtils.getStandardSystolicUpper(mContext),
                StandardValueUtils.getStandardSystolicLower(mContext), StandardValueUtils.getSystolicStatus(mContext, systolic));
        Items d = item("舒张压", diastolic, "mmHg", StandardValueUtils.getStandardDiastolicUpper(mContext),
                StandardValueUtils.getStandardDiastolicLower(mContext), StandardValueUtils.getDiastolicStatus(mContext, diastolic));
        // Pulse gets no thresholds here: upper and lower are both 0 and the tip is fixed at
        // normal.
        Items p = item("脉率", pulse, "bpm", 0, 0, "normal");
        if (s == null || d == null || p == null) {
            return;
        }
        MonitorDataBean bean = new MonitorDataBean();
        bean.category = 0;
        bean.systolic = systolic;
        bean.diastolic = diastolic;
        bean.pulse = pulse;
        save(bean, s, d, p);
    }

    /**
     * 血氧（type 1）、体温（type 2）这类只有一个项目的测量
     */
    private void saveSingle(int type, String title, String value, String unit) {
        Items item;
        if (type == 1) {
            // Oxygen passes 0 as the upper bound, so only the lower threshold is supplied.
            item = item(title, value, unit, 0, StandardValueUtils.getStandardOxygenLower(mContext),
                    StandardValueUtils.getOxygenStatus(mContext, value));
        } else {
            item = item(title, value, unit, StandardValueUtils.getStandardTemperatureUpper(mContext),
                    StandardValueUtils.getStandardTemperatureLower(mContext), StandardValueUtils.getTemperatureStatus(mContext, value));
        }
        if (item == null) {
            return;
        }
        MonitorDataBean bean = new MonitorDataBean();
        bean.category = type;
        bean.value = value;
        save(bean, item);
    }

    /**
     * 体重；已设置身高时同时保存身高和 BMI
     */
    private void saveWeight() {
        // Like temperature, the weight is the center and right wheel texts concatenated.
        String weight = center() + right();
        Items w = item("体重", weight, "kg", StandardValueUtils.getStandardWeightUpper(mContext),
                StandardValueUtils.getStandardWeightLower(mContext), StandardValueUtils.getWeightStatus(mContext, weight));
        if (w == null) {
            return;
        }
        MonitorDataBean bean = new MonitorDataBean();
        bean.category = 4;
        bean.value = weight;
        // A height of 0 or less means none is set, so only the weight item is sent.
        float height = StandardValueUtils.getHeight(mContext);
        if (height > 0) {
            // BMI is computed from the stored height and the weight string, then turned into text
            // for both the item and its status lookup.
            String bmi = StandardValueUtils.getBMI(height, weight) + "";
            Items h = item("身高", height + "", "cm", 0, 0, "normal");
            Items b = item("BMI", bmi, "", StandardValueUtils.getStandardBMIUpper(mContext),
                    StandardValueUtils.getStandardBMILower(mContext), StandardValueUtils.getBMIStatus(mContext, bmi));
            // If either extra item type is missing, nothing is saved, not even the weight.
            if (h == null || b == null) {
                return;
            }
            save(bean, w, h, b);
        } else {
            save(bean, w);
        }
    }

    /**
     * 血糖：时段取左边滚轮，数值优先取输入框，没有输入时取滚轮
     */
    private void saveSugar() {
        String title = left();
        // Typed text takes priority over the wheels. It only has to parse as a float, so "5.6"
        // passes, while "5,6" shows a toast and stops the save.
        String value = ((EditText) getActivity().$(R.id.enter_bloodsugar)).getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            value = center() + right();
        } else {
            try {
                Float.parseFloat(value);
            } catch (NumberFormatException e) {
                getActivity().showToast("请输入正确的血糖值");
                return;
            }
        }
        // Boolean.TRUE.equals maps a null result to not fasting, the same rule showDetail applies
        // when reading the record back.
        boolean fasting = Boolean.TRUE.equals(StandardValueUtils.isBeforeEat(title));
        Items item = fasting
                ? item(title, value, "mmol/L", StandardValueUtils.getStandardFastingBloodUpper(mContext),
                StandardValueUtils.getStandardFastingBloodLower(mContext), StandardValueUtils.getFastingBloodStatus(mContext, value))
                : item(title, value, "mmol/L", StandardValueUtils.getStandardPostprandialBloodUpper(mContext),
                StandardValueUtils.getStandardPostprandialBloodLower(mContext), StandardValueUtils.getPostprandialBloodStatus(mContext, value));
        if (item == null) {
            return;
        }
        MonitorDataBean bean = new MonitorDataBean();
        bean.category = 5;
        bean.value = value;
        bean.title = title;
        // Only one of fastingXT and postprandialXT is filled. This is the field showDetail later
        // picks for the same title.
        if (fasting) {
            bean.fastingXT = value;
        } else {
            bean.postprandialXT = value;
        }
        save(bean, item);
    }

    /**
     * 一个测量项目；项目类型还没取到时提示并返回 null
     */
    private Items item(String title, String value, String unit, float upper, float lower, String tip) {
        // The item serial number comes from a cache looked up with the title string, so each title
        // passed in must match the cached entry exactly.
        ItemTypeBean type = CacheManager.getInstance().getItemTypeBeanByName(mContext, title);
        if (type == null) {
            getActivity().showToast("数据类型获取失败，请返回重试");
            return null;
        }
        Items item = new Items();
        item.itemSn = type.sn;
        item.itemTitle = title;
        item.measureValue = value;
        item.measureUnits = unit;
        item.upper = upper;
        item.lower = lower;
        item.measureTip = tip;
        return item;
    }

    private UpdateBean updateBean() {
        Intent intent = getActivity().getIntent();
        // An UpdateBean passed in the intent under key1 takes precedence over the cached one.
        UpdateBean bean = intent.getExtras() == null ? null : (UpdateBean) intent.getExtras().getSerializable("key1");
        return bean != null ? bean : CacheManager.getInstance().getUpdateBean();
    }

    private void save(final MonitorDataBean bean, Items... items) {
        final BaseActivity activity = getActivity();
        UpdateBean updateBean = updateBean();
        if (updateBean == null) {
            activity.showToast("保存失败");
            return;
        }
        String date = ((TextView) activity.$(R.id.bpenter_date)).getText().toString();
        String time = ((TextView) activity.$(R.id.bpenter_time)).getText().toString();
        // The seconds are fixed at ":00", since the time view holds only hours and minutes.
        bean.date = date + " " + time + ":00";
        bean.source = 1;
        Devices device = new Devices();
        // Serial "00" marks a manual entry. XDTListActivity uses the same serial to label rows as
        // manual.
        device.deviceSn = "00";
        device.deviceTitle = "手工录入";
        device.deviceModel = "";
        device.inputer = updateBean.inputer;
        device.measureDate = bean.date;
        for (Items item : items) {
            device.setItem(item);
        }
        updateBean.clearDevice();
        updateBean.setDevice(device);
        activity.showProgressDialog("保存中...");
        activity.getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath httpPath, String code, ALDResult result, String msg) {
                // Code "1" means success. On success, two broadcasts limited to this package ask
                // listeners to refresh, and the second carries the saved bean under "data".
                if ("1".equals(code)) {
                    activity.showToast("保存成功");
                    Intent refresh = new Intent(BloodPressureActivity.BREADRECEIVER_BLOOD);
                    refresh.setPackage(activity.getPackageName());
                    activity.sendBroadcast(refresh);
                    Intent data = new Intent("graph_work_get_data");
                    data.setPackage(activity.getPackageName());
                    data.putExtra("data", bean);
                    activity.sendBroadcast(data);
                    activity.finish();
                } else {
                    // An empty server message falls back to a generic failure text.
                    activity.showToast(TextUtils.isEmpty(msg) ? "保存失败..." : msg);
                }
            }
        }, 1542, IndexHttpClient.class).updateData(updateBean);
    }
}
