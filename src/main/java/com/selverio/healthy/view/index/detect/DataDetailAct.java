/*
 * Deprecated detail screen that hands one monitor record to DataEnterWork. It reads the type from
 * extra "key1" (default 0) and the MonitorDataBean from serializable extra "key2", and initUI then
 * passes both to Execute. Types 0, 1, 2, 4 and 5 are passed on as the same number, and any other
 * type runs nothing.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;
import android.view.WindowManager;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.view.base.BaseActivity;

@Deprecated
public class DataDetailAct extends BaseActivity {

    int mType;

    DataEnterWork mEnterWork;

    MonitorDataBean mMonitorDataBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.jkjc_act_data_detail);
        mType = getIntent().getIntExtra("key1", 0);
        mMonitorDataBean = (MonitorDataBean) getIntent().getSerializableExtra("key2");
        // Built before initUI, which needs it to dispatch the record.
        mEnterWork = new DataEnterWork(this);
        initUI();
    }

    private void initUI() {
        onCreateBack();
        switch (mType) {
            case 0:
                mEnterWork.Execute(0, null, mMonitorDataBean);
                break;
            case 2:
                mEnterWork.Execute(2, null, mMonitorDataBean);
                break;
            case 4:
                mEnterWork.Execute(4, null, mMonitorDataBean);
                break;
            case 5:
                mEnterWork.Execute(5, null, mMonitorDataBean);
                break;
            case 1:
                mEnterWork.Execute(1, null, mMonitorDataBean);
                break;
        }

    }

}
