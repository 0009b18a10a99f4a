/*
 * Collects an email and a message, checks them, files them as a support ticket and then uploads
 * the app log before closing. Text watchers enable the submit button only while both fields hold
 * text. onClick validates the input, shows a non-cancelable spinner dialog and starts
 * submitFeedback on a background coroutine. A successful post chains uploadLog, and every outcome
 * after that dismisses the dialog, thanks the user and finishes; a failed post keeps the screen
 * open with an error toast. Each network step re-points the shared HttpEngineImpl at its own
 * domain before calling it.
 */
package com.d4.videodownloader.setting

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.d4.base.component.BaseActivityVB
import com.d4.base.dialog.BaseDialog
import com.d4.network.gson.ResponseData
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.ActivityFeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import unnamed.HttpEngineImpl
import unnamed.EmailValidator
import unnamed.ResponseCallback
import unnamed.LogManager

class FeedbackActivity : BaseActivityVB<ActivityFeedbackBinding>(), View.OnClickListener {

    /**
     * Set by showLoadingDialog and read by dismissLoadingDialog; the safe calls make a dismiss
     * before any show do nothing.
     */
    private var loadingAnimator: ObjectAnimator? = null
    private var loadingDialog: BaseDialog? = null

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Pads left, right and bottom by the system bars but leaves the top at 0, so content reaches
     * under the transparent status bar set up in setupWindowInsets. Returning CONSUMED keeps the
     * insets from reaching child views.
     */
    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.root.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    private fun showLoadingDialog() {
        val dialogLayout = View.inflate(this, R.layout.dialog_checking_update, null)
        loadingDialog = BaseDialog.Builder(this)
            .setCustomView(dialogLayout)
            .setCancelable(false)
            .build()
        
        val loadingImage = dialogLayout.findViewById<ImageView>(R.id.check_loading)
        startRotateAnimation(loadingImage)
        
        loadingDialog?.setCancelable(false)
        loadingDialog?.showDialog()
    }
    
    private fun startRotateAnimation(view: View) {
        // One full turn every 2000 ms, repeating until stopLoadingAnimation cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }
    
    private fun stopLoadingAnimation() {
        loadingAnimator?.pause()
        loadingAnimator?.cancel()
    }
    
    private fun dismissLoadingDialog() {
        stopLoadingAnimation()
        loadingDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        setupWindowInsets()
    }

    private fun setupViews() {
        binding.feedbackBack.setOnClickListener(::onBackClicked)
        binding.feedbackSubmitBtn.setOnClickListener(this)

        binding.feedbackEmailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // s is the email text and the content field is read directly, so the button reflects
            // both fields whichever one changes; the content watcher below mirrors this.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content: CharSequence? = binding.feedbackContentEt.text
                if (!s.isNullOrEmpty() && !content.isNullOrEmpty()) {
                    binding.feedbackSubmitBtn.alpha = 1f
                    binding.feedbackSubmitBtn.isEnabled = true
                } else {
                    binding.feedbackSubmitBtn.isEnabled = false
                    binding.feedbackSubmitBtn.alpha = 0.3f
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.feedbackContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val email: CharSequence? = binding.feedbackEmailEt.text
                if (!s.isNullOrEmpty() && !email.isNullOrEmpty()) {
                    binding.feedbackSubmitBtn.alpha = 1f
                    binding.feedbackSubmitBtn.isEnabled = true
                } else {
                    binding.feedbackSubmitBtn.alpha = 0.3f
                    binding.feedbackSubmitBtn.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupWindowInsets() {
        // Lets the layout draw behind the system bars. applyWindowInsets then adds back the needed
        // padding, and light-status-bar mode keeps the icons dark on the transparent bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController?.isAppearanceLightStatusBars = true
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
    }

    private fun showThanksAndClose() {
        // Called from the upload callback, whose thread is not fixed here, so the UI work is
        // posted to the main thread.
        runOnUiThread {
            dismissLoadingDialog()
            showToastRes(R.string.thanks_feed_back)
            finish()
        }
    }

    private fun deleteLogAndShowThanks(logFilePath: String) {
        runOnUiThread {
            dismissLoadingDialog()
            // Only the successful-upload path deletes the log file; showThanksAndClose leaves it
            // in place.
            File(logFilePath).delete()
            showToastRes(R.string.thanks_feed_back)
            finish()
        }
    }

    private fun uploadLog(email: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val logFilePath = LogManager.getInstance().getLogFilePath()
            // There is no log to send, but the feedback already went through, so the screen closes
            // with thanks just as after an upload.
            if (logFilePath.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    showToastRes(R.string.thanks_feed_back)
                    finish()
                }
                return@launch
            }

            // Log uploads use a different base URL from feedback posts; the shared engine is
            // re-pointed before each call.
            HttpEngineImpl.getInstanceSync().setDomain("https://integrated.vendor.example/", false)
            val body = mutableMapOf<String, Any>().apply {
                put("product_id", 6023)
                put("version", "1.1.7")
                put("useremail", email)
            }
            
            // Both callbacks end the screen with thanks, since the ticket itself was already
            // filed; an upload error is not shown to the user.
            HttpEngineImpl.getInstanceSync().uploadFile("api/v1/ticket/upload", logFilePath, body, object : ResponseCallback {
                override fun onSuccess(responseData: ResponseData?) {
                    deleteLogAndShowThanks(logFilePath)
                }

                override fun onError(statusCode: Int, message: String?) {
                    showThanksAndClose()
                }
            })
        }
    }

    private fun submitFeedback(email: String, content: String) {
        // asyncPostString's result is checked directly, and a null response fails the == true test
        // just as an unsuccessful one does.
        lifecycleScope.launch(Dispatchers.Default) {
            HttpEngineImpl.getInstanceSync().setDomain("https://support.vendor.example/", false)
            val body = mutableMapOf<String, Any>().apply {
                put("product_id", 6023)
                put("subject", "TubePaw")
                put("useremail", email)
                put("content", content)
                put("version", "1.1.7")
                put("system", "Android")
            }
            val response = HttpEngineImpl.getInstanceSync().asyncPostString("api/v1/ticket/feedback", body)
            if (response?.isSuccess() == true) {
                uploadLog(email)
            } else {
                // On failure the dialog goes and the screen stays with both fields intact, so the
                // user can submit again.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    showToastRes(R.string.feedback_failed_text)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard for any click routed here, before the id is checked.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        
        when (v?.id) {
            R.id.feedback_submit_btn -> {
                // Clears the short-text hint from any earlier attempt, so it only shows for this
                // one.
                binding.feedbackCountTv.visibility = View.GONE
                val email = binding.feedbackEmailEt.text.toString()
                val content = binding.feedbackContentEt.text.toString()
                
                // The checks run in order and stop at the first failure: a valid email, then
                // content that is not blank once trimmed, then at least 15 characters.
                if (!EmailValidator.isValid(email)) {
                    showToastRes(R.string.recover_way1_input_email)
                    return
                }
                
                if (TextUtils.isEmpty(content.trim())) {
                    showToastRes(R.string.feedback_content_empty)
                    return
                }
                
                // Length is measured on the untrimmed text, so spaces count. A 12-character
                // message shows the count hint instead of a toast, and nothing is sent.
                if (content.length < 15) {
                    binding.feedbackCountTv.visibility = View.VISIBLE
                    return
                }
                
                // The dialog is up before the request starts and stays until one of the result
                // paths dismisses it.
                showLoadingDialog()
                submitFeedback(email, content)
            }
        }
    }
}
