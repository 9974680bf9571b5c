/*
 * Holds the detail of one sign-up termination request and turns its raw fields into display text.
 * The resident, team, sign state, cancel, audit and apply fields are read directly. The getters
 * format the nullable Long times, build the address, the team leader line and the sign cycle, and
 * number the '#'-separated apply notes. No getter changes state, so they can be called in any
 * order.
 */
package com.bs.cloud.model.termination;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.servicepackage.ServicePackageVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

import java.util.List;

public class TerminationDetailVo extends BaseVo {

    public int teamId;
    //居民的人名
    public String personName;
    //居民的头像
    public String personHeader;

    //签约id
    public int signId;
    //团队名称
    public String teamName;
    //团队长名称
    public String teamLeaderName;
    //团队长头像
    public String teamLeaderHeader;

    //服务签约状态
    public String signState;
    public String signStateText;

    //取消签约操作的人名
    public String cancelOperPersonName;
    //取消签约操作的时间
    public Long cancelOperTime;

    //审核签约操作的人名
    public String auditOperPersonName;
    //审核签约操作的时间
    public Long auditOperTime;
    //审核签约操作的内容
    public String auditOperInfo;

    public List<ServicePackageVo> packages;

    //性别 1：男
    public String sex;
    public String sexText;
    public String dob;//居民的出生日期
    public String ageStr;//后台传递的年龄字符串显示值 ，可以为空

    public String mpiId;

    //行政区划 start
    public String provinceText;
    public String cityText;
    public String districtText;
    public String streetText;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public String tel;

    //签约开始时间
    public Long beginDate;

    //签约结束时间
    public Long endDate;

    //申请操作的时间
    public Long applyOperTime;
    //申请操作的内容，以 # 分隔
    public String applyOperInfo;

    /**
     * Null gives an empty string; otherwise the time is shown to the minute. The audit and apply
     * time getters below follow the same rule.
     */
    public String getCancelOperTime() {
        if (cancelOperTime == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", cancelOperTime);
    }

    public String getAuditOperTime() {
        if (auditOperTime == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", auditOperTime);
    }

    /**
     * Returns 0 both when dob is empty and when DateUtil.getAge gives zero or less, so a caller
     * cannot tell a missing birth date from a non-positive result.
     */
    public int getAge() {
        if (TextUtils.isEmpty(dob)) return 0;
        int age = DateUtil.getAge(dob);
        if (age <= 0) {
            return 0;
        }
        return age;
    }

    /**
     * Only the exact string "1" maps to 男; any other value, null included, maps to 女.
     */
    public String getSexValue() {
        return TextUtils.equals("1", sex) ? "男" : "女";
    }

    public String getAddress() {
        StringBuffer stringBuffer = new StringBuffer();
        // A null part is appended as nothing.
        stringBuffer.append(StringUtil.notNull(provinceText));
        stringBuffer.append(StringUtil.notNull(cityText));
        stringBuffer.append(StringUtil.notNull(districtText));
        stringBuffer.append(StringUtil.notNull(streetText));
        stringBuffer.append(StringUtil.notNull(address));

        // The joined text is replaced by an empty string when it is exactly the four letters
        // "null".
        if ("null".equals(stringBuffer.toString())) return "";
        return stringBuffer.toString();
    }

    public String getTeamLeaderNameAddTeamName() {
        // The leader name and team name are joined by three spaces, so with both empty the result
        // is three spaces.
        return StringUtil.notNull(teamLeaderName) + "   " + StringUtil.notNull(teamName);
    }

    /**
     * This getter shares its name with the field but returns a labelled form, so teamLeaderName
     * read directly and getTeamLeaderName() give different text.
     */
    public String getTeamLeaderName() {
        if (StringUtil.isEmpty(teamLeaderName)) {
            return "";
        }
        return "团队长  " + teamLeaderName;
    }

    /**
     * Begin and end dates are shown to the day only, unlike the operation times.
     */
    public String getBeginDate() {
        if (beginDate == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd", beginDate);
    }

    public String getEndDate() {
        if (endDate == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd", endDate);
    }

    public String getCycle() {
        // Each side is formatted on its own, so when endDate is null the result ends with the
        // separator 至.
        return getBeginDate() + "至" + getEndDate();
    }

    public String getApplyOperTime() {
        if (applyOperTime == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", applyOperTime);
    }

    /**
     * Empty segments are skipped, but the numbering uses each segment's position in the split, so
     * gaps remain: "a##b" gives "1.a\n3.b\n" and "#a" gives "2.a\n". Every kept entry ends with a
     * newline, and an empty field gives 无.
     */
    public String getApplyOperInfo() {
        if (StringUtil.isEmpty(applyOperInfo)) {
            return "无";
        } else {
            String applyOperInfoArray[] = applyOperInfo.split("#");
            String reslt = "";
            for (int i = 0; i < applyOperInfoArray.length; i++) {
                if (StringUtil.isEmpty(applyOperInfoArray[i])) {
                    reslt += "";
                } else {
                    reslt += (i + 1) + "." + applyOperInfoArray[i] + "\n";
                }
            }
            return reslt;
        }
    }

    /**
     * Returns null rather than an empty array when there is nothing to split. Interior empty
     * segments stay in the array, while String.split drops trailing ones.
     */
    public String[] getApplyOperInfoArray() {
        if (StringUtil.isEmpty(applyOperInfo)) {
            return null;
        } else {
            String applyOperInfoArray[] = applyOperInfo.split("#");
            return applyOperInfoArray;
        }
    }
}
