/*
 * Binds the fragment_downloaded layout, whose ConstraintLayout root contains a select-all
 * CheckBox, several TextViews, two ImageViews, a RecyclerView and a nested ConstraintLayout. The
 * inflate overloads inflate the layout and pass its root to bind. bind resolves the nine child IDs
 * one after another and builds the holder only if none is missing; otherwise it throws, naming the
 * first absent view. The result keeps no state beyond these final references.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class FragmentDownloadedBinding implements ViewBinding {
  /**
   * Returned by getRoot. Callers such as a fragment's view creation hand this view to the
   * framework.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkboxSelectAll;

  @NonNull
  public final TextView deleteCancel;

  @NonNull
  public final TextView deleteConfirm;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final RecyclerView downloadingList;

  @NonNull
  public final ImageView empty;

  @NonNull
  public final ConstraintLayout floatingContainer;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final TextView testText;

  /**
   * Only bind calls this, after all nine lookups have succeeded, so no field is ever null.
   */
  private FragmentDownloadedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxSelectAll, @NonNull TextView deleteCancel,
      @NonNull TextView deleteConfirm, @NonNull ImageView deleteIcon,
      @NonNull RecyclerView downloadingList, @NonNull ImageView empty,
      @NonNull ConstraintLayout floatingContainer, @NonNull TextView selectAllText,
      @NonNull TextView testText) {
    this.rootView = rootView;
    this.checkboxSelectAll = checkboxSelectAll;
    this.deleteCancel = deleteCancel;
    this.deleteConfirm = deleteConfirm;
    this.deleteIcon = deleteIcon;
    this.downloadingList = downloadingList;
    this.empty = empty;
    this.floatingContainer = floatingContainer;
    this.selectAllText = selectAllText;
    this.testText = testText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadedBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root itself, which bind needs.
    // The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_downloaded, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Because id is
    // assigned first, it still holds the failing ID there.
    missingId: {
      id = R.id.checkbox_select_all;
      CheckBox checkboxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSelectAll == null) {
        break missingId;
      }

      id = R.id.delete_cancel;
      TextView deleteCancel = ViewBindings.findChildViewById(rootView, id);
      if (deleteCancel == null) {
        break missingId;
      }

      id = R.id.delete_confirm;
      TextView deleteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (deleteConfirm == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.downloading_list;
      // The generic lookup casts to the variable's type, so a view with this ID but of another
      // class would throw ClassCastException instead of returning null.
      RecyclerView downloadingList = ViewBindings.findChildViewById(rootView, id);
      if (downloadingList == null) {
        break missingId;
      }

      id = R.id.empty;
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.floating_container;
      ConstraintLayout floatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingContainer == null) {
        break missingId;
      }

      id = R.id.select_all_text;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      id = R.id.test_text;
      TextView testText = ViewBindings.findChildViewById(rootView, id);
      if (testText == null) {
        break missingId;
      }

      // Root is cast to ConstraintLayout; a different root element type would throw
      // ClassCastException.
      return new FragmentDownloadedBinding((ConstraintLayout) rootView, checkboxSelectAll,
          deleteCancel, deleteConfirm, deleteIcon, downloadingList, empty, floatingContainer,
          selectAllText, testText);
    }
    // Converts the numeric ID to its resource name so the exception names, for example,
    // delete_icon rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
