/*
 * Binds the activity_otp_verification layout. inflate builds the tree, and bind finds eight
 * required child views by ID, storing them in public final fields beside the root. The root is the
 * platform LinearLayout while otpETContainer is the carbon one, so the carbon type is written with
 * its full package to keep the two names apart.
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
import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;
import carbon.widget.TextView;

import com.otpview.OTPTextView;
import com.beldevan.webviewlms.R;

public final class ActivityOtpVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView enterOtpTxt;

  @NonNull
  public final OTPTextView otpET;

  /**
   * Fully qualified because the simple name LinearLayout already refers to the platform class
   * imported above.
   */
  @NonNull
  public final carbon.widget.LinearLayout otpETContainer;

  @NonNull
  public final TextView otpHeadTxt;

  @NonNull
  public final TextView resendOtpTxt;

  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final Button verifyOtpBtn;

  private ActivityOtpVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backBtn, @NonNull TextView enterOtpTxt, @NonNull OTPTextView otpET,
      @NonNull carbon.widget.LinearLayout otpETContainer, @NonNull TextView otpHeadTxt,
      @NonNull TextView resendOtpTxt, @NonNull RelativeLayout topContainer,
      @NonNull Button verifyOtpBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.enterOtpTxt = enterOtpTxt;
    this.otpET = otpET;
    this.otpETContainer = otpETContainer;
    this.otpHeadTxt = otpHeadTxt;
    this.resendOtpTxt = resendOtpTxt;
    this.topContainer = topContainer;
    this.verifyOtpBtn = verifyOtpBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the tree is built detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done explicitly below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_otp_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtpVerificationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.enterOtpTxt;
      TextView enterOtpTxt = ViewBindings.findChildViewById(rootView, id);
      if (enterOtpTxt == null) {
        break missingId;
      }

      id = R.id.otpET;
      // A view with this ID but of another type throws ClassCastException at this assignment
      // rather than reaching the missing-view message.
      OTPTextView otpET = ViewBindings.findChildViewById(rootView, id);
      if (otpET == null) {
        break missingId;
      }

      id = R.id.otpETContainer;
      carbon.widget.LinearLayout otpETContainer = ViewBindings.findChildViewById(rootView, id);
      if (otpETContainer == null) {
        break missingId;
      }

      id = R.id.otpHeadTxt;
      TextView otpHeadTxt = ViewBindings.findChildViewById(rootView, id);
      if (otpHeadTxt == null) {
        break missingId;
      }

      id = R.id.resendOtpTxt;
      TextView resendOtpTxt = ViewBindings.findChildViewById(rootView, id);
      if (resendOtpTxt == null) {
        break missingId;
      }

      id = R.id.topContainer;
      RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.verifyOtpBtn;
      Button verifyOtpBtn = ViewBindings.findChildViewById(rootView, id);
      if (verifyOtpBtn == null) {
        break missingId;
      }

      // The root cast is to the platform LinearLayout; a layout whose root is another type fails
      // here with ClassCastException.
      return new ActivityOtpVerificationBinding((LinearLayout) rootView, backBtn, enterOtpTxt,
          otpET, otpETContainer, otpHeadTxt, resendOtpTxt, topContainer, verifyOtpBtn);
    }
    // id still holds the lookup that failed, so its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
