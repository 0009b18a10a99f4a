/*
 * Binds the fragment_webview layout: a toolbar ConstraintLayout with back and home icons and a
 * name TextView, a ProgressBar, a WebView and a Material FloatingActionButton under a
 * ConstraintLayout root. Both inflate overloads end in bind. bind looks up the seven child IDs in
 * order and returns a holder only when all exist; otherwise it throws, naming the first absent
 * view.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentWebviewBinding implements ViewBinding {
  /**
   * Exposed through getRoot for the ViewBinding interface; the public fields cover the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView home;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TextView websiteName;

  /**
   * Private so instances come only from bind, which checks every view first.
   */
  private FragmentWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull FloatingActionButton fab, @NonNull ImageView home,
      @NonNull ProgressBar loadingProgress, @NonNull ConstraintLayout toolbar,
      @NonNull WebView webView, @NonNull TextView websiteName) {
    this.rootView = rootView;
    this.back = back;
    this.fab = fab;
    this.home = home;
    this.loadingProgress = loadingProgress;
    this.toolbar = toolbar;
    this.webView = webView;
    this.websiteName = websiteName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself. With true it would return
    // parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    // Requires a non-null parent when true, since addView is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each ID is stored before its lookup, so on a break id names the view that was missing. If
    // web_view were absent, the first five checks succeed and web_view is reported.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fab;
      // FloatingActionButton comes from the Material Components library. A view with this ID of
      // another class fails the cast with ClassCastException.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.home;
      ImageView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.website_name;
      TextView websiteName = ViewBindings.findChildViewById(rootView, id);
      if (websiteName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentWebviewBinding((ConstraintLayout) rootView, back, fab, home,
          loadingProgress, toolbar, webView, websiteName);
    }
    // Only a break reaches here; the ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
