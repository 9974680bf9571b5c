/*
 * Holds one service evaluation with its first and appended content, flags saying whether each
 * round may be made, and an item list. giveFirstRecord and giveSecondRecord split that list by
 * each item's append flag, and the give*Time methods format the two timestamps as dates.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

//服务评价对象
public class ServiceEvalutionVo extends BaseVo {
    /**
     * These constants name the two rounds, first and appended, while the methods below test the
     * raw flag fields directly.
     */
    public static final int FIRST_EVALUATE = 0;
    public static final int SECOND_EVALUATE = 1;
    public String id;
    public String tenantId;
    public String defineId;
    public String userId;
    public String userName;
    public String businessId;//业务id
    public String businessType;//业务类型 -1:全部 1: 服务包 2: 签约服务，3：家医预约， 4：费用,5:其他
    public Long addTime;//评价时间
    public int addEvaluationFlag;//评价标记 0 不能评价 1 能评价 2 已评价
    public int appendFlag;//追加标记 0 不能追加 1 能追加 2 已追加
    public String content;//总结
    public String appendContent;//追加备注
    public String objectId;//评价对象id 服务包模板-包id,签约服务模板-模板id
    public String objectType;//评价对象类型 服务包模板:11,签约服务模板:12,家医预约:13,费用:14,
    public String productCode;
    public List<EvalutionItemVo> list;
    public Long appendTime;//追加时间

    public String giveAddTime() {
        if (addTime == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd", addTime);
    }

    public String giveAppendTime() {
        if (appendTime == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd", appendTime);
    }


    /**
     * Only flag 1 allows evaluating; 0 (not allowed) and 2 (already done) both give false, and
     * isSecondEvaluate reads appendFlag the same way.
     */
    public boolean isCanEvaluate() {
        return addEvaluationFlag == 1;
    }

    public boolean isSecondEvaluate() {
        return appendFlag == 1;
    }

    /**
     * Items keep their list order, and each item goes to exactly one of the two results, so first
     * plus second together make up the whole list.
     */
    public List<EvalutionItemVo> giveFirstRecord() {
        List<EvalutionItemVo> result = new ArrayList<>();
        for (EvalutionItemVo evalutionItemVo : list) {
            if (!evalutionItemVo.isAppendFlage())
                result.add(evalutionItemVo);
        }
        return result;
    }

    public List<EvalutionItemVo> giveSecondRecord() {
        List<EvalutionItemVo> result = new ArrayList<>();
        for (EvalutionItemVo evalutionItemVo : list) {
            if (evalutionItemVo.isAppendFlage())
                result.add(evalutionItemVo);
        }
        return result;
    }
}
