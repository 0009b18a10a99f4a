/*
 * Binds the dialog_clear_confirm layout to two TextViews, clear_cancel and clear_confirm, under a
 * root ConstraintLayout. inflate creates the tree and hands its root to bind. bind resolves
 * clear_cancel first, then clear_confirm, and either builds the instance with both or throws
 * NullPointerException naming the first one missing.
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

public final class DialogClearConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clearCancel;

  @NonNull
  public final TextView clearConfirm;

  /**
   * Private. Its only caller is bind, after both lookups have returned non-null views.
   */
  private DialogClearConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearCancel, @NonNull TextView clearConfirm) {
    this.rootView = rootView;
    this.clearCancel = clearCancel;
    this.clearConfirm = clearConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClearConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root. Attaching happens through addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_clear_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.clear_cancel;
      TextView clearCancel = ViewBindings.findChildViewById(rootView, id);
      if (clearCancel == null) {
        break missingId;
      }

      id = R.id.clear_confirm;
      TextView clearConfirm = ViewBindings.findChildViewById(rootView, id);
      if (clearConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new DialogClearConfirmBinding((ConstraintLayout) rootView, clearCancel, clearConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
