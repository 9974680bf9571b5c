/*
 * Maps a layout resource id to the data-binding class for a view inflated from that layout. For
 * most layouts it first checks the root view's tag and then builds the matching BindingImpl. The
 * order-items layout is bound through MallFragmentOrderItemsBinding.bind instead. Any unknown
 * layout id yields null rather than an exception.
 */
package com.bs.cloud;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.bs.cloud.databinding.MallActAddNewGoodsAddressBindingImpl;
import com.bs.cloud.databinding.MallActCheckGoodsRecommendBindingImpl;
import com.bs.cloud.databinding.MallActMallManageBindingImpl;
import com.bs.cloud.databinding.MallFragmentShopItemsBindingImpl;
import com.bs.cloud.databinding.MallItemShopManageBindingImpl;
import com.ralvomex.mall.databinding.MallFragmentOrderItemsBinding;

/**
 * Makes the binding class of each data-binding layout for its inflated root view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.mall_act_add_new_goods_address) {
            checkTag(view, "mall_act_add_new_goods_address");
            return new MallActAddNewGoodsAddressBindingImpl(component, view);
        }
        if (layoutId == R.layout.mall_act_check_goods_recommend) {
            checkTag(view, "mall_act_check_goods_recommend");
            return new MallActCheckGoodsRecommendBindingImpl(component, view);
        }
        if (layoutId == R.layout.mall_act_mall_manage) {
            checkTag(view, "mall_act_mall_manage");
            return new MallActMallManageBindingImpl(component, view);
        }
        if (layoutId == R.layout.mall_fragment_order_items) {
            // the older concrete class checks the tag itself
            return MallFragmentOrderItemsBinding.bind(view, component);
        }
        if (layoutId == R.layout.mall_fragment_shop_items) {
            checkTag(view, "mall_fragment_shop_items");
            return new MallFragmentShopItemsBindingImpl(component, view);
        }
        if (layoutId == R.layout.mall_item_shop_manage) {
            checkTag(view, "mall_item_shop_manage");
            return new MallItemShopManageBindingImpl(component, view);
        }
        return null;
    }

    /**
     * Example: for "mall_act_mall_manage" the tag must equal "layout/mall_act_mall_manage_0". A
     * null or different tag throws IllegalArgumentException that names the layout and the tag
     * received.
     */
    private static void checkTag(View view, String layoutName) {
        Object tag = view.getTag();
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
    }
}
