/*
 * Shows a paged list of monitoring records for one category, with swipe-to-delete. The category
 * comes from intent extra "key1" and sets the delete category code and the empty-list message.
 * Loading, swipe menu creation and deletion go through BloodPressureListWork via IWork.Execute
 * with task ids: 3 at setup, 0 to load a page of 20, 1 to delete and 2 to supply the menu creator.
 * Category 5 waits until the fragment first becomes visible before loading; other categories load
 * in onViewCreated. The "see more" button fetches the next page and appends it.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selverio.android.common.widget.Dialog;
import com.selverio.basics.utils.Utils;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.view.adapter.BloodPressureListViewAdapter;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.view.index.detect.BloodListActivity;

import java.util.List;

public class BloodPressureListFragment extends BaseFragment {
    private IWork mIWork;
    private SwipeMenuListView lv1;
    private BloodPressureListViewAdapter adapter1;
    /**
     * Makes sure the deferred first load for category 5 runs only once.
     */
    boolean isFirstLoad;
    /**
     * 1-based page number, raised before each "see more" request.
     */
    private int page1 = 1;
    int type;
    private int deleteCategroy;
    /**
     * Passed to the work object and shown when deletion leaves the list empty.
     */
    private String erroeToast = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bloodpressurelist, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category read here sets the delete code and message, while the adapter and work
        // object take BloodListActivity.type. Values outside the cases leave deleteCategroy at 0
        // and erroeToast empty.
        type = getActivity().getIntent().getIntExtra("key1", 0);
        switch (type) {
            case 0://血压
                erroeToast = "真没劲，你都没有记录血压数据";
                deleteCategroy = 0;
                break;
            case 5://血糖
                deleteCategroy = 5;
                erroeToast = "真没劲，你都没有记录血糖数据";
                break;
            case 4://体重
                deleteCategroy = 4;
                erroeToast = "真没劲，你都没有记录体重数据";
                break;
            case 1://血氧
                deleteCategroy = 1;
                erroeToast = "真没劲，你都没有记录血氧数据";
                break;
            case 2://体温
                deleteCategroy = 2;
                erroeToast = "真没劲，你都没有记录体温数据";
                break;
            default:
                break;
        }
        lv1 = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
        // The cast requires the hosting activity to be a BloodListActivity.
        adapter1 = new BloodPressureListViewAdapter(context, null, ((BloodListActivity) getActivity()).type);
        lv1.setAdapter(adapter1);
        mIWork = new BloodPressureListWork(this, ((BloodListActivity) getActivity()).type, erroeToast);
        // Task 3 runs with no callback and receives only the list view id.
        mIWork.Execute(3, null, R.id.fragment_liebiao_listview);

        // Category 5 skips this load; setUserVisibleHint starts it instead.
        if (type != 5) {
            initData();
        }
        setSwipeListView();
        // On down, the parent is told not to intercept, so swipes reach the list. On move, it gets
        // interception back only when the finger has not gone left 8 px or more and has moved over
        // 8 px vertically. From (100,100), a move to (98,115) hands control to the parent, while a
        // move to (80,103) keeps it with the list. Returning false leaves normal list handling
        // intact.
        lv1.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        y = event.getY();
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if ((x - event.getX()) < 8) {
                            if ((event.getY() - y) > 8 || (y - event.getY()) > 8) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;


                }
                return false;
            }


        });
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
            }
        });
        $(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick(v)) {
                    return;
                }
                // Each tap asks for the next 20 records and appends them.
                page1++;
                mIWork.Execute(0, new IWorkResult() {
                    @Override
                    public void OnPostResult(int taskId, Object... obj) {
                        if (taskId == 0) {
                            adapter1.addItems((List<MonitorDataBean>) obj[0]);
                        }
                    }
                }, page1, 20);
            }
        });
    }

    void initData() {

        mIWork.Execute(0, new IWorkResult() {
            @Override
            public void OnPostResult(int taskId, Object... obj) {
                if (taskId == 0) {
                    adapter1.addItems((List<MonitorDataBean>) obj[0]);
                    if (type == 0) {
                        ViewGroup.LayoutParams para = lv1.getLayoutParams();
                        // For category 0 the list height is set to 53 dp per loaded item.
                        para.height = Utils.dip2px(context, 53) * adapter1.getCount();
                    }
                }
            }
        }, page1, 20);

    }

    private void setSwipeListView() {
        mIWork.Execute(2, new IWorkResult() {
            @Override
            public void OnPostResult(int taskId, Object... obj) {
                // The menu creator arrives through task 2's callback and is only attached once
                // that callback runs.
                lv1.setMenuCreator((SwipeMenuCreator) obj[0]);
            }
        });
        // listen for swipe menu item clicks
        lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                Dialog.showSelectDialog(context, "温馨提示", "您确定要删除该记录吗", new Dialog.DialogClickListener() {

                    @Override
                    public void confirm() {
                        // The record is looked up at confirm time, using the position captured
                        // when the menu item was clicked.
                        MonitorDataBean mdb = adapter1.getAllList().get(position);
                        mIWork.Execute(1, new IWorkResult() {
                            @Override
                            public void OnPostResult(int taskId, Object... obj) {
                                boolean isSuccess = (Boolean) obj[0];
                                if (isSuccess) {
                                    // The row is removed only on success, but the empty view is
                                    // checked after every response.
                                    adapter1.removeItem(position);//删除成功后从列表移除

                                }
                                if (adapter1.getAllList().size() == 0) {
                                    ShowEmptyView(erroeToast);
                                }
                            }
                        }, mdb.id, deleteCategroy);

                    }

                    @Override
                    public void cancel() {

                    }
                });

                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    @Override
    public View ShowEmptyView(String tips) {
        return ShowEmptyView(tips, R.drawable.img_record_blank, false, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Category 5 loads the first time the fragment becomes visible; isFirstLoad stops repeat
        // loads on later visibility changes.
        if (isVisibleToUser && !isFirstLoad && type == 5) {
            isFirstLoad = true;
            initData();

        }
    }
}
