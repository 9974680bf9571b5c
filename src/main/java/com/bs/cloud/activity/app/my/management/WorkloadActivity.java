/*
 * Screen for querying workload statistics: it picks one of three time-range tiles and start and
 * end dates from date dialogs. onCreate binds every view first, then findView configures the
 * action bar, then initListener attaches the click handlers that call setBgSelected or
 * showBirthdayPicker. The m_year, m_month and m_day fields are shared between showBirthdayPicker
 * and its date callback. Chosen dates are written into the start and end labels as year.MM.dd
 * text.
 */
package com.bs.cloud.activity.app.my.management;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.Calendar;
import java.util.Date;

/**
 * 工作管理 - 工作量统计
 */

public class WorkloadActivity extends BaseActivity {
    /**
     * View references filled in by onCreate; each must be set before initListener runs, because
     * the click handlers and setBgSelected dereference them.
     */
    private RelativeLayout rl_time_1;
    private RelativeLayout rl_time_2;
    private RelativeLayout rl_time_3;
    private RelativeLayout rl_team;
    private RelativeLayout rl_member;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private TextView tv_time_1;
    private TextView tv_time_2;
    private TextView tv_time_3;
    private TextView tv_team;
    private TextView tv_member;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_query;
    private ImageView iv_time_1;
    private ImageView iv_time_2;
    private ImageView iv_time_3;

    /**
     * Date handed to the picker dialog; month is zero-based as in Calendar.MONTH, so 0 is January.
     */
    private int m_year;
    private int m_month;
    private int m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workload);
        rl_time_1 = (RelativeLayout) findViewById(R.id.rl_time_1);
        rl_time_2 = (RelativeLayout) findViewById(R.id.rl_time_2);
        rl_time_3 = (RelativeLayout) findViewById(R.id.rl_time_3);
        rl_team = (RelativeLayout) findViewById(R.id.rl_team);
        rl_member = (RelativeLayout) findViewById(R.id.rl_member);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_time_1 = (TextView) findViewById(R.id.tv_time_1);
        tv_time_2 = (TextView) findViewById(R.id.tv_time_2);
        tv_time_3 = (TextView) findViewById(R.id.tv_time_3);

        iv_time_1 = (ImageView) findViewById(R.id.iv_time_1);
        iv_time_2 = (ImageView) findViewById(R.id.iv_time_2);
        iv_time_3 = (ImageView) findViewById(R.id.iv_time_3);
        // Views are bound above before these calls, because initListener registers listeners on
        // them and would throw on a null field.
        findView();
        initListener();
    }



    /**
     * Highlights one time tile and greys the other two. Type 1, 2 or 3 gives the matching tile the
     * orange background, opaque orange text (0xFFFF8400) and a visible icon; the other two get the
     * grey background, grey text (0xFF999999) and an INVISIBLE icon, which keeps its layout space.
     * Any other type changes nothing.
     */
    private void setBgSelected(int type)
    {
        if(type == 1)
        {
            rl_time_1.setBackgroundResource(R.drawable.orange_white_corners);
            tv_time_1.setTextColor(0xFFFF8400);
            iv_time_1.setVisibility(View.VISIBLE);

            rl_time_2.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_2.setTextColor(0xFF999999);
            iv_time_2.setVisibility(View.INVISIBLE);
            rl_time_3.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_3.setTextColor(0xFF999999);
            iv_time_3.setVisibility(View.INVISIBLE);
        }else if(type==2)
        {
            rl_time_2.setBackgroundResource(R.drawable.orange_white_corners);
            tv_time_2.setTextColor(0xFFFF8400);
            iv_time_2.setVisibility(View.VISIBLE);

            rl_time_1.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_1.setTextColor(0xFF999999);
            iv_time_1.setVisibility(View.INVISIBLE);

            rl_time_3.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_3.setTextColor(0xFF999999);
            iv_time_3.setVisibility(View.INVISIBLE);
        }else if(type==3)
        {
            rl_time_3.setBackgroundResource(R.drawable.orange_white_corners);
            tv_time_3.setTextColor(0xFFFF8400);
            iv_time_3.setVisibility(View.VISIBLE);
            rl_time_2.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_2.setTextColor(0xFF999999);
            iv_time_2.setVisibility(View.INVISIBLE);
            rl_time_1.setBackgroundResource(R.drawable.gray_white_corners);
            tv_time_1.setTextColor(0xFF999999);
            iv_time_1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void findView() {
        // actionBar is used only after findActionBar(), so this call has to come first.
        findActionBar();
        actionBar.setTitle("工作量统计");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                // The back action has a drawable and no text, since getText returns null.
                back();
            }
        });
    }

    /**
     * Ties each time tile to its index in setBgSelected and each date row to a showBirthdayPicker
     * type: 1 for the start label, 2 for the end label.
     */
    private void initListener() {
        rl_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_time_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBgSelected(1);
            }
        });
        rl_time_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBgSelected(2);
            }
        });
        rl_time_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBgSelected(3);
            }
        });
        tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBirthdayPicker(1);
            }
        });
        rl_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBirthdayPicker(2);
            }
        });
    }

    /**
     * Opens a date dialog and writes the chosen date into the start label when type is 1, or into
     * the end label for any other type.
     */
    private void showBirthdayPicker(final int type) {
        // The fields are reset to today on every call, so each dialog opens on the current date
        // and not on the last date chosen.
        Calendar calendar = Calendar.getInstance();
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String strM;
                String strD;
                // DatePicker months are zero-based, so indexes 0 to 8 are the one-digit months 1
                // to 9 and need a leading zero; for example month 2 with day 5 gives ".03.05"
                // after the year.
                if (month <= 8)
                    strM = "0" + (month + 1);
                else
                    strM = String.valueOf(month + 1);
                // Days are one-based, so only 1 to 9 are padded; day 12 stays "12".
                if (day <= 9)
                    strD = "0" + day;
                else
                    strD = String.valueOf(day);
                if (type == 1) {
                    tv_start_time.setText(year + "." + strM + "." + strD);
                }else
                {
                    tv_end_time.setText(year + "." + strM + "." + strD);
                }
                // The chosen date is kept in the fields, but the next showBirthdayPicker call
                // replaces it with today before the dialog is built.
                m_year = year;
                m_month = month;
                m_day = day;
            }
        }, m_year, m_month, m_day);
        dialog.getDatePicker().setMaxDate(new Date().getTime());// 当天以后不可选择
        dialog.show();
    }
}
