/*
 * Binds the item_custom_number_history layout, a LinearLayout root holding a date text and a
 * RecyclerView grid; inflate builds the tree, and bind checks that both children exist before
 * building the instance.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemCustomNumberHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvGrid;

  @NonNull
  public final TextView tvDate;

  private ItemCustomNumberHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvGrid, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.rvGrid = rvGrid;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_custom_number_history, parent, false);
    // A true attachToParent requires a non-null parent. The inflate call itself never attaches, so
    // the view is added to parent only here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomNumberHistoryBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // rvGrid is checked first, so when both children are missing the error names rvGrid.
      id = R.id.rvGrid;
      RecyclerView rvGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvGrid == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. It runs only after both lookups, so a
      // missing child is reported before a wrong root type.
      return new ItemCustomNumberHistoryBinding((LinearLayout) rootView, rvGrid, tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
