/*
 * Declares the six view fields of the R.layout.item_gift row for a data-binding class, along with
 * static factories that inflate or bind that layout through ViewDataBinding. Each public overload
 * without a component argument fills in DataBindingUtil.getDefaultComponent() and forwards to the
 * deprecated overload that takes one, and that overload hands the layout id to the library.
 * Because the class is abstract, every instance is a subclass, such as ItemGiftBindingImpl, that
 * supplies the views to the constructor.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ItemGiftBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final LinearLayout selectItem;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftPrice;

  @NonNull
  public final TextView tvGiftPrice1;

  @NonNull
  public final TextView tvSelected;

  /**
   * Protected so only subclasses build it; the views are stored as given, with no null checks like
   * those a ViewBinding bind performs.
   */
  protected ItemGiftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivGift, LinearLayout selectItem, TextView tvGiftName, TextView tvGiftPrice,
      TextView tvGiftPrice1, TextView tvSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivGift = ivGift;
    this.selectItem = selectItem;
    this.tvGiftName = tvGiftName;
    this.tvGiftPrice = tvGiftPrice;
    this.tvGiftPrice1 = tvGiftPrice1;
    this.tvSelected = tvSelected;
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_gift, attaching it to root only when attachToRoot is
    // true, and returns the binding for the new tree, typed by the explicit type argument.
    return ViewDataBinding.<ItemGiftBinding>inflateInternal(inflater, R.layout.item_gift, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGiftBinding>inflateInternal(inflater, R.layout.item_gift, null, false, component);
  }

  public static ItemGiftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGiftBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind(component, view, layoutId), not this class's
    // own (View, Object) overload, and casts its result.
    return (ItemGiftBinding)bind(component, view, R.layout.item_gift);
  }
}
