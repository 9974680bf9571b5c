/*
 * Represents one resident's service appointment and turns its raw fields into display values: an
 * age string, yyyy-MM-dd dates, a sex check and a colour-and-label pair for the appointment
 * status. Each status check compares apptStatus with one of the five two-digit code constants, and
 * giveState chains those checks in a fixed order to choose its pair. None of the methods change
 * the record's fields.
 */
package com.bs.cloud.model.my.order;

import android.util.Pair;

import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

/**
 * @description 居民预约服务记录对象
 */
public class ResidentsOrderRecordVo extends BaseVo {
    /**
     * Codes for apptStatus. The checks call equals on the constant, so a null apptStatus makes
     * every check false instead of throwing.
     */
    public static final String WAIT_CONFIRM = "01";// 01：待确认
    public static final String ALREADY_CANCEL = "02";//02：已取消
    public static final String ALREADY_CONFIRM = "03";//状态 03：已确认
    public static final String NOT_THROUGH = "04";//状态 04：未通过
    public static final String ALREADY_EXECUTE = "05";//状态 05：已执行
    public String mpiId;
    public String personName;
    public String sex;
    public String sexText;
    public String age;
    // 年龄
    public String ageStr;
    public String avatar;
    public String teamId;
    public String teamName;
    // 预约状态码
    public String apptStatus;
    public String apptStatusText;
    // 服务包名
    public String packName;
    // 服务项目名
    public String serviceName;
    // 服务日期
    public Long servceDate;
    // 预约日期
    public Long apptDt;
    public String signServiceId;
    public String spServiceId;
    public String tenantId;
    public String remark;
    public String apptId;

    /**
     * 获取年龄
     *
     * @return 年龄
     */
    public String giveAge() {
        // Prefers ageStr when it is non-empty; otherwise it appends 岁 to the bare age, e.g. age
        // "35" gives "35岁". When both are empty the result is null, not an empty string, so
        // callers must handle null.
        if (!StringUtil.isEmpty(ageStr)) {
            return ageStr;
        } else {
            if (!StringUtil.isEmpty(age)) {
                return age + "岁";
            } else {
                return null;
            }
        }
    }

    public String giveApptDt() {
        return apptDt == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", apptDt);
    }

    public String giveServceDate() {
        return servceDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", servceDate);
    }

    /**
     * Only the exact code "1" counts as male; null, empty or any other value gives false.
     */
    public boolean isMan() {
        return "1".equals(sex);
    }

    public boolean isWaitConfirm() {
        return WAIT_CONFIRM.equals(apptStatus);
    }

    public boolean isAlreadyConfirm() {
        return ALREADY_CONFIRM.equals(apptStatus);
    }

    public boolean isAlreadyCancel() {
        return ALREADY_CANCEL.equals(apptStatus);
    }

    public boolean isNotThrough() {
        return NOT_THROUGH.equals(apptStatus);
    }


    public boolean isAlreadyExecute() {
        return ALREADY_EXECUTE.equals(apptStatus);
    }

    /**
     * Returns a colour resource id and a label for the status. For example, "03" gives green with
     * 待服务 and "05" gives black text with 已服务. The checks run in code order, and an unknown or null
     * status falls through to return null, so callers must check the result before reading first
     * or second.
     */
    public Pair<Integer, String> giveState() {

        if (isWaitConfirm()) {
            return new Pair<>(R.color.orange, "待确认");
        } else if (isAlreadyConfirm()) {
            return new Pair<>(R.color.green, "待服务");
        } else if (isAlreadyCancel()) {
            return new Pair<>(R.color.gray_text, "已取消");
        } else if (isNotThrough()) {
            return new Pair<>(R.color.red, "未通过");
        } else if (isAlreadyExecute()) {
            return new Pair<>(R.color.black_text, "已服务");
        }

        return null;
    }
}
