/*
 * Binds the dialog_captcha layout to a Button, an EditText and an ImageView, held as final fields
 * under a root ConstraintLayout. inflate builds the tree and passes its root to bind. bind finds
 * each child by id in the order btn_captcha, et_captcha, iv_captcha, and only then calls the
 * private constructor. A missing child ends in NullPointerException instead of a partly filled
 * binding.
 */
package com.d4.videodownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.d4.videodownloader.R;

public final class DialogCaptchaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCaptcha;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final ImageView ivCaptcha;

  /**
   * Private, so the only way to get an instance is through bind after all three lookups succeed.
   */
  private DialogCaptchaBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCaptcha,
      @NonNull EditText etCaptcha, @NonNull ImageView ivCaptcha) {
    this.rootView = rootView;
    this.btnCaptcha = btnCaptcha;
    this.etCaptcha = etCaptcha;
    this.ivCaptcha = ivCaptcha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind expects.
    // The optional addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCaptchaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup so the exception names the first absent child. With
    // et_captcha and iv_captcha both missing, only et_captcha appears.
    missingId: {
      id = R.id.btn_captcha;
      Button btnCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptcha == null) {
        break missingId;
      }

      id = R.id.et_captcha;
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.iv_captcha;
      ImageView ivCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptcha == null) {
        break missingId;
      }

      return new DialogCaptchaBinding((ConstraintLayout) rootView, btnCaptcha, etCaptcha,
          ivCaptcha);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
