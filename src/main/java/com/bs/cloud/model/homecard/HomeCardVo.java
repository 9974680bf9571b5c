/*
 * Represents one card on the home page. Its bussniessType string, one of the four TYPE_ constants,
 * decides which is-predicate is true, which icon is shown and which three-digit card code is
 * returned, and giveDateTime formats its timestamp.
 */
package com.bs.cloud.model.homecard;

import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

public class HomeCardVo extends BaseVo {

    public static final String TYPE_SIGN = "SIGN";
    public static final String TYPE_APPOINT = "ORDER";
    public static final String TYPE_PLAN = "PLAN";
    public static final String TYPE_CONSULT = "CONSULT";

    /**
     * String (文本)	标题消息
     */
    public String title;
    /**
     * Long (长整型) 日期
     */
    public Long dateTime;
    /**
     * String (文本) 内容
     */
    public String content;

    /**
     * String (文本)	SIGN:签约
     * ORDER:预约
     * PLAN:计划
     * CONSULT:会诊
     */
    public String bussniessType;

    /**
     * Integer(数值)	业务ID
     */
    public int bussniessObjId;

    /**
     * A null dateTime gives an empty string; otherwise DateUtil formats the long with the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    public String giveDateTime() {
        if (dateTime == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", dateTime);
    }

    // 是否是签约
    public boolean isSign() {
        // Calling equals on the constant keeps each of these checks false, rather than throwing,
        // when bussniessType is null.
        return TYPE_SIGN.equals(bussniessType);
    }

    // 是否是预约
    public boolean isAppoint() {
        return TYPE_APPOINT.equals(bussniessType);
    }

    // 是否是计划
    public boolean isPlan() {
        return TYPE_PLAN.equals(bussniessType);
    }

    // 是否是会诊
    public boolean isConsult() {
        return TYPE_CONSULT.equals(bussniessType);
    }

    public int getIcon() {
        // The null check must come first because a switch on a null String throws; null or an
        // unknown type falls back to the doc_header drawable.
        if (bussniessType != null) {
            switch (bussniessType) {
                case TYPE_SIGN:
                    return R.drawable.icon_matter_01;
                case TYPE_APPOINT:
                    return R.drawable.icon_matter_02;
                case TYPE_PLAN:
                    return R.drawable.icon_matter_03;
                case TYPE_CONSULT:
                    return R.drawable.icon_matter_04;
            }
        }
        return R.drawable.doc_header;
    }

    /**
     * 卡片类型编码
     *
     * @return String
     */
    public String getCardType() {
        // Maps SIGN to 101, ORDER to 102, PLAN to 103 and CONSULT to 104, and returns null for any
        // other type; unlike getIcon there is no null guard here, so bussniessType must be set
        // before this is called.
        String type = null;
        switch (bussniessType) {
            case TYPE_SIGN:
                type = "101";
                break;
            case TYPE_APPOINT:
                type = "102";
                break;
            case TYPE_PLAN:
                type = "103";
                break;
            case TYPE_CONSULT:
                type = "104";
                break;
        }
        return type;
    }

}
