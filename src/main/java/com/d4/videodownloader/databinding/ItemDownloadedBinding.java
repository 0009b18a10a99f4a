/*
 * Binds the item_downloaded layout and exposes its nine child views as typed final fields. The
 * inflate overloads create the layout and pass its root to bind, and bind can also be called
 * directly on a view that already uses this layout. bind looks up every child and only then calls
 * the private constructor, so a finished binding never holds a missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class ItemDownloadedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkboxDownload;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView coverMask;

  @NonNull
  public final TextView itemMediaTitle;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ImageView sizeBox;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView timeIcon;

  @NonNull
  public final TextView timeText;

  /**
   * Private so instances are built only by bind, after every lookup has succeeded.
   */
  private ItemDownloadedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxDownload, @NonNull ImageView cover, @NonNull ImageView coverMask,
      @NonNull TextView itemMediaTitle, @NonNull ImageView shareIcon, @NonNull ImageView sizeBox,
      @NonNull TextView sizeText, @NonNull ImageView timeIcon, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.checkboxDownload = checkboxDownload;
    this.cover = cover;
    this.coverMask = coverMask;
    this.itemMediaTitle = itemMediaTitle;
    this.shareIcon = shareIcon;
    this.sizeBox = sizeBox;
    this.sizeText = sizeText;
    this.timeIcon = timeIcon;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated without container layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent only supplies layout parameters; attaching happens by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_downloaded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any break leaves this block, skips the return and reaches the throw with id still set to the
    // failing lookup; for example, if share_icon is absent, id is R.id.share_icon and size_box
    // onward are never checked.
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

      id = R.id.cover_mask;
      ImageView coverMask = ViewBindings.findChildViewById(rootView, id);
      if (coverMask == null) {
        break missingId;
      }

      id = R.id.item_media_title;
      TextView itemMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemMediaTitle == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.size_box;
      ImageView sizeBox = ViewBindings.findChildViewById(rootView, id);
      if (sizeBox == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown, though only after all nine children were found.
      return new ItemDownloadedBinding((ConstraintLayout) rootView, checkboxDownload, cover,
          coverMask, itemMediaTitle, shareIcon, sizeBox, sizeText, timeIcon, timeText);
    }
    // Turning the numeric ID back into its resource name makes the message name the missing child
    // rather than print a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
