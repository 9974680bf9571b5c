/*
 * Holds the access token, user id and user name of the logged-in user.
 */
package com.bs.cloud.model.user;

import com.bs.cloud.model.BaseVo;

/**
 * 登录用户（logon/login 返回）
 */
public class LoginUser extends BaseVo {
    public String accessToken;
    public String userId;
    public String userName;
}
