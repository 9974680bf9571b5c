/*
 * Carries one resident's signing record for display: name, address parts, age, sex, team and the
 * signState code. The isSign, isChange and isUnsign checks pass signState to SignDocStateUtil.
 * buildState uses those checks plus a switch on the raw code to fill caller-supplied arrays of
 * colour resources and labels. The age and sex helpers map the numeric and code fields to display
 * groups, drawables and text.
 */
package com.bs.cloud.model.confirmsign;

import android.text.TextUtils;

import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;
import com.bs.cloud.util.SignDocStateUtil;
import com.bsoft.baselib.util.StringUtil;

public class PatientVo extends BaseVo {
    public int signId;
    public int personHeader;
    public String personName;
    public String address;
    public Long createAt;
    public Long operateTime;
    public String sex;
    public String ageStr;
    public String signState;
    public String signStateText;
    // 签约状态显示：
    // 11 21 ==>签约审核
    // 31 ==>解约审核
    // 12 32 ==>已取消
    // 13 22 ==>已签约
    // 14 23 34 ==>未通过
    // 33 ==>已解约
    // 90 ==>已过期
    public String teamName;
    public String teamLeaderName;
    /**
     * Region codes and their text names default to empty strings, so getAddress adds nothing for
     * parts the JSON leaves out.
     */
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String provinceText = "";
    public String cityText = "";
    public String districtText = "";
    public String streetText = "";
    /**
     * -1 marks an unknown age; getAge then returns -1岁 unless ageStr is set, and isOutAge counts
     * it.
     */
    public int age = -1;//年龄

    /**
     * Concatenates the region names and the street address with no separators; for example,
     * province A, city B and address C give ABC.
     */
    public String getAddress() {
        return new StringBuffer()
                .append(provinceText)
                .append(cityText)
                .append(districtText)
                .append(streetText)
                .append(StringUtil.notNull(address)).toString();
    }

    public CharSequence getCreateTimeStr() {
        if (createAt == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", createAt);
    }

    public CharSequence getOptTimeStr() {
        if (operateTime == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", operateTime);
    }

    public String getAge() {
        if (!StringUtil.isEmpty(ageStr))
            return ageStr;
        else
            return age + "岁";
    }

    public boolean isSignApply() {//签约申请
        return SignDocStateUtil.isSignApply(signState);
    }

    public boolean isSignWait() {
        return SignDocStateUtil.isSignWait(signState);
    }

    public boolean isSignConfirmed() {
        return SignDocStateUtil.isSignConfirmed(signState);
    }

    public boolean isChangeApply() {
        return SignDocStateUtil.isChangeApply(signState);
    }

    public boolean isChangeWait() {
        return SignDocStateUtil.isChangeWait(signState);
    }

    public boolean isChangeConfirmed() {
        return SignDocStateUtil.isChangeConfirmed(signState);
    }

    public boolean isUnsignApply() {//解约申请
        return SignDocStateUtil.isUnsignApply(signState);
    }

    public boolean isUnsignWait() {
        return SignDocStateUtil.isUnsignWait(signState);
    }

    /**
     * Fills colors and stateTxts in place, so colors needs at least four slots and stateTxts two.
     * Index 0 of each holds the status colour and label, colors[1] holds the status background,
     * and stateTxts[1], colors[2] and colors[3] hold the apply kind. An empty signState leaves
     * both arrays untouched.
     */
    public void buildState(int[] colors, String[] stateTxts) {
        if (TextUtils.isEmpty(signState)) return;
        // Preset so that colors[3] is orange even when signState matches no apply check; in that
        // case colors[2] and stateTxts[1] keep whatever the caller passed in.
        colors[3] = R.color.orange;
        if (isSignApply()) {
            stateTxts[1] = "签约";
            colors[2] = R.drawable.orange_white_corners;
            colors[3] = R.color.orange;
        } else if (isUnsignApply()) {
            stateTxts[1] = "解约";
            colors[2] = R.drawable.cyan_white_corners;
            colors[3] = R.color.darkturquoise;
        } else if (isChangeApply()) {
            stateTxts[1] = "改签";
            colors[2] = R.drawable.cyan_white_corners;
            colors[3] = R.color.darkturquoise;
        }
        // The status half is keyed on the raw code, independent of the apply checks above; for
        // example, 31 gives a dark turquoise label on a cyan background.
        switch (signState) {
            case "11": // 团队签约审核
            case "21": // 签约审核
                colors[0] = R.color.orange;
                colors[1] = R.drawable.orange_white_corners;
                stateTxts[0] = "签约审核";
                break;
            case "31": // 解约审核
                colors[0] = R.color.darkturquoise;
                colors[1] = R.drawable.cyan_white_corners;
                stateTxts[0] = "解约审核";
                break;
            case "12": // 团队签约撤销
            case "32": // 解约撤销
                colors[0] = R.color.orange;
                colors[1] = R.drawable.transparent;
                stateTxts[0] = "已取消";
                break;
            case "13":
            case "22":
                colors[0] = R.color.orange;
                colors[1] = R.drawable.transparent;
                stateTxts[0] = "已签约";
                break;
            case "14": // 签约驳回
            case "34": // 解约拒绝
            case "23": // 签约拒绝
                colors[0] = R.color.orange;
                colors[1] = R.drawable.transparent;
                stateTxts[0] = "未通过";
                break;
            case "33": // 解约申请(通过)
                colors[0] = R.color.orange;
                colors[1] = R.drawable.transparent;
                stateTxts[0] = "已解约";
                break;
            case "90": // 已过期
                colors[0] = R.color.orange;
                colors[1] = R.drawable.transparent;
                stateTxts[0] = "已过期";
                break;
            // Unknown codes set the colours but leave stateTxts[0] as the caller passed it.
            default:
                colors[0] = R.color.orange;
                colors[1] = R.color.transparent;
                break;
        }
    }

    /**
     * Together with isBaby and isOlder, this splits every age into exactly one group: 0 to 6 is
     * baby, 65 and up is older, and everything else lands here, including the unknown -1.
     */
    public boolean isOutAge() {
        return (age < 0 || age > 6) && age < 65;
    }

    public boolean isBaby() {
        return age >= 0 && age <= 6;
    }

    public boolean isOlder() {
        return age >= 65;
    }

    /**
     * Sex code 1 maps to the male icon, 2 to the female icon, and any other value to 0, which is
     * no drawable.
     */
    public int getGenderRes() {
        if (TextUtils.equals("1", sex)) {
            return R.drawable.male_1;
        } else if (TextUtils.equals("2", sex)) {
            return R.drawable.female_1;
        } else {
            return 0;
        }
    }

    public String getSexValue() {
        if (TextUtils.equals("1", sex)) {
            return "男";
        } else if (TextUtils.equals("2", sex)) {
            return "女";
        } else {
            return "";
        }
    }
}
