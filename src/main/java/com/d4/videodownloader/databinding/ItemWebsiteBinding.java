/*
 * Binds the item_website layout to an icon, a name text view and a third child held as a plain
 * View. Inflation delegates to bind, which requires all three children and a ConstraintLayout root
 * before building the binding.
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

public final class ItemWebsiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemWebsiteIcon;

  @NonNull
  public final TextView itemWebsiteName;

  /**
   * Typed as a plain View, so bind accepts any view class under item_website_read.
   */
  @NonNull
  public final View itemWebsiteRead;

  private ItemWebsiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemWebsiteIcon, @NonNull TextView itemWebsiteName,
      @NonNull View itemWebsiteRead) {
    this.rootView = rootView;
    this.itemWebsiteIcon = itemWebsiteIcon;
    this.itemWebsiteName = itemWebsiteName;
    this.itemWebsiteRead = itemWebsiteRead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent while the view stays detached; attachToParent true adds
    // it afterwards and so needs a non-null parent.
    View root = inflater.inflate(R.layout.item_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebsiteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks to the throw with id unchanged; if item_website_name is missing, the
    // message names it and item_website_read is not checked.
    missingId: {
      id = R.id.item_website_icon;
      ImageView itemWebsiteIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemWebsiteIcon == null) {
        break missingId;
      }

      id = R.id.item_website_name;
      TextView itemWebsiteName = ViewBindings.findChildViewById(rootView, id);
      if (itemWebsiteName == null) {
        break missingId;
      }

      id = R.id.item_website_read;
      View itemWebsiteRead = ViewBindings.findChildViewById(rootView, id);
      if (itemWebsiteRead == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when the root is not a ConstraintLayout.
      return new ItemWebsiteBinding((ConstraintLayout) rootView, itemWebsiteIcon, itemWebsiteName,
          itemWebsiteRead);
    }
    // getResourceName maps the integer ID to its name so the error identifies the child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
