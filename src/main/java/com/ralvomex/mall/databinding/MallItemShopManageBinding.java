/*
 * Binds a shop-management row layout to a ShopModel: the follow text on the button, the goods
 * image, the name and the price. Two dirty bits drive it. 0x1 is set when the shop is replaced or
 * notifies a change, and 0x2 is set by invalidateAll; either one runs the same read-and-write
 * block. The storage view is kept as a public field, but no binding writes to it.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;

public class MallItemShopManageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The storage view has no expression, so it reaches slot 5 only through its id. Code that
        // sets it directly is never overwritten by executeBindings.
        sViewsWithIds.put(R.id.mall_item_storage, 5);
    }

    public final com.ralvomex.xlibs.widget.md.MaterialTextView mallItemBtn;
    public final com.ralvomex.xlibs.widget.NetImageView mallItemImg;
    public final android.widget.TextView mallItemName;
    public final android.widget.TextView mallItemPrice;
    public final android.widget.TextView mallItemStorage;
    private final com.ralvomex.xlibs.widget.md.MaterialRelativeLayout mboundView0;
    private com.ralvomex.mall.model.ShopModel mShop;

    /**
     * Starts with all bits set until the constructor's invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public MallItemShopManageBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, slot 0, for the shop.
        super(bindingComponent, root, 1);
        // Six slots: 0 to 4 are found through layout tags, and slot 5 comes from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mallItemBtn = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[2];
        this.mallItemBtn.setTag(null);
        this.mallItemImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[1];
        this.mallItemImg.setTag(null);
        this.mallItemName = (android.widget.TextView) bindings[3];
        this.mallItemName.setTag(null);
        this.mallItemPrice = (android.widget.TextView) bindings[4];
        this.mallItemPrice.setTag(null);
        this.mallItemStorage = (android.widget.TextView) bindings[5];
        this.mboundView0 = (com.ralvomex.xlibs.widget.md.MaterialRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here 0x2 is the full-invalidation bit, since this binding has only the shop bit
                // 0x1 below it; both later tests use 0x3.
                mDirtyFlags = 0x2L;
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
        // Only id 2, the shop, is accepted; any other id returns false.
        if (2 == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShop(com.ralvomex.mall.model.ShopModel Shop) {
        // Moves the listener in slot 0 to the new shop before storing it, so notifications from
        // the old shop no longer reach this row.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // Only fieldId 0 marks the shop dirty; any other field id returns false.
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
            // The mask is taken and cleared under the lock, so a change flagged mid-bind is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopFollow = null;
        java.lang.String shopGoodsImage = null;
        java.lang.String shopGoodsPrice = null;
        java.lang.String shopGoodsName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null shop every text becomes null and imageLoder receives a null URL.
                if (shop != null) {
                    // read shop.follow
                    shopFollow = shop.getFollow();
                    // read shop.goodsImage
                    shopGoodsImage = shop.getGoodsImage();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                }
        }
        // Same 0x3 mask as the read block, so the values just read are always written in the same
        // pass.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mallItemBtn, shopFollow);
            // The image URL comes from the shop itself, unlike the shop items row, which takes a
            // separate url variable.
            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, shopGoodsImage);
            TextViewBindingAdapter.setText(this.mallItemName, shopGoodsName);
            TextViewBindingAdapter.setText(this.mallItemPrice, shopGoodsPrice);
        }
    }
    public static MallItemShopManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MallItemShopManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for it.
        return (MallItemShopManageBinding)DataBindingUtil.<MallItemShopManageBinding>inflate(inflater, com.ralvomex.mall.R.layout.mall_item_shop_manage, root, attachToRoot, bindingComponent);
    }
    public static MallItemShopManageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MallItemShopManageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds through the tag check below.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.mall_item_shop_manage, null, false), bindingComponent);
    }
    public static MallItemShopManageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MallItemShopManageBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a mismatch throws a RuntimeException naming the
        // tag found.
        if (!"layout/mall_item_shop_manage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MallItemShopManageBinding(bindingComponent, view);
    }
}
