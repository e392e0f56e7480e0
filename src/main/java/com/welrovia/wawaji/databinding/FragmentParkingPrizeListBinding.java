/*
 * Declares the data-binding base for the parking prize list layout, holding its RecyclerView and
 * its count TextView. Its static factories delegate to the data-binding runtime. The
 * non-deprecated inflate and bind overloads pass the default binding component from
 * DataBindingUtil to their deprecated counterparts, which take an explicit component.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovia.wawaji.R;

public abstract class FragmentParkingPrizeListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCount;

  /**
   * _localFieldCount is handed to ViewDataBinding, which sizes its observable-field tracking from
   * it.
   */
  protected FragmentParkingPrizeListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvCount = tvCount;
  }

  @NonNull
  public static FragmentParkingPrizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParkingPrizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil and returns the binding for it,
    // typed here as this class.
    return ViewDataBinding.<FragmentParkingPrizeListBinding>inflateInternal(inflater, R.layout.fragment_parking_prize_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentParkingPrizeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParkingPrizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the root is returned detached.
    return ViewDataBinding.<FragmentParkingPrizeListBinding>inflateInternal(inflater, R.layout.fragment_parking_prize_list, null, false, component);
  }

  @NonNull
  public static FragmentParkingPrizeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParkingPrizeListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_parking_prize_list; bind looks up the binding for that
    // layout id, and the result is cast to this type.
    return (FragmentParkingPrizeListBinding)bind(component, view, R.layout.fragment_parking_prize_list);
  }
}
