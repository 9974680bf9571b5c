/*
 * Holds the codes for a resident's overall sign state and for sign application states, plus small
 * predicates that test a code against them. Application codes have two digits. The first digit
 * gives the kind (1 for SIGN, 2 for CHANGE, 3 for UNSIGN) and the second the stage; 90 marks an
 * expired application. Kind tests use prefix matches and stage tests use exact matches. isWait,
 * isRefuse and isConfirmed OR the three kinds together. Null or empty codes make every boolean
 * test false.
 */
package com.bs.cloud.util;

import android.text.TextUtils;

/**
 * 签约相关状态判断
 */
public class SignDocStateUtil {
    /**
     * Overall sign state codes, always compared whole. "2" here has the same value as CHANGE but
     * is a separate field.
     */
    public static final String BIG_SIGNED = "2";//已大签约
    public static final String BIG_SIGNING = "1";//节点上签约签约中
    public static final String BIG_UNSIGN = "0";//未大签约


    /**
     * Single-digit kind codes, used as prefixes by isSignApply, isChangeApply and isUnsignApply.
     */
    public static final String CHANGE = "2";//家签表示。二签表示换签
    public static final String SIGN = "1";//一签表示。一签表示初签
    public static final String UNSIGN = "3";//家签表示。三签表示退签
    /**
     * Full codes matched exactly by the stage tests; the first digit is one of the kind codes
     * above.
     */
    public static final String SIGN_WAIT = "11";//一签待确认
    public static final String SIGN_CANCEL = "12";//一签取消，取消
    public static final String SIGN_CONFIRMED = "13";//一签已确认，确认
    public static final String SIGN_REFUSE = "14";//一签拒绝
    public static final String CHANGE_WAIT = "21";//二签待确认
    public static final String CHANGE_CONFIRMED = "22";//二签已确认
    public static final String CHANGE_REFUSE = "23";//二签拒绝
    public static final String UNSIGN_WAIT = "31";//三签待确认
    public static final String UNSIGN_CONFIRMED = "32";//三签已确认
    public static final String UNSIGN_REFUSE = "33";//三签拒绝
    public static final String UNSIGN_NOTPASS = "34";//三签不通过
    public static final String OUT_DATE = "90";//过期已处理

    /**
     * 判断大签约状态
     *
     * @param status 签约状态
     */
    public static boolean isBigSigned(String status) {
        // TextUtils.equals treats null as unequal to "2", so null gives false.
        return TextUtils.equals(status, BIG_SIGNED);
    }

    /**
     * 判断大签约状态
     *
     * @param status 签约状态
     */
    public static boolean isBigUnsign(String status) {
        return TextUtils.equals(status, BIG_UNSIGN);
    }

    /**
     * 判断大签约状态
     *
     * @param status 签约状态
     */
    public static boolean isBigSigning(String status) {
        return TextUtils.equals(status, BIG_SIGNING);
    }
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 判断是不是签约申请，不会区分待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isSignApply(String applyNo) {
        // The empty check returns false for null before startsWith is reached.
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        // A prefix test, so "1" and every code starting with 1, such as "11" or "14", count. "90"
        // matches none of the three kinds.
        return applyNo.startsWith(SIGN);
    }

    /**
     * 判断是不是换签申请，不会区分待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isChangeApply(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.startsWith(CHANGE);
    }

    /**
     * 判断是不是退签申请，不会区分待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isUnsignApply(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.startsWith(UNSIGN);
    }

    /**
     * 是不是一签待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isSignWait(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        // Exact match, so "11" gives true and "1" gives false.
        return applyNo.equals(SIGN_WAIT);
    }

    /**
     * 是不是取消一签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isSignCancel(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(SIGN_CANCEL);
    }

    /**
     * 是不是拒绝一签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isSignRefuse(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(SIGN_REFUSE);
    }

    /**
     * 是不是确认一签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isSignConfirmed(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(SIGN_CONFIRMED);
    }

    /**
     * 是不是二签待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isChangeWait(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(CHANGE_WAIT);
    }

    /**
     * 是不是确认二签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isChangeConfirmed(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(CHANGE_CONFIRMED);
    }

    /**
     * 是不是拒绝二签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isChangeRefuse(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(CHANGE_REFUSE);
    }

    /**
     * 是不是三签待确认
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isUnsignWait(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(UNSIGN_WAIT);
    }

    /**
     * 是不是确认三签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isUnsignConfirmed(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(UNSIGN_CONFIRMED);
    }

    /**
     * 是不是拒绝三签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isUnsignRefuse(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(UNSIGN_REFUSE);
    }

    /**
     * 是不是不通过三签
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isUnsignNotPass(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(UNSIGN_NOTPASS);
    }

    /**
     * 是不是过期已处理的申请
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isOutDate(String applyNo) {
        if (TextUtils.isEmpty(applyNo)) {
            return false;
        }
        return applyNo.equals(OUT_DATE);
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 是不是待确认，所有签约操作分类通用，所以传初签表示（如只传“1”无法确定是初签还是一签）
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isWait(String applyNo) {
        // For example, "11", "21" and "31" give true, and "13" gives false.
        return isSignWait(applyNo) || isChangeWait(applyNo) || isUnsignWait(applyNo);
    }

    /**
     * 是不是取消申请，所有签约操作分类通用，所以传初签表示（如只传“1”无法确定是初签还是一签）
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isCancel(String applyNo) {
        // Only "12" counts as a cancel, as no cancel code is defined here for the other two kinds.
        return isSignCancel(applyNo);
    }

    /**
     * 是不是拒绝申请，所有签约操作分类通用，所以传初签表示（如只传“1”无法确定是初签还是一签）
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isRefuse(String applyNo) {
        return isSignRefuse(applyNo) || isChangeRefuse(applyNo) || isUnsignRefuse(applyNo);
    }

    /**
     * 是不是确认申请，所有签约操作分类通用，所以传初签表示（如只传“1”无法确定是初签还是一签）
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static boolean isConfirmed(String applyNo) {
        return isSignConfirmed(applyNo) || isChangeConfirmed(applyNo) || isUnsignConfirmed(applyNo);
    }

    /**
     * 不同的状态的处理人字段是不一样的，这里返回指定字段的名字
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static String getOperatePersonStr(String applyNo) {
        // Only "12" yields 取消人. Every other code, including null, yields 确认人, since both later
        // branches return the same text.
        if (isCancel(applyNo)) {
            return "取消人";
        } else if (isConfirmed(applyNo) || isSignRefuse(applyNo) || isOutDate(applyNo)) {
            return "确认人";
        } else {
            return "确认人";
        }
    }

    /**
     * 不同的状态的处理时间字段是不一样的，这里返回指定字段的名字
     *
     * @param applyNo 被处理的申请单的编号
     */
    public static String getOperateTimeStr(String applyNo) {
        // Only "12" yields 取消时间. Every other code, including null, yields 确认时间.
        if (isCancel(applyNo)) {
            return "取消时间";
        } else if (isConfirmed(applyNo) || isSignRefuse(applyNo) || isOutDate(applyNo)) {
            return "确认时间";
        } else {
            return "确认时间";
        }
    }
}
