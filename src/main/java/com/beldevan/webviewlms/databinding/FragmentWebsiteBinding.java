/*
 * Binds the website fragment layout to typed fields for its horizontal progress bar, video frame
 * and AdvancedWebView. inflate creates the views, adds them to a parent only when asked, and
 * passes the root to bind, which looks up the three IDs beneath it in order and throws naming the
 * first that is absent.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevan.webviewlms.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * Holds typed references to the progress bar, video frame and web view of the website fragment
 * layout; all three are required.
 */
public final class FragmentWebsiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the ID progress_horizontal; the field name drops the underscore.
   */
  @NonNull
  public final ProgressBar progressHorizontal;

  @NonNull
  public final FrameLayout videoViewFrame;

  @NonNull
  public final AdvancedWebView webView;

  /**
   * Private, so instances only come from bind after all three views are found.
   */
  private FragmentWebsiteBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressHorizontal, @NonNull FrameLayout videoViewFrame,
      @NonNull AdvancedWebView webView) {
    this.rootView = rootView;
    this.progressHorizontal = progressHorizontal;
    this.videoViewFrame = videoViewFrame;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes layout params; attaching is left to the step
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebsiteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.progress_horizontal;
      ProgressBar progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.video_view_frame;
      // The ID video_view_frame maps to this field; a view of another class under it fails the
      // FrameLayout cast.
      FrameLayout videoViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoViewFrame == null) {
        break missingId;
      }

      id = R.id.webView;
      // The web view must be the AdvancedWebView class; a plain WebView under this ID throws
      // ClassCastException on assignment.
      AdvancedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so any other root type fails here.
      return new FragmentWebsiteBinding((RelativeLayout) rootView, progressHorizontal,
          videoViewFrame, webView);
    }
    // With webView absent, id still equals the webView ID and the message ends with
    // com.beldevan.webviewlms:id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
