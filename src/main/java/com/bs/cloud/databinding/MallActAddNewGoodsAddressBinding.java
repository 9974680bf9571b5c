/*
 * Abstract data-binding class for the add-new-goods-address layout: it holds the seven views
 * looked up from that layout and the bean and click variables. Callers get instances through the
 * static inflate and bind methods, which hand this layout's resource id to ViewDataBinding; the
 * object returned is the implementing subclass. getBean and getClick just return mBean and mClick,
 * which stay null until something assigns them.
 */
package com.bs.cloud.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.ShSwitchView;
import com.bs.cloud.R;

/**
 * Binding for mall_act_add_new_goods_address. It exposes seven views and the bean and click
 * variables; the implementation applies the data.
 */
public abstract class MallActAddNewGoodsAddressBinding extends ViewDataBinding {
  @NonNull
  public final TextView addGoodsAddressArea;

  @NonNull
  public final DeleteEditText addGoodsAddressDetail;

  @NonNull
  public final DeleteEditText addGoodsAddressMobile;

  @NonNull
  public final DeleteEditText addGoodsAddressName;

  @NonNull
  public final ShSwitchView defaultAddress;

  @NonNull
  public final LinearLayout goodsAddressSetDefault;

  @NonNull
  public final TextView temp;

  @Bindable
  protected GoodsAddressModel mBean;

  @Bindable
  protected View.OnClickListener mClick;

  /**
   * Protected constructor for the implementing subclass: each view argument is stored in the
   * matching final field, and _localFieldCount is passed on to ViewDataBinding.
   */
  protected MallActAddNewGoodsAddressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addGoodsAddressArea, DeleteEditText addGoodsAddressDetail,
      DeleteEditText addGoodsAddressMobile, DeleteEditText addGoodsAddressName,
      ShSwitchView defaultAddress, LinearLayout goodsAddressSetDefault, TextView temp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addGoodsAddressArea = addGoodsAddressArea;
    this.addGoodsAddressDetail = addGoodsAddressDetail;
    this.addGoodsAddressMobile = addGoodsAddressMobile;
    this.addGoodsAddressName = addGoodsAddressName;
    this.defaultAddress = defaultAddress;
    this.goodsAddressSetDefault = goodsAddressSetDefault;
    this.temp = temp;
  }

  /**
   * Abstract because setting a variable must also schedule a rebind, as
   * MallActMallManageBindingImpl.setListener does with its dirty flag and requestRebind.
   */
  public abstract void setBean(@Nullable GoodsAddressModel bean);

  @Nullable
  public GoodsAddressModel getBean() {
    return mBean;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  /**
   * Uses the default binding component; when attachToRoot is true, the new view is added to root.
   */
  @NonNull
  public static MallActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MallActAddNewGoodsAddressBinding>inflateInternal(inflater, R.layout.mall_act_add_new_goods_address, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params from a parent are
   * not applied and the caller must place getRoot() itself.
   */
  @NonNull
  public static MallActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MallActAddNewGoodsAddressBinding>inflateInternal(inflater, R.layout.mall_act_add_new_goods_address, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static MallActAddNewGoodsAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MallActAddNewGoodsAddressBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MallActAddNewGoodsAddressBinding)bind(component, view, R.layout.mall_act_add_new_goods_address);
  }
}
