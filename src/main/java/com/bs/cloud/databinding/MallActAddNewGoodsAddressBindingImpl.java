/*
 * Data-binding implementation for the add-address form. It copies a GoodsAddressModel's name,
 * mobile, area and address into four text fields and puts the click variable on the area field.
 * Calls to setBean or setClick, and changes to the observed name, mobile and area fields, each set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes a snapshot of the bits,
 * clears them, and refreshes only the views whose masks match. The observable fields are
 * registered under local ids 0 to 2, and onFieldChange routes them back by those ids.
 */
package com.bs.cloud.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bs.cloud.R;

public class MallActAddNewGoodsAddressBindingImpl extends MallActAddNewGoodsAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These slots hold views that have ids but no expressions. Slot 0 (the root) and slots 1
        // to 4 (the four address fields) are filled by mapBindings from their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.temp, 5);
        sViewsWithIds.put(R.id.goods_address_set_default, 6);
        sViewsWithIds.put(R.id.default_address, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MallActAddNewGoodsAddressBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MallActAddNewGoodsAddressBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields (name, mobile, area), matching the three cases
        // in onFieldChange. The casts hand slots to the superclass in its field order.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[4]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[2]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[1]
            , (com.ralvomex.xlibs.widget.ShSwitchView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Binding tags are cleared once the views have been mapped.
        this.addGoodsAddressArea.setTag(null);
        this.addGoodsAddressDetail.setTag(null);
        this.addGoodsAddressMobile.setTag(null);
        this.addGoodsAddressName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 appears in every mask used in executeBindings, so this single bit
                // forces every branch to run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with all bits set, so this reports pending work before the first
            // binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 5 and 4 are the same ones the setters pass to notifyPropertyChanged. Any other
        // id returns false and leaves the object unchanged.
        if (5 == variableId) {
            setBean((com.ralvomex.mall.model.GoodsAddressModel) variable);
        }
        else if (4 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable com.ralvomex.mall.model.GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x8 is in the masks 0x29, 0x2a, 0x28 and 0x2c, so a new bean refreshes all four
            // texts but not the click listener (mask 0x30).
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x10 is only in mask 0x30, so a new listener reassigns the area click handler
            // without touching any text.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeBeanMobile((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeBeanArea((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanName(android.databinding.ObservableField<java.lang.String> beanName, int fieldId) {
        // ObservableField reports fieldId 0 when its value is set. Other ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanMobile(android.databinding.ObservableField<java.lang.String> beanMobile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanArea(android.databinding.ObservableField<java.lang.String> beanArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            // The snapshot is taken and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass and is not lost.
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.GoodsAddressModel Bean = mBean;
        android.view.View.OnClickListener Click = mClick;
        java.lang.String beanNameGet = null;
        java.lang.String beanMobileGet = null;
        java.lang.String beanAreaGet = null;
        java.lang.String beanAddress = null;

        // 0x2f covers the three field bits, the bean bit and the full-invalidate bit, so the click
        // bit alone skips every bean read.
        if ((dirtyFlags & 0x2fL) != 0) {


                // For example, setting only bean.name raises 0x1, which matches 0x29 here but not
                // 0x2a or 0x2c, so only the name is re-read and re-set.
                if ((dirtyFlags & 0x29L) != 0) {
                        // read bean.name
                        android.databinding.ObservableField<java.lang.String> beanName = (Bean != null) ? Bean.name : null;
                        // This swaps the observer at local id 0 to the current bean's field, so a
                        // later change to it comes back through onChangeBeanName.
                        updateRegistration(0, beanName);
                        // read bean.name.get()
                        beanNameGet = (beanName != null) ? beanName.get() : null;
                }
                if ((dirtyFlags & 0x2aL) != 0) {
                        // read bean.mobile
                        android.databinding.ObservableField<java.lang.String> beanMobile = (Bean != null) ? Bean.mobile : null;
                        updateRegistration(1, beanMobile);
                        // read bean.mobile.get()
                        beanMobileGet = (beanMobile != null) ? beanMobile.get() : null;
                }
                // address is read as a plain value with no registration and no bit of its own, so
                // it is refreshed only on setBean or a full invalidate.
                if ((dirtyFlags & 0x28L) != 0) {
                        // read bean.address
                        beanAddress = (Bean != null) ? Bean.address : null;
                }
                if ((dirtyFlags & 0x2cL) != 0) {
                        // read bean.area
                        android.databinding.ObservableField<java.lang.String> beanArea = (Bean != null) ? Bean.area : null;
                        updateRegistration(2, beanArea);
                        // read bean.area.get()
                        beanAreaGet = (beanArea != null) ? beanArea.get() : null;
                }
        }
        // Runs for a new click listener or a full invalidate. A null listener is passed through as
        // well.
        if ((dirtyFlags & 0x30L) != 0) {

            this.addGoodsAddressArea.setOnClickListener(Click);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            // With no bean, or no area field, the value is null and that null is passed to
            // setText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressArea, beanAreaGet);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressDetail, beanAddress);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressName, beanNameGet);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean.name
        flag 1 (0x2L): bean.mobile
        flag 2 (0x4L): bean.area
        flag 3 (0x8L): bean
        flag 4 (0x10L): click
        flag 5 (0x20L): null
    flag mapping end*/
}
