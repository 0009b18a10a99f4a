/*
 * Binds the fragment_downloading layout: the same select-all, delete and list views as the
 * downloaded screen, plus an operation button built from a ConstraintLayout, ImageView and
 * TextView. Inflation goes through the inflate overloads to bind. bind checks all twelve child IDs
 * in declaration order and either returns a holder with every field set or throws for the first
 * one missing. The public final fields are read directly by callers; getRoot gives the
 * ConstraintLayout root.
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

public final class FragmentDownloadingBinding implements ViewBinding {
  /**
   * Private root view, exposed through getRoot as the ViewBinding contract needs.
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

  /**
   * Both floatingContainer and operationBtn are nested ConstraintLayouts. They are found by ID
   * below the root, not through rootView.
   */
  @NonNull
  public final ConstraintLayout operationBtn;

  @NonNull
  public final ImageView operationIcon;

  @NonNull
  public final TextView operationText;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final TextView testText;

  /**
   * Private so the only way to get an instance is bind, which guarantees all twelve views exist.
   */
  private FragmentDownloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxSelectAll, @NonNull TextView deleteCancel,
      @NonNull TextView deleteConfirm, @NonNull ImageView deleteIcon,
      @NonNull RecyclerView downloadingList, @NonNull ImageView empty,
      @NonNull ConstraintLayout floatingContainer, @NonNull ConstraintLayout operationBtn,
      @NonNull ImageView operationIcon, @NonNull TextView operationText,
      @NonNull TextView selectAllText, @NonNull TextView testText) {
    this.rootView = rootView;
    this.checkboxSelectAll = checkboxSelectAll;
    this.deleteCancel = deleteCancel;
    this.deleteConfirm = deleteConfirm;
    this.deleteIcon = deleteIcon;
    this.downloadingList = downloadingList;
    this.empty = empty;
    this.floatingContainer = floatingContainer;
    this.operationBtn = operationBtn;
    this.operationIcon = operationIcon;
    this.operationText = operationText;
    this.selectAllText = selectAllText;
    this.testText = testText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is created detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, the call would return parent rather than
    // the new root, and bind would then look in the wrong tree.
    View root = inflater.inflate(R.layout.fragment_downloading, parent, false);
    // Attaching is done here by hand, which requires parent to be non-null whenever the flag is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in a fixed order and the first null ends the block. For example, if
    // operation_icon were absent, the eight earlier checks pass, id holds R.id.operation_icon at
    // the break, and only that name is reported even if later views are also missing.
    missingId: {
      id = R.id.checkbox_select_all;
      // findChildViewById searches the root's children, and the assignment casts the result to the
      // declared widget type. A view of the wrong class throws ClassCastException here rather than
      // being treated as missing.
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

      id = R.id.operation_btn;
      ConstraintLayout operationBtn = ViewBindings.findChildViewById(rootView, id);
      if (operationBtn == null) {
        break missingId;
      }

      id = R.id.operation_icon;
      ImageView operationIcon = ViewBindings.findChildViewById(rootView, id);
      if (operationIcon == null) {
        break missingId;
      }

      id = R.id.operation_text;
      TextView operationText = ViewBindings.findChildViewById(rootView, id);
      if (operationText == null) {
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

      // The root cast assumes the layout's top element is a ConstraintLayout; otherwise
      // ClassCastException is thrown.
      return new FragmentDownloadingBinding((ConstraintLayout) rootView, checkboxSelectAll,
          deleteCancel, deleteConfirm, deleteIcon, downloadingList, empty, floatingContainer,
          operationBtn, operationIcon, operationText, selectAllText, testText);
    }
    // Only reachable by a break; the resource name makes the exception identify the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
