package com.bs.cloud.model;

/**
 * 聊天群成员（cas.imService/getMembers）
 */
public class RIMMembers extends BaseVo {
    public String id;//成员id（医生id）
    public String nickName;//昵称
    public String imgUrl;//头像 fileId
    public boolean master;//是否群主

    public boolean isMaster() {
        return master;
    }
}
