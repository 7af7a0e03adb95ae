/*
 * Binds the refer layout to typed fields for its invite button, refer code text and text1. inflate
 * creates the view tree without attaching, adds it to the parent only on request, and calls bind,
 * which looks up each view beneath the root and throws naming the first absent ID, otherwise
 * returning an instance with all three set.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.Button;
import carbon.widget.TextView;

import com.beldevan.webviewlms.R;

/**
 * Holds typed references to the invite button, refer code and message text of the refer layout;
 * all three are required.
 */
public final class FragmentReferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A carbon Button, as are the two text fields carbon TextViews, so callers get those types
   * rather than the platform ones.
   */
  @NonNull
  public final Button inviteBtn;

  @NonNull
  public final TextView myReferCodeTxt;

  @NonNull
  public final TextView text1;

  /**
   * Reached only from bind once all three lookups are non-null.
   */
  private FragmentReferBinding(@NonNull LinearLayout rootView, @NonNull Button inviteBtn,
      @NonNull TextView myReferCodeTxt, @NonNull TextView text1) {
    this.rootView = rootView;
    this.inviteBtn = inviteBtn;
    this.myReferCodeTxt = myReferCodeTxt;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_refer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.inviteBtn;
      // A view with this ID that is not a carbon Button fails the cast on assignment with
      // ClassCastException.
      Button inviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (inviteBtn == null) {
        break missingId;
      }

      id = R.id.myReferCodeTxt;
      TextView myReferCodeTxt = ViewBindings.findChildViewById(rootView, id);
      if (myReferCodeTxt == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root type throws ClassCastException here.
      return new FragmentReferBinding((LinearLayout) rootView, inviteBtn, myReferCodeTxt, text1);
    }
    // id is the last lookup tried, the one that returned null; its resource name, such as
    // com.beldevan.webviewlms:id/text1, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
