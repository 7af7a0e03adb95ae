/*
 * Binds the home fragment layout to typed fields for its recycler view, image slider and top
 * banner. inflate builds the layout, optionally attaches it, then calls bind, which finds the
 * three views under the root in a fixed order and throws with the first absent ID, so a returned
 * instance always has all three.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.imageslider.ImageSlider;

/**
 * Holds typed references to the recycler view, image slider and top banner of the home layout;
 * all three are required.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageSlider imageSlider;

  @NonNull
  public final RelativeLayout topBanner;

  /**
   * Only bind calls this, after each lookup has returned a non-null view.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull ImageSlider imageSlider, @NonNull RelativeLayout topBanner) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.imageSlider = imageSlider;
    this.topBanner = topBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params while leaving attachment
    // to the check below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.recyclerView;
      // findChildViewById looks beneath rootView, not at the root itself, and yields null when the
      // ID is absent.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      // The lookup result is cast to the app's ImageSlider type, so a view of another class under
      // this ID throws ClassCastException.
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.topBanner;
      RelativeLayout topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, recyclerView, imageSlider, topBanner);
    }
    // Only the first absent ID in lookup order is reported, so with both imageSlider and topBanner
    // absent the message names imageSlider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
