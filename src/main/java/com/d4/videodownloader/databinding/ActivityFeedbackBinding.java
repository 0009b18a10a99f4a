/*
 * Turns the feedback screen's layout into an object with typed fields for its back image, two
 * EditTexts, a counter text view and a submit text view, plus the ConstraintLayout root from
 * getRoot. Both inflate overloads end in bind. bind resolves the five children in a fixed order
 * and throws on the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

/**
 * Binding for activity_feedback; every listed child view is required.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView feedbackBack;

  @NonNull
  public final EditText feedbackContentEt;

  @NonNull
  public final TextView feedbackCountTv;

  @NonNull
  public final EditText feedbackEmailEt;

  @NonNull
  public final TextView feedbackSubmitBtn;

  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView feedbackBack, @NonNull EditText feedbackContentEt,
      @NonNull TextView feedbackCountTv, @NonNull EditText feedbackEmailEt,
      @NonNull TextView feedbackSubmitBtn) {
    this.rootView = rootView;
    this.feedbackBack = feedbackBack;
    this.feedbackContentEt = feedbackContentEt;
    this.feedbackCountTv = feedbackCountTv;
    this.feedbackEmailEt = feedbackEmailEt;
    this.feedbackSubmitBtn = feedbackSubmitBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens on the next lines, which need
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back, content, count, email, submit. A null result jumps past the return with id
    // left on the failing view, so if email and submit are both absent the message names
    // feedback_email_et.
    missingId: {
      id = R.id.feedback_back;
      ImageView feedbackBack = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBack == null) {
        break missingId;
      }

      id = R.id.feedback_content_et;
      EditText feedbackContentEt = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentEt == null) {
        break missingId;
      }

      id = R.id.feedback_count_tv;
      TextView feedbackCountTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackCountTv == null) {
        break missingId;
      }

      id = R.id.feedback_email_et;
      EditText feedbackEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEmailEt == null) {
        break missingId;
      }

      id = R.id.feedback_submit_btn;
      TextView feedbackSubmitBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSubmitBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind only accepts a view whose type matches the
      // layout's root; any other root type fails here with ClassCastException.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, feedbackBack,
          feedbackContentEt, feedbackCountTv, feedbackEmailEt, feedbackSubmitBtn);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
