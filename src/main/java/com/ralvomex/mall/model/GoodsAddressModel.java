/*
 * Shipping address for data binding: name, mobile and area each notify their own bindings, while
 * the plain address field refreshes nothing when changed.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;

/**
 * 收货地址；姓名、手机号和所在地区改动时绑定的界面随之刷新
 */
public class GoodsAddressModel {

    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> mobile = new ObservableField<>();
    public final ObservableField<String> area = new ObservableField<>();

    /**
     * 详细地址
     */
    public String address;
}
