/*
 * Binds the bottom_sheet_parsing layout to typed references. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by id and passes them to the private
 * constructor. The result holds the root ConstraintLayout plus three TextViews, two ImageViews and
 * two plain Views, all final. If any child is absent, bind throws before an instance exists, so a
 * returned binding never carries a null view.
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

public final class BottomSheetParsingBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind means any layout whose top element is not a
   * ConstraintLayout fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView failedText;

  @NonNull
  public final ImageView iconLoading;

  @NonNull
  public final View line;

  @NonNull
  public final View splitLineRow;

  @NonNull
  public final ImageView websiteIcon;

  private BottomSheetParsingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomSheetTitle, @NonNull TextView btnRetry, @NonNull TextView failedText,
      @NonNull ImageView iconLoading, @NonNull View line, @NonNull View splitLineRow,
      @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.bottomSheetTitle = bottomSheetTitle;
    this.btnRetry = btnRetry;
    this.failedText = failedText;
    this.iconLoading = iconLoading;
    this.line = line;
    this.splitLineRow = splitLineRow;
    this.websiteIcon = websiteIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetParsingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root with no parent layout params and detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetParsingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root, not the parent. Attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_parsing, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetParsingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id still set to the missing view. Lookups run in field
    // order, so if btn_retry and website_icon are both absent, only btn_retry is reported.
    missingId: {
      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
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

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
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

      return new BottomSheetParsingBinding((ConstraintLayout) rootView, bottomSheetTitle, btnRetry,
          failedText, iconLoading, line, splitLineRow, websiteIcon);
    }
    // Turns the int id into its full resource name, which in that example ends in id/btn_retry,
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
