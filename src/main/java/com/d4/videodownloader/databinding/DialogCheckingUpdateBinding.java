/*
 * Binds the dialog_checking_update layout, whose root must be a ConstraintLayout, to its one
 * required child: an ImageView with id check_loading. inflate creates the tree detached unless
 * attachToParent asks for addView. bind then finds the child and builds the instance, throwing
 * NullPointerException naming check_loading if it is absent.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class DialogCheckingUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkLoading;

  private DialogCheckingUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkLoading) {
    this.rootView = rootView;
    this.checkLoading = checkLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckingUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent layout params. The caller must place getRoot() into a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckingUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_checking_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckingUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the only id that can reach the exception below is check_loading.
    missingId: {
      id = R.id.check_loading;
      ImageView checkLoading = ViewBindings.findChildViewById(rootView, id);
      if (checkLoading == null) {
        break missingId;
      }

      return new DialogCheckingUpdateBinding((ConstraintLayout) rootView, checkLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
