/*
 * Binds a shop management row to a ShopModel. setShop stores and observes the shop, sets a dirty
 * bit under a lock and schedules a rebind. executeBindings later takes and clears the bits and
 * fills the button text, image, name and price from the shop. Bit 0x1 marks the shop and 0x2 a
 * full refresh; change notices from the observed shop set 0x1 through onFieldChange.
 */
package com.bs.cloud.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.bs.cloud.R;

public class MallItemShopManageBindingImpl extends MallItemShopManageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // mall_item_storage is found by id into slot 5 and handed to the parent as
        // mallItemStorage; executeBindings never writes it, and its tag is left as it is.
        sViewsWithIds.put(R.id.mall_item_storage, 5);
    }
    // views
    private final com.ralvomex.xlibs.widget.md.MaterialRelativeLayout mboundView0;

    public MallItemShopManageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots, indexes 0 to 5, cover the highest index read, bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MallItemShopManageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the shop.
        super(bindingComponent, root, 1
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[2]
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mallItemBtn.setTag(null);
        this.mallItemImg.setTag(null);
        this.mallItemName.setTag(null);
        this.mallItemPrice.setTag(null);
        this.mboundView0 = (com.ralvomex.xlibs.widget.md.MaterialRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all view fields are assigned because it schedules the pass that writes
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 meets the 0x3 mask, so a full refresh writes all four bound views.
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted; a value that is not a ShopModel throws ClassCastException, and
        // any other id returns false.
        if (2 == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShop(com.ralvomex.mall.model.ShopModel Shop) {
        // Moves slot 0 to the new shop so the old one stops marking this row; a null shop just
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // Only field id 0 sets 0x1; other field ids return false and change nothing.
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
            // Reading and clearing together means a notice during the pass sets new bits and
            // causes another pass.
            mDirtyFlags = 0;
        }
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsImage = null;
        java.lang.String shopGoodsPrice = null;
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopFollow = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null shop all four values stay null, which clears the texts and hands a
                // null url to DataBindingUtils.imageLoder.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsImage
                    shopGoodsImage = shop.getGoodsImage();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                    // read shop.follow
                    shopFollow = shop.getFollow();
                }
        }
        // Example: setShop gives flags 0x1; 0x1 & 0x3 = 1, so all four views are written.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mallItemBtn, shopFollow);
            com.ralvomex.xlibs.utils.DataBindingUtils.imageLoder(this.mallItemImg, shopGoodsImage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mallItemName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mallItemPrice, shopGoodsPrice);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
