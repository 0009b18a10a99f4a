/*
 * Binds the dialog_clear_completed layout to its root ConstraintLayout and one TextView with id
 * clear_ok. inflate builds the tree and passes its root to bind, which checks for clear_ok and
 * only then creates the instance. As a result, clearOk is never null on a returned binding.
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

public final class DialogClearCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clearOk;

  private DialogClearCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearOk) {
    this.rootView = rootView;
    this.clearOk = clearOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is left detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClearCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_clear_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearCompletedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.clear_ok;
      TextView clearOk = ViewBindings.findChildViewById(rootView, id);
      if (clearOk == null) {
        break missingId;
      }

      return new DialogClearCompletedBinding((ConstraintLayout) rootView, clearOk);
    }
    // Reached only when clear_ok is absent. The id is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
