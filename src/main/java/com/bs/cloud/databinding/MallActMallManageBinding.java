/*
 * Abstract binding for the layout mall_act_mall_manage, with seven view references and one
 * bindable click-listener variable. The subclass implements the listener setter, while getListener
 * only returns the value held in mListener. Inflation and binding go through inflateInternal or
 * bind with this layout id, using either the default component or one passed in.
 */
package com.bs.cloud.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.MyTabLayout;
import com.ralvomex.xlibs.widget.md.MaterialTextView;
import com.bs.cloud.R;

public abstract class MallActMallManageBinding extends ViewDataBinding {
  @NonNull
  public final View defaultIndicator;

  @NonNull
  public final TextView defaultTab;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView filterBtn;

  @NonNull
  public final View mallMask;

  @NonNull
  public final MyTabLayout tab;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Written by the subclass through setListener, and read back by getListener.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Subclasses pass the views already cast from their binding slots, in this parameter order.
   */
  protected MallActMallManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View defaultIndicator, TextView defaultTab, View divider, MaterialTextView filterBtn,
      View mallMask, MyTabLayout tab, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultIndicator = defaultIndicator;
    this.defaultTab = defaultTab;
    this.divider = divider;
    this.filterBtn = filterBtn;
    this.mallMask = mallMask;
    this.tab = tab;
    this.viewpager = viewpager;
  }

  /**
   * The subclass is responsible for storing the value and scheduling a rebind.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public android.view.View.OnClickListener getListener() {
    // Returns null until a listener has been set.
    return mListener;
  }

  @NonNull
  public static MallActMallManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the caller's parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActMallManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only for the parent context and the view is not added
    // to it.
    return ViewDataBinding.<MallActMallManageBinding>inflateInternal(inflater, R.layout.mall_act_mall_manage, root, attachToRoot, component);
  }

  @NonNull
  public static MallActMallManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActMallManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root view itself.
    return ViewDataBinding.<MallActMallManageBinding>inflateInternal(inflater, R.layout.mall_act_mall_manage, null, false, component);
  }

  public static MallActMallManageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MallActMallManageBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or builds the binding for a view already inflated from this layout.
    return (MallActMallManageBinding)bind(component, view, R.layout.mall_act_mall_manage);
  }
}
