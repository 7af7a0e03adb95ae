/*
 * Binds the custom alert dialog layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which finds the cancel button, description, icon, OK button and title beneath it
 * and throws if any is absent. Instances come only from bind through the private constructor, so
 * each field is set once and never null.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldevan.webviewlms.R;

/**
 * Holds typed references to the icon, title, description and both buttons of the custom alert
 * dialog layout; all of them are required.
 */
public final class CustomAlertDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final ImageView iconTxt;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView titleTxt;

  private CustomAlertDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull TextView descriptionTxt, @NonNull ImageView iconTxt, @NonNull Button okBtn,
      @NonNull TextView titleTxt) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.descriptionTxt = descriptionTxt;
    this.iconTxt = iconTxt;
    this.okBtn = okBtn;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent's layout params apply without adding the
    // view; adding happens only on request, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_alert_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAlertDialogLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      // findChildViewById searches below rootView and returns null when nothing there carries the
      // ID.
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.descriptionTxt;
      TextView descriptionTxt = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.iconTxt;
      ImageView iconTxt = ViewBindings.findChildViewById(rootView, id);
      if (iconTxt == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.titleTxt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new CustomAlertDialogLayoutBinding((LinearLayout) rootView, cancelBtn, descriptionTxt,
          iconTxt, okBtn, titleTxt);
    }
    // id still holds the last lookup tried, which is the missing one; getResourceName turns it
    // into package:type/name form, such as com.beldevan.webviewlms:id/okBtn.
    String missingId = rootView.getResources().getResourceName(id);
    // The resolved name is appended, so a layout lacking okBtn fails with Missing required view
    // with ID: com.beldevan.webviewlms:id/okBtn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
