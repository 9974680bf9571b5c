/*
 * Shows a letter-indexed list of doctors, fetched with the current doctor's id, under a header row
 * of shortcut tiles and consult groups, and routes taps into consult chats. getDoctorsListTask
 * fetches doctors and groups, tags each doctor with an initial (non-letters become "#"), sorts by
 * it, and feeds DoctorsAdapter through a HeaderAndFooterWrapper whose single header row shifts
 * every list position by one. The side letter bar and the scroll listener convert between letters
 * and positions using that offset. Tapping a doctor or group opens ConsultActivity directly when a
 * consult record id is known; otherwise taskGetData first asks the server for one, reading the
 * objName and objId fields that the tap stored.
 */
package com.bs.cloud.activity.home.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.SignTabActivity;
import com.bs.cloud.activity.app.my.team.MyTeamListActivity;
import com.bs.cloud.activity.app.residents.inform.InfoTempTypeActivity;
import com.bs.cloud.activity.app.residents.managementtype.ManagementTypeActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.BaseFrameFragment;
import com.bs.cloud.activity.consult.ConsultActivity;
import com.bs.cloud.activity.contacts.DoctorAndGroupSearchActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.consult.ConsultDetailVo;
import com.bs.cloud.model.consult.ConsultIndexVo;
import com.bs.cloud.model.contacts.DocAndGroupVo;
import com.bs.cloud.model.contacts.DoctorsVo;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.net.http.NetClient;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.MultiItemTypeAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.recyleviewadapter.wrapper.HeaderAndFooterWrapper;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DoctorsFragment extends BaseFrameFragment {

    private RelativeLayout rl_classify;
    private RelativeLayout rl_familyDoc_team;
    private WordsNavigationzz wordsNavigationzz;
    private LinearLayout ll_search;
    private LinearLayout ll_group;
    private RecyclerView recyclerview;
    private DoctorsAdapter adapter;
    private HeaderAndFooterWrapper headerWrapper;
    private RelativeLayout rl_sign;
    private RelativeLayout rl_inform;
    private TextView tv_search_hint;
    /**
     * Sorted doctor list from the last successful load, also handed to the search screen; null
     * until a load succeeds.
     */
    private ArrayList<DocAndGroupVo> doctors;
    private ArrayList<DocAndGroupVo> consultGroups;
    /**
     * Name and id of the doctor or group tapped last; taskGetData sends them and copies them into
     * the ConsultIndexVo it opens.
     */
    private String objName;
    private String objId;
    /**
     * Record id taken from the last getConsultRecordDetail response.
     */
    private int consultRecordId;
    private ConsultIndexVo consultIndexVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_doctors, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before initRecyclerView and initListener, because both use the
        // recyclerview it looks up, and initListener also uses the header views that
        // initRecyclerView looks up.
        findView();
        initPtrFrameLayout(mainView);
        initRecyclerView();
        initListener();
        getDoctorsListTask();
    }

    @Override
    public void startHint() {
        // Once a first load has happened, every hint reloads; the first load through this path
        // happens only when isReceiver is set, and isLoaded is then marked so later calls take the
        // first branch.
        if (isLoaded) {
            getDoctorsListTask();
        }
        if (!isLoaded && isReceiver) {
            getDoctorsListTask();
            isLoaded = true;
        }
    }

    /**
     * Posts queryDocAddressList with the current doctor's id and the code "031", then rebuilds
     * both the doctor list and the group rows from the reply. Each call replaces the earlier data
     * rather than appending, so the same method serves first load, pull-to-refresh and reloads on
     * visibility.
     */
    public void getDoctorsListTask() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.consultService");
        headers.put("X-Service-Method", "queryDocAddressList");
        headers.put("X-Access-Token", ((BaseActivity) baseActivity).application.getAccessToken());

        ArrayList args = new ArrayList<>();
        args.add(application.getDocInfo().doctorId);
        args.add("031");
        NetClient.post(baseActivity, "*.jsonRequest",
                headers,
                args,
                DoctorsVo.class,
                new NetClient.Listener<DoctorsVo>() {
                    @Override
                    public void onPrepare() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ResultModel<DoctorsVo> model) {
                        refreshComplete();
                        // A failed business result also goes through onFaile, so the server's
                        // toast is followed by the error view.
                        if (model.isSuccess()) {
                            if (!model.isEmpty()) {
                                restoreView();
                                doctors = (ArrayList<DocAndGroupVo>) model.data.getDoctBeans();
                                consultGroups = (ArrayList<DocAndGroupVo>) model.data.getConsultGroups();
                                // Letters are tested case-insensitively, but the regex matches
                                // exactly one character, so an empty or multi-character head word
                                // also becomes "#".
                                for (int i = 0; i < doctors.size(); i++) {
                                    doctors.get(i).giveXingHeaderWord();
                                    if (!doctors.get(i).getXingHeadWord().toUpperCase().matches("[a-zA-Z]"))
                                        doctors.get(i).setXingHeadWord("#");
                                }
                                // Sorts by head word only; "#" has a lower character code than any
                                // letter, so those doctors come first, and because
                                // Collections.sort is stable, doctors sharing a letter keep the
                                // server's order.
                                Collections.sort(doctors, new Comparator<DocAndGroupVo>() {
                                    @Override
                                    public int compare(DocAndGroupVo s1, DocAndGroupVo s2) {
                                        return s1.getXingHeadWord().compareTo(s2.getXingHeadWord());
                                    }
                                });
                                adapter.setDatas(doctors);
                                setGroupData(consultGroups);
                                // The wrapper is notified rather than the adapter, so the header
                                // row stays part of the position count.
                                headerWrapper.notifyDataSetChanged();
                            } else {
                                // An empty result clears the old rows so stale doctors do not
                                // remain under the empty view.
                                adapter.clear();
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

                }
        );
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty before initRecyclerView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {
        getDoctorsListTask();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible, but only when isReceiver is set.
        if (isVisibleToUser && isReceiver) {
            getDoctorsListTask();
        }
    }

    @Override
    public void endHint() {

    }

    private void findView() {
        ll_search = mainView.findViewById(R.id.ll_search);
        tv_search_hint = mainView.findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("搜索");
        recyclerview = mainView.findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        wordsNavigationzz = mainView.findViewById(R.id.wordsNavigationzz);
    }

    /**
     * Wraps DoctorsAdapter with one header view, so wrapper position 0 is the header and data item
     * i sits at position i + 1; the header's tiles and group container are looked up here for
     * initListener and setGroupData.
     */
    private void initRecyclerView() {
        View headView = View.inflate(baseContext, R.layout.inflate_residents_head, null);
        adapter = new DoctorsAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        headerWrapper = new HeaderAndFooterWrapper<>(adapter);
        headerWrapper.addHeaderView(headView);
        recyclerview.setAdapter(headerWrapper);

        rl_sign = headView.findViewById(R.id.rl_sign);
        rl_inform = headView.findViewById(R.id.rl_inform);
        rl_classify = headView.findViewById(R.id.rl_classify);
        rl_familyDoc_team = headView.findViewById(R.id.rl_familyDoc_team);
        ll_group = headView.findViewById(R.id.ll_group);
    }

    /**
     * Rebuilds the header's group rows from groupList, inflating one item_groups view per group in
     * list order; an empty list leaves the container empty.
     */
    private void setGroupData(List<DocAndGroupVo> groupList) {
        ll_group.removeAllViews();//清空视图
        for (int i = 0; i < groupList.size(); i++) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_groups, null);
            SimpleDraweeView headView = view.findViewById(R.id.riv_head);
            TextView groupNameView = view.findViewById(R.id.tv_groupName);
            LinearLayout groupItem = view.findViewById(R.id.ll_group_item);
            View lineView = view.findViewById(R.id.line);
            // Only the first row hides its divider, so lines appear between rows and not above the
            // first.
            if (i == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // Every group gets the same image URL, built with a null path, with icon_group as the
            // fallback.
            String headUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, null);
            ImageUtil.showNetWorkImage(headView, ImageSizeUtil.getHeaderUrl(headUrl, headView.getLayoutParams().width), R.drawable.icon_group);
            groupNameView.setText(StringUtil.notNull(groupList.get(i).getGroupName()));
            // The index is captured for the listener, which reads groupList at tap time, so it
            // always refers to the list passed at the last rebuild.
            final int finalI = i;
            groupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group becomes the current target before either branch, since taskGetData
                    // reads objName and objId from these fields.
                    objName = groupList.get(finalI).getGroupName();
                    objId = groupList.get(finalI).getGroupId() + "";
                    // A known record id opens the group chat at once with groupConsultFlag "1";
                    // otherwise taskGetData(false) requests a record id first.
                    if (groupList.get(finalI).getConsultRecordId() != null) {
                        consultIndexVo = new ConsultIndexVo();
                        consultIndexVo.consultRecordId = groupList.get(finalI).getConsultRecordId();
                        consultIndexVo.groupConsultFlag = "1";
                        consultIndexVo.objName = objName;
                        consultIndexVo.objId = objId;
                        consultIndexVo.teamId = String.valueOf(groupList.get(finalI).getTeamId());
                        Intent intent = new Intent(baseContext, ConsultActivity.class);
                        intent.putExtra("data", consultIndexVo);
                        startActivity(intent);
                    } else {
                        taskGetData(false);
                    }
                }
            });
            ll_group.addView(view);
        }
    }

    private void initListener() {
        //搜索
        EffectUtil.addClickEffect(ll_search);
        // Passes the current doctor and group lists to the search screen; both are null until the
        // first successful load.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DoctorAndGroupSearchActivity.class);
                intent.putExtra("data", doctors);
                intent.putExtra("data2", consultGroups);
                startActivity(intent);
            }
        });

        //家庭医生签约
        EffectUtil.addClickEffect(rl_sign);
        rl_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SignTabActivity.class);
                startActivity(intent);
            }
        });

        //通知
        EffectUtil.addClickEffect(rl_inform);
        rl_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, InfoTempTypeActivity.class);
                startActivity(intent);
            }
        });
        //居民分类
        EffectUtil.addClickEffect(rl_classify);
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ManagementTypeActivity.class);
                startActivity(intent);
            }
        });
        //我的家庭医生团队
        EffectUtil.addClickEffect(rl_familyDoc_team);
        rl_familyDoc_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, MyTeamListActivity.class));
            }
        });


        //导航条
        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String index) {

                // Finds the first doctor whose head word equals the touched letter, ignoring case,
                // and brings that row to the top; head words are recomputed here the same way as
                // after loading. If no doctor has the letter, nothing scrolls.
                List<DocAndGroupVo> mList = adapter.getDatas();
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).giveXingHeaderWord();
                    if (!(mList.get(i).getXingHeadWord().toUpperCase().matches("[a-zA-Z]")))
                        mList.get(i).setXingHeadWord("#");
                    if (mList.get(i).getXingHeadWord().equalsIgnoreCase(index)) {
                        // fir and lea are wrapper positions that include the header, which is why
                        // the match's position below adds one to its data index.
                        int fir = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                        int lea = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                        // The list position of the match comes after the header row.
                        int position = i + 1;
                        //自定义平滑滚动的效果--》当前要定位的条目 在可见的范围
                        if (position <= fir) {
                            //当前要定位的条目，在第一个条目的上面
                            recyclerview.scrollToPosition(position);
                        } else if (position <= lea) {
                            //当前要定位的条目，在屏幕上

                            int top = recyclerview.getChildAt(position - fir).getTop();
                            // The match is already on screen: getChildAt takes an index among the
                            // attached children, so position - fir picks its view, and scrolling
                            // by its top edge moves it to the top. Example: fir 4 and a match at
                            // data index 6 give position 7 and child 3.
                            recyclerview.scrollBy(0, top);

                        } else {
                            //当前要定位的条目，在最后一个条目的屏幕以下
                            recyclerview.scrollToPosition(position);
                        }
                        // Stops at the first match, which is the first row of that letter because
                        // the list is sorted.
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
                // Skipped while the list is empty, since the lookups below index into it.
                if (adapter.getDatas().size() != 0) {
                    int position = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                    int lea = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                    // When the last row is visible, the bar highlights the last doctor's letter,
                    // so the final letter shows once the list reaches its end.
                    if (lea == ((LinearLayoutManager) recyclerview.getLayoutManager()).getItemCount() - 1) {
                        wordsNavigationzz.setTouchIndex(adapter.getDatas().get(adapter.getDatas().size() - 1).getXingHeadWord());
                    } else {
                        // Otherwise the first visible wrapper position minus one is the data index
                        // of the top doctor; while the header is at the top (position 0), the
                        // index clamps to the first doctor. Example: first visible position 5
                        // highlights the letter of doctors[4].
                        wordsNavigationzz.setTouchIndex(adapter.getDatas().get(Math.max(position - 1, 0)).getXingHeadWord());
                    }
                }
            }
        });
    }

    /**
     * ItemView点击
     */
    MultiItemTypeAdapter.OnItemClickListener<DocAndGroupVo> itemClickListener = new MultiItemTypeAdapter.OnItemClickListener<DocAndGroupVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DocAndGroupVo> datas, int position) {

        }

        // Handles taps forwarded by DoctorsAdapter rows, while the whole-row onItemClick above
        // does nothing. Stores the doctor as the current target, shows a toast instead of
        // messaging the current doctor's own id, and otherwise opens a one-to-one consult (flag
        // "0") directly, or through taskGetData(true) when no record id is known.
        @Override
        public void onItemViewClick(View view, ViewHolder holder, DocAndGroupVo bean, int position, int viewPosition) {
            objName = bean.getMemberName();
            objId = bean.getMemberObjId();
            if (application.getDocInfo().doctorId.equals(objId)) {
                Toast.makeText(baseContext, "不支持向自己发消息", Toast.LENGTH_SHORT).show();
            } else {
                if (bean.getConsultRecordId() != null) {
                    Intent intent = new Intent(baseContext, ConsultActivity.class);
                    consultIndexVo = new ConsultIndexVo();
                    consultIndexVo.consultRecordId = bean.getConsultRecordId();
                    consultIndexVo.groupConsultFlag = "0";
                    consultIndexVo.objName = objName;
                    consultIndexVo.objId = objId;
                    intent.putExtra("data", consultIndexVo);
                    startActivity(intent);
                } else {
                    taskGetData(true);
                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DocAndGroupVo> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };


    /**
     * 打电话权限
     */
    private void permissionCall(final ResidentRecordVo bean) {
        // Asks for CALL_PHONE at run time; a grant dismisses the host activity's alert dialog and
        // opens the dialer with bean.phoneNo filled in, while a denial only shows a toast.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ((BaseActivity) getActivity()).dismissAlertDialog();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + bean.phoneNo));
                            // ActivityNotFoundException is caught before the general Exception, so
                            // a missing dialer gets its own toast.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                showToast("未安装拨号程序");
                                e.printStackTrace();
                            } catch (Exception e) {
                                showToast("拨号失败");
                                e.printStackTrace();
                            }
                        } else {
                            showToast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * 获取咨询记录id
     */
    private void taskGetData(boolean needUpdate) {
        // needUpdate chooses the kind of consult: true asks for a one-to-one record with the
        // selected doctor, false for a group record; both use the objId and objName set by the tap
        // that made the call.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.consultService");
        headers.put("X-Service-Method", "getConsultRecordDetail");
        headers.put("X-Access-Token", application.getAccessToken());

        HashMap<String, String> hashMap2 = new HashMap<>();
        if (needUpdate) {
            hashMap2.put("groupConsultFlag", "0");
            hashMap2.put("personTypeSelected", "031");
            hashMap2.put("personIdSelected", objId);
            hashMap2.put("personNameSelected", objName);
        } else {
            hashMap2.put("groupConsultFlag", "1");
            hashMap2.put("groupId", objId);
            hashMap2.put("groupName", objName);
        }

        // The tenant, the requester's own identity and the paging values come from the app and the
        // base class, and are sent in both cases.
        hashMap2.put("tenantId", "hcn.chaoyang");
        hashMap2.put("personId", application.getDocInfo().doctorId);
        hashMap2.put("personName", application.getDocInfo().doctorName);
        hashMap2.put("personType", "031");
        hashMap2.put("pageNo", pageNo + "");
        hashMap2.put("pageSize", pageSize + "");

        ArrayList args = new ArrayList<>();
        args.add(hashMap2);

        NetClient.post(baseActivity, "*.jsonRequest",
                headers,
                args,
                ConsultDetailVo.class,
                new NetClient.Listener<ConsultDetailVo>() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onSuccess(ResultModel<ConsultDetailVo> model) {
                        if (model.isSuccess()) {
                            // A successful but empty result opens nothing, and onFaile is empty,
                            // so a failed lookup only shows the server's toast.
                            if (!model.isEmpty()) {
                                restoreView();
                                // The numeric id from the response becomes a string in
                                // ConsultIndexVo, and the flag mirrors needUpdate the same way the
                                // tap handlers set it.
                                consultRecordId = model.data.consultRecordId;
                                Intent inte = new Intent(baseContext, ConsultActivity.class);
                                consultIndexVo = new ConsultIndexVo();
                                consultIndexVo.consultRecordId = consultRecordId + "";
                                consultIndexVo.objName = objName;
                                consultIndexVo.objId = objId;
                                if (needUpdate) {
                                    consultIndexVo.groupConsultFlag = "0";
                                } else {
                                    consultIndexVo.groupConsultFlag = "1";
                                }
                                inte.putExtra("data", consultIndexVo);
                                startActivity(inte);
                            }
                        } else {
                            showToast(model.getToast());
                            onFaile(null);
                        }
                    }

                    @Override
                    public void onFaile(Throwable error) {

                    }

                }

        );
    }


    /**
     * Binds one doctor per item_doctors row, showing the letter heading only on the first row of
     * each letter group.
     */
    static class DoctorsAdapter extends CommonAdapter<DocAndGroupVo> {

        public DoctorsAdapter() {
            super(R.layout.item_doctors);
        }

        @Override
        protected void convert(final ViewHolder holder, final DocAndGroupVo bean, final int position) {
            // Recomputes the head word on bind, so each row shows the same letter the fragment
            // sorted by.
            bean.giveXingHeaderWord();
            if (!(bean.getXingHeadWord().toUpperCase().matches("[a-zA-Z]")))
                bean.setXingHeadWord("#");

            TextView tv_word = holder.getView(R.id.tv_word);
            SimpleDraweeView riv_head = holder.getView(R.id.riv_head);
            ImageView iv_sex = holder.getView(R.id.iv_sex);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_address = holder.getView(R.id.tv_address);
            ImageView iv_call_phone = holder.getView(R.id.iv_call_phone);
            RelativeLayout content = holder.getView(R.id.content);

            tv_word.setText(bean.getXingHeadWord());

            // The call button is always hidden, though it still gets a click listener below.
            iv_call_phone.setVisibility(View.GONE);

            String headUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, bean.getMemberHeader());
            ImageUtil.showNetWorkImage(riv_head, ImageSizeUtil.getHeaderUrl(headUrl, riv_head.getLayoutParams().width), R.drawable.ic_doc_consult_header);
            tv_name.setText(StringUtil.isEmpty(bean.getMemberName()) ? "" : bean.getMemberName());
            tv_address.setText(!StringUtil.isEmpty(bean.getTeamName()) ? bean.getTeamName() : "");

            // The code treats position as counting the header row: position 1 is the first doctor,
            // and the previous doctor sits at position - 2 in mDatas. Example: at position 3 the
            // row compares itself with mDatas[1] and hides its letter when both share it.
            if (position == 1) {
                tv_word.setVisibility(View.VISIBLE);
            } else {//头部已占一条
                final String lastWord = mDatas.get(position - 2).getXingHeadWord().toUpperCase();
                if (bean.getXingHeadWord().toUpperCase().equals(lastWord)) {
                    tv_word.setVisibility(View.GONE);
                } else {
                    tv_word.setVisibility(View.VISIBLE);
                }
            }

            EffectUtil.addClickEffect(content);
            // Both the row and the call button forward to the fragment's onItemViewClick with
            // viewPosition -1, so the handler cannot tell the two apart.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, bean, position, -1);
                    }
                }
            });

            EffectUtil.addClickEffect(iv_call_phone);
            iv_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, bean, position, -1);
                    }
                }
            });
        }
    }
}
