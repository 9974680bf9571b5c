/*
 * Binds one order row layout to an OrderModel. Construction maps the inflated views into fields,
 * and setBean stores the model and schedules a rebind. executeBindings then copies the model's
 * company name, amount, button labels, state text and left-button visibility into the views, plus
 * the spec name of the first goods entry. Pending work lives in one long bitmask guarded by the
 * object's lock: 0x1 for a change in the observed first goods entry, 0x2 for the bean, and 0x4 for
 * a full invalidation. bind checks the root view's tag before constructing, and the inflate
 * overloads go either through DataBindingUtil or through that check.
 */
package com.ralvomex.mall.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bs.cloud.R;

public class MallFragmentOrderItemsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that have no bound expression to binding-array slots 7 to 10, so
     * mapBindings can still place them into the array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_img, 7);
        sViewsWithIds.put(R.id.order_shop_name, 8);
        sViewsWithIds.put(R.id.order_shop_price, 9);
        sViewsWithIds.put(R.id.order_shop_num, 10);
    }

    public final com.ralvomex.xlibs.widget.NetImageView orderImg;
    private final android.widget.TextView mboundView4;
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderLeftBtn;
    public final com.ralvomex.xlibs.widget.md.MaterialTextView orderRightBtn;
    public final android.widget.TextView orderShopName;
    public final android.widget.TextView orderShopNum;
    public final android.widget.TextView orderShopPrice;
    public final android.widget.TextView orderState;
    public final android.widget.TextView packageName;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    /**
     * May be null; a null bean leaves every bound text null and hides the left button.
     */
    private com.ralvomex.mall.model.OrderModel mBean;

    /**
     * Starts at -1 with all bits set, so everything counts as pending until the constructor's
     * invalidateAll sets the mask to 0x4.
     */
    private long mDirtyFlags = -1L;

    public MallFragmentOrderItemsBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed local fields: slot 0 is the first goods entry and slot 1 is the bean,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // The array has 11 slots, 0 to 10. Slots 0 to 6 are found through their layout tags, and
        // slots 7 to 10 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings locates bound views by their tags; clearing each tag afterwards leaves it
        // free for other uses.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderImg = (com.ralvomex.xlibs.widget.NetImageView) bindings[7];
        this.orderLeftBtn = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5];
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn = (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[6];
        this.orderRightBtn.setTag(null);
        this.orderShopName = (android.widget.TextView) bindings[8];
        this.orderShopNum = (android.widget.TextView) bindings[10];
        this.orderShopPrice = (android.widget.TextView) bindings[9];
        this.orderState = (android.widget.TextView) bindings[2];
        this.orderState.setTag(null);
        this.packageName = (android.widget.TextView) bindings[3];
        this.packageName.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it later for the same
        // view.
        setRootTag(root);
        // Marks every view dirty and schedules the first bind, so the row shows values without an
        // explicit setBean.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both masks that executeBindings tests (0x7 and 0x6), so a full
                // invalidation refreshes every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the moment any change is flagged until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 5 is the bean, the same id passed to notifyPropertyChanged; any other id is
        // refused by returning false.
        if (5 == variableId) {
            setBean((com.ralvomex.mall.model.OrderModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBean(com.ralvomex.mall.model.OrderModel Bean) {
        // Moves the change listener in slot 1 from the previous bean to this one, so later
        // notifications from the new bean reach onChangeBean.
        updateRegistration(1, Bean);
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x2 lies in both 0x6 and 0x7, so a new bean refreshes the bean-wide views and
            // the goods spec name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        // Only schedules executeBindings; the views change on the next pass, not during this call.
        super.requestRebind();
    }
    public com.ralvomex.mall.model.OrderModel getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the first goods entry, 1 for
        // the bean.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
        // Only fieldId 0 is handled; any other field id returns false and leaves the mask
        // unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 falls only inside the 0x7 test, so a change in the goods entry
                    // refreshes the spec name alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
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
            // The mask is copied and zeroed under the lock, so a change flagged during this pass
            // lands in the fresh mask and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanGoodsGetGoodsSpecName = null;
        java.lang.String beanCompanyName = null;
        java.lang.String beanGetLeftBtn = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
        java.lang.String beanGetOrderAmount = null;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanGetRightBtn = null;
        com.ralvomex.mall.model.OrderModel bean = mBean;
        boolean beanLeftBtnVisible = false;
        com.ralvomex.mall.model.ShopModel beanGoods0 = null;
        java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;

        // Example: after setBean the mask is 0x2. Since 0x2 & 0x7 and 0x2 & 0x6 are both nonzero,
        // the bean getters and the goods path both run. A goods-entry change alone (0x1) runs only
        // the goods path.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                if (bean != null) {
                    // read bean.companyName
                    beanCompanyName = bean.getCompanyName();
                    // read bean.orderAmount
                    beanGetOrderAmount = bean.getOrderAmount();
                    // read bean.rightBtn
                    beanGetRightBtn = bean.getRightBtn();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = bean.getOrderStateTxt();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = bean.getLeftBtnVisible();
                    // read bean.leftBtn
                    beanGetLeftBtn = bean.getLeftBtn();
                }
                if(beanLeftBtnVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

                // read bean.leftBtnVisible ? View.VISIBLE : View.GONE
                beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // The goods path runs for bits 0x1, 0x2 or 0x4, because either a new bean or a
                // change in the observed entry can alter the spec name.
                if (bean != null) {
                    // read bean.goods
                    beanGoods = bean.goods;
                }

                if (beanGoods != null) {
                    // read bean.goods.get(0)
                    beanGoods0 = getFromList(beanGoods, 0);
                }
                // Runs even when beanGoods0 is null, so the listener in slot 0 always follows the
                // entry now shown and is dropped from any entry shown before.
                updateRegistration(0, beanGoods0);


                if (beanGoods0 != null) {
                    // read bean.goods.get(0).goodsSpecName
                    beanGoodsGetGoodsSpecName = beanGoods0.getGoodsSpecName();
                }
        }
        // Runs for bits 0x2 or 0x4 only; a goods-entry change alone skips these six views.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, beanCompanyName);
            TextViewBindingAdapter.setText(this.mboundView4, beanGetOrderAmount);
            TextViewBindingAdapter.setText(this.orderLeftBtn, beanGetLeftBtn);
            // GONE rather than INVISIBLE, so a hidden left button takes no space in the row.
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.orderRightBtn, beanGetRightBtn);
            TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Written under 0x7, so the spec name updates for goods, bean or full changes.
            TextViewBindingAdapter.setText(this.packageName, beanGoodsGetGoodsSpecName);
        }
    }
    public static MallFragmentOrderItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentOrderItemsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates this binding for it.
        return (MallFragmentOrderItemsBinding)DataBindingUtil.<MallFragmentOrderItemsBinding>inflate(inflater, com.ralvomex.mall.R.layout.mall_fragment_order_items, root, attachToRoot, bindingComponent);
    }
    public static MallFragmentOrderItemsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentOrderItemsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a parent, then binds it
        // through the tag check.
        return bind(inflater.inflate(com.ralvomex.mall.R.layout.mall_fragment_order_items, null, false), bindingComponent);
    }
    public static MallFragmentOrderItemsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MallFragmentOrderItemsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout fails here with a
        // RuntimeException naming the tag it has.
        if (!"layout/mall_fragment_order_items_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MallFragmentOrderItemsBinding(bindingComponent, view);
    }
}
