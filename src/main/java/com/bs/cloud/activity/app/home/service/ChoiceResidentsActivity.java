/*
 * Shows the current doctor's signed residents in a list that can be filtered by name, jumped
 * through by initial letter and tapped to pick that resident's service record. Loading is two
 * chained requests: the doctor's sign-service list first, then the resident records through
 * ResidentRecordUtil. Only residents whose signId appears in the first result are added to
 * residentModels, and the adapter then displays that list. Search, clearing, letter jumps and
 * scroll sync all read or replace the adapter's data, so residentModels and the adapter must exist
 * before the listeners fire. A ServiceRecordEvent received on the main thread closes the screen.
 */
package com.bs.cloud.activity.app.home.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.service.add.ChoiceServiceRecordActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.event.ServiceRecordEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.servicepackage.ServicePersonVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择居民
 */
public class ChoiceResidentsActivity extends BaseFrameActivity {
    /**责任居民list*/
    private List<ResidentRecordVo> residentModels;
    private EditText et_search;
    private ImageView iv_clear;
    private WordsNavigationzz wordsNavigationzz;
    private RecyclerView recyclerview;
    /**
     * Shows either residentModels itself or a filtered copy built by the search action; getDatas()
     * returns whichever list is currently shown.
     */
    private ResidentAdapter adapter;

    //list view点击监听(item)
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        // ResidentAdapter calls this with the bound record for taps on the row content or the
        // phone icon. Only the content view id is handled, so a phone icon tap does nothing here.
        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int viewType) {
            final ResidentRecordVo item = (ResidentRecordVo) object;
            switch (view.getId()) {
                case R.id.content://选择该居民的服务记录
                    // The next screen receives the resident's mpiId, teamId and personName as
                    // extras under these exact keys.
                    Intent intent = new Intent(baseContext, ChoiceServiceRecordActivity.class);
                    intent.putExtra("mpiId", item.mpiId);
                    intent.putExtra("teamId", item.teamId);
                    intent.putExtra("objectName",item.personName);
                    startActivity(intent);
                    break;
            }
        }

        // Returning false leaves long presses unconsumed.
        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
            return false;
        }

        // Left empty because row taps reach onItemViewClick through the adapter's own click
        // handlers instead.
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {

        }
    };
    /**
     * findView must run before initListener, because the listeners are attached to the views it
     * looks up. residentModels is created before both, because the text watcher and the load
     * callback use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_residents);
        residentModels=new ArrayList<>();
        findView();
        initListener();
        giveRecordData();
    }

    /**
     * Builds the action bar with a back arrow and no text, and wires the search box and letter
     * bar. It also creates the adapter that the listeners and network callbacks later fill.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择居民");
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
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new FilterEmoji(et_search,baseContext));
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        wordsNavigationzz = (WordsNavigationzz) findViewById(R.id.wordsNavigationzz);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The scroll and letter-jump code later casts the layout manager to LinearLayoutManager,
        // so this setup must give the list a linear manager.
        RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.bg,R.dimen.dip_1);
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Reports empty both before findView has created the adapter and when the adapter holds no
     * rows.
     */
    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    private void initListener() {
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged with a zero-length string. That
                // hides this icon and restores the full list.
                et_search.setText("");
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Filtering runs only for the keyboard's search action, and only once residents
                // are loaded and the trimmed query is non-empty. Otherwise false is returned so
                // the editor keeps its default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (residentModels != null && !residentModels.isEmpty() && !TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        List<ResidentRecordVo> list=new ArrayList<>();
                        for (ResidentRecordVo model : residentModels) {
                            // The match is a case-sensitive substring test on the trimmed query.
                            // For example, typing " Li " keeps every name containing "Li", and
                            // rows with a null name are skipped.
                            if (model.personName!=null&&model.personName.contains(et_search.getText().toString().trim()))
                                list.add(model);
                        }
                        // Only the adapter gets the filtered copy. residentModels is untouched, so
                        // the full list can be put back later.
                        adapter.setDatas(list);
                        if (list.isEmpty()) showToast("未搜索到结果");
                        return true;
                    }
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                // Any non-empty text, even spaces, shows the clear icon. The full list returns
                // only when the box is completely empty, so editing the query without pressing
                // search keeps the last filtered result.
                if (searchStr.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    adapter.setDatas(residentModels);
                }
            }
        });

        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                // Scans the list currently shown, which may be the filtered one, and stops at the
                // first row whose headerWord equals the touched letter ignoring case. If no row
                // matches, nothing scrolls.
                List<ResidentRecordVo> list=adapter.getDatas();
                for (int i=0;i<list.size();i++){
                    ResidentRecordVo model = list.get(i);
                    if (model.headerWord.equalsIgnoreCase(words)) {
                        //第一个可见item的位置
                        int headNum = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();

                        //最后一个可见item的位置
                        int num = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();

                        // Example: rows 5 to 12 visible. A target at 2 (or exactly 5) is scrolled
                        // to directly. A target at 8 is child 8 - 5 = 3 on screen, and scrolling
                        // by that child's top pulls it to the top edge. A target at 20 falls to
                        // the last branch.
                        if (i <= headNum) {
                            //<=head num ,表示要定位的项item,已经在当前页面的上面,不可见,则直接滚动到顶端，并且这一行item全都可见
                            recyclerview.scrollToPosition(i);
                        } else if (i <= num) {
                            //<= lastItemPosition ,表示要定位的项item,在页面可见项内
                            int top = recyclerview.getChildAt(i - headNum).getTop();
                            recyclerview.scrollBy(0, top);  //将列表向上移动到具体位置
                        } else {
                            //要定位的项,在列表的最下面,在屏幕可见范围之外,则直接滚动到底部即，item底部和屏幕底部齐平
                            recyclerview.scrollToPosition(i);  //注意，是默认滚动到item的底部与屏幕底部齐平
                        }
                        break;
                    }
                }
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the letter bar in step with the list. It normally highlights the letter of
                // the first visible row. When the last row is on screen it highlights the last
                // row's letter instead, because the list cannot scroll far enough to bring the
                // final letters to the top. Example: 30 rows, last visible 29 equals count 30 - 1,
                // so row 29's letter is used.
                if (adapter.getDatas().size()!=0){
                    int firstCompletelyItemPosition =((LinearLayoutManager)recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                    if(((LinearLayoutManager)recyclerview.getLayoutManager()).findLastVisibleItemPosition()==((LinearLayoutManager)recyclerview.getLayoutManager()).getItemCount()-1){
                        wordsNavigationzz.setTouchIndex(adapter.getDatas().get(adapter.getDatas().size()-1).headerWord);
                    }else{
                        wordsNavigationzz.setTouchIndex((adapter.getDatas().get(firstCompletelyItemPosition).headerWord));
                    }
                }
            }
        });
    }

    /**
     * 填充居民列表
     */
    private void giveRecordData() {
        taskRecordData();
    }

    /**
     * First request: the service id, method and access token go in the headers, and the body holds
     * only the logged-in doctor's doctorId. Results are parsed as ServicePersonVo items.
     */
    private void taskRecordData() {
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("X-Service-Id", "cas.signService");
        maps.put("X-Service-Method", "querySignServiLists");
        maps.put("X-Access-Token", application.getAccessToken());
        List<Object> bodys = new ArrayList<>();
        bodys.add(application.getDocInfo().doctorId);
        NetClient.post(baseActivity, "*.jsonRequest", maps, bodys, ServicePersonVo.class, new NetClient.Listener<List<ServicePersonVo>>() {
            @Override
            public void onPrepare() {
                // Clears the rows before loading, so the screen never mixes old rows with the new
                // result.
                adapter.clear();
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<List<ServicePersonVo>> result) {
                refreshComplete();
                // A successful but empty first result shows the empty view without asking for
                // resident records. A failed result shows the server's message and then reuses
                // onFaile for the error view.
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        restoreView();
                        // The resident record request starts only inside this success branch, so
                        // result.data is available for the signId matching below.
                        new ResidentRecordUtil(baseActivity, new ResidentRecordUtil.OnResidentRecordListener() {
                            @Override
                            public void onPrepare() {
                                showLoadingView();
                            }

                            @Override
                            public void onSuccess(ResultModel<List<ResidentRecordVo>> model) {
                                refreshComplete();
                                if (model.isSuccess()) {
                                    restoreView();
                                    if (!model.isEmpty()) {
                                        // A resident is kept only if its signId matches a signId
                                        // in the first response. A resident matching several
                                        // entries is added once.
                                        for (ResidentRecordVo residentRecordVo : model.data) {
                                            // Residents with a null or empty signId are never
                                            // compared, so they never appear in the list.
                                            if (residentRecordVo.signId!=null&&!residentRecordVo.signId.isEmpty())
                                            for (ServicePersonVo servicePersonVo : result.data) {
                                                if (residentRecordVo.signId.equals(servicePersonVo.signId)){
                                                    residentModels.add(residentRecordVo);
                                                    break;
                                                }
                                            }
                                        }
                                        // The adapter receives residentModels itself rather than a
                                        // copy, so the clear-search path, which also passes
                                        // residentModels, shows this same list.
                                        adapter.setDatas(residentModels);
                                    } else {
                                        showEmptyView();
                                    }
                                } else {
                                    showToast(model.getToast());
                                    onFaile(null);
                                }
                            }

                            @Override
                            public void onFaile(Throwable error) {
                                refreshComplete();
                                showErrorView();
                            }
                        }).getResidentRecord(null, null);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                refreshComplete();
                showErrorView();
            }
        });
    }

    /**
     * Runs on the main thread when a ServiceRecordEvent is posted, and closes this screen through
     * back().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backActivity(ServiceRecordEvent mFirstEvent) {
        back();
    }
    /**
     * Left empty, so a refresh gesture triggers no reload here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Binds each resident to item_residents. It uses the adapter's current data list (mDatas) to
     * decide whether a row starts a new letter group.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {
        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentRecordVo item, final int position) {
            //解析
            TextView tv_word = holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = holder.getView(R.id.riv_head);
            ImageView iv_sex = holder.getView(R.id.iv_sex);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_address = holder.getView(R.id.tv_address);
            ImageView iv_call_phone = holder.getView(R.id.iv_call_phone);
            RelativeLayout content = holder.getView(R.id.content);

            //赋值
            tv_word.setText(item.headerWord);
            // The phone icon is always hidden in this list, although a click handler is still
            // attached to it below.
            iv_call_phone.setVisibility(View.GONE);
            // The avatar URL is the base image URL joined with personHeader, sized to the view's
            // layout width, with avatar_none as the fallback image.
            ImageUtil.showNetWorkImage(riv_head, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader), riv_head.getLayoutParams().width), R.drawable.avatar_none);
            iv_sex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            tv_name.setText(StringUtil.isEmpty(item.personName) ? "" : item.personName);
            tv_age.setText(item.giveAge());
            tv_address.setText(StringUtil.isEmpty(item.address) ? "" : item.address);
            //首字母与上一项相同时隐藏首字母标题
            if (position == 0) {
                tv_word.setVisibility(View.VISIBLE);
            } else {
                String preWord = mDatas.get(position - 1).headerWord;
                String currentWord = item.headerWord;
                if (currentWord.toUpperCase().equals(preWord.toUpperCase())) {
                    tv_word.setVisibility(View.GONE);
                } else {
                    tv_word.setVisibility(View.VISIBLE);
                }
            }
            //点击事件
            EffectUtil.addClickEffect(content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap with viewType -1 to the listener set in findView. A null
                    // listener makes the tap a no-op.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            });
            EffectUtil.addClickEffect(iv_call_phone);
            iv_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            });
        }
    }
}
