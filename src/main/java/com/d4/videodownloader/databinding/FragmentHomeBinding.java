/*
 * Binds the fragment_home layout: an EditText inside an input container, a clear icon, text views,
 * images, a divider View and a RecyclerView, all under a ConstraintLayout root. The inflate
 * overloads produce the view tree and pass it to bind. bind resolves the nine child IDs in order
 * and builds the holder only if every one is found. Otherwise it throws with the resource name of
 * the first missing view.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView analysis;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout inputText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView profile;

  /**
   * Declared as plain View, so any widget class with this ID is accepted by the lookup.
   */
  @NonNull
  public final View splitLine;

  @NonNull
  public final ImageView textClear;

  @NonNull
  public final TextView textGuide;

  @NonNull
  public final RecyclerView websiteList;

  /**
   * Reached only from bind once all nine views were found, so every public field is non-null.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView analysis,
      @NonNull EditText editText, @NonNull ConstraintLayout inputText, @NonNull ImageView logo,
      @NonNull ImageView profile, @NonNull View splitLine, @NonNull ImageView textClear,
      @NonNull TextView textGuide, @NonNull RecyclerView websiteList) {
    this.rootView = rootView;
    this.analysis = analysis;
    this.editText = editText;
    this.inputText = inputText;
    this.logo = logo;
    this.profile = profile;
    this.splitLine = splitLine;
    this.textClear = textClear;
    this.textGuide = textGuide;
    this.websiteList = websiteList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds the root to a container later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value equal to the layout root that bind expects.
    // Passing parent lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true flag needs a non-null parent, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Setting id before each lookup means the break carries the failing ID out of the block. If
    // edit_text were absent, analysis passes, the break happens with id equal to R.id.edit_text,
    // and edit_text is the name reported.
    missingId: {
      id = R.id.analysis;
      TextView analysis = ViewBindings.findChildViewById(rootView, id);
      if (analysis == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.input_text;
      ConstraintLayout inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.profile;
      ImageView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.split_line;
      // Because the target type is View, this lookup cannot fail on class; it fails only when the
      // ID is absent.
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.text_clear;
      ImageView textClear = ViewBindings.findChildViewById(rootView, id);
      if (textClear == null) {
        break missingId;
      }

      id = R.id.text_guide;
      TextView textGuide = ViewBindings.findChildViewById(rootView, id);
      if (textGuide == null) {
        break missingId;
      }

      id = R.id.website_list;
      RecyclerView websiteList = ViewBindings.findChildViewById(rootView, id);
      if (websiteList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root element of fragment_home is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, analysis, editText, inputText,
          logo, profile, splitLine, textClear, textGuide, websiteList);
    }
    // Maps the integer ID back to its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
