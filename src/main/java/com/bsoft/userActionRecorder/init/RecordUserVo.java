package com.bsoft.userActionRecorder.init;

/**
 * 用户信息: the logged-in user the recorded actions belong to.
 */
public class RecordUserVo {
    private String userId;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "userId=" + userId + ", userName=" + userName;
    }
}
