/*
 * Binds the dialog_version_updating layout to two TextViews and a ProgressBar under a root
 * ConstraintLayout, all assigned once in the private constructor. inflate creates the tree,
 * optionally adds it to a parent, and delegates to bind. bind resolves updating, updating_progress
 * and updating_progress_bar in that order. The first one not found stops the lookups and is named
 * in a NullPointerException.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class DialogVersionUpdatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView updating;

  @NonNull
  public final TextView updatingProgress;

  /**
   * bind assigns the found view to this type, so the view with id updating_progress_bar must be a
   * ProgressBar or subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar updatingProgressBar;

  private DialogVersionUpdatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView updating, @NonNull TextView updatingProgress,
      @NonNull ProgressBar updatingProgressBar) {
    this.rootView = rootView;
    this.updating = updating;
    this.updatingProgress = updatingProgress;
    this.updatingProgressBar = updatingProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionUpdatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionUpdatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind needs. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_version_updating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpdatingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.updating;
      TextView updating = ViewBindings.findChildViewById(rootView, id);
      if (updating == null) {
        break missingId;
      }

      id = R.id.updating_progress;
      TextView updatingProgress = ViewBindings.findChildViewById(rootView, id);
      if (updatingProgress == null) {
        break missingId;
      }

      id = R.id.updating_progress_bar;
      ProgressBar updatingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updatingProgressBar == null) {
        break missingId;
      }

      return new DialogVersionUpdatingBinding((ConstraintLayout) rootView, updating,
          updatingProgress, updatingProgressBar);
    }
    // For example, if only updating_progress is missing, id still holds it here and the message
    // names updating_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
