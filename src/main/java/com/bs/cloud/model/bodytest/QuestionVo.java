/*
 * Holds one test question with its ids, text, answer, sex and type codes, and its options.
 */
package com.bs.cloud.model.bodytest;

import com.bs.cloud.model.BaseVo;

import java.util.List;

public class QuestionVo extends BaseVo {
    public int questionId;
    public int fileId;
    public String question;
    public int answer;
    public int sex;
    public int questionType;
    public List<OptionVo> options;
}
