/*
 * Binds the view_pk_set_layout layout through view binding: a FrameLayout root with four required
 * children. inflate always ends in bind, which resolves each child by id and throws if any is
 * missing, so a returned binding never holds a null field.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ViewPkSetLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnConfirm;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSetNumberTips;

  private ViewPkSetLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnConfirm,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvConfirm,
      @NonNull TextView tvSetNumberTips) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.recyclerView = recyclerView;
    this.tvConfirm = tvConfirm;
    this.tvSetNumberTips = tvSetNumberTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPkSetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPkSetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params, and the view is attached separately. If
    // attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_pk_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPkSetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, and the first missing one breaks out of the block with id set to
    // its resource id.
    missingId: {
      // The resource ids mix snake_case (btn_confirm, recycler_view, tv_confirm) with camelCase
      // tvSetNumberTips, while the fields are all camelCase. Renaming an id in the layout means
      // changing the matching R.id reference here.
      id = R.id.btn_confirm;
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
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

      id = R.id.tvSetNumberTips;
      TextView tvSetNumberTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSetNumberTips == null) {
        break missingId;
      }

      // The cast requires the root view to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ViewPkSetLayoutBinding((FrameLayout) rootView, btnConfirm, recyclerView, tvConfirm,
          tvSetNumberTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing id, for example "com.welrovia.wawaji:id/tv_confirm" when
    // only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
