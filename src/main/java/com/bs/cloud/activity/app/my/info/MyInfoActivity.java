/*
 * Shows the current doctor's profile as read-only. onCreate sets up the action bar, then fills
 * every field once from application.getDocInfo(), and nothing reloads it afterwards.
 */
package com.bs.cloud.activity.app.my.info;

import android.os.Bundle;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.model.user.DocInfoVo;
import com.bs.cloud.util.DateUtil;
import com.bs.cloud.util.ImageSizeUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 个人信息：当前医生的资料（取自首页信息）
 */
public class MyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        findView();
        setDocInfo(application.getDocInfo());
    }

    @Override
    public void findView() {
        findActionBarWithBack("个人信息");
    }

    private void setDocInfo(DocInfoVo doc) {
        // With no doctor info, the layout stays as inflated.
        if (doc == null) {
            return;
        }
        SimpleDraweeView ivAvatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        // The avatar URL is sized to the view's layout width, and gainHeaderRes supplies the
        // fallback image.
        ImageUtil.showNetWorkImage(ivAvatar, ImageSizeUtil.getHeaderUrl(doc.getAvatar(), ivAvatar.getLayoutParams().width), doc.gainHeaderRes());
        setText(R.id.tv_name, StringUtil.notNull(doc.doctorName));
        setText(R.id.tv_sex, StringUtil.notNull(doc.sexText));
        // dob is formatted as yyyy-MM-dd, and a missing date shows an empty field.
        setText(R.id.tv_dob, doc.dob == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", doc.dob));
        setText(R.id.tv_phone, StringUtil.notNull(doc.phoneNo));
        setText(R.id.tv_id_card, StringUtil.getCardStr(doc.idCard));
        setText(R.id.tv_level, StringUtil.notNull(doc.doctorLevelText));
        setText(R.id.tv_org, StringUtil.notNull(doc.getOrgNames()));
        setText(R.id.tv_certified, doc.myCertified() ? "已认证" : "未认证");
        setText(R.id.tv_introduce, StringUtil.notNull(doc.introduce));
    }
}
