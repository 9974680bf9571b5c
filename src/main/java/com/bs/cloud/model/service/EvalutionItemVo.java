/*
 * Evaluation item whose isAppendFlage is true only when appendFlag equals exactly 1.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;

/**
 * 一条评价项；appendFlag 为 1 的是追加评价，否则是首次评价。
 */
public class EvalutionItemVo extends BaseVo {
    public int appendFlag;//追加标记 1 追加评价

    public boolean isAppendFlage() {
        return appendFlag == 1;
    }
}
