/*
 * Holds one answer option of a question, with its score and order.
 */
package com.bs.cloud.model.bodytest;

import com.bs.cloud.model.BaseVo;

public class OptionVo extends BaseVo {
    public int optionId;
    public String option;
    public int score;
    public int order;
}
