/*
 * Manual entry screen for one kind of health measurement, picked by the int extra "typeTag".
 * onCreate reads that tag, builds a DataEnterWork as the IWork, and then initUI wires the date
 * field. initTag shows the panels for the tag, calls Execute with the tag and fills up to three
 * LoopView wheels with values, units and start positions. The date and time pickers write
 * formatted text into date_1 and time_1, and saveData sends a save code chosen from the tag to the
 * same IWork.
 */
package com.selverio.healthy.view.index.detect;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class DataEnterActivity extends BaseActivity {

    /**
     * 测量方式:血压
     */
    private int mMeasureTag = 0;
    /**
     * 选择日期
     */
    private TextView date_1;// 日期
    // 时间
    private TextView time_1;

    // 体温
    private EditText temperature;

    /**
     * Handles both the per-type setup call in initTag and the save call in saveData, so it must
     * exist before initUI runs.
     */
    private IWork mIWork;

    /**
     * Taken once when the activity is built, so both pickers open at that moment's date and time,
     * and picking a date does not move it.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_bloodpressureenter);
        // Must come before initUI, since initTag switches on the tag read here.
        handleIntent();
        mIWork = new DataEnterWork(this);
        initUI();
        // Set after initUI but only read in showDateDialog, which runs on a later click, to cap
        // the date that can be picked.
        today= DateFormatUtils.formatDate(new Date(),"yyyy-MM-dd");

    }

    /**
     * @function get data from intent
     * @return void
     */
    private void handleIntent() {
        // The intent must carry extras; a bundle without "typeTag" gives 0, which selects the
        // blood-pressure layout.
        mMeasureTag = getIntent().getExtras().getInt("typeTag");
    }

    protected void initUI() {
        onCreateBack();

        date_1 = (TextView) findViewById(R.id.bpenter_date);
        time_1 = (TextView) findViewById(R.id.bpenter_time);
        addClickEffect($(R.id.bpenter_date, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(v);
            }
        }));
        initTag();
    }

    String today = "";

    /**
     * Each case hides or shows panels, sets titles and sizes, calls Execute with the tag and fills
     * the item lists. An init value is an index into its list, not the value shown. A tag with no
     * case, such as 3, leaves all lists empty, so no wheel is configured and no Execute happens.
     */
    public void initTag() {
        LoopView left = (LoopView) $(R.id.enter_left);
        LoopView center = (LoopView) $(R.id.enter_center);
        LoopView right = (LoopView) $(R.id.enter_right);

        ArrayList<String> leftItems = new ArrayList<String>();
        ArrayList<String> centerItems = new ArrayList<String>();
        ArrayList<String> rightItems = new ArrayList<String>();
        String unitLeft = "";
        String unitCenter = "";
        String unitRight = "";

        int initLeft = 0;
        int initCenter = 0;
        int initRight = 0;

        switch (mMeasureTag) {
            case 0:// 血压

                mIWork.Execute(0, null);
                GONE($(R.id.linear_shousuoya_taarget), $(R.id.linear_shuzhangya_target), $(R.id.line_shousuoya), $(R.id.line_shuzhangya));
                ((LinearLayout.LayoutParams) $(R.id.enter_parent).getLayoutParams()).weight = 2;
                // Blood pressure uses all three wheels: center and right each take a third of the
                // screen width, and right is pinned to the parent's right edge.
                $(R.id.enter_center).getLayoutParams().width = getScreenWidth(context)
                        / 3;
                $(R.id.enter_right).getLayoutParams().width = getScreenWidth(context)
                        / 3;
                ((RelativeLayout.LayoutParams) $(R.id.enter_right).getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                for (int i = 20; i < 201; i++) {
                    leftItems.add(i + "");
                    centerItems.add(i + "");
                }
                for (int i = 30; i < 201; i++) {
                    rightItems.add(i + "");
                }
                // Start indexes, not values: in the 20-to-200 lists, index 100 is 120 mmHg and
                // index 60 is 80 mmHg, and index 40 in the 30-to-200 pulse list is 70 bpm.
                initLeft = 100;
                initCenter = 60;
                initRight = 40;
                unitLeft = "mmHg";
                unitCenter = "mmHg";
                unitRight = "bpm";
                break;
            case 1:// 血氧
                GONE($(R.id.bloodpressure_enter));
                VISIBLE($(R.id.show_xueyang));
                GONE($(R.id.linear_xueyang), $(R.id.line_xueyang), $(R.id.enter_left_title),
                        $(R.id.enter_right_title));
                mIWork.Execute(1, null);
                setText(R.id.enter_center_title, "血氧饱和度");
                // Only the center wheel is used here; the left and right lists stay empty and are
                // skipped below.
                GONE(R.id.enter_left);

                for (int i = 75; i < 101; i++) {
                    centerItems.add(i + "");
                }
                // Index 20 in the list 75 to 100 gives a default of 95 %.
                initCenter = 20;
                unitCenter = "%";
                break;
            case 2:// 体温
                GONE($(R.id.bloodpressure_enter));
                GONE($(R.id.show_xueyang));
                VISIBLE($(R.id.show_tiwen));
                GONE($(R.id.linear_tiwen), $(R.id.line_tiwen), $(R.id.enter_left_title),
                        $(R.id.enter_right_title));
                mIWork.Execute(2, null);
                setText(R.id.enter_center_title, "体温");
                $(R.id.enter_left).setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) $(R.id.enter_left).getLayoutParams()).weight = 0.3f;
                $(R.id.enter_center).getLayoutParams().width = getScreenWidth(context)
                        / 4;
                // The left wheel only serves as a narrow spacer, so it holds 401 blank entries and
                // no unit.
                for (int i = 0; i < 401; i++) {
                    leftItems.add(" ");
                }
                for (int i = 34; i < 41; i++) {
                    centerItems.add(i + "");
                }
                for (int i = 0; i < 10; i++) {
                    rightItems.add("." + i);
                }
                unitRight = "°C";
                // Whole degrees 34 to 40 sit on the center wheel and tenths on the right, so index
                // 3 gives 37, index 5 gives .5, and the default reads 37.5 °C.
                initCenter = 3;
                initRight = 5;
                break;
            case 4:// 体重

                GONE($(R.id.bloodpressure_enter));
                GONE($(R.id.show_xueyang));
                GONE($(R.id.show_tiwen));
                VISIBLE($(R.id.show_tizhong));
                GONE($(R.id.linear_tizhong), $(R.id.line_tizhong), $(R.id.enter_left_title),
                        $(R.id.enter_right_title));
                mIWork.Execute(4, null);
                setText(R.id.enter_center_title, "体重");
                $(R.id.enter_left).setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) $(R.id.enter_left).getLayoutParams()).weight = 0.3f;
                $(R.id.enter_center).getLayoutParams().width = getScreenWidth(context)
                        / 4;
                for (int i = 0; i < 401; i++) {
                    leftItems.add(" ");
                }

                // Whole kilograms run from 0 to 400, so each index equals its value.
                for (int i = 0; i < 401; i++) {
                    centerItems.add(i + "");
                }
                for (int i = 0; i < 10; i++) {
                    rightItems.add("." + i);
                }

                // Index 50 with tenth index 5 gives a default of 50.5 kg.
                initCenter = 50;
                initRight = 5;
                unitRight = "kg";
                break;
            case 5:// 血糖
                EditText xuetang_value = (EditText) findViewById(R.id.enter_bloodsugar);
                VISIBLE($(R.id.bloodsugar_enter));
                GONE($(R.id.bloodpressure_enter));
                GONE($(R.id.show_xueyang));
                GONE($(R.id.show_tiwen));
                GONE($(R.id.show_tizhong));
                GONE($(R.id.linear_xuetang), $(R.id.line_xuetang), $(R.id.linear_xuetang_hou), $(R.id.line_xuetang_hou),
                        $(R.id.enter_right_title));
                mIWork.Execute(5, null);
                // The left title stays visible here and labels the time-period wheel.
                setText(R.id.enter_left_title, "时间段");
                setText(R.id.enter_center_title, "血糖值");
                $(R.id.enter_center).getLayoutParams().width = getScreenWidth(context)
                        / 4;
                // Left items come from StandardValueUtils.getSugarItem(), and the wheel starts at
                // its first entry.
                Collections.addAll(leftItems, StandardValueUtils.getSugarItem());
                for (int i = 2; i <= 30; i++) {
                    centerItems.add(i + "");
                }
                for (int i = 0; i < 10; i++) {
                    rightItems.add("." + i);
                }
                initLeft = 0;
                // The center wheel lists 2 to 30, so index 2 is 4, and with tenth index 5 the
                // default reads 4.5 mmol/L.
                initCenter = 2;
                initRight = 5;
                unitRight = "mmol/L";
                break;
        }
        // An empty list leaves that wheel untouched, which is how single-wheel types skip their
        // unused wheels. The unit and items are set before the start index.
        if (leftItems.size() > 0) {
            left.setUnit(unitLeft);
            left.setItems(leftItems);
            left.setInitPosition(initLeft);
        }
        if (centerItems.size() > 0) {
            center.setUnit(unitCenter);
            center.setItems(centerItems);
            center.setInitPosition(initCenter);
        }
        if (rightItems.size() > 0) {
            right.setUnit(unitRight);
            right.setItems(rightItems);
            right.setInitPosition(initRight);
        }
    }

    public void showDateDialog(View v) {
        // Returns without opening a dialog when isClick rejects the view.
        if (!isClick(v))
            return;
        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year2,
                                          int monthOfYear, int dayOfMonth) {
                        /*把日期改成为两位*/
                        String month = String.format(Locale.getDefault(),"%02d", monthOfYear + 1);
                        String day = String.format(Locale.getDefault(),"%02d", dayOfMonth);
                        // DatePicker months start at 0, hence the +1: month index 0 with day 5
                        // becomes "01" and "05", giving year-01-05.
                        String date3 =  year2 + "-"
                                + month + "-" + day;
                        date_1.setText(date3);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the selection at the end of the day stored in today, so future dates cannot be
        // picked.
        dialog.getDatePicker().setMaxDate(
                DateFormatUtils.fromDateStringToLong(today + " 23:59:59"));

        dialog.show();

    }

    /**
     * get the time data in the dialog box
     *
     * @param v
     */
    public void showTimeDialog(View v) {
        if (!isClick(v))
            return;
        TimePickerDialog dialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour2, int minute) {

                        // The dialog opens in 24-hour mode; hour 9 and minute 5 become "09:05" in
                        // time_1.
                        String hours = String.format(Locale.getDefault(),"%02d",hour2);
                        String minutes = String.format(Locale.getDefault(),"%02d", minute);
                        String time3 = hours + ":" + minutes;
                        time_1.setText(time3);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar
                .get(Calendar.MINUTE), true);

        dialog.show();

    }

    public void saveData(View view) {
        if (!isClick(view))
            return;
        // Maps the measure tag to its save code: 0 to 8, 1 to 9, 2 to 6, 4 to 7 and 5 to 10. Any
        // other tag saves nothing.
        switch (mMeasureTag) {
            case 0:
                mIWork.Execute(8, null);
                break;
            case 1:
                mIWork.Execute(9, null);
                break;
            case 2:
                mIWork.Execute(6, null);
                break;
            case 4:
                mIWork.Execute(7, null);
                break;
            case 5:
                mIWork.Execute(10, null);
                break;
        }
    }

}
