/*
 * Binds the mini PK layout to typed view fields. The inflate overloads inflate
 * R.layout.view_pk_layout_mini and hand its root to bind. bind finds nine child views by id and
 * stores them, with the root, in one holder whose fields never change. bind is also the entry
 * point for a view inflated elsewhere. It throws a NullPointerException naming the first id it
 * cannot find, so a caller gets either every field set or no instance at all.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ViewPkLayoutMiniBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final FrameLayout ivResult;

  @NonNull
  public final ImageView ivResultImg;

  @NonNull
  public final ImageView ivResultImgBtn;

  @NonNull
  public final TextView ivRootLayout;

  @NonNull
  public final LinearLayout llRootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvConfirm;

  private ViewPkLayoutMiniBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnConfirm,
      @NonNull ImageView ivClose, @NonNull FrameLayout ivResult, @NonNull ImageView ivResultImg,
      @NonNull ImageView ivResultImgBtn, @NonNull TextView ivRootLayout,
      @NonNull LinearLayout llRootLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.ivResult = ivResult;
    this.ivResultImg = ivResultImg;
    this.ivResultImgBtn = ivResultImgBtn;
    this.ivRootLayout = ivRootLayout;
    this.llRootLayout = llRootLayout;
    this.recyclerView = recyclerView;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPkLayoutMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPkLayoutMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root can take layout params from it. Attaching is done by hand
    // below, so bind always gets the layout root and not the parent that LayoutInflater returns
    // when attachToRoot is true.
    View root = inflater.inflate(R.layout.view_pk_layout_mini, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPkLayoutMiniBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds its resource id for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, so the checks run in
    // the listed order and stop at the first gap.
    missingId: {
      id = R.id.btn_confirm;
      // findChildViewById searches the root's descendants. If a view with this id exists but has
      // another type, the assignment throws ClassCastException instead of reaching the missing-id
      // error.
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivResult;
      FrameLayout ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ivResultImg;
      ImageView ivResultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivResultImg == null) {
        break missingId;
      }

      id = R.id.ivResultImgBtn;
      ImageView ivResultImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivResultImgBtn == null) {
        break missingId;
      }

      id = R.id.ivRootLayout;
      TextView ivRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivRootLayout == null) {
        break missingId;
      }

      id = R.id.llRootLayout;
      LinearLayout llRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRootLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new ViewPkLayoutMiniBinding((FrameLayout) rootView, btnConfirm, ivClose, ivResult,
          ivResultImg, ivResultImgBtn, ivRootLayout, llRootLayout, recyclerView, tvConfirm);
    }
    // Turns the failing numeric id back into its resource name so the message names the view; for
    // example, a missing R.id.ivClose gives a name ending in "id/ivClose".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
