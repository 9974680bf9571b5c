/*
 * Groups search results under one header whose type is the doctor code "0" or the group code "1".
 * Items are added through addVo or addDocAndGroupVo, which create their lists on first use. The
 * size getters report 0 while a list is still null, so callers can ask for sizes before anything
 * is added.
 */
package com.bs.cloud.model.consult;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.contacts.DocAndGroupVo;

import java.util.ArrayList;

/**
 * 搜索出来的头部
 *
 */
public class SearchGroupVo extends BaseVo {

    public static final String TYPE_DOC = "0";
    public static final String TYPE_GROUP = "1";

    public String type;
    public ArrayList<ConsultIndexVo> list;

    public ArrayList<DocAndGroupVo> docAndGroupVoList;

    public SearchGroupVo() {
    }

    public SearchGroupVo(String type) {
        this.type = type;
    }

    /**
     * Both constructors leave both lists null, so the list is created here on the first add.
     */
    public void addVo(ConsultIndexVo vo) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(vo);
    }

    public void addDocAndGroupVo(DocAndGroupVo vo) {
        if (docAndGroupVoList == null) {
            docAndGroupVoList = new ArrayList<>();
        }
        docAndGroupVoList.add(vo);
    }

    /**
     * "0" gives the label 医生, "1" gives 群, and null or any other code gives an empty string.
     */
    public String getTypeName() {
        if (type == null) {
            return "";
        }
        switch (type) {
            case TYPE_DOC:
                return "医生";
            case TYPE_GROUP:
                return "群";
        }
        return "";
    }

    public int getSize() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public int getDocAndGroupVoListSize() {
        if (docAndGroupVoList == null) {
            return 0;
        }
        return docAndGroupVoList.size();
    }

}
