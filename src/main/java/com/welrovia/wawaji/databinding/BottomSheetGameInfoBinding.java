/*
 * Holds typed references to the views of the game info bottom sheet, plus the static methods that
 * produce a binding for it. Three of the references are bindings for included page layouts rather
 * than views. Inflating and binding both pass the bottom_sheet_game_info layout id to
 * ViewDataBinding helpers, which build the concrete subclass. That subclass hands every view and
 * page binding to the protected constructor, which assigns each final field once. Code that uses a
 * page reaches its views through the nested binding, not directly from this class.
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
 * Binding for the bottom_sheet_game_info layout: one final field per view the code uses.
 */
public abstract class BottomSheetGameInfoBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.LinearLayout btnGameRules;

  @NonNull
  public final android.widget.LinearLayout btnLuckyList;

  @NonNull
  public final android.widget.LinearLayout btnUserNotice;

  @NonNull
  public final android.widget.FrameLayout contentContainer;

  @NonNull
  public final android.widget.ImageView gameUserKnow;

  @NonNull
  public final android.widget.ImageView ivGameRules;

  @NonNull
  public final android.widget.ImageView ivGameTop;

  @NonNull
  public final android.widget.ImageView ivIndicator;

  @NonNull
  public final android.widget.ImageView ivIndicator1;

  @NonNull
  public final android.widget.ImageView ivIndicator2;

  /**
   * A binding of an included layout, not a view; its own fields give access to that page's views.
   */
  @NonNull
  public final com.welrovia.wawaji.databinding.ItemGameRulesPageBinding viewGameRules;

  @NonNull
  public final com.welrovia.wawaji.databinding.ItemLuckyListPageBinding viewLuckyList;

  @NonNull
  public final com.welrovia.wawaji.databinding.ItemUserNoticePageBinding viewUserNotice;

  /**
   * The final three parameters are page bindings that the concrete class builds from the included
   * roots; the rest are views, in field order.
   */
  protected BottomSheetGameInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.LinearLayout btnGameRules,
      android.widget.LinearLayout btnLuckyList,
      android.widget.LinearLayout btnUserNotice,
      android.widget.FrameLayout contentContainer,
      android.widget.ImageView gameUserKnow,
      android.widget.ImageView ivGameRules,
      android.widget.ImageView ivGameTop,
      android.widget.ImageView ivIndicator,
      android.widget.ImageView ivIndicator1,
      android.widget.ImageView ivIndicator2,
      com.welrovia.wawaji.databinding.ItemGameRulesPageBinding viewGameRules,
      com.welrovia.wawaji.databinding.ItemLuckyListPageBinding viewLuckyList,
      com.welrovia.wawaji.databinding.ItemUserNoticePageBinding viewUserNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnGameRules = btnGameRules;
    this.btnLuckyList = btnLuckyList;
    this.btnUserNotice = btnUserNotice;
    this.contentContainer = contentContainer;
    this.gameUserKnow = gameUserKnow;
    this.ivGameRules = ivGameRules;
    this.ivGameTop = ivGameTop;
    this.ivIndicator = ivIndicator;
    this.ivIndicator1 = ivIndicator1;
    this.ivIndicator2 = ivIndicator2;
    this.viewGameRules = viewGameRules;
    this.viewLuckyList = viewLuckyList;
    this.viewUserNotice = viewUserNotice;
  }

  @NonNull
  public static BottomSheetGameInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form, using the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetGameInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the sheet's root to the given parent; false uses the parent only for
    // layout params.
    return ViewDataBinding.<BottomSheetGameInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_game_info, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetGameInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetGameInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent, so the root's layout_ attributes in the XML are dropped.
    return ViewDataBinding.<BottomSheetGameInfoBinding>inflateInternal(inflater, R.layout.bottom_sheet_game_info, null, false, component);
  }

  public static BottomSheetGameInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetGameInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the mapper can check the view's tag and create the matching concrete
    // binding.
    return (BottomSheetGameInfoBinding)bind(component, view, R.layout.bottom_sheet_game_info);
  }
}
