/*
 * Hosts three ApplyFragment tabs: sign applications awaiting review, terminations awaiting review
 * and all. Each tab is set up by a Bundle holding its position and a type code. The action bar
 * adds a scan action and an action that opens AddResidentsActivity. The scan action asks for
 * camera and storage permissions before opening CaptureActivity, and its result is parsed into a
 * ResidentVerVo that opens the scanned resident's details. Tapping the search bar opens
 * SignSearchActivity with the current tab index, and each ConfirmSignCountEvent updates the badge
 * on the tab it names.
 */
package com.bs.cloud.activity.app.home.confirmsign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.confirmsign.fragment.ApplyFragment;
import com.bs.cloud.activity.app.residents.scan.ResidentDetailScanActivity;
import com.bs.cloud.activity.app.residents.signup.AddResidentsActivity;
import com.bs.cloud.activity.base.IndicatorFragmentActivity;
import com.bs.cloud.activity.common.CaptureActivity;
import com.bs.cloud.model.barcode.ResidentVerVo;
import com.bs.cloud.model.event.ConfirmSignCountEvent;
import com.bsoft.baselib.model.indicator.TabInfo;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：签约审核,解约审核
 */
public class SignTabActivity extends IndicatorFragmentActivity {
    /**
     * These codes go into each tab's Bundle as "type" and differ from the tab index passed to
     * SignSearchActivity. TYPE_CHANGE has no tab and no case in getBundle.
     */
    public static final int TYPE_SIGN = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_CHANGE = 3;
    public static final int TYPE_ALL = 4;

    TextView tvSearch;
    RelativeLayout laySearch;
    /**
     * Request code that ties the CaptureActivity result back to onActivityResult.
     */
    private final static int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView runs first, because the later setListener call uses tvSearch and laySearch,
        // which findView looks up.
        findView();

        mIndicator.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.white));
        mIndicator.setmFooterColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg1));
        mIndicator.initDraw();
        mIndicator.invalidate();

        setListener();
    }

    private void setListener() {
        // 搜索框
        EffectUtil.addClickEffect(laySearch);
        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(baseContext, SignSearchActivity.class);
                it.putExtra("hint", tvSearch.getHint());
                // Passes the tab index, 0 to 2, which SignSearchActivity compares with its own
                // TYPE_SIGN, TYPE_CANCEL and TYPE_ALL to choose the service method. The hint
                // carries over the search box placeholder.
                it.putExtra("id", mCurrentTab);
                startActivity(it);
            }
        });
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(0, "签约待审核", ApplyFragment.class, getBundle(TYPE_SIGN, 0)));
        tabs.add(new TabInfo(1, "解约待审核", ApplyFragment.class, getBundle(TYPE_CANCEL, 1)));
        tabs.add(new TabInfo(2, "全部", ApplyFragment.class, getBundle(TYPE_ALL, 2)));
        return 0;
    }

    /**
     * Maps a type constant to the "type" value stored in the Bundle; for example, TYPE_CANCEL
     * stores 2 with position 1. A type with no case, such as TYPE_CHANGE, leaves "type" unset.
     */
    private Bundle getBundle(int type, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        switch (type) {
            case TYPE_SIGN:
                bundle.putInt("type", 1);
                break;
            case TYPE_CANCEL:
                bundle.putInt("type", 2);
                break;
            case TYPE_ALL:
                bundle.putInt("type", 4);
                break;
        }
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居民签约");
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
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                showZxing();
            }

            @Override
            public int getDrawable() {
                return R.drawable.scan_blue;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent it = new Intent(baseContext, AddResidentsActivity.class);
                startActivity(it);
            }

            @Override
            public int getDrawable() {
                return R.drawable.add_resident;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        laySearch = (RelativeLayout) findViewById(R.id.laySearch);
    }

    /**
     * 展示二维码扫描页面
     */
    private void showZxing() {
        // RxPermissions emits true only when all three permissions are granted. Any denial shows
        // the camera toast instead of opening the scanner.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(baseContext, CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            showToast("获取相机权限失败");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            // 二维码/条码
            handleResident(ResidentVerVo.getInstance(data.getStringExtra("result")));
        }
    }

    /**
     * 处理二维码数据
     */
    private void handleResident(ResidentVerVo bean) {
        // A null parse result is reported with a toast, so only a parsed resident reaches the
        // detail screen.
        if (bean == null) {
            showToast("无法识别扫描数据");
            return;
        }

        Intent intent = new Intent(baseContext, ResidentDetailScanActivity.class);
        intent.putExtra("mpiId", bean.mpiId);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCount(ConfirmSignCountEvent event) {
        // The event's position picks which tab's count view is updated, matching the positions 0
        // to 2 set in supplyTabs.
        getCountView(event.getPosition()).setCount(event.getCount());
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_confirmsign_tab;
    }
}
