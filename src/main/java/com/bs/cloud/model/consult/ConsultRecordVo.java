/*
 * Carries one consultation record and maps its state code to a drawable resource and a status
 * label for display.
 */
package com.bs.cloud.model.consult;

import android.util.Pair;

import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;

public class ConsultRecordVo extends BaseVo {
    /**
     * ** 会诊记录ID
     */
    public String consultServiceRecordId;
    /**
     * ** 发起时间
     */
    public Long startTime;
    /**
     * ** 内容
     */
    public String content;
    /**
     * 患者名字
     */
    public String personName;
    /**
     * 默认头像
     */
    public int personHeader;
    /**
     * 居民ID
     */
    public String mpiId;
    /**
     * 医生ID
     */
    public String doctorId;
    /**
     * ** 状态
     *  01	待回复
     * 02	已回复
     * 08	已结束
     */
    public String consultState;

    /**
     * Returns a Pair of drawable id and label only for codes 01, 02 and 08, and null for any other
     * code, so callers must check the result; consultState must be non-null, because a switch on a
     * null String throws NullPointerException.
     */
    public Pair<Integer, String> giveState() {
        Pair<Integer, String> pair = null;
        switch (consultState) {
            case "01":
                //待回复
                pair = new Pair<>(R.drawable.orange_corners_n, "待回复");
                break;
            case "02":
                //已回复
                pair = new Pair<>(R.drawable.bule_small_round_rect_n, "已回复");
                break;
            case "08":
                //已结束
                pair = new Pair<>(R.drawable.gray_corners_n, "已结束");
                break;
        }
        return pair;
    }
}
