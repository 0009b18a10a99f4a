/*
 * Binds the bottom_sheet_clipboard layout, with its download button, title, edit area and icons,
 * to typed fields. inflate creates the layout and hands its root to bind; bind looks up seven ids
 * in order and throws at the first absent one. A binding exists only when all of its views were
 * found, so its fields are never null.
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

public final class BottomSheetClipboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final TextView clipboardTitle;

  @NonNull
  public final ConstraintLayout editArea;

  /**
   * editQuery is bound as a TextView, so only TextView methods are reachable through this field
   * without a cast.
   */
  @NonNull
  public final TextView editQuery;

  @NonNull
  public final ImageView imgLink;

  @NonNull
  public final View line;

  @NonNull
  public final ImageView websiteIcon;

  /**
   * Private; bind is the only caller, and its argument order must match this parameter list.
   */
  private BottomSheetClipboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnDownload, @NonNull TextView clipboardTitle,
      @NonNull ConstraintLayout editArea, @NonNull TextView editQuery, @NonNull ImageView imgLink,
      @NonNull View line, @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.clipboardTitle = clipboardTitle;
    this.editArea = editArea;
    this.editQuery = editQuery;
    this.imgLink = imgLink;
    this.line = line;
    this.websiteIcon = websiteIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetClipboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetClipboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root; attaching is done separately
    // by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_clipboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If btn_download and website_icon are both missing, the message names btn_download, because the
   * checks run top to bottom and stop at the first failure.
   */
  @NonNull
  public static BottomSheetClipboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the failed id when the block is left.
      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.clipboard_title;
      TextView clipboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (clipboardTitle == null) {
        break missingId;
      }

      id = R.id.edit_area;
      ConstraintLayout editArea = ViewBindings.findChildViewById(rootView, id);
      if (editArea == null) {
        break missingId;
      }

      id = R.id.edit_query;
      TextView editQuery = ViewBindings.findChildViewById(rootView, id);
      if (editQuery == null) {
        break missingId;
      }

      id = R.id.img_link;
      ImageView imgLink = ViewBindings.findChildViewById(rootView, id);
      if (imgLink == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.website_icon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; rootView must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new BottomSheetClipboardBinding((ConstraintLayout) rootView, btnDownload,
          clipboardTitle, editArea, editQuery, imgLink, line, websiteIcon);
    }
    // Turns the numeric id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
