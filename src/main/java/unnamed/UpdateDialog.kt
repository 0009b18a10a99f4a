/*
 * Shows the update offer and, once it is accepted, downloads the APK and opens UpdateActivity.
 * show builds a confirm dialog whose Update button calls download. download shows a progress
 * dialog that cannot be cancelled and streams the file on the IO dispatcher inside the activity's
 * lifecycle scope, posting progress to the main thread. It then switches to the main dispatcher to
 * dismiss that dialog and, on success, start UpdateActivity with the unchanged url and the force
 * flag.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.d4.base.dialog.BaseDialog
import com.d4.videodownloader.databinding.DialogVersionUpdateBinding
import com.d4.videodownloader.databinding.DialogVersionUpdatingBinding
import com.d4.videodownloader.update.UpdateActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object UpdateDialog {
    /** Offers the update; a forced one has no cancel and cannot be dismissed. */
    fun show(activity: FragmentActivity, url: String, forceUpdate: Boolean) {
        val binding = DialogVersionUpdateBinding.inflate(activity.layoutInflater)
        val dialog = BaseDialog.Builder(activity)
            .setCustomView(binding.root)
            .setCancelable(!forceUpdate)
            .build()
        // With the cancel button hidden and the builder told not to cancel, a forced offer leaves
        // only Update.
        if (forceUpdate) {
            binding.updateCancel.visibility = View.GONE
        }
        binding.updateCancel.setOnClickListener { dialog.dismiss() }
        binding.updateUpdate.setOnClickListener {
            // The offer is dismissed first, so only the progress dialog remains on screen.
            dialog.dismiss()
            download(activity, url, forceUpdate)
        }
        dialog.showDialog()
    }

    /**
     * Downloads the APK to <external files>/update/app.apk with a progress dialog, then hands it
     * to UpdateActivity, which installs it.
     */
    private fun download(activity: FragmentActivity, url: String, forceUpdate: Boolean) {
        val binding = DialogVersionUpdatingBinding.inflate(activity.layoutInflater)
        val dialog = BaseDialog.Builder(activity)
            .setCustomView(binding.root)
            .setCancelable(false)
            .build()
        dialog.showDialog()
        // Because it is launched in the activity's lifecycleScope, the download is cancelled with
        // that scope when the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val apk = File(activity.getExternalFilesDir("update"), "app.apk")
            val done = try {
                // The request goes to ServerOverride.apply(url), while UpdateActivity later
                // receives the original url.
                val request = Request.Builder().url(ServerOverride.apply(url)).build()
                OkHttpClient().newCall(request).execute().use { response ->
                    val body = response.body
                    // A failed status or a missing body gives false, so UpdateActivity is not
                    // started.
                    if (!response.isSuccessful || body == null) {
                        return@use false
                    }
                    // OkHttp reports -1 when the size is unknown, and then percent stays 0 for the
                    // whole download.
                    val total = body.contentLength()
                    var read = 0L
                    // -1 differs from every computed percent, which is never negative, so the
                    // first chunk always posts an update.
                    var shown = -1
                    body.byteStream().use { input ->
                        apk.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                read += n
                                // Worked example: 4,096 of 8,192 bytes read gives 4096 * 100 /
                                // 8192 = 50; the product is a Long, so large files do not
                                // overflow.
                                val percent = if (total > 0) (read * 100 / total).toInt() else 0
                                // Only a changed percentage goes to the main thread.
                                if (percent != shown) {
                                    shown = percent
                                    activity.runOnUiThread {
                                        binding.updatingProgressBar.progress = percent
                                        binding.updatingProgress.text = "$percent%"
                                    }
                                }
                            }
                        }
                    }
                    true
                }
            } catch (e: Exception) {
                // Any exception, from the network or the file, is logged and counts as a failure.
                Logger.log("update download failed: $e")
                false
            }
            // Dismissing the dialog and starting an activity happen on the main thread, hence the
            // switch.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                // On failure only the progress dialog closes.
                if (done) {
                    activity.startActivity(
                        Intent(activity, UpdateActivity::class.java)
                            .putExtra("url", url)
                            .putExtra("forceUpdate", forceUpdate)
                    )
                }
            }
        }
    }
}
