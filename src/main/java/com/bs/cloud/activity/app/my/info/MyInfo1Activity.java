package com.bs.cloud.activity.app.my.info;

/**
 * 个人信息（“我的”页进入），与MyInfoActivity同一页面
 */
public class MyInfo1Activity extends MyInfoActivity {
}
