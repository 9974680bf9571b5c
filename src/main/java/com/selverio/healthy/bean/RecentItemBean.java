/*
 * Groups recent measurement records: a header name and a category with their RecentItemDataBean
 * list, plus six per-category lists. Each per-category list is filled by its JSONArray setter,
 * which converts the array through JSONOpUtils.jsonToList. A per-category list stays null until
 * its setter runs.
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.UnsupportedTypeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecentItemBean {
    public String headerName;
    public int categoay;
    /**
     * Created empty for every instance, so the three-argument constructor can append to it.
     */
    public List<RecentItemDataBean> dataList = new ArrayList<RecentItemDataBean>();

    public RecentItemBean() {

    }

    public RecentItemBean(String name, int type, List<RecentItemDataBean> list) {
        headerName = name;
        categoay = type;
        // Copies the caller's entries into this bean's own list, so later changes to the caller's
        // list do not show here. A null list throws NullPointerException.
        dataList.addAll(list);
    }

    public List<RecentItemDataBean> jbList;
    public List<RecentItemDataBean> twList;
    public List<RecentItemDataBean> tzList;
    public List<RecentItemDataBean> xtList;
    public List<RecentItemDataBean> xyList;
    public List<RecentItemDataBean> xyangList;

    public List<RecentItemDataBean> getJbList() {
        return jbList;
    }

    public void setJbList(JSONArray jbArray) {
        // If the conversion throws UnsupportedTypeException, the trace is printed and the field is
        // set to null, which replaces any list set before. The five setters below work the same
        // way.
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(jbArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        jbList = list;
    }

    public List<RecentItemDataBean> getTwList() {
        return twList;
    }

    public void setTwList(JSONArray twArray) {
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(twArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        twList = list;
    }

    public List<RecentItemDataBean> getTzList() {
        return tzList;
    }

    public void setTzList(JSONArray tzArray) {
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(tzArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        tzList = list;
    }

    public List<RecentItemDataBean> getXtList() {
        return xtList;
    }

    public void setXtList(JSONArray xtArray) {
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(xtArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        xtList = list;
    }

    public List<RecentItemDataBean> getXyList() {
        return xyList;
    }

    public void setXyList(JSONArray xyArray) {
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(xyArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        xyList = list;
    }

    public List<RecentItemDataBean> getXyangList() {
        return xyangList;
    }

    public void setXyangList(JSONArray xyangArray) {
        List<RecentItemDataBean> list = null;
        try {
            list = JSONOpUtils.jsonToList(xyangArray, RecentItemDataBean.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        xyangList = list;
    }
}
