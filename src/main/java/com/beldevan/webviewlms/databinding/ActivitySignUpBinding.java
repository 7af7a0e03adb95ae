/*
 * Binds the activity_sign_up layout. inflate builds the tree, and bind finds thirteen required
 * child views by ID, holding them in public final fields with the root carbon LinearLayout. Each
 * input field comes paired with its container, for username, phone number, password and refer
 * code. bind is the only way to construct an instance, so a returned binding always has every
 * field set.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.Button;
import carbon.widget.EditText;
import carbon.widget.ImageView;
import carbon.widget.LinearLayout;
import carbon.widget.TextView;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.beldevan.webviewlms.R;

public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alreadyHaveAnAccountTxt;

  @NonNull
  public final TextView forgotPassTxt;

  @NonNull
  public final LinearLayout passwordContainer;

  @NonNull
  public final ShowHidePasswordEditText passwordET;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  @NonNull
  public final EditText phoneNumberET;

  @NonNull
  public final LinearLayout referCodeContainer;

  @NonNull
  public final EditText referCodeET;

  @NonNull
  public final Button sendOtpBtn;

  @NonNull
  public final ImageView splashImg;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final LinearLayout usernameContainer;

  @NonNull
  public final EditText usernameET;

  /**
   * Private: only bind calls it, after every lookup has found a view.
   */
  private ActivitySignUpBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alreadyHaveAnAccountTxt, @NonNull TextView forgotPassTxt,
      @NonNull LinearLayout passwordContainer, @NonNull ShowHidePasswordEditText passwordET,
      @NonNull LinearLayout phoneNumberContainer, @NonNull EditText phoneNumberET,
      @NonNull LinearLayout referCodeContainer, @NonNull EditText referCodeET,
      @NonNull Button sendOtpBtn, @NonNull ImageView splashImg, @NonNull TextView titleTxt,
      @NonNull LinearLayout usernameContainer, @NonNull EditText usernameET) {
    this.rootView = rootView;
    this.alreadyHaveAnAccountTxt = alreadyHaveAnAccountTxt;
    this.forgotPassTxt = forgotPassTxt;
    this.passwordContainer = passwordContainer;
    this.passwordET = passwordET;
    this.phoneNumberContainer = phoneNumberContainer;
    this.phoneNumberET = phoneNumberET;
    this.referCodeContainer = referCodeContainer;
    this.referCodeET = referCodeET;
    this.sendOtpBtn = sendOtpBtn;
    this.splashImg = splashImg;
    this.titleTxt = titleTxt;
    this.usernameContainer = usernameContainer;
    this.usernameET = usernameET;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attachToParent true adds the root with addView below
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical field order, and only the first absent view is reported. If
      // both passwordET and usernameET are missing, the message names passwordET.
      id = R.id.alreadyHaveAnAccountTxt;
      TextView alreadyHaveAnAccountTxt = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHaveAnAccountTxt == null) {
        break missingId;
      }

      id = R.id.forgotPassTxt;
      TextView forgotPassTxt = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassTxt == null) {
        break missingId;
      }

      id = R.id.passwordContainer;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.passwordET;
      // ShowHidePasswordEditText comes from a library; a view with this ID of another type throws
      // ClassCastException at this assignment instead of reaching the error message.
      ShowHidePasswordEditText passwordET = ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.phoneNumberContainer;
      LinearLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumberET;
      EditText phoneNumberET = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberET == null) {
        break missingId;
      }

      id = R.id.referCodeContainer;
      LinearLayout referCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (referCodeContainer == null) {
        break missingId;
      }

      id = R.id.referCodeET;
      EditText referCodeET = ViewBindings.findChildViewById(rootView, id);
      if (referCodeET == null) {
        break missingId;
      }

      id = R.id.sendOtpBtn;
      Button sendOtpBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendOtpBtn == null) {
        break missingId;
      }

      id = R.id.splashImg;
      ImageView splashImg = ViewBindings.findChildViewById(rootView, id);
      if (splashImg == null) {
        break missingId;
      }

      id = R.id.titleTxt;
      TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.usernameContainer;
      LinearLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
      if (usernameContainer == null) {
        break missingId;
      }

      id = R.id.usernameET;
      EditText usernameET = ViewBindings.findChildViewById(rootView, id);
      if (usernameET == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; the cast requires the layout root to
      // be the carbon LinearLayout.
      return new ActivitySignUpBinding((LinearLayout) rootView, alreadyHaveAnAccountTxt,
          forgotPassTxt, passwordContainer, passwordET, phoneNumberContainer, phoneNumberET,
          referCodeContainer, referCodeET, sendOtpBtn, splashImg, titleTxt, usernameContainer,
          usernameET);
    }
    // id still holds the lookup that failed, and getResourceName gives its readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
