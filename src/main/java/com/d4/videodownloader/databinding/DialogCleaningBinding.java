/*
 * Binds the dialog_cleaning layout to two TextViews and a ProgressBar under a root
 * ConstraintLayout, all set once in the private constructor. The static inflate methods create the
 * tree and delegate to bind. bind resolves cleaning, cleaning_progress and cleaning_progress_bar
 * in that order, and throws NullPointerException naming the first one it cannot find.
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

public final class DialogCleaningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cleaning;

  @NonNull
  public final TextView cleaningProgress;

  /**
   * Declared as ProgressBar, so the view with id cleaning_progress_bar must be a ProgressBar or
   * subclass. Otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ProgressBar cleaningProgressBar;

  private DialogCleaningBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cleaning,
      @NonNull TextView cleaningProgress, @NonNull ProgressBar cleaningProgressBar) {
    this.rootView = rootView;
    this.cleaning = cleaning;
    this.cleaningProgress = cleaningProgress;
    this.cleaningProgressBar = cleaningProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCleaningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCleaningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent, when given, only supplies layout params. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_cleaning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCleaningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null result skips straight past the return to the error path, with the failing id still
    // in id.
    missingId: {
      id = R.id.cleaning;
      TextView cleaning = ViewBindings.findChildViewById(rootView, id);
      if (cleaning == null) {
        break missingId;
      }

      id = R.id.cleaning_progress;
      TextView cleaningProgress = ViewBindings.findChildViewById(rootView, id);
      if (cleaningProgress == null) {
        break missingId;
      }

      id = R.id.cleaning_progress_bar;
      ProgressBar cleaningProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (cleaningProgressBar == null) {
        break missingId;
      }

      return new DialogCleaningBinding((ConstraintLayout) rootView, cleaning, cleaningProgress,
          cleaningProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
