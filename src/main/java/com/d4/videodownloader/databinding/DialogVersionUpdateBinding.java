/*
 * Binds the dialog_version_update layout to two TextViews, update_cancel and update_update, under
 * a root ConstraintLayout. inflate builds the view tree and passes the root to bind, which looks
 * up the two ids in that order. bind constructs the binding only when both exist, and otherwise
 * throws NullPointerException with the missing id's resource name.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class DialogVersionUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView updateCancel;

  @NonNull
  public final TextView updateUpdate;

  private DialogVersionUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView updateCancel, @NonNull TextView updateUpdate) {
    this.rootView = rootView;
    this.updateCancel = updateCancel;
    this.updateUpdate = updateUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root stays detached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_version_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If update_cancel is absent, the block exits before update_update is looked up, so only the
    // first missing id is ever reported.
    missingId: {
      id = R.id.update_cancel;
      TextView updateCancel = ViewBindings.findChildViewById(rootView, id);
      if (updateCancel == null) {
        break missingId;
      }

      id = R.id.update_update;
      TextView updateUpdate = ViewBindings.findChildViewById(rootView, id);
      if (updateUpdate == null) {
        break missingId;
      }

      return new DialogVersionUpdateBinding((ConstraintLayout) rootView, updateCancel, updateUpdate);
    }
    // getResourceName gives the full name for the message, such as one ending in id/update_update.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
