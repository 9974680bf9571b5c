/*
 * Keeps process-wide in-memory state in one eagerly created instance: a data id, an UpdateBean,
 * the member list, two news lists and the item-type list. Only the item types are searched, by
 * title or by sn. The other setters store the passed reference as is, so later changes to a list
 * show through.
 */
package com.selverio.android.common.utils;

import android.content.Context;

import com.selverio.healthy.bean.ExtraItemBean;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.UpdateBean;

import java.util.ArrayList;

/**
 * 健康监测的内存缓存：当前用户、监测项目类型和对外设置的资讯
 */
public class CacheManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CacheManager instance = new CacheManager();

    private String dataId;
    private UpdateBean updateBean;
    private ArrayList<ItemTypeBean> itemTypes = new ArrayList<ItemTypeBean>();
    private ArrayList<ExtraItemBean> sugarNews;
    private ArrayList<ExtraItemBean> bloodNews;
    private ArrayList<UpdateBean> memberList;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public UpdateBean getUpdateBean() {
        return updateBean;
    }

    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    /**
     * 服务端返回的监测项目类型（ItemTypeBean 列表）
     */
    @SuppressWarnings("unchecked")
    public void setItemType(ArrayList list) {
        // Stores the caller's list itself, unchecked, and replaces null with an empty list so
        // lookups never meet null. An element that is not an ItemTypeBean fails only when a lookup
        // iterates over it.
        itemTypes = list == null ? new ArrayList<ItemTypeBean>() : (ArrayList<ItemTypeBean>) list;
    }

    /**
     * 按名称找项目类型，没有时返回 null
     */
    public ItemTypeBean getItemTypeBeanByName(Context context, String name) {
        // Linear scan that returns the first match. Beans with a null title are skipped, and a
        // null name matches nothing.
        for (ItemTypeBean bean : itemTypes) {
            if (bean.title != null && bean.title.equals(name)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 按编号找项目类型，没有时返回一个没有名称的空对象
     */
    public ItemTypeBean getItemTypeBeanByCode(Context context, String code) {
        for (ItemTypeBean bean : itemTypes) {
            if (bean.sn != null && bean.sn.equals(code)) {
                return bean;
            }
        }
        // A miss returns a new empty bean rather than null, unlike the title lookup, so callers
        // need no null check but must treat empty fields as not found.
        return new ItemTypeBean();
    }

    public void setSugarNews(ArrayList<ExtraItemBean> list) {
        sugarNews = list;
    }

    public void setBloodNews(ArrayList<ExtraItemBean> list) {
        bloodNews = list;
    }

    public void setMemberList(ArrayList<UpdateBean> list) {
        memberList = list;
    }
}
