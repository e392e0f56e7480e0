/*
 * Binds the views of the dialog_timer_guess_time layout to typed final fields so callers avoid
 * repeated id lookups. Both inflate overloads inflate the layout and hand the root to bind. bind
 * looks up sixteen descendants by id in a fixed order, then either builds the binding or throws,
 * naming the first id it could not find. The constructor is private, so instances come only from
 * bind and a binding object never holds a null view. getRoot returns the FrameLayout that bind was
 * given.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class DialogTimerGuessTimeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts whatever root it receives to FrameLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final FrameLayout dialogContent;

  @NonNull
  public final EditText etMinute;

  @NonNull
  public final EditText etSecond;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivDialogBg;

  @NonNull
  public final ImageView ivGuessOptionArrow;

  @NonNull
  public final ImageView ivGuessPass;

  @NonNull
  public final ImageView ivGuessTimeout;

  @NonNull
  public final ImageView ivRuleImageOverlay;

  @NonNull
  public final LinearLayout ruleContainer;

  @NonNull
  public final LinearLayout timeInputContainer;

  @NonNull
  public final TextView tvGuessDescription;

  @NonNull
  public final TextView tvPlayerName;

  @NonNull
  public final TextView tvTip;

  private DialogTimerGuessTimeBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnConfirm, @NonNull FrameLayout dialogContent, @NonNull EditText etMinute,
      @NonNull EditText etSecond, @NonNull ImageView ivAvatar, @NonNull ImageView ivDialogBg,
      @NonNull ImageView ivGuessOptionArrow, @NonNull ImageView ivGuessPass,
      @NonNull ImageView ivGuessTimeout, @NonNull ImageView ivRuleImageOverlay,
      @NonNull LinearLayout ruleContainer, @NonNull LinearLayout timeInputContainer,
      @NonNull TextView tvGuessDescription, @NonNull TextView tvPlayerName,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.dialogContent = dialogContent;
    this.etMinute = etMinute;
    this.etSecond = etSecond;
    this.ivAvatar = ivAvatar;
    this.ivDialogBg = ivDialogBg;
    this.ivGuessOptionArrow = ivGuessOptionArrow;
    this.ivGuessPass = ivGuessPass;
    this.ivGuessTimeout = ivGuessTimeout;
    this.ivRuleImageOverlay = ivRuleImageOverlay;
    this.ruleContainer = ruleContainer;
    this.timeInputContainer = timeInputContainer;
    this.tvGuessDescription = tvGuessDescription;
    this.tvPlayerName = tvPlayerName;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is inflated without parent layout params and left
   * detached.
   */
  @NonNull
  public static DialogTimerGuessTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerGuessTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater uses parent only to build layout params
    // and returns the inflated view itself rather than the parent; attaching, when asked, is done
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_timer_guess_time, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerGuessTimeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump past the return to the throw, with id still
    // holding the id that failed.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById searches only the root's descendants, so an id set on the root itself
      // would not be found.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.dialogContent;
      FrameLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.etMinute;
      EditText etMinute = ViewBindings.findChildViewById(rootView, id);
      if (etMinute == null) {
        break missingId;
      }

      id = R.id.etSecond;
      EditText etSecond = ViewBindings.findChildViewById(rootView, id);
      if (etSecond == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivDialogBg;
      ImageView ivDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogBg == null) {
        break missingId;
      }

      id = R.id.ivGuessOptionArrow;
      ImageView ivGuessOptionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGuessOptionArrow == null) {
        break missingId;
      }

      id = R.id.ivGuessPass;
      ImageView ivGuessPass = ViewBindings.findChildViewById(rootView, id);
      if (ivGuessPass == null) {
        break missingId;
      }

      id = R.id.ivGuessTimeout;
      ImageView ivGuessTimeout = ViewBindings.findChildViewById(rootView, id);
      if (ivGuessTimeout == null) {
        break missingId;
      }

      id = R.id.ivRuleImageOverlay;
      ImageView ivRuleImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleImageOverlay == null) {
        break missingId;
      }

      id = R.id.ruleContainer;
      LinearLayout ruleContainer = ViewBindings.findChildViewById(rootView, id);
      if (ruleContainer == null) {
        break missingId;
      }

      id = R.id.timeInputContainer;
      LinearLayout timeInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeInputContainer == null) {
        break missingId;
      }

      id = R.id.tvGuessDescription;
      TextView tvGuessDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGuessDescription == null) {
        break missingId;
      }

      id = R.id.tvPlayerName;
      TextView tvPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerName == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new DialogTimerGuessTimeBinding((FrameLayout) rootView, btnClose, btnConfirm,
          dialogContent, etMinute, etSecond, ivAvatar, ivDialogBg, ivGuessOptionArrow, ivGuessPass,
          ivGuessTimeout, ivRuleImageOverlay, ruleContainer, timeInputContainer, tvGuessDescription,
          tvPlayerName, tvTip);
    }
    // Turns the numeric id back into its resource name for the message; for example, a layout
    // lacking both etMinute and etSecond breaks at the etMinute lookup, so only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a half-bound object is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
