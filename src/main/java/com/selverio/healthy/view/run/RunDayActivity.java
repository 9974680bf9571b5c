/*
 * Shows this device's step count for today and a seven-day bar chart, and starts step counting on
 * entry. A broadcast receiver registered in onCreate redraws on each StepService step broadcast
 * and is unregistered in onDestroy. The switch button toggles counting through AijkApi2, and its
 * label follows the counting flag.
 */
package com.selverio.healthy.view.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.base.step.service.StepService;
import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.AijkApiException2;
import com.selverio.healthy.bean.LineModel;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring.Line;

import java.util.ArrayList;
import java.util.Date;

/**
 * 本机步数：今天的步数和近 7 天的柱状图；进入时开始计步，可停止或重新开始
 */
public class RunDayActivity extends BaseActivity {
    /**
     * Tracks whether counting is running; the user can turn it off with the switch.
     */
    private boolean counting;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSteps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_run_day);
        onCreateBack();
        setTitleStr(R.string.jkjc_step_title);
        // Must stay paired with unregisterReceiver in onDestroy, because the receiver is bound to
        // this activity.
        registerReceiver(receiver, new IntentFilter(StepService.ACTION_STEP));
        $(R.id.jkjc_run_switch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counting) {
                    AijkApi2.stopStep(context);
                    counting = false;
                } else {
                    startCounting();
                }
                // The label is set from the flag after the call, so a failed start keeps the start
                // label.
                setText(R.id.jkjc_run_switch, counting ? "停止计步" : "开始计步");
            }
        });
        startCounting();
        setText(R.id.jkjc_run_switch, counting ? "停止计步" : "开始计步");
        // Draws once now, because no broadcast may arrive until a step is counted.
        showSteps();
    }

    private void startCounting() {
        try {
            // The UpdateBean comes from the launching intent's key1 extra; getSerializableExtra
            // gives null if that extra is absent.
            AijkApi2.initStep(this, (UpdateBean) getIntent().getSerializableExtra("key1"));
            // Reached only if initStep did not throw; on failure the message is toasted and
            // counting stays false.
            counting = true;
        } catch (AijkApiException2 e) {
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void showSteps() {
        Date today = new Date();
        setText(R.id.jkjc_run_steps, String.valueOf(StepService.getSteps(this, DateFormatUtils.formatDate(today))));
        ArrayList<LineModel> models = new ArrayList<LineModel>();
        int[] steps = new int[7];
        // Starting at 1 keeps the scale above zero even when all seven days have no steps.
        int max = 1;
        // i - 6 runs from six days ago (i = 0) to today (i = 6), so the bars read oldest to
        // newest. The max is found in this first pass because each bar built in the second pass is
        // given it.
        for (int i = 0; i < 7; i++) {
            steps[i] = StepService.getSteps(this, DateFormatUtils.formatDate(DateFormatUtils.addDate(today, i - 6)));
            max = Math.max(max, steps[i]);
        }
        for (int i = 0; i < 7; i++) {
            Date day = DateFormatUtils.addDate(today, i - 6);
            // Each model gets that day's steps, the week's max and an MM-dd label.
            models.add(LineModel.create(steps[i], max, DateFormatUtils.formatDate(day, "MM-dd")));
        }
        ((Line) $(R.id.jkjc_run_week)).setData(models);
    }
}
