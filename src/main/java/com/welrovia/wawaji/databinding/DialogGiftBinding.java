/*
 * Exposes eight views of dialog_gift as public final fields and provides the static factories for
 * this binding type. The views are four text buttons, an EditText for quantity, a RecyclerView for
 * gifts and two text views. Overloads without a component fetch DataBindingUtil's default
 * component and forward to their deprecated twins. Those twins pass this layout id to
 * inflateInternal to inflate, or to ViewDataBinding.bind for an existing tree.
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
 * Binding for the dialog_gift layout: one final field per view the code uses.
 */
public abstract class DialogGiftBinding extends ViewDataBinding {
  /**
   * Set once in the constructor, like every other view field here.
   */
  @NonNull
  public final android.widget.TextView btnConfirm;

  @NonNull
  public final android.widget.TextView btnRanking;

  @NonNull
  public final android.widget.TextView btnSend100;

  @NonNull
  public final android.widget.TextView btnSend50;

  /**
   * Typed EditText, so callers can read and edit the entered text through this field.
   */
  @NonNull
  public final android.widget.EditText etQuantity;

  /**
   * Typed RecyclerView; callers still have to attach an adapter and layout manager.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvGifts;

  @NonNull
  public final android.widget.TextView tvMyVotes;

  @NonNull
  public final android.widget.TextView tvRanking;

  /**
   * Subclasses pass the eight views in exactly this order, plus the count of observable fields to
   * track.
   */
  protected DialogGiftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnConfirm,
      android.widget.TextView btnRanking,
      android.widget.TextView btnSend100,
      android.widget.TextView btnSend50,
      android.widget.EditText etQuantity,
      androidx.recyclerview.widget.RecyclerView rvGifts,
      android.widget.TextView tvMyVotes,
      android.widget.TextView tvRanking) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnRanking = btnRanking;
    this.btnSend100 = btnSend100;
    this.btnSend50 = btnSend50;
    this.etQuantity = etQuantity;
    this.rvGifts = rvGifts;
    this.tvMyVotes = tvMyVotes;
    this.tvRanking = tvRanking;
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component. When root is null, LayoutInflater ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates dialog_gift and returns the binding for that layout id.
    return ViewDataBinding.<DialogGiftBinding>inflateInternal(inflater, R.layout.dialog_gift, root, attachToRoot, component);
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give an unattached tree with no parent layout params.
    return ViewDataBinding.<DialogGiftBinding>inflateInternal(inflater, R.layout.dialog_gift, null, false, component);
  }

  public static DialogGiftBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGiftBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from dialog_gift.
    return (DialogGiftBinding)bind(component, view, R.layout.dialog_gift);
  }
}
