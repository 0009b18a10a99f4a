/*
 * Holds direct references to the views of the activity_setting layout, so callers reach each view
 * through a field instead of looking it up by id. The inflate overloads create the layout and pass
 * its root to bind, and bind is also usable alone on a tree that already exists. bind looks up
 * every required id in a fixed order and builds the binding only if all are found; otherwise it
 * throws at the first absent id. After construction the binding never changes, and every field
 * points into the one tree returned by getRoot.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view object that bind received,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a view that bind has
   * already checked for null, so callers need no null checks for the life of the binding.
   */
  @NonNull
  public final TextView account;

  @NonNull
  public final ToggleButton autoToggle;

  @NonNull
  public final TextView automatic;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView check;

  /**
   * Declared as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View checkRedPoint;

  @NonNull
  public final TextView checkVersionTv;

  @NonNull
  public final TextView clear;

  @NonNull
  public final ConstraintLayout container1;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final ConstraintLayout container3;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final ToggleButton syncToggle;

  @NonNull
  public final TextView synchronous;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView version;

  /**
   * Private, so bind is the only way to get an instance; the argument order must match the call in
   * bind exactly, since many parameters share a type and a swap would still compile.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView account,
      @NonNull ToggleButton autoToggle,
      @NonNull TextView automatic, @NonNull ImageView back, @NonNull TextView check,
      @NonNull View checkRedPoint, @NonNull TextView checkVersionTv, @NonNull TextView clear,
      @NonNull ConstraintLayout container1, @NonNull ConstraintLayout container2,
      @NonNull ConstraintLayout container3, @NonNull TextView count, @NonNull TextView feedback,
      @NonNull TextView number, @NonNull TextView privacy, @NonNull ToggleButton syncToggle,
      @NonNull TextView synchronous, @NonNull TextView terms, @NonNull TextView title,
      @NonNull ConstraintLayout toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.account = account;
    this.autoToggle = autoToggle;
    this.automatic = automatic;
    this.back = back;
    this.check = check;
    this.checkRedPoint = checkRedPoint;
    this.checkVersionTv = checkVersionTv;
    this.clear = clear;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.count = count;
    this.feedback = feedback;
    this.number = number;
    this.privacy = privacy;
    this.syncToggle = syncToggle;
    this.synchronous = synchronous;
    this.terms = terms;
    this.title = title;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated without parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
    // own root rather than the parent, which bind needs; parent still supplies the layout params
    // for the root.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in the order listed, so if both account and version are missing the error names
   * account, because it is tried first and the block is left at once.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it holding the id that failed, which
      // the code after the block reports.
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.auto_toggle;
      ToggleButton autoToggle = ViewBindings.findChildViewById(rootView, id);
      if (autoToggle == null) {
        break missingId;
      }

      id = R.id.automatic;
      TextView automatic = ViewBindings.findChildViewById(rootView, id);
      if (automatic == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.check;
      TextView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.check_red_point;
      View checkRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (checkRedPoint == null) {
        break missingId;
      }

      id = R.id.check_version_tv;
      TextView checkVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (checkVersionTv == null) {
        break missingId;
      }

      id = R.id.clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.container1;
      ConstraintLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container2;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container3;
      ConstraintLayout container3 = ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.sync_toggle;
      ToggleButton syncToggle = ViewBindings.findChildViewById(rootView, id);
      if (syncToggle == null) {
        break missingId;
      }

      id = R.id.synchronous;
      TextView synchronous = ViewBindings.findChildViewById(rootView, id);
      if (synchronous == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new ActivitySettingBinding((ConstraintLayout) rootView, account, autoToggle, automatic, back,
          check, checkRedPoint, checkVersionTv, clear, container1, container2, container3, count,
          feedback, number, privacy, syncToggle, synchronous, terms, title, toolbar, version);
    }
    // getResourceName turns the numeric id into the full resource name in package:type/entry form,
    // so the message names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
