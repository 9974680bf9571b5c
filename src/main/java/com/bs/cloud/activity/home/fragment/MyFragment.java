/*
 * Older profile page that shows the user's avatar and name with an action bar holding a settings
 * button. It is kept for reference and marked deprecated. onCreateView inflates and binds the
 * views, and onActivityCreated loads the cached UserInfoVo before findView and setListener use it.
 * startHint registers a receiver for avatar and name broadcasts and draws the avatar, guarded by
 * isLoaded, and onDestroyView undoes the registration. updateUserInfo replaces the cached user
 * info from EventBus posts on the main thread and redraws the name and avatar.
 */
package com.bs.cloud.activity.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.my.info.MyInfoActivity;
import com.bs.cloud.activity.home.MainTabActivity;
import com.bs.cloud.activity.my.SettingActivity;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MyFragment extends BaseFragment {
    SimpleDraweeView ivAvatar;
    TextView tvName;
    LinearLayout layInfo;
    BsoftActionBar actionBar;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the user info shown on the page. It is read from the application once and then
     * replaced by updateUserInfo events.
     */
    private UserInfoVo userInfoVo;

    public MyFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_my1, container, false);

        ivAvatar = (SimpleDraweeView) mainView.findViewById(R.id.iv_avatar);
        tvName = (TextView) mainView.findViewById(R.id.tv_name);
        layInfo = (LinearLayout) mainView.findViewById(R.id.layInfo);
        actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // userInfoVo must be set before findView, because findView calls setUserInfoUI, which
        // reads it.
        userInfoVo = application.getUserInfo();

        findView();
        setListener();
        startHint();
    }

    @Override
    public void startHint() {
        // Registers the receiver and draws the avatar once per view. isLoaded blocks a repeat and
        // is cleared again in onDestroyView.
        if (!isLoaded && isReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.action.header");
            intentFilter.addAction("com.bs.cloud.expert.chaoyang.my.name");
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            setHeaderView();
            isLoaded = true;
        }
    }

    void setHeaderView() {
        // Only a non-empty avatar id triggers a load; otherwise the view keeps whatever it shows.
        // The URL is sized to the view's current measured width, and 0 is passed as the
        // placeholder resource.
        if (userInfoVo != null && !TextUtils.isEmpty(userInfoVo.avatar)) {
            String url = ImageUrlUtil.getUrl(Constants.HttpImgUrl, userInfoVo.avatar);
            url = ImageSizeUtil.getHeaderUrl(url, ivAvatar.getWidth());
            ImageUtil.showNetWorkImage(ivAvatar, url, 0);
        }
    }

    public String getSDHeaderImageUrl() {
        // Appends header.jpg directly to the store directory string; the header broadcast loads
        // the avatar from this path.
        StringBuffer sb = new StringBuffer(application.getStoreDir());
        sb.append("header").append(".jpg");
        return sb.toString();
    }

    void setListener() {
        EffectUtil.addClickEffect(ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the host to be MainTabActivity because of the cast. Without complete
                // info only a toast is shown.
                if (application.hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showCamera();
                } else {
                    showToast(getString(R.string.complete_info));
                }
            }
        });

        EffectUtil.addClickEffect(layInfo);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    public void findView() {
        actionBar.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
        actionBar.setTitle("我的");
        // The settings action supplies an icon and returns null for its text.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.set;
            }

            @Override
            public String getText() {
                return null;
            }
        });
        setUserInfoUI();
    }

    /**
     * 设置用户信息
     */
    private void setUserInfoUI() {
        // The name is only overwritten by a non-empty personName, so the layout's text otherwise
        // stays.
        if (userInfoVo != null && !TextUtils.isEmpty(userInfoVo.personName)) {
            tvName.setText(userInfoVo.personName);
        }

        // The color follows the text shown: when it still equals the fixed prompt string it is
        // drawn gray, and any other text is drawn black.
        if ("请完善个人信息".equals(tvName.getText().toString())) {
            tvName.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tvName.setTextColor(getResources().getColor(R.color.black_text));
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bs.cloud.expert.chaoyang.action.header".equals(intent.getAction())) {
                // The avatar file path keeps the same URI, so memory and disk cache entries are
                // evicted before reloading; without this the old cached image would be shown.
                Uri uri = Uri.parse("file://" + getSDHeaderImageUrl());

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.evictFromMemoryCache(uri);
                imagePipeline.evictFromDiskCache(uri);
                imagePipeline.evictFromCache(uri);

                ivAvatar.setImageURI(uri);
            } else if ("com.bs.cloud.expert.chaoyang.my.name".equals(intent.getAction())) {
                String name = intent.getStringExtra("name");
                // Empty or missing names are ignored.
                if (!StringUtil.isEmpty(name)) {
                    tvName.setText(name);
                }
            }
        }
    };

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroyView() {
        // Mirror of startHint(): unregister only after registration, then clear isLoaded to avoid
        // a second unregister and let the next view register again.
        if (broadcastReceiver != null && isLoaded) {
            getActivity().unregisterReceiver(broadcastReceiver);
            isLoaded = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserInfoVo userInfoVo) {
        // A null event is ignored. Otherwise the stored info is replaced, then both the name and
        // the avatar are redrawn from it.
        if (userInfoVo == null) {
            return;
        }
        this.userInfoVo = userInfoVo;

        setUserInfoUI();
        setHeaderView();
    }
}
