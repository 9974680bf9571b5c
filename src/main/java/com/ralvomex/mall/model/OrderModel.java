/*
 * Observable order for data binding; each setter calls notifyChange, so all bound properties are
 * read again, including the derived left button visibility.
 */
package com.ralvomex.mall.model;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import java.util.List;

/**
 * 商城订单；修改后通知绑定的界面刷新
 */
public class OrderModel extends BaseObservable {

    /**
     * 订单里的商品，列表第一个的规格显示在订单行上
     */
    public List<ShopModel> goods;

    private String companyName;
    private String orderAmount;
    private String orderStateTxt;
    private String leftBtn;
    private String rightBtn;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        // notifyChange marks every property as changed, not just this one, so one set refreshes
        // the whole bound order row.
        notifyChange();
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        notifyChange();
    }

    public String getOrderStateTxt() {
        return orderStateTxt;
    }

    public void setOrderStateTxt(String orderStateTxt) {
        this.orderStateTxt = orderStateTxt;
        notifyChange();
    }

    /**
     * 左边按钮的文字；没有文字时不显示左边按钮
     */
    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
        notifyChange();
    }

    /**
     * True for any non-empty text; it has no field of its own and updates through the notifyChange
     * in setLeftBtn.
     */
    public boolean getLeftBtnVisible() {
        return !TextUtils.isEmpty(leftBtn);
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
        notifyChange();
    }
}
