/*
 * Declares the data-binding type for view_all_room_parking_activity and exposes ten child views as
 * public final fields, which a subclass fills through the protected constructor. Every inflate and
 * bind overload ends in ViewDataBinding with this layout's id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so the two kinds differ only in which
 * component is used. ViewAllRoomParkingActivityBindingImpl extends this class and supplies the
 * views from its bindings array.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ViewAllRoomParkingActivityBinding extends ViewDataBinding {
  /**
   * The nested ConstraintLayout with id activityEntry, separate from the binding's root. The
   * subclass takes it from slot 1 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout activityEntry;

  /**
   * detailPanel comes from slot 6. The four detail views that follow are taken from slots 7 to 10.
   */
  @NonNull
  public final LinearLayout detailPanel;

  @NonNull
  public final ImageView ivLargeCar;

  @NonNull
  public final ImageView ivLargeDetailTitle;

  @NonNull
  public final ImageView ivSmallCar;

  @NonNull
  public final ImageView ivSmallDetailTitle;

  @NonNull
  public final TextView tvLargeDetail;

  @NonNull
  public final TextView tvLargeProgress;

  @NonNull
  public final TextView tvSmallDetail;

  @NonNull
  public final TextView tvSmallProgress;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding tracks; the subclass
   * passes 0. The ten views are stored exactly as given, with no null check here.
   */
  protected ViewAllRoomParkingActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout activityEntry, LinearLayout detailPanel,
      ImageView ivLargeCar, ImageView ivLargeDetailTitle, ImageView ivSmallCar,
      ImageView ivSmallDetailTitle, TextView tvLargeDetail, TextView tvLargeProgress,
      TextView tvSmallDetail, TextView tvSmallProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityEntry = activityEntry;
    this.detailPanel = detailPanel;
    this.ivLargeCar = ivLargeCar;
    this.ivLargeDetailTitle = ivLargeDetailTitle;
    this.ivSmallCar = ivSmallCar;
    this.ivSmallDetailTitle = ivSmallDetailTitle;
    this.tvLargeDetail = tvLargeDetail;
    this.tvLargeProgress = tvLargeProgress;
    this.tvSmallDetail = tvSmallDetail;
    this.tvSmallProgress = tvSmallProgress;
  }

  @NonNull
  public static ViewAllRoomParkingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAllRoomParkingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. When attachToRoot is true, the
    // new view is also added to root, so root must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_all_room_parking_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAllRoomParkingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAllRoomParkingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned binding's root is detached and has no parent
    // layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_all_room_parking_activity, null, false, component);
  }

  /**
   * Expects a view already inflated from view_all_room_parking_activity and maps it using the
   * default component.
   */
  public static ViewAllRoomParkingActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAllRoomParkingActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding for the given layout id. The result is
    // cast to this abstract type.
    return (ViewAllRoomParkingActivityBinding)bind(component, view, R.layout.view_all_room_parking_activity);
  }
}
