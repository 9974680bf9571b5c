/*
 * Binds an order list row to an OrderModel. setBean stores the order, observes it and schedules a
 * rebind; executeBindings later copies the company name, amount, state text, button labels and
 * left-button visibility into the row, plus the spec name of the first goods item into
 * packageName. Change notices arrive through onFieldChange and only set bits in mDirtyFlags under
 * a lock. executeBindings takes and clears those bits in one step and uses them to decide which
 * views to touch. Bit 0x1 marks the first goods item, 0x2 the order, and 0x4 a full refresh.
 */
package com.bs.cloud.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.bs.cloud.R;

public class MallFragmentOrderItemsBindingImpl extends MallFragmentOrderItemsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the four listed view ids to slots 7 to 10 so mapBindings finds those views by id;
     * mapBindings fills the lower slots from the root view itself.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_img, 7);
        sViewsWithIds.put(R.id.order_shop_name, 8);
        sViewsWithIds.put(R.id.order_shop_price, 9);
        sViewsWithIds.put(R.id.order_shop_num, 10);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView4;

    public MallFragmentOrderItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Eleven slots, indexes 0 to 10, cover the highest index this class reads, bindings[10].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private MallFragmentOrderItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves two observable slots: 0 for the first goods item and 1 for the
        // order itself.
        super(bindingComponent, root, 2
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[7]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on each bound view after mapping; setRootTag below then links the root
        // view to this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn.setTag(null);
        this.orderState.setTag(null);
        this.packageName.setTag(null);
        setRootTag(root);
        // Called last, after every view field is assigned, because it schedules executeBindings,
        // which writes to those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits, which also overwrites the all-ones initial
                // value during construction; 0x4 alone meets both masks executeBindings tests (0x6
                // and 0x7), so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including before the first executeBindings pass has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted and is cast to OrderModel, so a value of another type throws
        // ClassCastException; any other id returns false without changing state.
        if (5 == variableId) {
            setBean((com.ralvomex.mall.model.OrderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(com.ralvomex.mall.model.OrderModel Bean) {
        // Moves observation in slot 1 to the new order, so changes on the old one stop marking
        // this row dirty; a null order just drops the observer.
        updateRegistration(1, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        // Only schedules the rebind; the views change when executeBindings runs, not here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the first goods item and slot 1 the order, matching the updateRegistration
        // calls; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
        // Only field id 0 marks the row; a notice for any other field id returns false and leaves
        // the flags as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
        // As for the goods item, but sets 0x2, which refreshes every order view as well as
        // packageName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a notice that arrives during the rest of
            // this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanCompanyName = null;
        com.ralvomex.mall.model.OrderModel Bean = mBean;
        java.lang.String beanOrderAmount = null;
        java.lang.String beanGoodsGoodsSpecName = null;
        java.lang.String beanRightBtn = null;
        java.lang.String beanOrderStateTxt = null;
        boolean beanLeftBtnVisible = false;
        int beanLeftBtnVisibility = 0;
        com.ralvomex.mall.model.ShopModel beanGoods0 = null;
        java.lang.String beanLeftBtn = null;
        java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;

        // 0x7 is true for any set bit, so the first goods item is re-read on every pass.
        if ((dirtyFlags & 0x7L) != 0) {

            // 0x6 covers an order change or a full refresh; a change to the goods item alone skips
            // these reads, e.g. flags 0x1 give 0x1 & 0x6 = 0.
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null order every string stays null and leftBtnVisible stays false, so the
                // texts are cleared and the left button gets 8 and is hidden.
                if (Bean != null) {
                    // read bean.companyName
                    beanCompanyName = Bean.getCompanyName();
                    // read bean.orderAmount
                    beanOrderAmount = Bean.getOrderAmount();
                    // read bean.rightBtn
                    beanRightBtn = Bean.getRightBtn();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = Bean.getOrderStateTxt();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = Bean.getLeftBtnVisible();
                    // read bean.leftBtn
                    beanLeftBtn = Bean.getLeftBtn();
                }

                if((dirtyFlags & 0x6L) != 0) {
                    if(beanLeftBtnVisible) {
                            dirtyFlags |= 0x10L;
                    }
                        else {
                            dirtyFlags |= 0x8L;
                        }
                }

                    // read bean.leftBtnVisible ? View.VISIBLE : View.GONE
                    beanLeftBtnVisibility = beanLeftBtnVisible ? 0 : 8;
            }

            // goods is read as a field, not through a getter.
            if (Bean != null) {
                // read bean.goods
                beanGoods = Bean.goods;
            }

            // getFromList also returns null for an empty list, so packageName is then cleared and
            // the slot-0 observer removed.
            if (beanGoods != null) {
                // read bean.goods.get(0)
                beanGoods0 = getFromList(beanGoods, 0);
            }
            // Re-registered on every pass because the first item can be a different object after
            // the order or its list changes; a null item drops the observer.
            updateRegistration(0, beanGoods0);

                if (beanGoods0 != null) {
                    // read bean.goods.get(0).goodsSpecName
                    beanGoodsGoodsSpecName = beanGoods0.getGoodsSpecName();
                }
        }

        // Example: setBean gives flags 0x2; 0x2 & 0x6 = 2, so these six writes run, and 0x2 & 0x7
        // = 2 also updates packageName.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, beanCompanyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, beanOrderAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any bit, so a change to the first goods item alone (0x1) updates only this
            // view.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoodsGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
