/*
 * Binds the item_parse_result layout and exposes a checkbox and three text views. inflate builds
 * the layout and delegates to bind, which looks up the four children in order and constructs the
 * binding only when none is missing.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class ItemParseResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView mediaQuality;

  @NonNull
  public final TextView mediaSize;

  @NonNull
  public final TextView mediaType;

  /**
   * Only bind calls this, after each of the four lookups has returned a view.
   */
  private ItemParseResultBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView mediaQuality, @NonNull TextView mediaSize, @NonNull TextView mediaType) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.mediaQuality = mediaQuality;
    this.mediaSize = mediaSize;
    this.mediaType = mediaType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParseResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParseResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so the inflater uses parent only for layout parameters; addView then
    // attaches by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_parse_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParseResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // On the first null lookup the break skips the return and lands on the throw; if media_size is
    // missing, id holds R.id.media_size and media_type is never looked up.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.media_quality;
      TextView mediaQuality = ViewBindings.findChildViewById(rootView, id);
      if (mediaQuality == null) {
        break missingId;
      }

      id = R.id.media_size;
      TextView mediaSize = ViewBindings.findChildViewById(rootView, id);
      if (mediaSize == null) {
        break missingId;
      }

      id = R.id.media_type;
      TextView mediaType = ViewBindings.findChildViewById(rootView, id);
      if (mediaType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemParseResultBinding((ConstraintLayout) rootView, checkbox, mediaQuality,
          mediaSize, mediaType);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
