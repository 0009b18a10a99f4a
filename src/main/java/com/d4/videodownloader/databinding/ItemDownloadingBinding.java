/*
 * Binds the item_downloading layout and gives typed access to its checkbox, cover, progress bar
 * and two text views. Rows are created either through the inflate overloads, which pass the new
 * root to bind, or by calling bind on an existing view. The constructor runs only once all five
 * children have been found.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class ItemDownloadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkboxDownload;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView itemMediaTitle;

  @NonNull
  public final TextView sizeText;

  /**
   * Reachable only from bind, so every field is non-null once a binding exists.
   */
  private ItemDownloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxDownload, @NonNull ImageView cover,
      @NonNull ProgressBar downloadProgress, @NonNull TextView itemMediaTitle,
      @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.checkboxDownload = checkboxDownload;
    this.cover = cover;
    this.downloadProgress = downloadProgress;
    this.itemMediaTitle = itemMediaTitle;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the layout parameters but is not attached here; the manual
    // addView below covers the attach case and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_downloading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out jumps straight to the throw, so id always names the lookup that failed; with
    // download_progress missing, item_media_title and size_text are not checked.
    missingId: {
      id = R.id.checkbox_download;
      CheckBox checkboxDownload = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDownload == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.item_media_title;
      TextView itemMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaTitle == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new ItemDownloadingBinding((ConstraintLayout) rootView, checkboxDownload, cover,
          downloadProgress, itemMediaTitle, sizeText);
    }
    // The resource name, not the raw integer, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
