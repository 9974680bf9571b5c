/*
 * Lists the residents that a chosen service item applies to, lets the user filter them and jump
 * through them by letter, and opens the plan-adding screen for one of them. onCreate reads the
 * intent extras, builds the views, then calls taskRecordData. Its reply is given header letters,
 * sorted, and kept in residentModels as the full list, while the adapter may show a filtered
 * subset. Search, the clear button and the letter bar all read residentModels or the adapter's
 * current data, and the scroll listener keeps the letter bar in step with the top row. Tapping a
 * row's content asks the server whether the resident has service left before starting
 * ServicePlanAddActivity, and a ServicePlanAddEvent closes this screen.
 */
package com.bs.cloud.activity.app.home.todo.serviceplan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.event.ServicePlanAddEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.model.team.TeamRecordVo;
import com.bs.cloud.model.team.TeamVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanItemVo;
import com.bs.cloud.model.todo.serviceplan.ServicePlanPackageVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.FilterEmoji;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.PingYinUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.PopupWindowCompats;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.util.WindowUtils;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Package:com.bs.cloud.activity.app.home.todo.serviceplan
 * Description: 服务安排计划搜索界面
 */
public class ServicePlanSearchActivity extends BaseFrameActivity {
    private TextView tv_title;
    private RecyclerView recyclerview;//居民列表
    /**
     * Full sorted list from the last successful load, and null until then. Search results replace
     * only the adapter's data, so this list stays the source for restoring rows and for the
     * letter-bar check.
     */
    List<ResidentRecordVo> residentModels;
    private EditText et_search;//搜索
    private ImageView iv_clear;
    private ResidentAdapter adapter;
    private PopupWindow popTeam;
    private ServiceTeamAdapter teamAdapter;

    private ServicePlanItemVo servicePlanItemVo;//选中的服务计划项
    private ServicePlanPackageVo servicePlanPackageVo;//选中的服务计划包

    private String teamName;//团队名称

    /**
     * 服务团队列表点击事件
     */
    MultiItemTypeAdapter.OnItemClickListener teamItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int id) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List beans, int position) {
            // Each team row carries a list of team ids. Choosing one makes those ids the spIds for
            // the next load, shows the team name and reloads.
            final TeamRecordVo teamVo = (TeamRecordVo) beans.get(position);
            teamIdbody = (ArrayList) teamVo.teamIds;
            tv_title.setText(teamVo.teamName);
            teamName = teamVo.teamName;//供传递
            popTeam.dismiss();
            taskRecordData();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List beans, int position) {
            return false;
        }
    };
    WordsNavigationzz wordsNavigationzz;
    LinearLayoutManager mLayoutManager;

    /**
     * Integer team ids sent as spIds. It is null when the intent had no "teamIdbody" extra, which
     * makes taskRecordData fall back to the index info's ids.
     */
    private ArrayList teamIdbody;//团队id集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan_search);
        // Order matters: getIntentData must run first because taskRecordData reads
        // servicePlanItemVo and teamIdbody, and findView must create the adapter before the
        // request's reply adds rows to it.
        getIntentData();
        findView();
        initListener();
        taskRecordData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent, so getIntentData picks up
        // its extras instead of those of the first launch.
        setIntent(intent);
        getIntentData();
    }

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

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        wordsNavigationzz = (WordsNavigationzz) findViewById(R.id.wordsNavigationzz);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new FilterEmoji(et_search, baseContext));
        iv_clear = (ImageView) findViewById(R.id.iv_clear);

        // The item listener receives avatar taps and row-content taps that ResidentAdapter
        // forwards.
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);

        mLayoutManager = new LinearLayoutManager(baseContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        // Draws a thin divider between rows in the bg color at the dip_1 size.
        recyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(baseContext).color(ContextCompat.getColor(baseContext, R.color.bg)).sizeResId(R.dimen.dip_1).build());
    }

    private void getIntentData() {
        // Returns null when the extra is absent, and the request then uses the index info's team
        // ids.
        teamIdbody = getIntent().getIntegerArrayListExtra("teamIdbody");
        teamName = getIntent().getStringExtra("teamName");
        // This extra is a precondition: taskRecordData dereferences its spServiceId, and the
        // plan-adding screen receives it as "item".
        servicePlanItemVo = (ServicePlanItemVo) getIntent().getSerializableExtra("servicePlanItemVo");
        servicePlanPackageVo = (ServicePlanPackageVo) getIntent().getSerializableExtra("servicePlanPackageVo");
    }


    private void initListener() {
        //点击搜索后
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering only runs on the keyboard's search action, and only when residents are
                // loaded and the trimmed text is not blank. In any other case, returning false
                // leaves the action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && residentModels != null && !residentModels.isEmpty() && !TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    List<ResidentRecordVo> list = new ArrayList<>();//过滤结果
                    for (ResidentRecordVo model : residentModels) {//过滤
                        // The match is a case-sensitive substring test on the name, so searching
                        // "Li" finds "Li Ming" but not "li ming". Rows with a null name never
                        // match.
                        if (model.personName != null && model.personName.contains(et_search.getText().toString().trim())) {
                            list.add(model);
                        }
                    }
                    // Only the adapter's data is replaced, and residentModels keeps the full list
                    // for restoring later.
                    adapter.setDatas(list);
                    if (list.isEmpty())
                        showToast("未搜索到结果");
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
        //清除搜索内容
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon and puts back the full list, whether it was
                // emptied by the button or by deleting text. Typing alone does not filter until
                // search is pressed.
                if (s.toString().length() <= 0) {
                    iv_clear.setVisibility(View.GONE);
                    adapter.setDatas(residentModels);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                // There is nothing to jump to before the first load succeeds.
                if (residentModels == null) return;
                // The search runs over the rows currently shown, so after a filter the jump
                // targets the filtered list's indices.
                List<ResidentRecordVo> shown = adapter.getDatas();
                for (int i = 0; i < shown.size(); i++) {
                    // The shown list is sorted, so the first case-insensitive match is the top of
                    // that letter's group.
                    if (shown.get(i).headerWord.equalsIgnoreCase(words)) {
                        //滚动recyclerview到对应的item,并停靠在最顶端
                        int first = mLayoutManager.findFirstVisibleItemPosition();
                        int last = mLayoutManager.findLastVisibleItemPosition();
                        if (i <= first) {//目标项在第一个可见项之前
                            recyclerview.scrollToPosition(i);
                        } else if (i <= last) {//第一个可见项之后。（最后一个之前）
                            // Visible children are indexed from the first visible row, so row i is
                            // child i - first, and scrolling by its top moves it to the top edge.
                            // Example: with first = 3 and i = 5, child 2 at top 240 px gives
                            // scrollBy(0, 240).
                            int top = recyclerview.getChildAt(i - first).getTop();
                            recyclerview.scrollBy(0, top);
                        } else {//最后一个可见项之后
                            recyclerview.scrollToPosition(i);
                        }
                        return;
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

                // This guard keeps get(firstPos) from running on an empty list.
                if (adapter.getDatas().size() == 0) return;

                int firstPos = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPos = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                // When the last row is visible, the bar marks the last row's letter, so a short
                // final group whose rows never reach the top can still be highlighted. Otherwise
                // it marks the top row's letter. Example: with 20 rows and rows 12 to 19 visible,
                // row 19's "Z" is marked rather than row 12's letter.
                if (lastPos == ((LinearLayoutManager) recyclerview.getLayoutManager()).getItemCount() - 1) {//最后一个可见项
                    wordsNavigationzz.setTouchIndex(adapter.getDatas().get(adapter.getDatas().size() - 1).headerWord);
                } else {
                    wordsNavigationzz.setTouchIndex(adapter.getDatas().get(firstPos).headerWord);
                }
            }
        });
    }

    private void showTeamPop(View view) {
        // No popup is built when the index info has no team list.
        if (application.getIndexInfo().teamList == null) {
            return;
        }
        // The window is built once, and later calls reuse it with the same team rows.
        if (this.popTeam == null) {
            final View contentView = getLayoutInflater().inflate(R.layout.view_pop_recyclerview_border, null);
            contentView.findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popTeam.dismiss();
                }
            });
            RecyclerView recyclerview = (RecyclerView) contentView.findViewById(R.id.recyclerview);
            RecyclerViewUtil.initLinearV(baseContext, recyclerview);
            teamAdapter = new ServiceTeamAdapter();
            teamAdapter.setOnItemClickListener(teamItemClickListener);
            recyclerview.setAdapter(teamAdapter);
            List<TeamRecordVo> list = new ArrayList<>();
            // The first entry collects every team's id. Example: teams A with id 1 and B with id 2
            // give rows [全部团队 {1, 2}, A {1}, B {2}].
            TeamRecordVo teamFirstVo = new TeamRecordVo();//全部
            for (TeamVo teamRecordVo : application.getIndexInfo().teamList) {
                TeamRecordVo itemTeamRecordVo = new TeamRecordVo();
                itemTeamRecordVo.teamIds.add(teamRecordVo.teamId);
                itemTeamRecordVo.teamName = teamRecordVo.teamName;
                teamFirstVo.teamIds.add(teamRecordVo.teamId);
                list.add(itemTeamRecordVo);
            }
            teamFirstVo.teamName = "全部团队";
            // It is inserted at index 0 after the loop, so the combined entry heads the list.
            list.add(0, teamFirstVo);
            teamAdapter.addDatas(list);

            // The window is 40 percent of the screen width and as tall as its content, and the
            // last argument makes it focusable.
            popTeam = new PopupWindow(contentView, AppApplication.getWidthPixels() * 40 / 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popTeam.setAnimationStyle(android.R.style.Animation_Dialog);
            popTeam.setOutsideTouchable(true);//设置的话，触摸别的地方，关闭窗口
            popTeam.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);//防止点击无法消失
            popTeam.setBackgroundDrawable(dw);

            popTeam.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.7 dimming applied just before the window is shown.
                    WindowUtils.setBgAlpha(baseActivity, 1f);
                }
            });

        }
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        // Shows the window below the anchor view, passing half the screen width as the offset to
        // showAsDropDown3.
        PopupWindowCompats.showAsDropDown3(popTeam, view, AppApplication.getWidthPixels() * 50 / 100);
    }


    @Override
    public void onRefresh() {

    }

    private void taskRecordData() {
        // Without index info, neither the token nor the fallback team ids can be read, so no
        // request is sent.
        if (application.getIndexInfo() == null) {
            return;
        }
        ArrayMap<String, String> headMap = new ArrayMap<String, String>();
        headMap.put("X-Service-Id", "cas.signedPackService");
        headMap.put("X-Service-Method", "findTeamSpServiceResidentList");
        headMap.put("X-Access-Token", application.getAccessToken());
        // The request body is a list holding one parameter map.
        ArrayList<Object> params = new ArrayList<Object>();
        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put("kword", "");
        param1.put("serverRange", 2);
        // The team ids come from teamIdbody, or from the index info when none were given.
        param1.put("spIds", teamIdbody != null ? teamIdbody : application.getIndexInfo().getTeamIds());
        // Requires servicePlanItemVo from the intent.
        param1.put("spServiceId", servicePlanItemVo.spServiceId);
        param1.put("tenantId", "hcn.chaoyang");
        params.add(param1);
        NetClient.post(baseActivity, "*.jsonRequest", headMap, params, ResidentRecordVo.class, new NetClient.Listener<List<ResidentRecordVo>>() {
            @Override
            public void onPrepare() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ResultModel<List<ResidentRecordVo>> model) {
                refreshComplete();
                // A reply that succeeds with no data leaves the list as it is. A failed reply
                // shows the server's message and then goes through onFaile to show the error view.
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        restoreView();
                        for (ResidentRecordVo residentRecordVo : model.data) {
                            // Header letters must be set before sorting, and before the adapter
                            // draws group headers and the letter bar reads them.
                            residentRecordVo.giveHeaderWord();
                        }
                        PingYinUtil.sort(model.data);//排序
                        // The list is stored before it is added, so search and the letter bar see
                        // the same sorted list the adapter shows.
                        ServicePlanSearchActivity.this.residentModels = model.data;
                        adapter.addDatas(model.data);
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
        }
        );
    }


    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * 剩余服务判断
     */
    private void taskSelectInto(final ResidentRecordVo residentRecordVo) {
        // Asks the server whether the selected resident has service remaining.
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put("X-Service-Id", "cas.signedPackService");
        headMap.put("X-Service-Method", "checkRemainService");
        headMap.put("X-Access-Token", application.getAccessToken());
        ArrayList<Object> params = new ArrayList<>();
        // The parameters are positional: the sign id, the package id from the intent, then the
        // resident's own spServiceId.
        params.add(residentRecordVo.signId);//签约Id
        params.add(servicePlanPackageVo.spPackId);//服务包id
        params.add(residentRecordVo.spServiceId);
        NetClient.post(baseActivity, "*.jsonRequest", headMap, params, Boolean.class, new NetClient.Listener<Boolean>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<Boolean> model) {
                dismissLoadingDialog();
                if (model.isSuccess()) {
                    if (!model.isEmpty()) {
                        // Only a true reply opens the plan-adding screen, passing the sign id plus
                        // the item and package taken from the intent. A false reply shows a toast,
                        // and a success with no data does nothing.
                        if (model.data) {
                            restoreView();
                            Intent intent = new Intent(baseContext, ServicePlanAddActivity.class);
                            intent.putExtra("signId", residentRecordVo.signId);
                            intent.putExtra("item", servicePlanItemVo);
                            intent.putExtra("package", servicePlanPackageVo);
                            startActivity(intent);
                        } else {
                            showToast("没有剩余服务");
                        }
                    }
                } else {
                    // Failure only closes the loading dialog, with no message.
                    onFaile(null);
                }
            }

            @Override
            public void onFaile(Throwable error) {
                dismissLoadingDialog();
            }
        }
        );
    }


    /**
     * 居民列表项点击事件
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int id) {
            // ResidentAdapter forwards both avatar and content taps here with id -1, so the tapped
            // view's id decides the action. The avatar opens resident details, and the content
            // checks remaining service.
            final ResidentRecordVo residentModel = (ResidentRecordVo) bean;
            if (view.getId() == R.id.riv_head) {//头像
                Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
                intent.putExtra("signId", residentModel.signId);
                startActivity(intent);
            } else if (view.getId() == R.id.content) {//选择该居民进入服务安排
                taskSelectInto(residentModel);
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List beans, int position) {//暂时用不到
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List beans, int position) {

            return false;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backActivity(ServicePlanAddEvent servicePlanAddEvent) {
        back();
    }

    /**
     * Binds one resident row and draws a letter header only at the start of each group. This
     * relies on the list being sorted by header letter.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {

        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentRecordVo item, final int position) {
            TextView tv_word = holder.getView(R.id.tv_word);

            SimpleDraweeView draweeView = holder.getView(R.id.riv_head);
            ImageView iv_sex = holder.getView(R.id.iv_sex);

            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_address = holder.getView(R.id.tv_address);

            ImageView iv_call = holder.getView(R.id.iv_call_phone);
            RelativeLayout content = holder.getView(R.id.content);

            tv_word.setText(item.headerWord);

            // The phone button is hidden on this screen.
            iv_call.setVisibility(View.GONE);

            String headUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader);
            // The avatar URL is sized to the view's layout width.
            int size = draweeView.getLayoutParams().width;
            ImageUtil.showNetWorkImage(draweeView, ImageSizeUtil.getHeaderUrl(headUrl, size), R.drawable.avatar_none);

            iv_sex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            tv_name.setText(StringUtil.isEmpty(item.personName) ? "" : item.personName);
            tv_age.setText(item.giveAge());
            tv_address.setText(StringUtil.isEmpty(item.address) ? "" : item.address);

            // A header shows for the first row and wherever the letter differs from the previous
            // row's, ignoring case. Example: letters "A", "a", "B" show headers at rows 0 and 2
            // only.
            if (position == 0) {
                tv_word.setVisibility(View.VISIBLE);
            } else {
                String preCharacters = mDatas.get(position - 1).headerWord.toUpperCase();//上一个
                if (item.headerWord.toUpperCase().equals(preCharacters)) {
                    tv_word.setVisibility(View.GONE);
                } else {
                    tv_word.setVisibility(View.VISIBLE);
                }
            }

            EffectUtil.addClickEffect(draweeView);
            // Both tap listeners forward to the adapter's item listener with id -1, leaving it to
            // tell avatar from content by view id.
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });

            EffectUtil.addClickEffect(content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });


        }


    }


    /**
     * Builds team rows for the popup, showing only the team name.
     */
    static class ServiceTeamAdapter extends CommonAdapter<TeamRecordVo> {

        public ServiceTeamAdapter() {
            super(R.layout.item_service_plan_team);
        }

        @Override
        protected void convert(final ViewHolder holder, final TeamRecordVo item, final int position) {
            TextView tv_team_name = holder.getView(R.id.tv_team_name);
            tv_team_name.setText(item.teamName);
        }
    }
}
