/*
 * Binds a shop item row to a ShopModel and an image url. setShop and setUrl store their values,
 * set a dirty bit under a lock and schedule a rebind; executeBindings later takes and clears the
 * bits and writes only the views those bits cover. Bit 0x1 marks the shop, 0x2 the url and 0x4 a
 * full refresh. The shop is observed through slot 0, so its change notices also set 0x1, while the
 * url is a plain string and is picked up only through setUrl.
 */
package com.bs.cloud.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class MallFragmentShopItemsBindingImpl extends MallFragmentShopItemsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings finds all five slots from the root view.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;

    public MallFragmentShopItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MallFragmentShopItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the shop.
        super(bindingComponent, root, 1
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[1]
            );
        this.mallItemImg.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Last in the constructor so every view field exists before the scheduled pass writes to
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 meets both masks, 0x5 and 0x6, so the texts and the image are all refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 2 takes a ShopModel and id 6 a String; a value of the wrong type throws
        // ClassCastException and any other id returns false.
        if (2 == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else if (6 == variableId) {
            setUrl((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShop(com.ralvomex.mall.model.ShopModel Shop) {
        // Moves slot 0 to the new shop so the old one no longer marks this row; a null shop just
        // drops the observer.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setUrl(java.lang.String Url) {
        // No updateRegistration here, so later changes to the url reach the view only through
        // another setUrl call.
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // Only field id 0 sets 0x1; other field ids return false and leave the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits together means a notice that arrives during the pass
            // sets new bits and causes another pass.
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsSaleNum = null;
        java.lang.String shopGoodsPrice = null;
        java.lang.String url = mUrl;

        // 0x5 is a shop change or a full refresh; a null shop leaves all three texts null, which
        // clears them.
        if ((dirtyFlags & 0x5L) != 0) {



                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                }
        }
        // Example: setUrl alone gives flags 0x2; 0x2 & 0x6 = 2 reloads the image, while 0x2 & 0x5
        // = 0 leaves the texts alone.
        if ((dirtyFlags & 0x6L) != 0) {

            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, url);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Views 2, 3 and 4 get goodsName, goodsPrice and goodsSaleNum, all read in the same
            // pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, shopGoodsSaleNum);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
