/*
 * Wraps the popup_map_check_in_rating layout: a FrameLayout root holding one ImageView and two
 * TextViews. Callers either inflate, which builds the view tree and passes it to bind, or call
 * bind on a tree they already have. bind looks up every child by id and either returns a fully
 * filled instance or throws.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class PopupMapCheckInRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivRatingPopupIcon;

  @NonNull
  public final TextView tvRatingPopupScore;

  @NonNull
  public final TextView tvRatingPopupTitle;

  /**
   * Private, so instances come only from bind, which has already checked that each view is
   * non-null.
   */
  private PopupMapCheckInRatingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivRatingPopupIcon, @NonNull TextView tvRatingPopupScore,
      @NonNull TextView tvRatingPopupTitle) {
    this.rootView = rootView;
    this.ivRatingPopupIcon = ivRatingPopupIcon;
    this.tvRatingPopupScore = tvRatingPopupScore;
    this.tvRatingPopupTitle = tvRatingPopupTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMapCheckInRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMapCheckInRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false and the view is added afterwards. This way the parent still supplies
    // layout params, but the inflater returns the layout's own root rather than the parent. If
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.popup_map_check_in_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMapCheckInRatingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of this labeled block reports the first
    // missing view. For example, a tree with ivRatingPopupIcon but no tvRatingPopupScore fails on
    // the second lookup, and the message names tvRatingPopupScore.
    missingId: {
      id = R.id.ivRatingPopupIcon;
      ImageView ivRatingPopupIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPopupIcon == null) {
        break missingId;
      }

      id = R.id.tvRatingPopupScore;
      TextView tvRatingPopupScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPopupScore == null) {
        break missingId;
      }

      id = R.id.tvRatingPopupTitle;
      TextView tvRatingPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPopupTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new PopupMapCheckInRatingBinding((FrameLayout) rootView, ivRatingPopupIcon,
          tvRatingPopupScore, tvRatingPopupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
