/*
 * Plain data holder for a resident's card, with string fields, an int team id and no logic.
 */
package com.bs.cloud.model.consult;

import com.bs.cloud.model.BaseVo;

/**
 * 名称：建档居民卡片
 *
 */
public class ResidentCardVo extends BaseVo{

    public String address;

    public String age;

    public String personName;

    public int teamId;

    public String sex;

    public String teamName;

    public String userPicture;

    public String signId;
}
