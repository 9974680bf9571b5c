/*
 * Declares the binding type for the mall_fragment_shop_items layout. It holds the shop and url
 * variables and the mallItemImg view, and leaves both setters to a subclass that must also
 * schedule the view updates. Static inflate and bind helpers build or attach an instance through
 * ViewDataBinding.
 */
package com.bs.cloud.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;

import com.ralvomex.mall.model.ShopModel;
import com.bs.cloud.R;

public abstract class MallFragmentShopItemsBinding extends android.databinding.ViewDataBinding {
    public ShopModel getShop() {
       return mShop;
   }

    /**
     * Implementations store the value and request a rebind; the getter just returns the stored
     * field.
     */
    public abstract void setShop(ShopModel Shop);

    public String getUrl() {
       return mUrl;
   }

    public abstract void setUrl(String Url);

    // variables.
    @Bindable
    protected ShopModel mShop;
    @Bindable
    protected String mUrl;

    public final com.ralvomex.xlibs.widget.NetImageView mallItemImg;


    /**
     * localFieldCount is the number of observable slots the subclass uses and is passed straight
     * to ViewDataBinding.
     */
    protected MallFragmentShopItemsBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , com.ralvomex.xlibs.widget.NetImageView mallItemImg
    ) {
        super(bindingComponent, root_, localFieldCount);
                this.mallItemImg = mallItemImg;
    }


    public static MallFragmentShopItemsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; the four-argument form does the
        // inflation.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MallFragmentShopItemsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast assumes that inflating this layout id yields a binding of this type.
        return (MallFragmentShopItemsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mall_fragment_shop_items, root, attachToRoot, bindingComponent);
    }

    public static MallFragmentShopItemsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MallFragmentShopItemsBinding inflate(android.view.LayoutInflater inflater, Object bindingComponent) {
        // With a null parent and attachToRoot false, the new view is left unattached and the
        // caller must add it.
        return (MallFragmentShopItemsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mall_fragment_shop_items, null, false, bindingComponent);
    }

    public static MallFragmentShopItemsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MallFragmentShopItemsBinding bind(android.view.View view, Object bindingComponent) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (MallFragmentShopItemsBinding)bind(bindingComponent, view, R.layout.mall_fragment_shop_items);
    }


}
