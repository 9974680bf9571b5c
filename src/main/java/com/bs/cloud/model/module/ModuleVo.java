/*
 * Home module item with a display name and icon resource id; the no-argument constructor leaves
 * name null and iconRes 0.
 */
package com.bs.cloud.model.module;

import com.bs.cloud.model.BaseVo;

/**
 * 首页功能模块：名称和图标资源
 */
public class ModuleVo extends BaseVo {
    public String name;//模块名称
    public int iconRes;//图标资源id

    public ModuleVo() {
    }

    public ModuleVo(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
