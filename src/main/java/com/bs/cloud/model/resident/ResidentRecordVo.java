/*
 * Represents a resident entry with identity, signing state and selection flags, and derives
 * display values from the raw fields. giveHeaderWord fills headerWord, and fills personXingEn when
 * that is absent, from the name's pinyin, so it must run before headerWord is read. gainTeamIdInt
 * converts the string teamId to an int, and buildUserInfo copies the identity fields into a new
 * UserInfoVo.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.user.CertificateVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.util.PingYinUtil;
import com.bsoft.baselib.util.StringUtil;

/**
 * @description 居民对象
 */
public class ResidentRecordVo extends BaseVo {
    public static final String SIGN_UP = "13";
    public static final String CONTINUE_SIGN = "42";
    public static final String TERMINATION = "32";
    public static final String OUT_DATE = "90";
    public String signId;
    public String spServiceId;
    public String groupSignId;
    public String signServiceId;
    public String mpiId;
    public String teamId;
    public String personName;
    public Long dob;
    public String sex;
    public String tel;
    public String age;
    public String ageStr;
    public String idCard;
    public String address;
    public String phoneNo;
    public String signBigState;//01：健康 11就签 12续签
    public String idCardType;
    public String idCardTypeText;
    // 签约状态 32解约
    public String signState;
    public Long operateTime;

    public String personXingEn;// 姓名首字母拼音
    public String headerWord;// 姓名首字母
    public boolean state = false;//标记团队是否选择

    public boolean isSelect;//标记选中

    public boolean isAddPic = false;  //判断是否是添加按钮

    public String personHeader;

    /**
     * 获取年龄
     *
     * @return 年龄
     */
    public String giveAge() {
        // Uses ageStr first, otherwise age followed by 岁, e.g. "60" gives "60岁"; when both are
        // empty it returns an empty string.
        if (!StringUtil.isEmpty(ageStr)) {
            return ageStr;
        } else {
            if (StringUtil.isEmpty(age)) {
                return "";
            } else {
                return age + "岁";
            }
        }
    }

    public boolean isMan() {
        // The isEmpty branch returns the same false that "1".equals would give for null or empty
        // input, so only "1" counts as male.
        if (StringUtil.isEmpty(sex)) {
            return false;
        } else {
            return "1".equals(sex);
        }
    }

    /**
     * 设置首字母
     */
    public void giveHeaderWord() {
        // Uses a stored personXingEn when present; otherwise it computes the pinyin from
        // personName through PingYinUtil and keeps it in personXingEn. headerWord is the first
        // character of that pinyin, e.g. "zhangsan" gives "z". It falls back to "#" when there is
        // no name or the pinyin comes back empty, and the emptiness checks keep substring from
        // running on an empty string.
        if (!StringUtil.isEmpty(personXingEn)) {

            headerWord = personXingEn.substring(0, 1);
        } else {
            if (!StringUtil.isEmpty(personName)) {
                personXingEn = PingYinUtil.getPingYin(personName);
                if (!StringUtil.isEmpty(personXingEn)) {
                    headerWord = personXingEn.substring(0, 1);
                } else {
                    headerWord = "#";
                }
            } else {
                headerWord = "#";
            }
        }
    }

    /**
     * Builds the UserInfoVo exactly as ResidentInfoVo.buildUserInfo does, from idCardType,
     * idCardTypeText, idCard, mpiId and personName.
     */
    public UserInfoVo buildUserInfo() {
        CertificateVo certificateVo = new CertificateVo();
        certificateVo.certificateType = idCardType;
        certificateVo.certificateTypeText = idCardTypeText;
        certificateVo.certificateNo = idCard;
        UserInfoVo userInfoVo = new UserInfoVo();
        userInfoVo.certificate = certificateVo;
        userInfoVo.mpiId = mpiId;
        userInfoVo.personName = personName;
        return userInfoVo;
    }

    /**
     * Parses teamId as a decimal int. A null, blank, non-numeric or out-of-range value throws
     * inside the try, the exception is swallowed, and -1 is returned, so -1 marks a teamId that
     * could not be parsed.
     */
    public int gainTeamIdInt() {
        try {
            return Integer.parseInt(teamId);
        } catch (Exception ignored) {
        }
        return -1;
    }
}
