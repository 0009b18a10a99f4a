/*
 * Ends the splash screen: when the WebP animation finishes, it unregisters itself, starts
 * MainActivity and finishes WelcomeActivity.
 */
package com.d4.videodownloader

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable

class WelcomeAnimationCallback(
  private val webpDrawable: WebpDrawable,
  private val welcomeActivity: WelcomeActivity
) : Animatable2Compat.AnimationCallback() {

  override fun onAnimationEnd(drawable: Drawable) {
    super.onAnimationEnd(drawable)
    // Unregistering drops the drawable's reference to this callback, which also holds the
    // activity.
    webpDrawable.unregisterAnimationCallback(this)
    welcomeActivity.startActivity(Intent(welcomeActivity, MainActivity::class.java))
    welcomeActivity.finish()
  }

}
