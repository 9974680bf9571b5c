/*
 * Contact list entry with private fields and plain getters and setters. Its only logic is
 * giveXingHeaderWord, which fills xingHeadWord from memberName so a list can be grouped by letter.
 * The setters do not update the letter, so callers must run giveXingHeaderWord after memberName is
 * set; otherwise a changed name keeps its old letter. The same object serves doctors and groups,
 * so which fields are filled depends on the entry type.
 */
package com.bs.cloud.model.contacts;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.PingYinUtil;

/**
 * 通讯录里的医生或会诊群：医生用 member* 字段，群用 group* 字段。
 */
public class DocAndGroupVo extends BaseVo {
    private String consultRecordId;//已有会诊单id，没有时为 null
    private String memberObjId;//医生id
    private String memberName;//医生姓名
    private String memberHeader;//医生头像 fileId
    private int teamId;
    private String teamName;
    private int groupId;
    private String groupName;
    private String xingHeadWord;//姓名拼音首字母

    public String getConsultRecordId() {
        return consultRecordId;
    }

    public void setConsultRecordId(String consultRecordId) {
        this.consultRecordId = consultRecordId;
    }

    public String getMemberObjId() {
        return memberObjId;
    }

    public void setMemberObjId(String memberObjId) {
        this.memberObjId = memberObjId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberHeader() {
        return memberHeader;
    }

    public void setMemberHeader(String memberHeader) {
        this.memberHeader = memberHeader;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getXingHeadWord() {
        return xingHeadWord;
    }

    public void setXingHeadWord(String xingHeadWord) {
        this.xingHeadWord = xingHeadWord;
    }

    /**
     * 由姓名得出拼音首字母（大写 A-Z），姓名为空或首字不是字母/汉字时为 "#"。
     */
    public void giveXingHeaderWord() {
        // TextUtils.isEmpty covers both a null name and "".
        if (TextUtils.isEmpty(memberName)) {
            xingHeadWord = "#";
            return;
        }
        // If PingYinUtil returns null or "", the entry falls back to "#" instead of failing at
        // substring.
        String pinyin = PingYinUtil.getPingYin(memberName);
        if (TextUtils.isEmpty(pinyin)) {
            xingHeadWord = "#";
            return;
        }
        // Only the first character counts, and it is upper-cased; for example, pinyin "zhang"
        // gives "Z".
        String word = pinyin.substring(0, 1).toUpperCase();
        // The regex needs exactly one character in A-Z; for example, "1" stays "1" after
        // upper-casing, fails the match and becomes "#".
        xingHeadWord = word.matches("[A-Z]") ? word : "#";
    }
}
