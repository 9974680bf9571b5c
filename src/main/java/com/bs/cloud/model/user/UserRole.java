package com.bs.cloud.model.user;

import com.bs.cloud.model.BaseVo;

/**
 * 登录用户的角色（AuthLoginRoleVo.roles）
 */
public class UserRole extends BaseVo {
}
