/*
 * Binds the activity_login layout. inflate builds the view tree, and bind looks up its seven
 * required child views by ID, keeping them in public final fields next to the root LinearLayout.
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an object exists.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createNewAccountTxt;

  @NonNull
  public final LinearLayout passwordContainer;

  @NonNull
  public final ShowHidePasswordEditText passwordET;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  @NonNull
  public final EditText phoneNumberET;

  @NonNull
  public final Button signInBtn;

  @NonNull
  public final ImageView splashImg;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createNewAccountTxt, @NonNull LinearLayout passwordContainer,
      @NonNull ShowHidePasswordEditText passwordET, @NonNull LinearLayout phoneNumberContainer,
      @NonNull EditText phoneNumberET, @NonNull Button signInBtn, @NonNull ImageView splashImg) {
    this.rootView = rootView;
    this.createNewAccountTxt = createNewAccountTxt;
    this.passwordContainer = passwordContainer;
    this.passwordET = passwordET;
    this.phoneNumberContainer = phoneNumberContainer;
    this.phoneNumberET = phoneNumberET;
    this.signInBtn = signInBtn;
    this.splashImg = splashImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tree is built without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used here for layout params; attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.createNewAccountTxt;
      // ViewBindings.findChildViewById yields null when no view under rootView has this ID, which
      // sends control past the block.
      TextView createNewAccountTxt = ViewBindings.findChildViewById(rootView, id);
      if (createNewAccountTxt == null) {
        break missingId;
      }

      id = R.id.passwordContainer;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.passwordET;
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

      id = R.id.signInBtn;
      Button signInBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInBtn == null) {
        break missingId;
      }

      id = R.id.splashImg;
      ImageView splashImg = ViewBindings.findChildViewById(rootView, id);
      if (splashImg == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not the carbon LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, createNewAccountTxt,
          passwordContainer, passwordET, phoneNumberContainer, phoneNumberET, signInBtn, splashImg);
    }
    // getResourceName turns the numeric ID into a readable name for the message; a missing view is
    // an exception, never a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
