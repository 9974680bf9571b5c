/*
 * Shows the record list for one measurement type, chosen by the int extra "key1" (default 0). It
 * sets the screen title from that type and places one fragment into R.id.confainer. Type 0 gets
 * FragmentBPRecord, type 5 gets FragmentSugarRecord, and every other value, including 1, 2 and 4,
 * shares BloodPressureListFragment.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.BloodPressureListFragment;
import com.selverio.healthy.view.index.detect.fragment.FragmentBPRecord;
import com.selverio.healthy.view.index.detect.fragment.FragmentSugarRecord;

public class BloodListActivity extends BaseFragmentActivity {

    public int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_blood_list);
        type = getIntent().getIntExtra("key1", 0);
        onCreateBack();
        // Stays empty for any type without a branch, such as 3, so the title is then blank.
        String title = "";
        if (type == 0) {

            title = "血压记录";
        } else if (type == 1) {

            title = "血氧列表";
        } else if (type == 2) {

            title = "体温列表";
        } else if (type == 4) {

            title = "体重列表";
        } else if (type == 5) {

            title = "血糖列表";
        }
        setTitleStr(title);
        switch (type) {
            case 0:
                addFragmentContainer(contentFragment, new FragmentBPRecord(), R.id.confainer);
                break;
            case 5:
                addFragmentContainer(contentFragment, new FragmentSugarRecord(), R.id.confainer);
                break;
            default:
                addFragmentContainer(contentFragment, new BloodPressureListFragment(), R.id.confainer);
                break;
        }

    }
}
