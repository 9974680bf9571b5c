/*
 * Declares the binding type for the mall_item_shop_manage layout. It exposes one shop variable and
 * five views (a button, an image and three text views) and leaves setShop to a subclass that must
 * store the value and schedule an update. Static inflate and bind helpers create or attach an
 * instance through ViewDataBinding for that layout id.
 */
package com.bs.cloud.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;

import com.ralvomex.mall.model.ShopModel;
import com.bs.cloud.R;

public abstract class MallItemShopManageBinding extends android.databinding.ViewDataBinding {
    public ShopModel getShop() {
       return mShop;
   }

    /**
     * Abstract because only the subclass knows which dirty bit and observer slot the shop uses.
     */
    public abstract void setShop(ShopModel Shop);

    // variables.
    @Bindable
    protected ShopModel mShop;

    /**
     * The view fields are final and public, set once in the constructor, so callers can reach them
     * directly.
     */
    public final com.ralvomex.xlibs.widget.md.MaterialTextView mallItemBtn;
    public final com.ralvomex.xlibs.widget.NetImageView mallItemImg;
    public final android.widget.TextView mallItemName;
    public final android.widget.TextView mallItemPrice;
    public final android.widget.TextView mallItemStorage;


    /**
     * The subclass passes the views already cast from its mapped bindings array; localFieldCount
     * goes straight to ViewDataBinding.
     */
    protected MallItemShopManageBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , com.ralvomex.xlibs.widget.md.MaterialTextView mallItemBtn
        , com.ralvomex.xlibs.widget.NetImageView mallItemImg
        , android.widget.TextView mallItemName
        , android.widget.TextView mallItemPrice
        , android.widget.TextView mallItemStorage
    ) {
        super(bindingComponent, root_, localFieldCount);
                this.mallItemBtn = mallItemBtn;
                this.mallItemImg = mallItemImg;
                this.mallItemName = mallItemName;
                this.mallItemPrice = mallItemPrice;
                this.mallItemStorage = mallItemStorage;
    }


    public static MallItemShopManageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MallItemShopManageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast assumes that inflating this layout id yields a binding of this type.
        return (MallItemShopManageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mall_item_shop_manage, root, attachToRoot, bindingComponent);
    }

    public static MallItemShopManageBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MallItemShopManageBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the inflated view is not attached
        // anywhere.
        return (MallItemShopManageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mall_item_shop_manage, null, false, bindingComponent);
    }

    public static MallItemShopManageBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MallItemShopManageBinding bind(android.view.View view, Object bindingComponent) {
        // Attaches to a view already inflated from this layout rather than inflating a new one.
        return (MallItemShopManageBinding)bind(bindingComponent, view, R.layout.mall_item_shop_manage);
    }


}
