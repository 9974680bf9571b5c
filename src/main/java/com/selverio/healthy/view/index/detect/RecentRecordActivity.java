/*
 * Shows one day's health measurements grouped by category, with a date picker to choose the day.
 * initUI sets the selected day to today and makes the date label open showDateDialog. Picking a
 * date stores it in curDateStr and starts a refresh, whose handler initData requests that day's
 * data using card details from the cache. Each non-empty category list in the response becomes one
 * header item with a numeric category code. The adapter's getView uses that code to pick the value
 * fields, unit and high/low flag for each data row. curDateStr is the state shared by the picker,
 * the label and the request.
 */
package com.selverio.healthy.view.index.detect;

import android.app.DatePickerDialog;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.bean.RecentItemBean;
import com.selverio.healthy.bean.RecentItemDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentRecordActivity extends BaseListActivity<RecentItemBean> {
    /**
     * Selected day in "yyyy-MM-dd" form; it is sent with every request, so the list and the label
     * always refer to the same day.
     */
    private String curDateStr = "";
    /**
     * Set once in initUI and used as the latest day the picker allows.
     */
    private String today = "";

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.jkjc_activity_recent_record;
    }

    @Override
    protected void initUI() {
        onCreateBack();
        setTitle("近期记录");
        today = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd");
        // Both start equal, so the first load shows today's records.
        curDateStr = today;
        setText(R.id.jkjc_test_time, curDateStr);
        // The label is also the tap target; when isClick returns false the tap is ignored and no
        // picker opens.
        addClickEffect($(R.id.jkjc_test_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick(v)) {
                    return;
                }
                showDateDialog();
            }
        }));
        // Only pull-down is enabled, so the list never drives onPullUpToRefresh and there is no
        // paging here.
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the currently selected day, parsed back from curDateStr.
        calendar.setTime(DateFormatUtils.formatStrToDate(curDateStr, "yyyy-MM-dd"));
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, hence +1, and zero padding keeps the "yyyy-MM-dd"
                // form; month index 2 with day 5 gives "03" and "05".
                String monthStr = String.format(Locale.getDefault(), "%02d", month + 1);
                String dayStr = String.format(Locale.getDefault(), "%02d", day);
                curDateStr = year + "-" + monthStr + "-" + dayStr;
                setText(R.id.jkjc_test_time, curDateStr);
                // Shows the refresh header and runs the pull-down refresh path, so initData
                // reloads for the new curDateStr.
                getListView().setRefreshing(true);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The end of today is the upper bound, so any hour of today can be picked but no later
        // day.
        datePickerDialog.getDatePicker().setMaxDate(DateFormatUtils.fromDateStringToLong(today + " 23:59:59"));
        datePickerDialog.show();
    }

    @Override
    protected ALDBaseAdapter<RecentItemBean> initAdapter() {

        // Starts with no items; initData fills it after each successful response.
        return new ALDBaseAdapter<RecentItemBean>(context, null) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_recent_record_list, parent, false);
                }
                RecentItemBean bean = getItem(position);
                setText(view, R.id.jkjc_list_header, bean.headerName);
                LinearLayout container = ViewHolder.get(view, R.id.container);
                // A recycled row still holds the data rows of the item it showed before, so they
                // are removed before new ones are added.
                container.removeAllViews();
                if (!StringUtils.isEmpty(bean.dataList)) {
                    for (RecentItemDataBean dataBean : bean.dataList) {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jkjc_layout_recent_record_data_list, container, false);
                        container.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // A device_sn of "00" marks a manual entry; any other value is labelled as
                        // a device measurement.
                        setText(layout, R.id.jkjc_list_srouce, "00".equals(dataBean.device_sn) ? "手工记录" : "设备测量");
                        setText(layout, R.id.jkjc_list_time, dataBean.measure_date);
                        TextView data1View = ViewHolder.get(layout, R.id.jkjc_list_data1);
                        // The second value field is hidden unless the category is 0, which fills
                        // it with resultMbs in bpm.
                        GONE(data1View);
                        // The arrow is chosen from resultTip, except for category 5, which uses
                        // measure_tip.
                        String tip = dataBean.resultTip;
                        int imgId = 0;
                        // Category codes match those assigned in initData. For 0, resultSsy 120
                        // and resultSzy 80 give "120/80 mmHg", with the unit dimmed by merge.
                        if (bean.categoay == 0) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.resultSsy + "/" + dataBean.resultSzy + " ", "mmHg");
                            merge(data1View,
                                    dataBean.resultMbs + " ", "bpm");
                            data1View.setVisibility(View.VISIBLE);
                        } else if (bean.categoay == 5) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.measure_value + " ", "mmol/L");
                            tip = dataBean.measure_tip;
                            // For category 5, a non-empty item_title is appended to the measure
                            // time.
                            if (!TextUtils.isEmpty(dataBean.item_title)) {
                                setText(layout, R.id.jkjc_list_time, dataBean.measure_date + " " + dataBean.item_title);
                            }
                        } else if (bean.categoay == 4) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.result + " ", "kg");
                        } else if (bean.categoay == 1) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.result + " ", "%");
                        } else if (bean.categoay == 2) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.result + " ", "℃");
                        } else if (bean.categoay == 6) {
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data),
                                    dataBean.resultBs + " ", "步");
                        } else {
                            // Unknown category codes show an empty value.
                            merge(ViewHolder.<TextView>get(layout, R.id.jkjc_list_data), "", "");
                        }
                        // "high" selects the orange up arrow and "low" the green down arrow; any
                        // other tip leaves imgId at 0.
                        if (tip.equals("high")) {
                            imgId = R.drawable.jkjc_img_up_orange;
                        } else if (tip.equals("low")) {
                            imgId = R.drawable.jkjc_img_down_green;
                        }
                        ImageView imgView = ViewHolder.get(layout, R.id.jkjc_list_flag_right);
                        if (imgId > 0) {
                            imgView.setImageResource(imgId);
                        }
                        // INVISIBLE rather than GONE keeps the arrow's space, so values line up
                        // across rows with and without a flag.
                        imgView.setVisibility(imgId == 0 ? View.INVISIBLE : View.VISIBLE);
                    }
                }
                return view;
            }

            // Joins value and unit and styles only the unit. For "72 " and "bpm" both spans cover
            // indices 3 to 6, giving the hint colour at 0.8 size. An empty unit gives zero-length
            // spans.
            void merge(TextView view, String value, String unit) {
                SpannableString spannableString = new SpannableString(value + unit);
                spannableString.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.jkjc_hintTxt)),
                        value.length(),
                        value.length() + unit.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(
                        new RelativeSizeSpan(0.8f),
                        value.length(),
                        value.length() + unit.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(spannableString);
            }
        };
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    private void initData() {
        // The request needs the card number, card type and data id from the cached UpdateBean;
        // with no cached bean nothing is requested.
        UpdateBean bean = CacheManager.getInstance().getUpdateBean();
        if (bean == null) {
            return;
        }
        getActivity().getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath hrp, String status, ALDResult ar, String msg) {
                // The refresh header is closed first, whatever the outcome.
                getListView().onRefreshComplete();
                // Only status "1" is treated as success; any other status goes to showListErroe.
                if (status.equals("1")) {
                    HideEmptyView();
                    // One response object carries every category's list. The order of the checks
                    // below is the display order, and each code given here is what getView
                    // switches on.
                    RecentItemBean obj = (RecentItemBean) ar.getObj();
                    List<RecentItemBean> list = new ArrayList<RecentItemBean>();
                    if (!StringUtils.isEmpty(obj.xyList)) {
                        list.add(new RecentItemBean("血压记录", 0, obj.xyList));
                    }
                    if (!StringUtils.isEmpty(obj.xtList)) {
                        list.add(new RecentItemBean("血糖记录", 5, obj.xtList));
                    }
                    if (!StringUtils.isEmpty(obj.tzList)) {
                        list.add(new RecentItemBean("体重", 4, obj.tzList));
                    }
                    if (!StringUtils.isEmpty(obj.xyangList)) {
                        list.add(new RecentItemBean("血氧", 1, obj.xyangList));
                    }
                    if (!StringUtils.isEmpty(obj.twList)) {
                        list.add(new RecentItemBean("体温", 2, obj.twList));
                    }
                    if (!StringUtils.isEmpty(obj.jbList)) {
                        list.add(new RecentItemBean("步数", 6, obj.jbList));
                    }
                    // Clearing first makes a new date replace the previous day's items rather than
                    // add to them; if every category is empty, the empty view is shown instead.
                    getAdapter().clearItems();
                    if (list.size() > 0) {
                        getAdapter().addItems(list);
                    } else {
                        getListView().setEmptyView(ShowEmptyView("您还没有记录哦~"));
                    }
                } else {
                    showListErroe(getListView(), getAdapter(), "", status);
                }


            }
        }, 1542, IndexHttpClient.class).HttpGetRecentMeasureData(bean.cardNo, bean.cardType, bean.dataId, curDateStr);

    }

    @Override
    public View ShowEmptyView(String tips) {
        return ShowEmptyView(tips, R.drawable.img_record_blank, false, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


}
