/*
 * Declares typed, non-null references to the views of the dialog_layout_viewer layout, plus static
 * factories that either inflate that layout or wrap a root that is already inflated. The protected
 * constructor sets the view fields once, from views that a subclass such as
 * DialogLayoutViewerBindingImpl has already found. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_layout_viewer. The non-deprecated
 * overloads fill in DataBindingUtil.getDefaultComponent(), and the deprecated ones take the
 * component as an argument.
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
 * Binding for the dialog_layout_viewer layout: one final field per view the code uses.
 */
public abstract class DialogLayoutViewerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnClose;

  @NonNull
  public final android.widget.TextView btnConfirmSelection1;

  @NonNull
  public final android.widget.TextView btnScratchCard;

  @NonNull
  public final android.widget.LinearLayout layoutButtons;

  @NonNull
  public final android.widget.TextView nextBtn;

  @NonNull
  public final android.widget.TextView previousBtn;

  /**
   * This is the layout's root view. The Impl fills it from slot 0 of its bindings array rather
   * than looking it up by id.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView tabPrizePool;

  @NonNull
  public final android.widget.LinearLayout tabVersion;

  @NonNull
  public final android.widget.TextView tabVersionText;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * Stores each view passed in, in parameter order. _localFieldCount goes to ViewDataBinding as
   * the number of observed fields, and the Impl passes 0.
   */
  protected DialogLayoutViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      android.widget.TextView btnConfirmSelection1,
      android.widget.TextView btnScratchCard,
      android.widget.LinearLayout layoutButtons,
      android.widget.TextView nextBtn,
      android.widget.TextView previousBtn,
      android.widget.LinearLayout rootView,
      android.widget.TextView tabPrizePool,
      android.widget.LinearLayout tabVersion,
      android.widget.TextView tabVersionText,
      androidx.viewpager2.widget.ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnConfirmSelection1 = btnConfirmSelection1;
    this.btnScratchCard = btnScratchCard;
    this.layoutButtons = layoutButtons;
    this.nextBtn = nextBtn;
    this.previousBtn = previousBtn;
    this.rootView = rootView;
    this.tabPrizePool = tabPrizePool;
    this.tabVersion = tabVersion;
    this.tabVersionText = tabVersionText;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogLayoutViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless the app has installed one through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLayoutViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout params for the new view.
    return ViewDataBinding.<DialogLayoutViewerBinding>inflateInternal(inflater, R.layout.dialog_layout_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLayoutViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // This variant has no parent and uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogLayoutViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Because the parent is null and attachToRoot is false, the view comes back detached and its
    // XML root layout params have no parent to resolve against.
    return ViewDataBinding.<DialogLayoutViewerBinding>inflateInternal(inflater, R.layout.dialog_layout_viewer, null, false, component);
  }

  public static DialogLayoutViewerBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating one. The view must be the root of a
    // dialog_layout_viewer inflation so the binding layer can match it to this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLayoutViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on bind returning the binding registered for R.layout.dialog_layout_viewer.
    return (DialogLayoutViewerBinding)bind(component, view, R.layout.dialog_layout_viewer);
  }
}
