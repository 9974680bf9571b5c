package com.bs.cloud.model.my.dynamic;

import com.bs.cloud.model.BaseVo;

/**
 * @description 团队动态
 */
public class DynamicVo extends BaseVo {
    //动态id
    public String newsId;
    //文字内容
    public String content;
    //创建人
    public String createUser;
    //创建时间
    public String createDt;
    //医生id
    public String doctorId;


    //权限
    public int permission;
}
