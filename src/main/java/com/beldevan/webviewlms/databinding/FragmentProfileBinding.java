/*
 * Binds the profile layout to typed fields for the email, number, password and username inputs,
 * the profile picture and the update button. inflate builds the layout, optionally adds it to a
 * parent, and passes its root to bind, which finds each view beneath that root in a fixed order.
 * bind either builds an instance with every field set or throws NullPointerException naming the
 * first absent ID. Most fields are carbon widget types, and the password field is a
 * ShowHidePasswordEditText.
 */
package com.beldevan.webviewlms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import carbon.widget.Button;
import carbon.widget.EditText;
import carbon.widget.ImageView;

import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.beldevan.webviewlms.R;

/**
 * Holds typed references to every view in the profile layout; all of them are required.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A carbon EditText, not the platform class, so code using it must expect that type.
   */
  @NonNull
  public final EditText emailET;

  @NonNull
  public final EditText numberET;

  @NonNull
  public final ShowHidePasswordEditText passwordET;

  @NonNull
  public final ImageView profilePicImg;

  @NonNull
  public final Button updateBtn;

  @NonNull
  public final EditText usernameET;

  /**
   * Private so that bind, after all six lookups succeed, is the only source of instances.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull EditText emailET,
      @NonNull EditText numberET, @NonNull ShowHidePasswordEditText passwordET,
      @NonNull ImageView profilePicImg, @NonNull Button updateBtn, @NonNull EditText usernameET) {
    this.rootView = rootView;
    this.emailET = emailET;
    this.numberET = numberET;
    this.passwordET = passwordET;
    this.profilePicImg = profilePicImg;
    this.updateBtn = updateBtn;
    this.usernameET = usernameET;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the addView below is the only attachment; passing true with a null
    // parent throws at that call.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.emailET;
      // The generic result is cast on assignment, so a view with this ID that is not a carbon
      // EditText throws ClassCastException.
      EditText emailET = ViewBindings.findChildViewById(rootView, id);
      if (emailET == null) {
        break missingId;
      }

      id = R.id.numberET;
      EditText numberET = ViewBindings.findChildViewById(rootView, id);
      if (numberET == null) {
        break missingId;
      }

      id = R.id.passwordET;
      // The password view must be a ShowHidePasswordEditText; any other class under this ID fails
      // the cast.
      ShowHidePasswordEditText passwordET = ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.profilePicImg;
      ImageView profilePicImg = ViewBindings.findChildViewById(rootView, id);
      if (profilePicImg == null) {
        break missingId;
      }

      id = R.id.updateBtn;
      Button updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      id = R.id.usernameET;
      EditText usernameET = ViewBindings.findChildViewById(rootView, id);
      if (usernameET == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a platform ScrollView; any other root type fails
      // with ClassCastException.
      return new FragmentProfileBinding((ScrollView) rootView, emailET, numberET, passwordET,
          profilePicImg, updateBtn, usernameET);
    }
    // id is the lookup that returned null, since each successful step overwrote it before the
    // next; its resource name, such as com.beldevan.webviewlms:id/updateBtn, goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
