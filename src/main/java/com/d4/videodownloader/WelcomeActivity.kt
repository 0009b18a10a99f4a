package com.d4.videodownloader

import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.integration.webp.decoder.WebpFrameLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.d4.base.component.BaseActivityVB
import com.d4.videodownloader.databinding.ActivityWelcomeBinding

class WelcomeActivity : BaseActivityVB<ActivityWelcomeBinding>() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    animation()
  }

  private fun animation() {
    val options = CenterInside()
    //webp动画设置播放一遍
    val loadSuccess =  { drawable: Drawable ->
        val webpDrawable = drawable as WebpDrawable
        //提升播放速度
        try {
          // Reflection reaches the decoder's per-frame durations through WebpDrawable.state, then
          // WebpState.frameLoader, then WebpFrameLoader.webpDecoder; if any of these fields is
          // renamed, the catch logs it and the animation plays at normal speed.
          val stateField =
            webpDrawable.javaClass.getDeclaredField("state")
          stateField.isAccessible = true
          val frameLoaderField =
            Class.forName("com.bumptech.glide.integration.webp.decoder.WebpDrawable\$WebpState")
              .getDeclaredField("frameLoader")
          frameLoaderField.isAccessible = true
          // Read only; the value is not used below.
          val strategyField =
            WebpFrameLoader.FRAME_CACHE_STRATEGY
          val webpDecoderField =
            WebpFrameLoader::class.java.getDeclaredField("webpDecoder")
          webpDecoderField.isAccessible = true
          val mWebpDecoder = webpDecoderField[frameLoaderField[stateField[drawable]]]
          val mFrameDurationsField =
            mWebpDecoder.javaClass.getDeclaredField("mFrameDurations")
          mFrameDurationsField.isAccessible = true
          val frameDurations = mFrameDurationsField[mWebpDecoder] as IntArray
          if (frameDurations.isNotEmpty()) {
            for (i in frameDurations.indices) {
              //减少80ms
              if (frameDurations[i] > 80) {
                frameDurations[i] -= 80
              }
            }
          }
          // The array was changed in place, so writing it back only has effect if the field getter
          // returned a copy.
          mFrameDurationsField[mWebpDecoder] = frameDurations
        } catch (e: Exception) {
          DownloaderApp.appLogger?.logError(e)
        }
        webpDrawable.setLoopCount(1)
        webpDrawable.registerAnimationCallback(
          WelcomeAnimationCallback(
            webpDrawable,
            this@WelcomeActivity
          )
        )

      false
    }

    Glide.with(this)
      .load(R.mipmap.open_animation)
      .listener(object: RequestListener<Drawable> {
        // Returning false lets Glide still put the drawable into the ImageView.
        override fun onResourceReady(resource: Drawable, model: Any,target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
          return loadSuccess(resource)
        }
        override fun onLoadFailed(e: GlideException?, model: Any?,target: Target<Drawable>, isFirstResource: Boolean): Boolean {
          return false
        }
      })
      .transform(options)
      .transform(
        WebpDrawable::class.java,
        WebpDrawableTransformation(options))
      .into(binding.loadingImg)
  }
}
