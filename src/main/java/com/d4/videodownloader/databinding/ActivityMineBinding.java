/*
 * Turns the activity_mine layout into an object with typed fields for two text views and three
 * image views, plus the ConstraintLayout root from getRoot. Both inflate overloads finish in bind,
 * which resolves each child by id and throws when one is absent, so a binding that is returned has
 * every field set.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

/**
 * Binding for activity_mine; every listed child view is required.
 */
public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView personalBack;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView username;

  private ActivityMineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView email,
      @NonNull ImageView personalBack, @NonNull ImageView settingsIcon, @NonNull ImageView userIcon,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.email = email;
    this.personalBack = personalBack;
    this.settingsIcon = settingsIcon;
    this.userIcon = userIcon;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params. addView then attaches
    // the view only when asked, which assumes parent is not null.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run email, personal_back, settings_icon, user_icon, username. The first
    // null breaks out with id still holding that view's id, and the views after it are not
    // searched.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.personal_back;
      ImageView personalBack = ViewBindings.findChildViewById(rootView, id);
      if (personalBack == null) {
        break missingId;
      }

      id = R.id.settings_icon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast throws ClassCastException for any other root
      // type.
      return new ActivityMineBinding((ConstraintLayout) rootView, email, personalBack, settingsIcon,
          userIcon, username);
    }
    // The numeric id is turned back into its resource name, so the NullPointerException message
    // shows the missing view's package:type/entry name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
