package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beldevan.webviewlms.R;

/**
 * Holds the splash layout, which is a single TextView and has no child views to look up.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Only inflate and bind create instances.
   */
  private ActivitySplashBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root element are ignored when inflating.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and only added by hand when asked, so that bind sees
    // the same tree either way.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The layout is a single platform TextView with no children to look up.
    if (rootView == null) {
      // @NonNull is not enforced at run time, so a null argument still reaches here and fails with
      // a named message.
      throw new NullPointerException("rootView");
    }

    // A root of any type other than TextView fails this cast with ClassCastException.
    return new ActivitySplashBinding((TextView) rootView);
  }
}
