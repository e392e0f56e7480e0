/*
 * Holds typed references to six id'd views of the fragment_parking_spot_list layout: four
 * TextViews, a LinearLayout and a RecyclerView. It also offers static factories that build a
 * binding either by inflating that layout or by attaching to a root view that is already inflated.
 * Every factory ends in a ViewDataBinding helper keyed by R.layout.fragment_parking_spot_list, and
 * that helper creates the concrete subclass. The view fields are final and set once in the
 * constructor, so they stay fixed for the life of the binding.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Binding for the fragment_parking_spot_list layout: one final field per view the code uses.
 */
public abstract class FragmentParkingSpotListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnConfirmSelection1;

  @NonNull
  public final android.widget.TextView btnScratchCard;

  @NonNull
  public final android.widget.LinearLayout layoutButtons;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvParkingNum;

  @NonNull
  public final android.widget.TextView tvParkingPeopleNum;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the concrete
   * subclass passes 0. Each view argument arrives already cast from the mapped view array, in the
   * order the fields are declared.
   */
  protected FragmentParkingSpotListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnConfirmSelection1,
      android.widget.TextView btnScratchCard,
      android.widget.LinearLayout layoutButtons,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.TextView tvParkingNum,
      android.widget.TextView tvParkingPeopleNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmSelection1 = btnConfirmSelection1;
    this.btnScratchCard = btnScratchCard;
    this.layoutButtons = layoutButtons;
    this.recyclerView = recyclerView;
    this.tvParkingNum = tvParkingNum;
    this.tvParkingPeopleNum = tvParkingPeopleNum;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is false, root only supplies layout
   * parameters and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentParkingSpotListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentParkingSpotListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentParkingSpotListBinding>inflateInternal(inflater, R.layout.fragment_parking_spot_list, root, attachToRoot, component);
  }

  /**
   * Behaves like the three-argument form called with a null parent and no attachment.
   */
  @NonNull
  public static FragmentParkingSpotListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentParkingSpotListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentParkingSpotListBinding>inflateInternal(inflater, R.layout.fragment_parking_spot_list, null, false, component);
  }

  /**
   * The view is expected to be the root of a fragment_parking_spot_list inflation, and the lookup
   * result is cast to this type.
   */
  public static FragmentParkingSpotListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentParkingSpotListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentParkingSpotListBinding)bind(component, view, R.layout.fragment_parking_spot_list);
  }
}
