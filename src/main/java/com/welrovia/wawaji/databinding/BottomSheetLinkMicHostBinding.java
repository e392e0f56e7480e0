/*
 * Holds typed references to the views of the link mic host bottom sheet, plus the static methods
 * that produce a binding for it. Three fields, the two indicators and ivVoiceDot, are typed only
 * as View. The tabs are LinearLayouts and their icons are ImageViews. Inflating and binding both
 * pass the bottom_sheet_link_mic_host layout id to ViewDataBinding helpers, which build the
 * concrete subclass; that subclass assigns every final field once through the protected
 * constructor.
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
 * Binding for the bottom_sheet_link_mic_host layout: one final field per view the code uses.
 */
public abstract class BottomSheetLinkMicHostBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnClose;

  /**
   * Typed as plain View, so only View methods such as setVisibility or setBackground are available
   * without a cast.
   */
  @NonNull
  public final android.view.View indicatorApplyList;

  @NonNull
  public final android.view.View indicatorLinkMicList;

  @NonNull
  public final android.widget.ImageView ivTabApplyList;

  @NonNull
  public final android.widget.ImageView ivTabLinkMicList;

  @NonNull
  public final android.view.View ivVoiceDot;

  @NonNull
  public final android.widget.FrameLayout linkMicContentContainer;

  @NonNull
  public final android.widget.LinearLayout tabApplyList;

  @NonNull
  public final android.widget.LinearLayout tabLinkMicList;

  /**
   * Views arrive in field order, already cast by the concrete binding; _localFieldCount reserves
   * observable slots in the base class.
   */
  protected BottomSheetLinkMicHostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      android.view.View indicatorApplyList,
      android.view.View indicatorLinkMicList,
      android.widget.ImageView ivTabApplyList,
      android.widget.ImageView ivTabLinkMicList,
      android.view.View ivVoiceDot,
      android.widget.FrameLayout linkMicContentContainer,
      android.widget.LinearLayout tabApplyList,
      android.widget.LinearLayout tabLinkMicList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.indicatorApplyList = indicatorApplyList;
    this.indicatorLinkMicList = indicatorLinkMicList;
    this.ivTabApplyList = ivTabApplyList;
    this.ivTabLinkMicList = ivTabLinkMicList;
    this.ivVoiceDot = ivVoiceDot;
    this.linkMicContentContainer = linkMicContentContainer;
    this.tabApplyList = tabApplyList;
    this.tabLinkMicList = tabLinkMicList;
  }

  @NonNull
  public static BottomSheetLinkMicHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetLinkMicHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new root is added to the parent or the parent only supplies
    // layout params.
    return ViewDataBinding.<BottomSheetLinkMicHostBinding>inflateInternal(inflater, R.layout.bottom_sheet_link_mic_host, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetLinkMicHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetLinkMicHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent, so the root's layout_ attributes in the XML are dropped.
    return ViewDataBinding.<BottomSheetLinkMicHostBinding>inflateInternal(inflater, R.layout.bottom_sheet_link_mic_host, null, false, component);
  }

  public static BottomSheetLinkMicHostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetLinkMicHostBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the mapper check the view's tag before the concrete binding is built and
    // cast to this type.
    return (BottomSheetLinkMicHostBinding)bind(component, view, R.layout.bottom_sheet_link_mic_host);
  }
}
