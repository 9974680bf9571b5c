/*
 * Serializable holder with a single public title field.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 对外扩展项（资讯、指南），宿主应用点击时收到
 */
public class ExtraItemBean implements Serializable {
    public String title;
}
