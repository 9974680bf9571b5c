/*
 * Abstract binding for the layout mall_act_check_goods_recommend. It exposes six view references
 * that are fixed at construction. Its static inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or bind with that layout id. The deprecated overloads take an
 * explicit component, and the others pass DataBindingUtil.getDefaultComponent().
 */
package com.bs.cloud.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerRemoveItemView;
import com.bs.cloud.R;

public abstract class MallActCheckGoodsRecommendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAll;

  @NonNull
  public final LinearLayout linearBottom;

  @NonNull
  public final PullToRefreshRecyclerRemoveItemView recyclerview;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSumPrice;

  @NonNull
  public final TextView tvTip;

  /**
   * Subclasses pass views they have already cast from the binding slots. _localFieldCount is the
   * number of observable fields the binding tracks.
   */
  protected MallActCheckGoodsRecommendBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAll, LinearLayout linearBottom,
      PullToRefreshRecyclerRemoveItemView recyclerview, TextView tvAdd, TextView tvSumPrice,
      TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAll = imageAll;
    this.linearBottom = linearBottom;
    this.recyclerview = recyclerview;
    this.tvAdd = tvAdd;
    this.tvSumPrice = tvSumPrice;
    this.tvTip = tvTip;
  }

  @NonNull
  public static MallActCheckGoodsRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and keeps the caller's parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActCheckGoodsRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only as the parent context and the view is not added
    // to it.
    return ViewDataBinding.<MallActCheckGoodsRecommendBinding>inflateInternal(inflater, R.layout.mall_act_check_goods_recommend, root, attachToRoot, component);
  }

  @NonNull
  public static MallActCheckGoodsRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MallActCheckGoodsRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<MallActCheckGoodsRecommendBinding>inflateInternal(inflater, R.layout.mall_act_check_goods_recommend, null, false, component);
  }

  public static MallActCheckGoodsRecommendBinding bind(@NonNull View view) {
    // Binds to a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MallActCheckGoodsRecommendBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or builds the binding for a view inflated from this same layout id.
    return (MallActCheckGoodsRecommendBinding)bind(component, view, R.layout.mall_act_check_goods_recommend);
  }
}
