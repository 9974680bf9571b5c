/*
 * Observable goods item for data binding with six string properties. Each setter stores the value
 * and calls notifyChange, which tells bindings that every property of this item changed, so one
 * set re-reads all of them. Values, including the price and the sale count, are kept as text.
 */
package com.ralvomex.mall.model;

import android.databinding.BaseObservable;

/**
 * 商城商品；修改后通知绑定的界面刷新
 */
public class ShopModel extends BaseObservable {

    private String goodsName;
    private String goodsImage;
    private String goodsPrice;
    private String goodsSaleNum;
    private String goodsSpecName;
    private String follow;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        // Setting several fields in a row triggers one refresh per call, since each setter
        // notifies on its own.
        notifyChange();
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
        notifyChange();
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
        notifyChange();
    }

    public String getGoodsSaleNum() {
        return goodsSaleNum;
    }

    public void setGoodsSaleNum(String goodsSaleNum) {
        this.goodsSaleNum = goodsSaleNum;
        notifyChange();
    }

    public String getGoodsSpecName() {
        return goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
        notifyChange();
    }

    /**
     * 关注按钮上的文字
     */
    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
        notifyChange();
    }
}
