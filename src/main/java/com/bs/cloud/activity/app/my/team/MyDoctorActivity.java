/*
 * Fills the inherited teamId, memberObjId and avatarFileId from intent extras in initData, with
 * teamId falling back to 0 when absent.
 */
package com.bs.cloud.activity.app.my.team;

/**
 * 团队成员的医生主页：teamId（所在团队）、memberObjId（医生id）、avatarFileId（头像）
 */
public class MyDoctorActivity extends DocHomeActivity {

    @Override
    protected void initData() {
        teamId = getIntent().getIntExtra("teamId", 0);
        memberObjId = getIntent().getStringExtra("memberObjId");
        avatarFileId = getIntent().getStringExtra("avatarFileId");
    }
}
