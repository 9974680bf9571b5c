/*
 * Shows the current team's residents as a RecyclerView of ResidentRecordVo rows, with a fixed
 * header row of shortcuts and a letter index strip beside it. Loading goes through
 * ResidentRecordUtil, whose callbacks switch the page between the loading, content, empty and
 * error views; startHint and onRefresh both start that load. The adapter sits inside a
 * HeaderAndFooterWrapper, so every list position is one more than its data index, and the index
 * jump, the scroll listener and the adapter's letter headings all correct for that offset. Toolbar
 * buttons open scanning, adding and searching. A row opens the resident's details, and its phone
 * button opens the dialer after a confirmation and a permission check.
 */
package com.bs.cloud.activity.home.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.app.residents.SearchResidentsActivity;
import com.bs.cloud.activity.app.residents.inform.InfoTempTypeActivity;
import com.bs.cloud.activity.app.residents.managementtype.ManagementTypeActivity;
import com.bs.cloud.activity.app.residents.signup.AddResidentsActivity;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.activity.base.BaseFrameFragment;
import com.bs.cloud.activity.common.CaptureActivity;
import com.bs.cloud.customview.WordsNavigationzz;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bs.cloud.util.RecyclerViewUtil;
import com.bs.cloud.util.ResidentRecordUtil;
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

import java.util.List;

/**
 * 居民
 */
public class ContactFragment extends BaseFrameFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recordUtil is created first, with the listener below, because startHint and onRefresh
        // call it without a null check.
        recordUtil = new ResidentRecordUtil(baseActivity, onResidentRecordListener);
        findView();
        initPtrFrameLayout(mainView);
        // findView must run before initRecyclerView, which sets the adapter on the recyclerview it
        // finds. initRecyclerView must run before initListener, which attaches listeners to
        // rl_sign, rl_inform and rl_classify found there; any other order reaches null views.
        initRecyclerView();
        initListener();
    }

    ResidentRecordUtil recordUtil;

    //描述：居民索引数据回调
    private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {
        @Override
        public void onPrepare() {
            showLoadingView();
        }

        @Override
        public void onSuccess(ResultModel<List<ResidentRecordVo>> resultModel) {
            // The pull-to-refresh indicator is stopped on every outcome, whether the load succeeds
            // or fails.
            refreshComplete();
            if (resultModel.isSuccess()) {
                restoreView();
                if (!resultModel.isEmpty()) {
                    // Only a successful, non-empty result replaces the rows. The notify goes to
                    // headerWrapper because that is the adapter attached to the RecyclerView, so
                    // the header and the rows after it are rebound together.
                    adapter.setDatas(resultModel.data);
                    headerWrapper.notifyDataSetChanged();
                } else {
                    // Rows left from an earlier load are cleared before the empty view is shown.
                    adapter.clear();
                    showEmptyView();
                }
            } else {
                // A failed result shows the server's toast, then reuses onFaile to end the refresh
                // and show the error view; onFaile never reads its argument, so null is enough.
                showToast(resultModel.getToast());
                onFaile(null);
            }
        }

        @Override
        public void onFaile(Throwable e) {
            refreshComplete();
            showErrorView();
        }
    };

    private RecyclerView recyclerview;
    private WordsNavigationzz wordsNavigationzz;
    private ImageView iv_sweep;
    private LinearLayout ll_search;
    private TextView tv_search_hint;
    private ImageView iv_add;

    private void findView() {
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        // No other code in this fragment sets a layout manager, so the later casts to
        // LinearLayoutManager rely on the one configured here.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.line, R.dimen.dip_05);
        wordsNavigationzz = (WordsNavigationzz) mainView.findViewById(R.id.wordsNavigationzz);
        iv_add = (ImageView) mainView.findViewById(R.id.iv_add);
        iv_sweep = (ImageView) mainView.findViewById(R.id.iv_sweep);
        ll_search = (LinearLayout) mainView.findViewById(R.id.ll_search);
        tv_search_hint = (TextView) mainView.findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("输入居民姓名搜索");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mainView, which findView and initPtrFrameLayout read later
        // in onActivityCreated.
        mainView = inflater.inflate(R.layout.fragment_residents, container, false);
        return mainView;
    }

    /**
     * adapter holds only the resident data, while headerWrapper is what the RecyclerView displays:
     * wrapper position 0 is the header, and wrapper position n is data index n - 1.
     */
    private ResidentAdapter adapter;
    private HeaderAndFooterWrapper headerWrapper;
    private RelativeLayout rl_sign, rl_inform, rl_classify;

    private void initRecyclerView() {
        // The header is inflated without a parent, so its shortcut rows are looked up from
        // headView rather than mainView.
        View headView = View.inflate(baseContext, R.layout.inflate_residents_head, null);
        adapter = new ResidentAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addHeaderView(headView);
        recyclerview.setAdapter(headerWrapper);

        rl_sign = (RelativeLayout) headView.findViewById(R.id.rl_sign);
        rl_inform = (RelativeLayout) headView.findViewById(R.id.rl_inform);
        rl_classify = (RelativeLayout) headView.findViewById(R.id.rl_classify);
    }

    private void initListener() {

        //扫描
        EffectUtil.addClickEffect(iv_sweep);
        iv_sweep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only after the runtime permission request succeeds.
                showZxing();
            }
        });

        //添加
        EffectUtil.addClickEffect(iv_add);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, AddResidentsActivity.class);
                startActivity(intent);
            }
        });

        //搜索
        EffectUtil.addClickEffect(ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SearchResidentsActivity.class);
                // The team id is read from the application's index info at click time and passed
                // to the search screen.
                intent.putExtra("teamId", application.getIndexInfo().giveTeamId());
                startActivity(intent);
            }
        });

        //描述：签约服务
        EffectUtil.addClickEffect(rl_sign);
        rl_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SignTabActivity.class);
                startActivity(intent);
            }
        });

        //描述：信息采集
        EffectUtil.addClickEffect(rl_inform);
        rl_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, InfoTempTypeActivity.class);
                startActivity(intent);
            }
        });

        //描述：管理分类
        EffectUtil.addClickEffect(rl_classify);
        rl_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ManagementTypeActivity.class);
                startActivity(intent);
            }
        });

        //描述：A~Z索引跳转
        wordsNavigationzz.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                // Linear search for the first resident whose headerWord matches the touched
                // letter, ignoring case; if nothing matches, the list does not move. Example:
                // letter "c" with headerWords A, B, C, C stops at i = 2.
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    if (adapter.getDatas().get(i).headerWord.equalsIgnoreCase(words)) {
                        //找到要跳转的位置
                        int firstItem = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastItem = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                        // The matched list position, after the header row, is compared with the
                        // visible range to choose how to scroll.
                        int position = i + 1;
                        // A target at or above the first visible row is brought back with
                        // scrollToPosition. Example: i = 4 gives position 5, and with firstItem 7
                        // the list jumps back to it.
                        if (position <= firstItem) {
                            recyclerview.scrollToPosition(position);
                        } else if (position <= lastItem) {
                            // getChildAt counts attached children from the first visible one,
                            // hence position - firstItem. Scrolling by that child's top moves it
                            // to the top edge.
                            int top = recyclerview.getChildAt(position - firstItem).getTop();
                            recyclerview.scrollBy(0, top);
                        } else {
                            // Below the visible range, scrollToPosition only brings the row into
                            // view, so it need not end at the top edge.
                            recyclerview.scrollToPosition(position);
                        }
                        // The loop stops at the first match, so the jump always goes to the start
                        // of that letter's group.
                        break;
                    }
                }
            }
        });

        //RecyclerView滑动监听
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped when there are no rows, since the index lookups below would fail on an
                // empty list.
                if (adapter.getDatas().size() != 0) {
                    int firstItemPosition = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastItemPosition = ((LinearLayoutManager) recyclerview.getLayoutManager()).findLastVisibleItemPosition();
                    // getItemCount includes the header row, so this test is true once the very
                    // last row is visible. In that case the last resident's letter is highlighted,
                    // even when the top of the screen shows an earlier letter.
                    if (lastItemPosition == ((LinearLayoutManager) recyclerview.getLayoutManager()).getItemCount() - 1) {
                        wordsNavigationzz.setTouchIndex(adapter.getDatas().get(adapter.getDatas().size() - 1).headerWord);
                    } else {
                        // Otherwise, subtracting the header offset from the first visible position
                        // gives the data index, and Math.max holds it at 0 while the header is
                        // still the first visible row. Example: first visible 0 gives index 0;
                        // first visible 6 gives index 5.
                        wordsNavigationzz.setTouchIndex(adapter.getDatas().get(Math.max(firstItemPosition - 1, 0)).headerWord);
                    }
                }
            }
        });
    }

    private void showZxing() {
        // The three permissions are requested together, and the scanner opens only when the
        // callback receives true.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(baseContext, CaptureActivity.class);
                            // The scanner is started through the host activity with request code
                            // 1, so its result goes to the activity's onActivityResult and not to
                            // this fragment's.
                            getActivity().startActivityForResult(intent, 1);
                        } else {
                            showToast("获取相机权限失败");
                        }
                    }
                });

    }

    //描述：加载数据
    @Override
    public void startHint() {
        // After the first load, every call reloads the list. Before it, loading waits until
        // isReceiver is true and then sets isLoaded. Because of this order one call never loads
        // twice: with isLoaded false and isReceiver true, the first branch is skipped and the
        // second loads once.
        if (isLoaded) {
            recordUtil.getResidentRecord(null, null);
        }
        if (!isLoaded && isReceiver) {
            recordUtil.getResidentRecord(null, null);
            isLoaded = true;
        }
    }

    //描述：刷新加载数据
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the same null arguments as startHint; onSuccess or onFaile
        // then ends the refresh.
        recordUtil.getResidentRecord(null, null);
    }

    @Override
    public void endHint() {
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before initRecyclerView has created the adapter and when the adapter
        // holds no rows.
        return (adapter == null || adapter.isEmpty());
    }

    /**
     * ResidentAdapter sends both row clicks and phone clicks to onItemViewClick with viewTag -1,
     * so the clicked view's id is what tells them apart.
     */
    MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int viewTag) {
            // data is the item that ResidentAdapter bound for the clicked row.
            final ResidentRecordVo residentRecordVo = (ResidentRecordVo) data;
            //点击Item事件
            if (view.getId() == R.id.content) {
                Intent intent = new Intent(baseContext, ResidentDetailsActivity.class);
                // The details screen receives the record's signId.
                intent.putExtra("signId", residentRecordVo.signId);
                startActivity(intent);
            }
            //电话事件
            if (view.getId() == R.id.iv_call_phone) {
                // An empty phone number ends here with a toast. Otherwise a confirm dialog is
                // shown, and only its confirm button goes on to the permission request.
                if (StringUtil.isEmpty(residentRecordVo.phoneNo)) {
                    Toast.makeText(baseContext, "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    ((BaseActivity) getActivity()).showDialog(null, "确定拨打该居民电话", "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionCall(residentRecordVo);
                                }
                            }, null);

                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }
    };

    /**
     * Binds one resident per item_residents row, and gives each row its own click listeners that
     * forward to mOnItemClickListener.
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
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_age = (TextView) holder.getView(R.id.tv_age);
            TextView tv_address = (TextView) holder.getView(R.id.tv_address);
            ImageView iv_call_phone = (ImageView) holder.getView(R.id.iv_call_phone);
            RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.content);

            String headerWord = item.headerWord;
            tv_word.setText(headerWord);

            iv_call_phone.setVisibility(View.GONE);
            // The head image URL is built from the image host constant and the record's
            // personHeader, then passed to ImageSizeUtil with the avatar's layout width;
            // avatar_none is the placeholder image.
            String personHeadUrl = ImageUrlUtil.getUrl(Constants.HttpImgUrl, item.personHeader);
            String limitPersonHeadUrl = ImageSizeUtil.getHeaderUrl(personHeadUrl, riv_head.getLayoutParams().width);

            ImageUtil.showNetWorkImage(riv_head, limitPersonHeadUrl, R.drawable.avatar_none);
            iv_sex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
            // Missing names and addresses are shown as empty text.
            tv_name.setText(StringUtil.isEmpty(item.personName) ? "" : item.personName);
            tv_age.setText(item.giveAge());
            tv_address.setText(StringUtil.isEmpty(item.address) ? "" : item.address);
            // The letter heading shows only on the first row of each letter group. The code treats
            // position as a wrapper position with the header at 0: position 1 is the first
            // resident, and position - 2 is the previous resident's data index. Example: position
            // 4 is data index 3 and is compared with index 2; the heading is hidden when the two
            // letters match in upper case.
            if (position == 1) {
                tv_word.setVisibility(View.VISIBLE);
            } else {
                String title = mDatas.get(position - 2).headerWord.toUpperCase();
                if (item.headerWord.toUpperCase().equals(title)) {
                    tv_word.setVisibility(View.GONE);
                } else {
                    tv_word.setVisibility(View.VISIBLE);
                }
            }

            EffectUtil.addClickEffect(rl_content);
            // Listeners are set again on every bind, replacing those of a recycled row, so a click
            // carries this row's item and position.
            rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });

            EffectUtil.addClickEffect(iv_call_phone);
            iv_call_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });
        }
    }

    //描述：动态判断拨打电话权限
    private void permissionCall(final ResidentRecordVo residentRecordVo) {
        // Reached only after the user confirms the dialog. On grant, the dialog is dismissed and
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call. On
        // denial, only a toast is shown and the dialog stays open.
        rxPermissions.request(Manifest.permission.CALL_PHONE).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ((BaseActivity) getActivity()).dismissAlertDialog();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + residentRecordVo.phoneNo);
                            intent.setData(data);
                            // ActivityNotFoundException, thrown when no app handles the dial
                            // intent, gets its own message before the general catch.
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

}
