/*
 * Holds one entry of a service plan for a resident and supplies the labels and flags that a list
 * item needs. Numeric codes (flag, sendFlag, mpiSendFlag, apptId, weekDay) and string codes (sex,
 * spType, correlation) are checked by small boolean helpers. The give* methods build display text
 * from the date, weekday, age and names. None of them changes state.
 */
package com.bs.cloud.model.todo.serviceplan;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

public class ServicePlanRecordVo extends BaseVo {
    // 执行计划记录ID
    public int execPlanId;
    //预约ID
    public int apptId;
    // 服务计划名称
    public String spName;
    // 服务计划ID,关联计划服务ID
    public int spServiceId;
    // 服务包ID
    public int spPackId;
    // 团队ID
    public String teamId;
    // 租户ID
    public String tenantId;
    // 患者ID
    public String mpiId;
    // 居民头像地址
    public String avatar;
    // 居民姓名
    public String personName;
    // 服务计划ID
    public String spId;
    public String execFlag;
    // 服务包名称
    public String spPackName;
    // 性别 1：男
    public String sex;
    public String sexText;
    // 年龄
    public String age;
    // 出生日期
    public String dob;
    //后台传递的年龄字符串显示值 ，可以为空
    public String ageStr;
    // 医生消息情况
    public String doctorMessage;
    // mpi消息情况
    public String mpiMessage;
    // 服务计划类型
    public String spType;
    public String spTypeText;
    // 规划服务日期
    public Long execPlanDate;
    // 服务记录ID
    public int serviceId;
    public String planSource;

    // 服务名称
    public String serviceName;
    // 个案ID
    public String signId;
    // 计划服务ID
    public int signServiceId;

    /**
     * 服务计划执行标识
     * 执行 :1
     * 过期 :2
     * 失败 : 0
     */
    public int flag;
    /**
     * 关联关系表示
     * 咨询：consultInteraction
     */
    public String correlation;
    /**
     * 医生是否推送
     */
    public String doctorSendFlag;
    /**
     * 居民是否推送: 未推送 0 已推送1
     */
    public int mpiSendFlag;
    /**
     * 是否推送: 已推送 1
     */
    public int sendFlag;
    //星期几
    public int weekDay;

    /**
     * CONSULT and TEAM_TYPE are instance fields, not static ones, so each record carries its own
     * copy of both.
     */
    public final String CONSULT = "consultInteraction";//咨询任务
    public final String TEAM_TYPE = "2";

    //行政区划 start
    public String province="";
    public String provinceText="";
    public String city="";
    public String cityText="";
    public String district="";
    public String districtText="";
    public String street="";
    public String streetText="";
    public String address;
//行政区划 end

    public String getAddress() {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(provinceText);
        stringBuffer.append(cityText);
        stringBuffer.append(districtText);
        stringBuffer.append(streetText);
        // Only address is checked for null here; the four region texts are appended as they stand.
        if (address != null) {
            stringBuffer.append(address);
        }
        return stringBuffer.toString();
    }

    /**
     * Any nonzero value counts as pushed here, while isPush further down accepts only exactly 1.
     */
    public boolean isMpiSendFlag() {
        return mpiSendFlag != 0;
    }

    /**
     * 咨询任务
     */
    public boolean isConsult() {
        return CONSULT.equals(correlation);
    }

    public String giveSpPackName() {
        if (StringUtil.isEmpty(spPackName)) return "";
        return spPackName;
    }

    public String giveServiceName() {
        if (StringUtil.isEmpty(serviceName)) return "";
        return serviceName;
    }

    /**
     * True only when spType is the string "2".
     */
    public boolean isTeamId() {
        return TEAM_TYPE.equals(spType);
    }

    public String giveDate() {
        if (execPlanDate == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd", execPlanDate);
    }

    /**
     * 有预约
     */
    public boolean isOrder() {
        // An apptId of 0 means there is no appointment.
        return apptId != 0;
    }

    /**
     * 已推送
     */
    public boolean isPush() {
        return sendFlag == 1;
    }

    /**
     * 进行中
     */
    public boolean isExecution() {
        // flag 1, 2 and 0 map to isExecution, isPastDue and isFailed; any other value makes all
        // three false.
        return flag == 1;
    }

    /**
     * 过期
     */
    public boolean isPastDue() {
        return flag == 2;
    }

    /**
     * 失败
     */
    public boolean isFailed() {
        return flag == 0;
    }

    /**
     * False when sex is empty and for any value other than "1".
     */
    public boolean isMan() {
        if (StringUtil.isEmpty(sex)) {
            return false;
        }
        if (sex.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ageStr wins when present; otherwise the age gets the 岁 suffix, e.g. "30" gives "30岁". When
     * both are empty the result is null, not an empty string.
     */
    public String giveAge() {
        if (!StringUtil.isEmpty(ageStr)) {
            return ageStr;
        } else if (StringUtil.isEmpty(age)) {
            return null;
        } else {
            return age + "岁";
        }
    }

    /**
     * weekDay 1 to 7 maps to Monday through Sunday after two spaces; 0 and any other value give
     * the date alone. With execPlanDate null but weekDay 1 the result is "  周一".
     */
    public String giveTime() {
        String time = "";
        switch (weekDay) {
        case 1:
            time = giveDate() + "  周一";
            break;
        case 2:
            time = giveDate() + "  周二";
            break;
        case 3:
            time = giveDate() + "  周三";
            break;
        case 4:
            time = giveDate() + "  周四";
            break;
        case 5:
            time = giveDate() + "  周五";
            break;
        case 6:
            time = giveDate() + "  周六";
            break;
        case 7:
            time = giveDate() + "  周日";
            break;
        default:
            time = "" + giveDate();
            break;
        }
        return time;
    }
}
