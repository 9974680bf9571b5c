/*
 * Plain value for one indicator tab: the constructor sets the title, fragment class and argument
 * Bundle, and the getters return those same objects, with no setters.
 */
package com.bsoft.baselib.model.indicator;

import android.os.Bundle;

/**
 * 指示器页签：id、标题、页面 Fragment 类和它的参数。
 */
public class TabInfo {

    private String title;
    private Class fragmentClass;
    private Bundle args;

    public TabInfo(int id, String title, Class fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public String getTitle() {
        return title;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }
}
