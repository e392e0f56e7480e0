/*
 * Wraps the view_fancy_progress layout: a FrameLayout root with nine child views, namely four
 * ImageViews, three TextViews, a nested FrameLayout and a plain View. inflate builds the tree and
 * calls bind. bind resolves each child in a fixed sequence and stops at the first id it cannot
 * find. The result either has every field set or is never built, so holders of an instance can use
 * any field without checking it.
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

public final class ViewFancyProgressBinding implements ViewBinding {
  /**
   * The root is private; callers get it through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView bubbleBg;

  @NonNull
  public final FrameLayout bubbleLayout;

  @NonNull
  public final TextView bubbleText;

  @NonNull
  public final TextView endText;

  /**
   * Stored as a plain View, so the layout can use any view class for progressClip and the lookup
   * will not fail on type.
   */
  @NonNull
  public final View progressClip;

  @NonNull
  public final ImageView progressImage;

  @NonNull
  public final TextView startText;

  @NonNull
  public final ImageView thumb;

  /**
   * Private, so instances come only from bind after all nine lookups have succeeded.
   */
  private ViewFancyProgressBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgImage,
      @NonNull ImageView bubbleBg, @NonNull FrameLayout bubbleLayout, @NonNull TextView bubbleText,
      @NonNull TextView endText, @NonNull View progressClip, @NonNull ImageView progressImage,
      @NonNull TextView startText, @NonNull ImageView thumb) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.bubbleBg = bubbleBg;
    this.bubbleLayout = bubbleLayout;
    this.bubbleText = bubbleText;
    this.endText = endText;
    this.progressClip = progressClip;
    this.progressImage = progressImage;
    this.startText = startText;
    this.thumb = thumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFancyProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFancyProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, not the parent. Adding it
    // afterwards keeps the parent's layout params. If attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_fancy_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFancyProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on break it names the view that failed. For
    // example, a tree with bgImage and bubbleBg but no bubbleLayout ends after three lookups, and
    // the message names bubbleLayout. findChildViewById searches only below rootView, never the
    // root itself.
    missingId: {
      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bubbleBg;
      ImageView bubbleBg = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBg == null) {
        break missingId;
      }

      id = R.id.bubbleLayout;
      // The generic lookup is cast to FrameLayout on assignment. A view with this id but of
      // another class throws ClassCastException here, not the missing-view NullPointerException.
      FrameLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.bubbleText;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.progressClip;
      View progressClip = ViewBindings.findChildViewById(rootView, id);
      if (progressClip == null) {
        break missingId;
      }

      id = R.id.progressImage;
      ImageView progressImage = ViewBindings.findChildViewById(rootView, id);
      if (progressImage == null) {
        break missingId;
      }

      id = R.id.startText;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the passed root is not a FrameLayout, even when
      // all nine children were found.
      return new ViewFancyProgressBinding((FrameLayout) rootView, bgImage, bubbleBg, bubbleLayout,
          bubbleText, endText, progressClip, progressImage, startText, thumb);
    }
    // getResourceName gives the fully qualified resource name, so the message identifies the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
