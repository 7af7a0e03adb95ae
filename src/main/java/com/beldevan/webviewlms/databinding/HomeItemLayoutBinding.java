/*
 * Inflates or binds the home grid item layout and returns a binding that holds its root
 * RelativeLayout and three child views. Both inflate overloads lead into bind, which looks up each
 * child by ID. The binding is built only once all three children are found. Otherwise bind throws
 * a NullPointerException that names the missing resource. The fields are final, so a binding never
 * changes after it is built.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevan.webviewlms.R;

/**
 * Holds typed references to the image, loading spinner and title of one home grid item; all three
 * are required.
 */
public final class HomeItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView titleTxt;

  private HomeItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ProgressBar loading, @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.image = image;
    this.loading = loading;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given, so the parent only supplies
    // layout params. Attaching is left to the explicit addView below, so bind always receives the
    // item's own root.
    View root = inflater.inflate(R.layout.home_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.titleTxt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new HomeItemLayoutBinding((RelativeLayout) rootView, image, loading, titleTxt);
    }
    // At this point id still holds the ID that was not found. For example, a layout without the
    // spinner would report a name such as "com.beldevan.webviewlms:id/loading".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
