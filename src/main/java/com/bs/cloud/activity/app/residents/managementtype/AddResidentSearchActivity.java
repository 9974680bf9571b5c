/*
 * Lets the user pick residents from a fetched record list, filter it by name and confirm the
 * picks. onCreate reads the launch extras, builds the views, then asks ResidentRecordUtil for
 * records; the listener's success path stores them, reconciles them with the passed-in history
 * according to `source`, and fills the adapter. Row taps toggle a resident in `electRecordVo`,
 * which the tag strip and the confirm label are rebuilt from, while avatar taps open the details
 * screen. On confirm, the selection goes forward to AddResidentLabelActivity when `source` is 1,
 * or back to the caller as a result when it is 2 or 3.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.AppApplication;
import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.event.ClassifyAddEvent;
import com.bs.cloud.model.resident.ResidentRecordVo;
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
import com.bsoft.baselib.widget.LinearLineWrapLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索模式
 */
public class AddResidentSearchActivity extends BaseActivity {
    private ImageView iv_clear;
    /**
     * Captured from the action bar's text action in postTextView, so it is only set once findView
     * has added that action; the row handler writes the selection count into it.
     */
    private TextView tv_ringht_title;
    private EditText et_search;
    private RecyclerView recyclerview;
    private ResidentAdapter adapter;
    /**
     * Full list from the last successful load; the search filters a copy of it, and clearing the
     * search box shows it again.
     */
    private List<ResidentRecordVo> residentModels;//服务数据
    private LinearLineWrapLayout layYet;  //标签layout
    /**
     * Current selection. Created in findView, so it exists before any record callback can add
     * preselected history entries to it.
     */
    private List<ResidentRecordVo> electRecordVo;  //选择集合
    public static final String CONVEY_TEAMID = "teamId";
    public static final String CONVEY_SOURCE = "source";
    public static final String CONVEY_HIS = "his";//历史数据
    /**
     * Mode passed by the caller. 1 forwards the selection, 2 hides history entries, 3 preselects
     * them; -1 (extra absent) makes confirm do nothing.
     */
    private int source;
    /**
     * -1 when no team id was passed, which makes the record request unfiltered.
     */
    private int teamId;
    /**
     * Residents passed in under CONVEY_HIS, matched against loaded records by signId; may be null,
     * in which case no reconciling happens.
     */
    private List<ResidentRecordVo> hisRecordVo;

    ResidentRecordUtil recordUtil;
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> result) {
            // Unsuccessful and empty results are handled alike: they show the server's toast and
            // then fall through to onFaile to show the error view.
            dismissLoadingDialog();
            if (result.isSuccess()) {
                restoreView();
                if (!result.isEmpty()) {


                    residentModels = result.data;
                    // Must run before the adapter gets the list, because in mode 2 it removes
                    // entries from residentModels in place.
                    hisThan();
                    adapter.addDatas(residentModels);
                } else {
                    showToast(result.getToast());
                    onFaile(null);
                }
            } else {
                showToast(result.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable e) {
            dismissLoadingDialog();
            showErrorView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_resident_search);
        // Created before giveRecordData, which uses it; the listener's callbacks rely on adapter,
        // layYet and electRecordVo, so findView must also run first.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        getIntentData();
        findView();
        initListener();
        giveRecordData();
    }

    /**
     * Wraps the team id as a one-element string list, for example 12 becomes ["12"]; with no team
     * it passes null instead of an empty list.
     */
    private void giveRecordData() {
        List<String> teamIds = null;
        if (teamId != -1) {
            teamIds = new ArrayList<>();
            teamIds.add(teamId + "");
        }
        recordUtil.getResidentRecord(teamIds, null);
    }

    /**
     * Applies the history by signId; records with an empty signId on either side never match. In
     * mode 3 each match is flagged as selected, added to the selection and shown as a tag. In mode
     * 2 matches are dropped from the list, so already chosen residents are not offered again.
     */
    private void hisThan() {
        if (source == 3) {
            if (hisRecordVo != null) {
                // Every pairing of record and history entry is checked, so a record is added once
                // for each history entry sharing its signId.
                for (ResidentRecordVo residentModel : residentModels) {
                    for (ResidentRecordVo hisResidentModel : hisRecordVo) {
                        if (!StringUtil.isEmpty(residentModel.signId) && !StringUtil.isEmpty(hisResidentModel.signId) && residentModel.signId.equals(hisResidentModel.signId)) {
                            residentModel.state = true;
                            electRecordVo.add(residentModel);
                        }
                    }
                }

                for (ResidentRecordVo residentModel : electRecordVo) {
                    layYet.addView(creatView(residentModel));
                }
            }
        } else if (source == 2) {
            if (hisRecordVo != null) {
                for (ResidentRecordVo hisResidentModel : hisRecordVo) {
                    // An Iterator is used so that matching records can be removed while
                    // residentModels is being walked; removing through the list itself in a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<ResidentRecordVo> iterator = residentModels.iterator();
                    while (iterator.hasNext()) {
                        ResidentRecordVo residentModel = iterator.next();
                        if (!StringUtil.isEmpty(residentModel.signId) && !StringUtil.isEmpty(hisResidentModel.signId) && hisResidentModel.signId.equals(residentModel.signId)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private void getIntentData() {
        teamId = getIntent().getIntExtra(CONVEY_TEAMID, -1);
        source = getIntent().getIntExtra(CONVEY_SOURCE, -1);
        // Unchecked cast of the serialized extra; null when the caller passed no history.
        hisRecordVo = (List<ResidentRecordVo>) getIntent().getSerializableExtra(CONVEY_HIS);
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
        actionBar.addAction(new BsoftActionBar.Action2() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "确定";
            }

            @Override
            public void postImageView(ImageView iv) {

            }

            @Override
            public void postTextView(TextView tv) {
                tv_ringht_title = tv;
            }

            // Modes 2 and 3 put the selection into the intent that started this screen and hand it
            // back with RESULT_OK, so the caller reads it from the "list" extra. Mode 1 starts the
            // label screen and keeps this one open.
            @Override
            public void performAction(View view) {
                if (source == 1) {
                    Intent intent = new Intent(baseContext, AddResidentLabelActivity.class);
                    intent.putExtra(CONVEY_TEAMID, teamId);
                    intent.putExtra("list", (Serializable) electRecordVo);
                    startActivity(intent);
                } else if (source == 2) {
                    getIntent().putExtra("list", (Serializable) electRecordVo);
                    setResult(RESULT_OK, getIntent());
                    back();
                } else if (source == 3) {
                    getIntent().putExtra("list", (Serializable) electRecordVo);
                    setResult(RESULT_OK, getIntent());
                    back();
                }
            }
        });

        layYet = (LinearLineWrapLayout) findViewById(R.id.layYet);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview);
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        recyclerview.setAdapter(adapter);
        // Set here rather than at declaration so that it exists before the record request in
        // onCreate can trigger hisThan.
        electRecordVo = new ArrayList<>();
    }

    private void initListener() {
        //删除按钮
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        //过滤输入的表情
        et_search.addTextChangedListener(new FilterEmoji(et_search, baseContext));

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false for other actions, an
                // unloaded list or a blank query leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (residentModels == null || residentModels.isEmpty()) {
                        return false;
                    }
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) return false;
                    List<ResidentRecordVo> arr = new ArrayList<>();
                    for (ResidentRecordVo residentModel : residentModels) {
                        // Case-sensitive substring match on the trimmed query, so "  Li " matches
                        // "Li Ming" and "Ali" but not "li". Records with no name are skipped.
                        if (residentModel.personName != null && residentModel.personName.contains(et_search.getText().toString().trim())) {
                            arr.add(residentModel);
                        }
                    }
                    // Replaces the adapter contents with the filtered copy; residentModels itself
                    // is not changed, so selection flags remain on the shared objects.
                    adapter.setDatas(arr);
                    if (arr.isEmpty()) {
                        showToast("未搜索到结果");
                    }
                    return true;
                }
                return false;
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
                String str = s.toString();
                // Non-empty text only reveals the clear icon; filtering waits for the search
                // action. Emptying the box, by typing or via the clear icon, restores the full
                // list.
                if (str.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    adapter.setDatas(residentModels);
                }
            }
        });
    }

    private View creatView(ResidentRecordVo data) {
        // Each tag is a quarter of the screen wide, so a 1080 px screen gives 270 px tags, about
        // four per line of the wrap layout.
        int length = AppApplication.getWidthPixels() / 4;
        LinearLayout linearLayout = (LinearLayout) View.inflate(baseContext, R.layout.item_label_details, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(length, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        SimpleDraweeView ivAvatar = (SimpleDraweeView) linearLayout.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);

        String imgUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, data.personHeader);
        // The avatar width from the layout is passed so a header URL sized to the view is
        // requested, with a placeholder until it loads.
        ImageUtil.showNetWorkImage(ivAvatar,
                ImageSizeUtil.getHeaderUrl(imgUrl, ivAvatar.getLayoutParams().width), R.drawable.avatar_none);
        tv_name.setText(data.personName);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    /**
     * Row binder for the resident list. Clicks on the avatar and on the row body both go to the
     * activity's item listener with state -1, and the listener tells them apart by view id.
     */
    static class ResidentAdapter extends CommonAdapter<ResidentRecordVo> {
        public ResidentAdapter() {
            super(R.layout.item_residents);
        }

        @Override
        protected void convert(final ViewHolder holder, final ResidentRecordVo item, final int position) {
            TextView tv_word = (TextView) holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = (SimpleDraweeView) holder.getView(R.id.riv_head);
            ImageView iv_sex = (ImageView) holder.getView(R.id.iv_sex);
            ImageView iv_state = (ImageView) holder.getView(R.id.iv_state);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_age = (TextView) holder.getView(R.id.tv_age);
            TextView tv_address = (TextView) holder.getView(R.id.tv_address);
            ImageView iv_call_phone = (ImageView) holder.getView(R.id.iv_call_phone);
            RelativeLayout content = (RelativeLayout) holder.getView(R.id.content);

            // Rows are recycled, so the check icon is always made visible and the phone icon
            // always hidden here instead of relying on the inflated defaults.
            iv_state.setVisibility(View.VISIBLE);
            iv_call_phone.setVisibility(View.GONE);

            tv_word.setText(item.headerWord);
            String imgUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader);
            ImageUtil.showNetWorkImage(riv_head,
                    ImageSizeUtil.getHeaderUrl(imgUrl, riv_head.getLayoutParams().width), R.drawable.avatar_none);
            iv_sex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            // The icon follows the `state` flag on the record, which the activity toggles before
            // calling notifyDataSetChanged.
            iv_state.setImageResource(item.state ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            tv_name.setText(StringUtil.isEmpty(item.personName) ? "" : item.personName);
            tv_age.setText(item.giveAge());
            tv_address.setText(!StringUtil.isEmpty(item.address) ? item.address : "");
            // The letter header shows only on the first row or when the letter differs, ignoring
            // case, from the row above. With headers "A", "a", "B" it is shown, hidden, shown.
            if (position == 0) {
                tv_word.setVisibility(View.VISIBLE);
            } else {
                // Reads the neighbour from the adapter's current data, so after a search the
                // grouping follows the filtered order.
                String preWord = mDatas.get(position - 1).headerWord.toUpperCase();
                if (item.headerWord.toUpperCase().equals(preWord)) {
                    tv_word.setVisibility(View.GONE);
                } else {
                    tv_word.setVisibility(View.VISIBLE);
                }
            }

            EffectUtil.addClickEffect(riv_head);
            riv_head.setOnClickListener(new View.OnClickListener() {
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

    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<ResidentRecordVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ResidentRecordVo> list, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ResidentRecordVo item, int position, int state) {
            // The avatar opens the resident's details keyed by signId; the row body toggles
            // selection.
            if (view.getId() == R.id.riv_head) {
                Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
                intent.putExtra("signId", item.signId);
                startActivity(intent);
            } else if (view.getId() == R.id.content) {
                // Toggling flips the flag on the shared object, so the row icon and the selection
                // stay in step. On deselect the entry is looked up by signId (by instance when it
                // has none) and the last match is removed; when nothing matches, the list is left
                // as is.
                item.state = !item.state;
                if (item.state) {
                    electRecordVo.add(item);
                } else {//删除
                    int index = -1;
                    for (int i = 0; i < electRecordVo.size(); i++) {
                        ResidentRecordVo data = electRecordVo.get(i);
                        if (data.signId != null ? data.signId.equals(item.signId) : data == item) {
                            index = i;
                        }
                    }
                    if (index != -1) electRecordVo.remove(index);
                }

                // Redraws all rows so the check icon matches the flipped flag, then the tag strip
                // is cleared and rebuilt from the whole selection, keeping its order equal to the
                // order in which residents were picked.
                adapter.notifyDataSetChanged();
                layYet.removeAllViews();

                // The confirm label shows the live count, for example three picks give "确定（3）".
                tv_ringht_title.setText("确定（" + electRecordVo.size() + "）");
                for (ResidentRecordVo data : electRecordVo) {
                    layYet.addView(creatView(data));
                }
            }
        }
    };

    /**
     * Delivered on the main thread, so back() can touch the UI directly; any ClassifyAddEvent
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityBack(ClassifyAddEvent event) {
        back();
    }

}
