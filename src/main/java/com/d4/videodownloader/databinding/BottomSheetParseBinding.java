/*
 * Binds the bottom_sheet_parse layout to typed fields: an edit area, a download button, a media
 * title, a failure text, a loading icon and several icons and divider views. inflate creates the
 * layout and passes its root to bind, which looks up ten ids in a fixed order and throws at the
 * first one not found. Every field is set once and points into the tree returned by getRoot.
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

public final class BottomSheetParseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final ConstraintLayout editArea;

  @NonNull
  public final TextView editQuery;

  /**
   * failedText, iconLoading and mediaTitle are all bound together; nothing here changes their
   * visibility, so showing one state or another is left to the caller.
   */
  @NonNull
  public final TextView failedText;

  @NonNull
  public final ImageView iconLoading;

  @NonNull
  public final ImageView imgLink;

  /**
   * line and splitLineRow are plain Views, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final View splitLineRow;

  @NonNull
  public final ImageView websiteIcon;

  /**
   * Private; only bind constructs an instance, passing the views in exactly this order.
   */
  private BottomSheetParseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnDownload, @NonNull ConstraintLayout editArea,
      @NonNull TextView editQuery, @NonNull TextView failedText, @NonNull ImageView iconLoading,
      @NonNull ImageView imgLink, @NonNull View line, @NonNull TextView mediaTitle,
      @NonNull View splitLineRow, @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.editArea = editArea;
    this.editQuery = editQuery;
    this.failedText = failedText;
    this.iconLoading = iconLoading;
    this.imgLink = imgLink;
    this.line = line;
    this.mediaTitle = mediaTitle;
    this.splitLineRow = splitLineRow;
    this.websiteIcon = websiteIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetParseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetParseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent;
    // addView then attaches it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_parse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the listed order and stop at the first failure, so with failed_text and
   * icon_loading both missing the message names failed_text.
   */
  @NonNull
  public static BottomSheetParseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so a break leaves it holding the id that failed.
      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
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

      id = R.id.failed_text;
      TextView failedText = ViewBindings.findChildViewById(rootView, id);
      if (failedText == null) {
        break missingId;
      }

      id = R.id.icon_loading;
      ImageView iconLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconLoading == null) {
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

      id = R.id.media_title;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }

      id = R.id.split_line_row;
      View splitLineRow = ViewBindings.findChildViewById(rootView, id);
      if (splitLineRow == null) {
        break missingId;
      }

      id = R.id.website_icon;
      ImageView websiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (websiteIcon == null) {
        break missingId;
      }

      // Reached only after all ten views were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new BottomSheetParseBinding((ConstraintLayout) rootView, btnDownload, editArea,
          editQuery, failedText, iconLoading, imgLink, line, mediaTitle, splitLineRow, websiteIcon);
    }
    // The numeric id becomes a package:type/entry resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
