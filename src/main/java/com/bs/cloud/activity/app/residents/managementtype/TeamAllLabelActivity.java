/*
 * Lists one team's residents, grouped by header letter, with a side letter bar that jumps through
 * the list and follows the scroll position. The team id comes from an intent extra, where -1 means
 * no team. onCreate reads it, builds the views and listeners, then asks ResidentRecordUtil for the
 * records; its listener appends them to the adapter or shows the empty or error view. onNewIntent
 * reads the new id, resets the title, clears the adapter and loads again. Tapping a row opens
 * resident details by signId, and tapping the search bar opens resident search.
 */
package com.bs.cloud.activity.app.residents.managementtype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.residents.ResidentDetailsActivity;
import com.bs.cloud.activity.app.residents.SearchResidentsActivity;
import com.bs.cloud.activity.base.BaseFrameActivity;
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
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队签约，全部标签的基层
 */
public class TeamAllLabelActivity extends BaseFrameActivity {

	/**
	 * Intent extra key for the team id; getIntentData reads it with -1 as the default meaning no
	 * team.
	 */
	public static final String CONVEY_TEAMID = "teamId";
	private LinearLayout ll_search;
	private RecyclerView recyclerview;
	private ResidentAdapter adapter;
	private WordsNavigationzz wordsNavigationzz;
	private int teamId;

	// 获取标签人群常用请求工具类
	ResidentRecordUtil recordUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_all_label);

		// Must exist before initData runs, since initData calls recordUtil; the listener field is
		// set by its initializer before onCreate, so it is non-null here.
		recordUtil = new ResidentRecordUtil(baseActivity,
				onResidentRecordListener);

		// The order matters: teamId must be read before findView uses it for the title, and
		// findView creates the adapter and views that initListener wires up.
		getIntentData();
		findView();
		initListener();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntentData would still read the extras of the intent that first
		// launched the screen.
		setIntent(intent);
		getIntentData();
		if (teamId != -1) {
			actionBar.setTitle(application.getIndexInfo().giveTeamName(teamId));
		}
		// onSuccess appends with addDatas rather than replacing, so the old team's residents must
		// be removed before the reload.
		adapter.clear();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();

		if (teamId != -1) {
			actionBar.setTitle(application.getIndexInfo().giveTeamName(teamId));
		}

		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public String getText() {
				return null;
			}
		});

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg,
				R.dimen.dip_1);

		wordsNavigationzz = (WordsNavigationzz) findViewById(R.id.wordsNavigationzz);

		adapter = new ResidentAdapter();
		adapter.setOnItemClickListener(itemClickListener);
		recyclerview.setAdapter(adapter);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// A missing extra gives -1, which skips the title and sends no team filter in initData.
		teamId = intent.getIntExtra(CONVEY_TEAMID, -1);
	}

	private void initListener() {
		EffectUtil.addClickEffect(ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(baseContext,
						SearchResidentsActivity.class);
				intent.putExtra("teamId", application.getIndexInfo()
						.giveTeamId());
				startActivity(intent);
			}
		});

		wordsNavigationzz
				.setOnWordsChangeListener(new WordsNavigationzz.onWordsChangeListener() {
					@Override
					public void wordsChange(String words) {
						// 搜索
						List<ResidentRecordVo> list = adapter.getDatas();
						int textSize = list.size();

						// A linear search that stops at the first match, so the jump lands on the
						// first resident with that letter; if no resident has the letter, nothing
						// scrolls.
						for (int i = 0; i < textSize; i++) {// 把当前触摸字母的值与列表中的值相比较
							ResidentRecordVo resident = list.get(i);
							if (resident.headerWord.equalsIgnoreCase(words)) {
								int firstVisibleItemPosition = ((LinearLayoutManager) recyclerview
										.getLayoutManager())
										.findFirstVisibleItemPosition();
								int lastVisibleItemPosition = ((LinearLayoutManager) recyclerview
										.getLayoutManager())
										.findLastVisibleItemPosition();
								// 若当前点击的字母在可见的第一个之前
								if (i <= firstVisibleItemPosition) {
									// 利用scrollToPosition实现
									recyclerview.scrollToPosition(i);
								} else if (i <= lastVisibleItemPosition) {
									// The target is already on screen, so scrolling by its top
									// offset pulls it to the top. The child index is relative to
									// the first visible row: for i = 7 and first visible = 4, it
									// is child 3.
									int top = recyclerview.getChildAt(
											i - firstVisibleItemPosition)
											.getTop();
									recyclerview.scrollBy(0, top);
								} else {
									// 利用scrollToPosition实现
									recyclerview.scrollToPosition(i);
								}
								break;
							}
						}
					}
				});

		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Guards the empty list, where get(firstVisibleItemPosition) would fail.
				if (adapter.getDatas().size() != 0) {
					int firstVisibleItemPosition = ((LinearLayoutManager) recyclerview
							.getLayoutManager()).findFirstVisibleItemPosition();
					int lastVisibleItemPosition = ((LinearLayoutManager) recyclerview
							.getLayoutManager()).findLastVisibleItemPosition();

					// When the last row is visible, the list cannot scroll further and the bottom
					// letters never reach the top, so the last resident's letter is highlighted.
					// For example, with 20 rows and row 19 visible, row 19's letter is used.
					if (lastVisibleItemPosition == ((LinearLayoutManager) recyclerview
							.getLayoutManager()).getItemCount() - 1) {
						wordsNavigationzz.setTouchIndex(adapter.getDatas()
								.get(adapter.getDatas().size() - 1).headerWord);
					} else {
						wordsNavigationzz
								.setTouchIndex(adapter.getDatas()
										.get(firstVisibleItemPosition).headerWord);
					}
				}
			}
		});
	}

	private void initData() {
		List<String> orgId = null;
		// A real team id is sent as a one-item list; with -1 (no team) none is sent.
		if (-1 != teamId) {
			orgId = new ArrayList<>();
			orgId.add(teamId + "");
		}

		recordUtil.getResidentRecord(orgId, null);
	}

	/**
	 * 获取居民档案列表 返回信息
	 */
	private ResidentRecordUtil.OnResidentRecordListener onResidentRecordListener = new ResidentRecordUtil.OnResidentRecordListener() {

		@Override
		public void onPrepare() {
			showLoadingView();
		}

		@Override
		public void onSuccess(ResultModel<List<ResidentRecordVo>> _result) {
			// refreshComplete runs in both branches, so any pull-to-refresh state ends whatever
			// the result.
			refreshComplete();
			if (_result.isSuccess()) {
				restoreView();
				if (!_result.isEmpty()) {
					adapter.addDatas(_result.data);
				} else {
					showEmptyView();
				}
			} else {
				// A failed result shows the server's toast, then reuses onFaile to show the error
				// view.
				showToast(_result.getToast());
				onFaile(null);
			}
		}

		@Override
		public void onFaile(Throwable e) {
			refreshComplete();
			showErrorView();
		}

	};

	@Override
	public void onRefresh() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	MultiItemTypeAdapter.OnItemClickListener itemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
		@Override
		public void onItemViewClick(View clickView, ViewHolder holder,
				Object _data, int position, int id) {
			ResidentRecordVo resident = (ResidentRecordVo) _data;
			// Only clicks from the row's content layout open details; the adapter reports those
			// with id -1.
			if (clickView.getId() == R.id.content) {
				Intent intent = new Intent(baseContext,
						ResidentDetailsActivity.class);
				intent.putExtra("signId", resident.signId);
				startActivity(intent);
			}
		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view,
				ViewHolder holder, List datas, int position) {
			return false;
		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder,
				List datas, int position) {
		}
	};

	/**
	 * Binds item_residents rows. The letter header is shown only where a new letter group starts,
	 * and the call button is always hidden.
	 */
	static class ResidentAdapter extends
			CommonAdapter<ResidentRecordVo> {

		public ResidentAdapter() {
			super(R.layout.item_residents);
		}

		@Override
		protected void convert(final ViewHolder holder,
				ResidentRecordVo _data, final int position) {
			final TextView tv_word;
			SimpleDraweeView riv_head;
			ImageView iv_sex;
			TextView tv_name;
			TextView tv_age;
			TextView tv_address;
			ImageView iv_call_phone;// 打电话按钮
			RelativeLayout llLayout;

			tv_word = (TextView) holder.getView(R.id.tv_word);
			riv_head = (SimpleDraweeView) holder.getView(R.id.riv_head);
			iv_sex = (ImageView) holder.getView(R.id.iv_sex);
			tv_name = (TextView) holder.getView(R.id.tv_name);
			tv_age = (TextView) holder.getView(R.id.tv_age);
			tv_address = (TextView) holder.getView(R.id.tv_address);
			iv_call_phone = (ImageView) holder.getView(R.id.iv_call_phone);
			llLayout = (RelativeLayout) holder.getView(R.id.content);

			final ResidentRecordVo resident = _data;

			// 设置标题字母
			tv_word.setText(_data.headerWord);
			// 打电话按钮
			iv_call_phone.setVisibility(View.GONE);

			// 设置头像
			ImageUtil.showNetWorkImage(
					riv_head,
					ImageSizeUtil.getHeaderUrl(

							ImageUrlUtil.getUrl(Constants.HttpImgUrl,
									_data.personHeader),
							riv_head.getLayoutParams().width),
					R.drawable.avatar_none);

			// 设置性别
			iv_sex.setImageResource(resident.isMan() ? R.drawable.service_plan_man
					: R.drawable.service_plan_woman);
			// 设置名字
			tv_name.setText(StringUtil.isEmpty(resident.personName) ? ""
					: resident.personName);

			// 设置年龄
			tv_age.setText(resident.giveAge());

			// 设置地址
			tv_address
					.setText(StringUtil.isEmpty(resident.address) ? ""
							: resident.address);

			// The header shows on the first row and wherever the letter differs from the previous
			// row, ignoring case. For example, "A", "a", "B" show, hide, show. Letters form single
			// groups only when equal letters arrive next to each other.
			if (position == 0) {
				tv_word.setVisibility(View.VISIBLE);
			} else {
				String preWord = mDatas.get(position - 1).headerWord
						.toUpperCase();
				if (_data.headerWord.toUpperCase().equals(preWord)) {
					tv_word.setVisibility(View.GONE);
				} else {
					tv_word.setVisibility(View.VISIBLE);
				}
			}

			// 点击效果
			EffectUtil.addClickEffect(llLayout);
			// The listener is set again on each bind and captures this bind's resident and
			// position, so a recycled row reports the current item.
			llLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemViewClick(v, holder,
								resident, position, -1);
					}
				}
			});
		}
	}

}
