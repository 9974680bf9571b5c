/*
 * Builds the health-monitoring grid from an optional boolean[] under key4 and routes a tapped cell
 * to its screen. onCreate fills types with the enabled indexes plus the RECENT marker. The adapter
 * and the click listener both read that list by position, so the drawn cell and the opened screen
 * always agree. open copies the incoming intent, so its extras travel on, then adds key5 and the
 * target class.
 */
package com.selverio.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康监测宫格：key4 的 boolean[] 按类型（0 血压、1 血氧、2 体温、3 心电、4 体重、5 血糖、6 步数）
 * 决定显示哪些指标，最后是近期记录。指标打开血压页（对应类型），心电打开心电列表，步数打开步数页；
 * 打开时带上本页收到的全部参数。
 */
public class DetectingGridActivity extends BaseActivity {
    /** 近期记录格子的类型 */
    private static final int RECENT = -2;
    /**
     * NAMES and ICONS share indexes 0 to 6, which are the type values stored in types.
     */
    private static final String[] NAMES = {"血压", "血氧", "体温", "心电", "体重", "血糖", "步数"};
    private static final int[] ICONS = {R.drawable.img_health_bloodpressure, R.drawable.img_health_bloodoxygen,
            R.drawable.img_health_thermometer, R.drawable.jkjc_grid_electrocardio, R.drawable.img_health_weigh,
            R.drawable.img_health_bloodsugar, R.drawable.jkjc_grid_step};

    /**
     * The type for each grid position, with RECENT appended last.
     */
    private final List<Integer> types = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_detecting_grid);
        onCreateBack();
        setTitleStr(R.string.jkjc_health_monitor);
        // 没有传开关时全部显示
        boolean[] info = getIntent().getBooleanArrayExtra("key4");
        for (int i = 0; i < NAMES.length; i++) {
            // A shorter array leaves the remaining types hidden. For example, {true, false} shows
            // only blood pressure plus the recent-records cell.
            if (info == null || (i < info.length && info[i])) {
                types.add(i);
            }
        }
        types.add(RECENT);
        GridView grid = (GridView) $(R.id.jkjc_grid);
        grid.setAdapter(new GridAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(types.get(position));
            }
        });
    }

    private void open(int type) {
        // Copying the incoming intent keeps every extra, including key4 as a boolean[]. The metric
        // branch below overwrites key4 with an int type.
        Intent intent = new Intent(getIntent());
        if (type == RECENT) {
            intent.setClass(this, RecentRecordActivity.class);
        } else if (type == 3) {
            intent.putExtra("key5", true);
            intent.setClass(this, XDTListActivity.class);
        } else if (type == 6) {
            intent.putExtra("key5", true);
            // A boolean resource chooses between the doctor and the resident step pages.
            intent.setClass(this, getResources().getBoolean(R.bool.jkjc_is_doctor)
                    ? RunDayDoctorActivity.class : RunDayActivity.class);
        } else {
            intent.putExtra("key5", true);
            intent.putExtra("key4", type);
            intent.setClass(this, BloodPressureActivity.class);
        }
        startActivity(intent);
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Integer getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.jkjc_item_detecting_grid, parent, false);
            }
            int type = getItem(position);
            ImageView icon = ViewHolder.get(convertView, R.id.jkjc_grid_icon);
            // RECENT is negative, so it is checked before the arrays are indexed.
            icon.setImageResource(type == RECENT ? R.drawable.jkjc_grid_recent : ICONS[type]);
            ((TextView) ViewHolder.get(convertView, R.id.jkjc_grid_name))
                    .setText(type == RECENT ? getString(R.string.jkjc_recent_record) : NAMES[type]);
            return convertView;
        }
    }
}
