/*
 * Binds a product row layout to a ShopModel and a separately supplied image URL. setShop and
 * setUrl each store their value, set their own dirty bit (0x1 for shop, 0x2 for url, with 0x4
 * meaning everything) and schedule a rebind. executeBindings then writes the goods name, price and
 * sale count to three text views and loads the URL into the image. Only the shop is observed, so a
 * change notification from it re-runs the text bindings, while the image reloads only when the URL
 * is set again.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MallFragmentShopItemsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No view here has an id without a binding, so there is no id map and mapBindings finds
        // all five views through layout tags.
        sViewsWithIds = null;
    }

    public final com.ralvomex.xlibs.widget.NetImageView mallItemImg;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private com.ralvomex.mall.model.ShopModel mShop;
    private java.lang.String mUrl;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows the mask to 0x4.
     */
    private long mDirtyFlags = -1L;

    public MallFragmentShopItemsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, slot 0, for the shop; the URL string is not observed.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mallItemImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[1];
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
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both 0x5 and 0x6, so a full invalidation re-runs the text bindings
                // and the image load.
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

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 is the shop and id 6 is the url, the same ids passed to notifyPropertyChanged;
        // unknown ids return false.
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

    public void setShop(com.ralvomex.mall.model.ShopModel Shop) {
        // Moves the change listener in slot 0 to the new shop, so its later notifications reach
        // onChangeShop.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public com.ralvomex.mall.model.ShopModel getShop() {
        return mShop;
    }
    public void setUrl(java.lang.String Url) {
        // A plain string with no registration; changing the image requires calling setUrl again.
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public java.lang.String getUrl() {
        return mUrl;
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
        // Only fieldId 0 sets bit 0x1; any other field id returns false and causes no rebind.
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
            // Snapshot and reset happen together under the lock, so a change flagged during the
            // bind starts a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsSaleNum = null;
        java.lang.String shopGoodsPrice = null;
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String url = mUrl;

        // Example: setUrl alone leaves 0x2. Since 0x2 & 0x5 is zero, the shop getters are skipped
        // and only the image reloads.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null shop the three texts are set to null.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs for 0x2 or 0x4; the URL is passed through even when null.
            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, url);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Same 0x5 test as the read block, so these views always get the values read above in
            // this pass.
            TextViewBindingAdapter.setText(this.mboundView2, shopGoodsName);
            TextViewBindingAdapter.setText(this.mboundView3, shopGoodsPrice);
            TextViewBindingAdapter.setText(this.mboundView4, shopGoodsSaleNum);
        }
    }
    public static MallFragmentShopItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentShopItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MallFragmentShopItemsBinding)DataBindingUtil.<MallFragmentShopItemsBinding>inflate(inflater, com.ralvomex.mall.R.layout.mall_fragment_shop_items, root, attachToRoot, bindingComponent);
    }
    public static MallFragmentShopItemsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentShopItemsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through the tag check in bind.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.mall_fragment_shop_items, null, false), bindingComponent);
    }
    public static MallFragmentShopItemsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentShopItemsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; anything else throws a
        // RuntimeException that names the tag found.
        if (!"layout/mall_fragment_shop_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MallFragmentShopItemsBinding(bindingComponent, view);
    }
}
