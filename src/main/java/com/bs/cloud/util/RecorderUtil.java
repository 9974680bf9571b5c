/*
 * Builds the product and user descriptions handed to the user action recorder library. getProduct
 * returns fixed product, role and tenant values, and getUserInfo copies the id and name of the
 * logged-in user.
 */
package com.bs.cloud.util;

import com.bs.cloud.model.user.LoginUser;
import com.bsoft.userActionRecorder.init.RecordProductVo;
import com.bsoft.userActionRecorder.init.RecordUserVo;

public class RecorderUtil {
    /**
     * 获取产品信息
     */
    public static RecordProductVo getProduct(){
        RecordProductVo recordProductVo = new RecordProductVo();
        recordProductVo.setProductCode("hcn.chaoyang.expert_android");
        recordProductVo.setRoleId("expert");
        recordProductVo.setRoleType("20");
        recordProductVo.setTenementId("hcn.chaoyang");
        return recordProductVo;
    }

    /**
     * 获取用户信息
     */
    public static RecordUserVo getUserInfo(LoginUser loginUser){
        // A missing login user gives null rather than an empty record.
        if (loginUser == null) {
            return null;
        }
        RecordUserVo recordUserVo = new RecordUserVo();
        recordUserVo.setUserId(loginUser.userId);
        recordUserVo.setUserName(loginUser.userName);
        return recordUserVo;
    }

}
