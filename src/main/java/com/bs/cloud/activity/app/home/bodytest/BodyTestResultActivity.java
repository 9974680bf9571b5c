/*
 * Shows the constitution results of a Chinese-medicine body test as a two-column grid of cards,
 * each with a type name, image and score. The intent's "type" extra picks the source: FROM_HISTORY
 * reads a recordId and fetches the results from the chineseMedicineService
 * getPhysiqueHistoryResult call, while FROM_TEST takes an already computed list from the "list"
 * extra. Both paths put the results into MyAdapter. Tapping a card opens WebActivity on a bundled
 * HTML page named after that card's physique type, unless the card's identifyResult is 3.
 */
package com.bs.cloud.activity.app.home.bodytest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.activity.common.WebActivity;
import com.bs.cloud.model.bodytest.BodyTestResultVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.widget.BsoftActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: BodyTestResultActivity
 * Description: 中医结果显示页面
 */

public class BodyTestResultActivity extends BaseFrameActivity {
    /**
     * Values of the "type" extra that initData compares against; any other value, including the
     * default 0 when the extra is absent, loads nothing.
     */
    public static final int FROM_HISTORY = 1;
    public static final int FROM_TEST = 2;

    private RecyclerView recyclerview;
    private MyAdapter adapter;

    public int type; //1  点击历史记录  2  点击测试
    /**
     * Only read for FROM_HISTORY, where it is the single argument posted to fetch the results.
     */
    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_result);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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
                back();
            }
        });
        initPtrFrameLayout();
        setEnable(false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 2, R.color.transparent, R.dimen.dp10);
        // The adapter has to exist before initData runs, because onCreate calls findView first and
        // FROM_TEST fills the adapter straight from the intent.
        adapter = new MyAdapter();
        adapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(adapter);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);

        if (type == FROM_HISTORY) {
            recordId = getIntent().getStringExtra("recordId");
            taskGetData();
        } else if (type == FROM_TEST) {
            // The extra is cast unchecked to ArrayList, and whatever list the caller put under
            // "list" is shown as it is, with no network call.
            ArrayList<BodyTestResultVo> list = (ArrayList<BodyTestResultVo>) getIntent().getSerializableExtra("list");
            adapter.setDatas(list);
        }
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty both before findView has created the adapter and when the adapter holds
        // no rows.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 根据recordId获取数据
     */
    private void taskGetData() {
        // The headers select the remote service and method and carry the current access token; the
        // request body is a list whose only element is recordId.
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("X-Service-Id", "cas.chineseMedicineService");
        map.put("X-Service-Method", "getPhysiqueHistoryResult");
        map.put("X-Access-Token", application.getAccessToken());

        ArrayList<Object> request = new ArrayList<Object>();
        request.add(recordId);
        // Results are parsed as BodyTestResultVo items, and every callback ends the title and
        // frame refresh before it changes the view.
        NetClient.post(baseActivity, "*.jsonRequest", map, request, BodyTestResultVo.class, new NetClient.Listener<ArrayList<BodyTestResultVo>>() {
            @Override
            public void onPrepare() {
                actionBar.startTitleRefresh();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<ArrayList<BodyTestResultVo>> bsoftResultModel) {
                actionBar.endTitleRefresh();
                frame.refreshComplete();
                if (bsoftResultModel.isSuccess()) {
                    // A successful but empty answer clears the old rows, so the empty view is not
                    // shown over stale cards.
                    if (!bsoftResultModel.isEmpty()) {
                        viewHelper.restore();
                        adapter.setDatas(bsoftResultModel.data);
                    } else {
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    // A server-side failure reuses onFaile to reset the refresh state and show the
                    // error view, then shows the server's toast text.
                    onFaile(null);
                    showToast(bsoftResultModel.getToast());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                actionBar.endTitleRefresh();
                frame.refreshComplete();
                showErrorView();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    //适配器的监听事件
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<BodyTestResultVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestResultVo> datas, int position) {
            // An identifyResult of 3 makes the card do nothing on tap; any other value opens the
            // guidance page.
            int identifyResult = datas.get(position).identifyResult;
            String physiqueType = datas.get(position).physiqueType;
            if (identifyResult != 3) {
                Intent intent = new Intent(baseContext, WebActivity.class);
                String url = "file:///android_asset/physical/physical_" + physiqueType + ".html";
                intent.putExtra("title", "中医指导");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, BodyTestResultVo data, int position, int viewId) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<BodyTestResultVo> datas, int position) {
            return false;
        }
    };

    //适配器
    static class MyAdapter extends CommonAdapter<BodyTestResultVo> {

        public MyAdapter() {
            // Starts with no data; rows arrive through setDatas.
            super(R.layout.item_body_test_result, null);
        }

        @Override
        protected void convert(ViewHolder holder, BodyTestResultVo data, int position) {
            ImageView ivType = (ImageView) holder.getView(R.id.ivType);
            TextView tvName = (TextView) holder.getView(R.id.tvName);
            TextView tvScore = (TextView) holder.getView(R.id.tvScore);
            String physiqueType = data.physiqueType;
            // Codes "2" to "10" each map to one constitution name and image; a code outside that
            // range sets neither, which leaves those two views as they were.
            if (physiqueType.equals("2")) {
                tvName.setText("阳虚质");
                ivType.setImageResource(R.drawable.yang_yxz);
            } else if (physiqueType.equals("3")) {
                tvName.setText("阴虚质");
                ivType.setImageResource(R.drawable.yin_yxz);
            } else if (physiqueType.equals("4")) {
                tvName.setText("气虚质");
                ivType.setImageResource(R.drawable.deficiency_qxz);
            } else if (physiqueType.equals("5")) {
                tvName.setText("痰湿质");
                ivType.setImageResource(R.drawable.sputum_tsz);
            } else if (physiqueType.equals("6")) {
                tvName.setText("湿热质");
                ivType.setImageResource(R.drawable.humid_srz);
            } else if (physiqueType.equals("7")) {
                tvName.setText("血淤质");
                ivType.setImageResource(R.drawable.blood_xyz);
            } else if (physiqueType.equals("8")) {
                tvName.setText("特禀质");
                ivType.setImageResource(R.drawable.specific_tbtz);
            } else if (physiqueType.equals("9")) {
                tvName.setText("气郁质");
                ivType.setImageResource(R.drawable.stagnation_qyz);
            } else if (physiqueType.equals("10")) {
                tvName.setText("平和质");
                ivType.setImageResource(R.drawable.peaceful_phz);
            }
            // The score is shown with the 分 suffix appended, so a score of 65 shows as 65分.
            tvScore.setText(data.exchangeCore + "分");
        }
    }
}
