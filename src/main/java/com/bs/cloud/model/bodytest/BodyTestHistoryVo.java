/*
 * Holds one body test record; getRecordDateStr formats recordDate as yyyy-MM-dd through DateUtil,
 * or returns an empty string when it is null.
 */
package com.bs.cloud.model.bodytest;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

public class BodyTestHistoryVo extends BaseVo {
    public String recordId;
    public String title;
    public String subordinatePhysique;
    public Long recordDate;

    public String getRecordDateStr() {
        if (recordDate == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd",recordDate);
    }
}
