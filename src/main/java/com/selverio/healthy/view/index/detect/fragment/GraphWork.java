/*
 * Draws a line chart of one category of health readings inside a fragment, for a day, a week, a
 * month or a recent seven-reading view. Execute turns a task id into a date range, and the
 * readings come either from a merged bean in the fragment arguments or from one of two
 * IndexHttpClient requests. Every path ends in initGraph. initGraph parses reading times, builds
 * x-axis slots with createXAis and places each point at a placeholder height, then after 500 ms
 * moves it to its real value, kept in a SparseArray, and animates. The category stored at
 * construction picks the fields read, the y labels, the limits and the colors, and two parent
 * fragment types are notified along the way.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.bluetoothpic.http.utils.StringUtil;
import com.selverio.healthy.bean.GraphListMergeBean;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;
import com.selverio.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Worker bound to one fragment; every request result and every chart change goes through
 * getFragment(), so the fragment must have its views and arguments in place before Execute runs.
 */
public class GraphWork extends IWork {


    /**
     * Passed as the first color to setLevelColor for every line drawn here.
     */
    public static final int COLOR_HIGH = -1013248;
    /**
     * Passed as the third color to setLevelColor for every line drawn here.
     */
    public static final int COLOR_LOW = -16730520;

    //血压
    @Deprecated
    public static final int BLOOD_PRESSURES_HEART = -16669698;

    /**
     * Middle color of the category 0 first line; the animation runnable also uses it to route that
     * line to sparseArray index 0.
     */
    public static final int BLOOD_PRESSURES_SYSTOLIC = -8291859;
    /**
     * Middle color of the category 0 second line, which the animation runnable routes to
     * sparseArray index 1.
     */
    public static final int BLOOD_PRESSURES_DIASTOLIC = -16669699;
    /**
     * Not read anywhere in this class.
     */
    public static final int HEART_RATE = -16669697;
    //血糖
    public static final int BLOOD_SUGAR_DEF = -16669700;
    /**
     * Listed among the index-0 colors in the animation switch, but not passed to setLevelColor
     * here.
     */
    public static final int BLOOD_SUGAR_FAST = -8291857;
    /**
     * Has the same value as BLOOD_PRESSURES_HEART, so in the animation switch it falls under the
     * index-1 case.
     */
    public static final int BLOOD_SUGAR_MEAL = -16669698;
    //体温
    public static final int TIWEN_COLOR = -16669710;
    //血氧
    public static final int XUEYANG_COLOR = -16669711;
    //体质指数
    public static final int BODY_FAT = Color.parseColor("#01A3FC");


    /**
     * Task ids accepted by Execute, which also select the x-axis layout and point positions in
     * initGraph.
     */
    public static final int SHOW_DAY_GRAPH = 0;

    public static final int SHOW_WEEK_GRAPH = 1;

    public static final int SHOW_MONTH_GRAPH = 2;

    /**
     * The recent-readings view: the x axis becomes the readings themselves, padded or trimmed to
     * seven.
     */
    public static final int SHOW_NEARBY = 3;

    /**
     * Middle color of the category 4 line, and an index-0 case in the animation switch.
     */
    public static final int NORMAL_COLOR = -16669701;

    /**
     * Zoom divisor for the quxian_text tap handler; initGraph resets it to 4, and each tap adds
     * 0.1.
     */
    float zoom;

    int pageNo = 0;


    /**
     * Only its category is read in this class; it decides the request classify code, which
     * data-map titles are kept, and every per-category branch in initGraph.
     */
    private MonitorDataBean mMonitorDataBean = new MonitorDataBean();

    /**
     * The category is fixed for the life of the worker; meter_type is set to 10 but not read again
     * in this class.
     */
    public GraphWork(BaseFragment mFragment, int category) {
        super(mFragment);
        mMonitorDataBean.category = category;
        mMonitorDataBean.meter_type = 10;
    }

    /**
     * Returns null for every task. Results reach the screen through the chart and the
     * parent-fragment callbacks, and workResult and parameters are ignored.
     */
    @Override
    public <T> T Execute(int taskId, IWorkResult workResult, Object... parameters) {

        // The four known ids all go to initData(taskId), and any other id does nothing.
        switch (taskId) {
            case SHOW_DAY_GRAPH://查看日
                initData(taskId);
                break;
            case SHOW_WEEK_GRAPH://查看周
                initData(taskId);
                break;

            case SHOW_MONTH_GRAPH://查看月
                initData(taskId);
                break;

            case SHOW_NEARBY://查看近期
                initData(taskId);

                break;

        }
        return null;
    }


    /**
     * Chooses where the readings come from and the date window for each task, then hands off to a
     * request method or straight to initGraph.
     */
    private void initData(int taskId) {
        // Under FragmentSugarGraphList, a GraphListMergeBean passed as "key2" with non-empty
        // dataBeans is drawn directly with its own end date and day count, and no request is made.
        if (getFragment().getParentFragment() instanceof FragmentSugarGraphList) {
            GraphListMergeBean graphListMergeBean = (GraphListMergeBean) getFragment().getArguments().getSerializable("key2");
            if (null != graphListMergeBean && !StringUtils.isEmpty(graphListMergeBean.dataBeans)) {
                initGraph(graphListMergeBean.dataBeans, graphListMergeBean.endDate, graphListMergeBean.dayCount, taskId);
                return;
            }
        }

        // Day view: today from 00:00:00 to 23:59:59 through the list request, with dayCount 1 and
        // the current moment as the end date.
        if (taskId == SHOW_DAY_GRAPH) {
            long currentTime = System.currentTimeMillis();
            String beginDate = DateFormatUtils.formatDate(currentTime, "yyyy-MM-dd");
            String endDate = DateFormatUtils.formatDate(currentTime, "yyyy-MM-dd");
            initData(beginDate + " 00:00:00", endDate + " 23:59:59", 1, (new Date()), taskId);
        }
        if (taskId == SHOW_WEEK_GRAPH) {
            // Week view: the end date is tomorrow at the current time and the start is six days
            // before it, so dayCount 6 gives createXAis seven daily slots.
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = instance.getTime();
            Date beginDate = DateFormatUtils.addDate(endDate, -6);
            String endDateStr = DateFormatUtils.formatDate(endDate);
            String beginDateStr = DateFormatUtils.formatDate(beginDate);
            initDailyData(beginDateStr, endDateStr, 6, endDate, taskId);
        }


        if (taskId == SHOW_MONTH_GRAPH) {
            // Month view: the end date is tomorrow and the start is 28 days earlier; dayCount 28
            // makes createXAis produce five weekly slots.
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DAY_OF_MONTH, 1);
            Date endDate = instance.getTime();
            Date beginDate = DateFormatUtils.addDate(endDate, -28);
            String endDateStr = DateFormatUtils.formatDate(endDate);
            String beginDateStr = DateFormatUtils.formatDate(beginDate);
            initDailyData(beginDateStr, endDateStr, 28, endDate, taskId);
        }

        if (taskId == SHOW_NEARBY) {
            // Recent view: a wide fixed start date through the end of today, with dayCount 7;
            // initGraph later keeps only seven readings.
            initData("2010-01-01 00:00:00", DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd") + " 23:59:59", 7, (new Date()), taskId);
        }


    }


    /**
     * List request: asks for page 1 with up to 100 rows and converts each row with
     * ListItemBean.convert for the current category. Both the empty and the non-empty result end
     * in initGraph.
     */
    public void initData(final String beginDate, final String endDate, final int dayCount, final Date finalEndDate, final int taskId) {
        final UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();
        // With no cached UpdateBean there is no card to query, so an empty chart is drawn with the
        // same window.
        if (null == updateBean) {
            initGraph(new ArrayList<MonitorDataBean>(), finalEndDate, dayCount, taskId);
            return;
        }
        getFragment().getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient httpClient,
                                 HttpRequestPath httpRequestPath, String certificationNo,
                                 ALDResult aldResult, String description) {
                List<MonitorDataBean> responseData = new ArrayList<MonitorDataBean>();
                // The result object is cast without a check and is assumed to be a List of
                // ListItemBean.
                List<ListItemBean> data = (List<ListItemBean>) aldResult.getObj();
                if (!StringUtils.isEmpty(data)) {
                    for (ListItemBean itemBean : data) {
                        MonitorDataBean monitorData = itemBean.convert(mMonitorDataBean.category);
                        responseData.add(monitorData);
                    }
                    // An empty or missing list falls to the else branch, which draws an empty
                    // chart with the same window.
                    initGraph(responseData, finalEndDate, dayCount, taskId);
                } else {
                    if (!certificationNo.equals("-400")) {
                        certificationNo.equals("-100");
                    }
                    initGraph(responseData, finalEndDate, dayCount, taskId);
                }
            }
        }, 1543, IndexHttpClient.class)
                .getDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category),
                        updateBean.cardNo, updateBean.cardType, beginDate,
                        endDate, 1, 100, updateBean.dataId, "restMdcDataService");

    }

    /**
     * Daily request for the week and month views. Each row's data map is turned into one
     * MonitorDataBean by matching the map keys to item-type titles.
     */
    public void initDailyData(final String beginDate, final String endDate, final int dayCount, final Date finalEndDate, final int taskId) {
        //如果是血压 直接跳转查询列表。
        if (mMonitorDataBean.category == 0) {
            initData(beginDate, endDate, dayCount, finalEndDate, taskId);
            return;
        }
        final UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();
        // No cached UpdateBean means nothing to query, so an empty chart is drawn, as in initData.
        if (null == updateBean) {
            initGraph(new ArrayList<MonitorDataBean>(), finalEndDate, dayCount, taskId);
            return;
        }
        getFragment().getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient httpClient,
                                 HttpRequestPath httpRequestPath, String certificationNo,
                                 ALDResult aldResult, String description) {
                List<MonitorDataBean> responseData = new ArrayList<MonitorDataBean>();
                List<ListItemBean> data = null;
                data = new ArrayList<ListItemBean>();
                data = (List<ListItemBean>) aldResult.getObj();
                if (!StringUtils.isEmpty(data)) {
                    for (ListItemBean itemBean : data) {
                        MonitorDataBean monitorData = new MonitorDataBean();
                        // Each key is an item-type code. It is resolved through CacheManager to an
                        // ItemTypeBean, and the bean's title decides which field of monitorData
                        // gets the value.
                        Map<String, String> dataMap = itemBean.getDataMap();
                        Set<String> keys = dataMap.keySet();
                        for (String key : keys) {
                            // typeBean is dereferenced without a null check, so every key in the
                            // map must resolve to an item type.
                            ItemTypeBean typeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, key);
                            if (mMonitorDataBean.category == 0) {
                                if ("收缩压".equals(typeBean.title)) {
                                    monitorData.systolic = dataMap.get(key);

                                } else if ("舒张压".equals(typeBean.title)) {
                                    monitorData.diastolic = dataMap.get(key);

                                }
                            } else if (mMonitorDataBean.category == 1) {
                                // Categories 1, 2 and 4 each keep one titled value in
                                // monitorData.value; if several keys match, the last one read
                                // wins.
                                if ("血氧饱和度".equals(typeBean.title)) {
                                    monitorData.value = dataMap.get(key);

                                }
                            } else if (mMonitorDataBean.category == 2) {
                                if ("体温".equals(typeBean.title)) {
                                    monitorData.value = dataMap.get(key);
                                }
                            } else if (mMonitorDataBean.category == 4) {
                                if ("体重".equals(typeBean.title)) {
                                    monitorData.value = dataMap.get(key);
                                }

                            } else if (mMonitorDataBean.category == 5) {
                                String value = dataMap.get(key);
                                // Category 5 drops empty or "0" readings and readings whose type
                                // has no title before it classifies them.
                                if (TextUtils.isEmpty(value) || "0".equals(value)) {
                                    continue;
                                }
                                if (typeBean.title == null) {
                                    continue;
                                }
                                LogCat.w("Type=" + typeBean.title + " Value=" + value);

                                // isBeforeEat returns a Boolean; a null result is treated as after
                                // a meal and stored as postprandialXT.
                                Boolean isBeforeFast = StandardValueUtils.isBeforeEat(typeBean.title);
                                if (null != isBeforeFast && isBeforeFast) {
                                    monitorData.fastingXT = value;
                                } else {
                                    monitorData.postprandialXT = value;
                                }
                                // title ends up holding the title of the last accepted key for
                                // this row.
                                monitorData.title = typeBean.title;

                            }
                        }
                        // A row is kept only if at least one of the five reading fields was
                        // filled, and it takes its id and measure time from the row itself.
                        if (!StringUtils.isEmpty(monitorData.systolic) || !StringUtils.isEmpty(monitorData.diastolic) || !StringUtils.isEmpty(monitorData.value) || !StringUtils.isEmpty(monitorData.fastingXT) || !StringUtils.isEmpty(monitorData.postprandialXT)) {
                            monitorData.id = itemBean.device_id;
                            monitorData.date = itemBean.measure_date;
                            responseData.add(monitorData);
                        }
                    }
                    initGraph(responseData, finalEndDate, dayCount, taskId);
                } else {
                    if (!certificationNo.equals("-400")) {
                        certificationNo.equals("-100");
                    }
                    initGraph(responseData, finalEndDate, dayCount, taskId);
                }
            }
        }, 1547, IndexHttpClient.class)
                .getDailyDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category),
                        updateBean.cardNo, updateBean.cardType, beginDate,
                        endDate, 1, 100, updateBean.dataId);

    }

    /**
     * Builds the chart from the readings. mList is changed in place: date fields are filled in,
     * and the recent view pads, trims and sorts it. The order below matters, because the x slots
     * must exist before the recent view replaces them, and each placeholder point must line up by
     * index with its real point for the delayed animation.
     */
    public void initGraph(List<MonitorDataBean> mList, Date finalEndDate, int dayCount, int taskId) {

        // Only FragmentBPRecord gets in-range statistics, computed before the date parsing below.
        if (getFragment().getParentFragment() instanceof FragmentBPRecord) {
            handleData(taskId, mList);
        }

        //通知view 去刷tv
        if (getFragment().getParentFragment() instanceof FragmentSugarGraphList) {
            ((FragmentSugarGraphList) getFragment().getParentFragment()).dataLoadOK(mList, finalEndDate, dayCount, taskId);
        }
        // The layout must have chart, flags_layout and quxian_text views, which are looked up by
        // id on each call.
        final LineChartView chart = (LineChartView) getFragment().$(R.id.chart);
        chart.setVisibility(View.VISIBLE);
        getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);
        // Category 5 hides flags_layout, and every other category shows it.
        if (mMonitorDataBean.category == 5) {
            getFragment().$(R.id.flags_layout).setVisibility(View.GONE);

        }

        //区别于2个折线的key 初始值0是左边
        final SparseArray<List<PointValue>> sparseArray = new SparseArray<>();
        // Parses each reading's "yyyy-MM-dd HH:mm:ss" date in the default locale into separate
        // fields and a millisecond time. A reading that fails to parse keeps its earlier field
        // values, and the loop goes on.
        for (MonitorDataBean bean : mList) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(bean.date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                bean.day = calendar.get(Calendar.DAY_OF_MONTH);
                bean.hour = calendar.get(Calendar.HOUR_OF_DAY);
                bean.month = calendar.get(Calendar.MONTH) + 1;
                bean.year = calendar.get(Calendar.YEAR);
                bean.minute = calendar.get(Calendar.MINUTE);
                bean.second = calendar.get(Calendar.SECOND);
                bean.dataTime = calendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**一条json数据为一个MonitorDataBean
         *  X轴
         */
        final List<MonitorDataBean> xAisList = createXAis(finalEndDate, dayCount, taskId);
        // In the recent view the chart shows at most seven readings. With 4 readings, 3 padding
        // beans with "0.0" pressures are inserted at the front; with 10, the last 3 are removed.
        // The list is then sorted by MonitorDataBean's own ordering and becomes the x axis.
        if (taskId == SHOW_NEARBY) {
            if (mList.size() < 7) {
                int size = 7 - mList.size();
                for (int i = 0; i < size; i++) {
                    MonitorDataBean bean = new MonitorDataBean();
                    bean.systolic = "0.0";
                    bean.diastolic = "0.0";
                    mList.add(0, bean);
                }
            } else {
                while (mList.size() > 7) {
                    mList.remove(mList.size() - 1);
                }
            }
            Collections.sort(mList);
            xAisList.clear();
            xAisList.addAll(mList);
        }
        // Each x label is placed at its slot index k, so point x values below are measured in
        // slots, not in time units.
        List<AxisValue> axisValuesXBottom = new ArrayList<>();
        for (int k = 0; k < xAisList.size(); k++) {
            MonitorDataBean bean = xAisList.get(k);
            String label;
            switch (taskId) {
                case SHOW_DAY_GRAPH:
                    // Day slots are 6 hours apart, so the labels read 0, 6, 12, 18 and 24.
                    label = bean.hour + "";
                    axisValuesXBottom.add(new AxisValue(k).setLabel(label));
                    break;
                case SHOW_WEEK_GRAPH:
                case SHOW_MONTH_GRAPH:
                    // Week and month views show month and day on the first and last slots, and
                    // only the day number between them.
                    if (k == 0 || k == (xAisList.size() - 1)) {
                        label = bean.month + "月" + bean.day + "日";
                        axisValuesXBottom.add(new AxisValue(k).setLabel(label));
                    } else {
                        label = bean.day + "";
                        axisValuesXBottom.add(new AxisValue(k).setLabel(label));

                    }
                    break;
                case SHOW_NEARBY:
                    // A slot whose month is not above 0, such as a padding bean that was never
                    // parsed, shows "-/-".
                    label = bean.month > 0 ? (bean.month + "." + bean.day) : "-/-";
                    axisValuesXBottom.add(new AxisValue(k).setLabel(label));
                    break;
                default:
                    // Not reached from Execute, which only passes the four known ids: midnight
                    // slots show day/month, and other slots show the hour.
                    if (bean.hour == 0) {
                        label = bean.day + "/" + bean.month;
                    } else {
                        label = bean.hour + "";
                    }
                    axisValuesXBottom.add(new AxisValue(k).setLabel(label));
                    break;

            }

        }

        //主要是用于y轴数值slt
        String[] floatBloodPre = new String[]{"20", "50", "80", "110", "140", "170", "200"};
        String[] floatOxygen = new String[]{"75", "80", "85", "90", "95", "100"};
        String[] floatTemp = new String[]{"34", "35", "36", "37", "38", "39", "40", "41"};
        String[] floatWeight = new String[]{"0", "20", "40", "60", "80", "100", "120"};
        String[] floatBloodSugar = new String[]{"0 ", "5 ", "10 ", "15 ", "20 ", "25 ", "30 "};
        String[] yAxisList = null;
        //y轴
        int lineCount = 0;
        // Category 0 draws two lines, systolic then diastolic; the other handled categories draw
        // one. Any other category leaves yAxisList null.
        if (mMonitorDataBean.category == 0) {
            yAxisList = floatBloodPre;
            lineCount = 2;
        } else if (mMonitorDataBean.category == 1) {
            yAxisList = floatOxygen;
            lineCount = 1;
        } else if (mMonitorDataBean.category == 2) {
            yAxisList = floatTemp;
            lineCount = 1;
        } else if (mMonitorDataBean.category == 4) {

            yAxisList = floatWeight;
            lineCount = 1;
        } else if (mMonitorDataBean.category == 5) {
            yAxisList = floatBloodSugar;
            lineCount = 1;

        }


        List<AxisValue> yAixsList = new ArrayList<>();
        for (int i = 0; i < yAxisList.length; i++) {
            AxisValue value = new AxisValue(i).setLabel(yAxisList[i]);
            yAixsList.add(value);
        }
        List<Line> lines = new ArrayList<Line>();
        // Builds one line per series. _values1 gets placeholder points (y of 1 or 2 for categories
        // 0 and 5, 0 for the others), and handleData gets the real points at the same x, in the
        // same order, for the delayed animation.
        for (int i = 0; i < lineCount; i++) {
            List<PointValue> _values1 = new ArrayList<PointValue>();
            List<PointValue> handleData = new ArrayList<PointValue>();

            for (int j = 0; j < mList.size(); j++) {
                MonitorDataBean bean = mList.get(j);
                PointValue _new_point = new PointValue();
                // differ is dayCount minus the day gap that DateFormatUtils.getDaySub reports
                // between the reading and finalEndDate, and whichDay is one less than that.
                long differ = dayCount - DateFormatUtils.getDaySub(DateFormatUtils.formatStrToDate(bean.date, "yyyy-MM-dd HH:mm:ss"), finalEndDate);
                int whichDay = (int) (differ - 1);
                // In the day view, a reading at 14:30 with differ 1 gives whichDay 0 and hour
                // 14.5, so x is 14.5 / 6 ≈ 2.42, between the slots labelled 12 (index 2) and 18
                // (index 3).
                float hour = bean.hour + (24 * whichDay) + (Float.parseFloat(bean.minute + "") / 60.0f);
                float hourSub = hour;
                if (taskId == SHOW_DAY_GRAPH) {
                    hourSub = hourSub / 6;

                } else if (taskId == SHOW_MONTH_GRAPH) {
                    // A month slot is 7 days wide, so x is differ / 7. With differ 14, x is 2.0,
                    // the third weekly slot.
                    hourSub = differ;
                    hourSub = Float.parseFloat(differ + "") / 7;
                } else if (taskId == SHOW_WEEK_GRAPH) {
                    // A week slot is one day wide, so x is differ plus the hour as a fraction of a
                    // day. With differ 3 at 18:00, x is 3.75.
                    hourSub = differ + (Float.parseFloat(bean.hour + "") / 24.0f);
                } else if (taskId == SHOW_NEARBY) {
                    // In the recent view, the x value is the reading's index after sorting,
                    // matching its slot.
                    hourSub = j;
                }

                float value = 0;
                float yValue = 0;
                if (mMonitorDataBean.category == 0) {
                    if (i == 0) {
                        // Category 0 parses both pressures. Padding beans hold "0.0", so their
                        // value stays 0 and they get no point.
                        value = Float.parseFloat(bean.systolic);
                        yValue = 1;
                    } else if (i == 1) {
                        value = Float.parseFloat(bean.diastolic);
                        yValue = 2;
                    }
                } else if (mMonitorDataBean.category == 1) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        value = Float.parseFloat(bean.value);
                    }
                } else if (mMonitorDataBean.category == 2) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        value = Float.parseFloat(bean.value);
                    }
                } else if (mMonitorDataBean.category == 4) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        value = Float.parseFloat(bean.value);
                    }
                } else if (mMonitorDataBean.category == 5) {
                    // A blood-sugar reading counts as fasting if fastingXT is filled. The flag is
                    // copied onto the placeholder point, so the per-point limits below can tell
                    // the two kinds apart.
                    if (!StringUtil.isEmpty(bean.fastingXT)) {
                        value = Float.parseFloat(bean.fastingXT);
                        _new_point.isBeforeFast = true;
                        yValue = 1;
                    } else if (!StringUtil.isEmpty(bean.postprandialXT)) {
                        value = Float.parseFloat(bean.postprandialXT);
                        yValue = 2;
                    }
                }
                // A zero value, whether empty, unparsed or padding, adds neither a placeholder nor
                // a real point, so the two lists stay the same length.
                if (value != 0) {
                    _new_point.set(hourSub, value);
                    PointValue yPoint = new PointValue(hourSub, yValue);
                    yPoint.isBeforeFast = _new_point.isBeforeFast;
                    _values1.add(yPoint);
                    handleData.add(_new_point);
                }
            }
            //放到map里面
            sparseArray.put(i, handleData);
            Line _line = new Line(_values1);
            // Dashed lines are only used for the day and recent views, and never for category 5.
            if (taskId == SHOW_DAY_GRAPH || taskId == SHOW_NEARBY) {
                if (mMonitorDataBean.category == 5) {
                    _line.needDashLine = false;
                } else {
                    _line.needDashLine = true;

                }
            } else {
                _line.needDashLine = false;
            }
            // Passes the number of y labels to the line.
            _line.lineCount = yAixsList.size();
            if (i == 0) {
                if (mMonitorDataBean.category == 0) {
                    _line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_SYSTOLIC, COLOR_LOW);

                    // Each line gets its category's normal range from StandardValueUtils as its
                    // high and low values.
                    _line.high = StandardValueUtils.getStandardSystolicUpper(mContext);
                    _line.low = StandardValueUtils.getStandardSystolicLower(mContext);
                } else if (mMonitorDataBean.category == 1) {
                    _line.setLevelColor(COLOR_HIGH, XUEYANG_COLOR, COLOR_LOW);
                    // The oxygen lower limit is multiplied by 100, and no upper limit is set for
                    // category 1.
                    _line.low = 100 * StandardValueUtils.getStandardOxygenLower(mContext);
                } else if (mMonitorDataBean.category == 2) {
                    _line.setLevelColor(COLOR_HIGH, TIWEN_COLOR, COLOR_LOW);
                    _line.high = StandardValueUtils.getStandardTemperatureUpper(mContext);
                    _line.low = StandardValueUtils.getStandardTemperatureLower(mContext);
                } else if (mMonitorDataBean.category == 4) {
                    _line.setLevelColor(COLOR_HIGH, NORMAL_COLOR, COLOR_LOW);
                    _line.high = StandardValueUtils.getStandardWeightUpper(mContext);
                    _line.low = StandardValueUtils.getStandardWeightLower(mContext);
                } else if (mMonitorDataBean.category == 5) {
                    _line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_DEF, COLOR_LOW);

                    // Blood-sugar points get their own limits, fasting or postprandial according
                    // to isBeforeFast. The line-level limits below use the fasting range.
                    for (PointValue pointValue : _line.getValues()) {
                        if (pointValue.isBeforeFast) {
                            pointValue.high = StandardValueUtils.getStandardFastingBloodUpper(mContext);
                            pointValue.low = StandardValueUtils.getStandardFastingBloodLower(mContext);

                        } else {
                            pointValue.high = StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
                            pointValue.low = StandardValueUtils.getStandardPostprandialBloodLower(mContext);

                        }
                    }

                    _line.high = StandardValueUtils.getStandardFastingBloodUpper(mContext);
                    _line.low = StandardValueUtils.getStandardFastingBloodLower(mContext);
                }
            } else if (i == 1) {
                if (mMonitorDataBean.category == 0) {
                    _line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_DIASTOLIC, COLOR_LOW);

                    _line.high = StandardValueUtils.getStandardDiastolicUpper(mContext);
                    _line.low = StandardValueUtils.getStandardDiastolicLower(mContext);
                } else if (mMonitorDataBean.category == 5) {
                    _line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_MEAL, COLOR_LOW);

                    _line.high = StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
                    _line.low = StandardValueUtils.getStandardPostprandialBloodLower(mContext);
                }
            }
            // Labels only appear for a selected point, and selection is turned on at the end of
            // this method.
            _line.setHasLabelsOnlyForSelected(true);
            _line.setPointRadius(3);
            _line.setStrokeWidth(1);
            lines.add(_line);
        }
        final LineChartData targetData;
        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis(axisValuesXBottom).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
        axisX.setTextColor(Color.parseColor("#999999"));

        Axis axisY = new Axis(yAixsList).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(true);
        axisY.setTextColor(Color.parseColor("#999999"));


        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // The delayed runnable keeps a reference to this same data, so it changes the points the
        // chart is showing.
        targetData = data;


        chart.setLineChartData(data);
        // Set manual viewport update mode for animated viewport changes.
        chart.setViewportCalculationEnabled(false);
        //不可以滑动
        chart.setScrollEnabled(false);
        // The y range is fixed from 0 up to the category maximum, and the x range from 0 to the
        // slot count, because automatic viewport calculation is turned off just above.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;

        if (mMonitorDataBean.category == 0) {
            //血压最大200
            v.top = 200;
        } else if (mMonitorDataBean.category == 1) {
            //血氧最大100
            v.top = 100;
        } else if (mMonitorDataBean.category == 2) {
            //体温最大41
            v.top = 41;
        } else if (mMonitorDataBean.category == 4) {
            //体重最大120

            v.top = 120;
        } else if (mMonitorDataBean.category == 5) {
            //空腹血糖最大30
            v.top = 30;
        }
        v.left = 0;
        // right is the slot count; for example, the week view's seven slots span 0 to 7.
        v.right = xAisList.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
        chart.setZoomType(ZoomType.HORIZONTAL);
        // The zoom ceiling is the slot count divided by a per-view constant. Day: 5 / 4 = 1.25;
        // week: 7 / 6.45 ≈ 1.09; month: 5 / 4.25 ≈ 1.18; recent: 7 / 6.5 ≈ 1.08.
        float maxZoom = (Float.valueOf(xAisList.size() + "") / 6.5f);
        if (taskId == SHOW_DAY_GRAPH) {
            maxZoom = (Float.valueOf(xAisList.size() + "") / 4f);
        } else if (taskId == SHOW_WEEK_GRAPH) {
            maxZoom = (Float.valueOf(xAisList.size() + "") / 6.45f);
        } else if (taskId == SHOW_MONTH_GRAPH) {
            maxZoom = (Float.valueOf(xAisList.size() + "") / 4.25f);

        }
        // Reset on every redraw, so taps on the quxian_text view start from 4 again.
        zoom = 4;
        getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the divisor by 0.1. For a week, the first tap gives 7 / 4.1 ≈
                // 1.71 as the zoom argument.
                zoom += 0.1f;
                float showSize = (Float.valueOf(xAisList.size() + "") / zoom);
                chart.setZoomEnabled(true);
                chart.setZoomType(ZoomType.HORIZONTAL);
                chart.setZoomLevel(1.5f, 0, showSize);
            }
        });
        chart.setMaxZoom(maxZoom);
        // The week view centers the zoom at x 1.5, and the others at x 0.
        if (taskId == SHOW_WEEK_GRAPH) {

            chart.setZoomLevel(1.5f, 0, maxZoom);
        } else {
            chart.setZoomLevel(0, 0, maxZoom);

        }
        // After 500 ms each placeholder point is moved to its real y, then a 1000 ms data
        // animation plays. The line's color picks which SparseArray series holds its real points.
        chart.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Zoom stays off except while a tap on quxian_text applies a new level.
                chart.setZoomEnabled(false);
                for (Line line : targetData.getLines()) {
                    List<PointValue> handleData = null;
                    int valueSize = line.getValues().size();
                    switch (line.getColor()) {
                        case XUEYANG_COLOR:
                        case TIWEN_COLOR:
                        case NORMAL_COLOR:
                        case BLOOD_SUGAR_DEF:
                        case BLOOD_PRESSURES_SYSTOLIC:
                        case BLOOD_SUGAR_FAST:
                            handleData = sparseArray.get(0);
                            break;
                        case BLOOD_PRESSURES_DIASTOLIC:
                        case BLOOD_PRESSURES_HEART:
                            handleData = sparseArray.get(1);
                            break;

                    }
                    // Index j in the line and in handleData refer to the same reading, because
                    // both lists were filled together and only for non-zero values.
                    for (int j = 0; j < valueSize; j++) {
                        PointValue pointValue = line.getValues().get(j);
                        pointValue.setTarget(pointValue.getX(), handleData.get(j).getY());
                    }


                }

                chart.startDataAnimation(1000);
            }
        }, 500);
        // Point selection is enabled so the selected-only labels set on each line can appear.
        chart.setValueSelectionEnabled(true);

        chart.setZoomEnabled(false);
    }

    /**
     * 根据接口数据统计
     *
     * @param taskId
     * @param mList
     */
    private void handleData(int taskId, List<MonitorDataBean> mList) {
        int systolicUpper = StandardValueUtils.getStandardSystolicUpper(mContext);
        int systolicLower = StandardValueUtils.getStandardSystolicLower(mContext);
        int diastolicUpper = StandardValueUtils.getStandardDiastolicUpper(mContext);
        int diastolicLower = StandardValueUtils.getStandardDiastolicLower(mContext);
        int maxCount = 0;
        int minCount = 0;
        for (MonitorDataBean bean : mList) {
            // Only beans whose category is 0 are counted, so readings of other categories do not
            // affect the rate.
            if (bean.category != 0) {
                continue;
            }
            // Both pressures are parsed without a check, so every counted bean needs numeric
            // systolic and diastolic strings.
            float systolic = Float.parseFloat(bean.systolic);
            float diastolic = Float.parseFloat(bean.diastolic);
            if ((systolic >= systolicLower && systolic <= systolicUpper) && (diastolic >= diastolicLower && diastolic <= diastolicUpper)) {
                maxCount++;
            } else {
                minCount++;
            }
        }

        // With 3 in range and 1 out, the rate is 3 / 4 × 100 = 75. With no counted readings, 0 / 0
        // is NaN in float, and casting NaN to int gives 0.
        int rateOfAchievement = (int) ((maxCount * 1.0f) / (maxCount + minCount) * 100);

        // The cast assumes the hosting activity is a BloodListActivity; any other host throws
        // ClassCastException.
        BloodListActivity activity = (BloodListActivity) getFragment().getActivity();
        //为了刷新Y图表
        if (getFragment().getParentFragment() instanceof FragmentBPRecord) {
            ((FragmentBPRecord) getFragment().getParentFragment()).setGraph(taskId, maxCount, minCount, rateOfAchievement, true);
        }


    }

    /**
     * 比较两个MonitorDataBean 是否是同一天的同一小时
     */
    public boolean compare(MonitorDataBean c1, MonitorDataBean c2) {
        // Minutes and seconds are not compared, so two readings in the same clock hour match.
        if (c1.year == c2.year && c1.month == c2.month && c1.day == c2.day && c1.hour == c2.hour) {
            return true;
        }
        return false;
    }


    /**
     * Builds the x-axis slots by stepping i through every hour from 0 to dayCount × 24 and keeping
     * one slot per step of the view. Day: every 6 hours, giving 5 slots. Week: every 24 hours,
     * giving 7. Month: every 168 hours, giving 5. Recent: every hour, but initGraph replaces these
     * slots.
     */
    public List<MonitorDataBean> createXAis(Date finalEndDate, int dayCount, int taskId) {
        List<MonitorDataBean> tempList = new ArrayList<>();
        for (int i = 0; i <= dayCount * 24; i++) {
            if (taskId == SHOW_DAY_GRAPH) {
                if (i % 6 != 0)
                    continue;
            }
            if (taskId == SHOW_WEEK_GRAPH) {
                if (i % 24 != 0)
                    continue;
            }
            if (taskId == SHOW_MONTH_GRAPH) {
                if (i % 168 != 0)
                    continue;
            }
            MonitorDataBean bean = new MonitorDataBean();
            if (taskId == SHOW_DAY_GRAPH) {
                // In the day view this leaves i unchanged, so the five slots get hours 0, 6, 12,
                // 18 and 24, and the last label reads 24 rather than 0.
                bean.hour = i % 666;
            } else {
                bean.hour = i % 24;
            }

            // Week and month slots count days from 0, so the first slot is dayCount days before
            // finalEndDate and the last is finalEndDate itself. A week runs from differ -6 to 0,
            // and a month from -28 to 0 in steps of 7.
            int day = (i / 24) + 1;
            if (taskId == SHOW_WEEK_GRAPH || taskId == SHOW_MONTH_GRAPH) {
                day = day - 1;
            }
            long differ = day - dayCount;

            try {
                // Each slot's date is finalEndDate shifted by differ days, and only the day, month
                // and year are copied; in the day view, the slot at i = 24 lands on the day after
                // finalEndDate.
                Date date = DateFormatUtils.addDate(finalEndDate, differ);
                bean.date = DateFormatUtils.formatDate(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                bean.day = calendar.get(Calendar.DAY_OF_MONTH);
                bean.month = calendar.get(Calendar.MONTH) + 1;
                bean.year = calendar.get(Calendar.YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tempList.add(bean);
        }
        return tempList;
    }


}
