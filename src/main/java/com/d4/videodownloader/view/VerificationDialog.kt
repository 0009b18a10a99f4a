/*
 * Shows a dialog with a four-character image captcha and checks what the user types against the
 * captcha's code, ignoring letter case. A match runs the callback registered through setListener
 * and closes the dialog. Empty or wrong input only shows a toast. The binding is inflated in
 * onCreateDialog and returned again from onCreateView, so onViewCreated can then build the
 * captcha, wire both click handlers and show the image.
 */
package com.d4.videodownloader.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.DialogCaptchaBinding
import java.util.Locale
import unnamed.Captcha

class VerificationDialog : DialogFragment() {
    private lateinit var binding: DialogCaptchaBinding
    private lateinit var captcha: Captcha

    private var listener: (() -> Unit)? = null

    /**
     * Puts captcha.image into the view again; verifyCaptcha reads the code from this same captcha
     * object.
     */
    private fun onCaptchaClick(v: View) {
        binding.ivCaptcha.setImageBitmap(captcha.image)
    }

    private fun onSubmitClick(v: View) {
        verifyCaptcha()
    }

    /**
     * Both sides are lowercased with the default locale, so typing "ab3x" matches a code of
     * "AB3X". A null code never matches, because a non-empty string never equals null.
     */
    private fun verifyCaptcha() {
        val input = binding.etCaptcha.text.toString().lowercase(Locale.getDefault())
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(requireContext(), getString(R.string.verify_incorrect), Toast.LENGTH_SHORT).show()
            return
        }
        if (input == captcha.code?.lowercase(Locale.getDefault())) {
            listener?.invoke()
            dismiss()
        } else {
            Toast.makeText(requireContext(), getString(R.string.verify_incorrect), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds only one callback; a later call replaces the earlier one, and with none set a correct
     * answer just dismisses.
     */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * The binding must exist before onCreateView and onViewCreated, which both use it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogCaptchaBinding.inflate(LayoutInflater.from(context))
        val builder = AlertDialog.Builder(requireActivity())
        return builder.setView(binding.root).create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds a new captcha each time the view is created, so a recreated dialog gets a fresh
        // captcha object.
        captcha = Captcha.builder()
            .mode(Captcha.Mode.CHARS)
            .size(200, 90)
            .backgroundColor(0xffefedff.toInt())
            .length(4)
            .fontSize(20)
            .noise(50)
            .padding(20, 20, 45, 15)
        binding.ivCaptcha.setOnClickListener { v -> onCaptchaClick(v) }
        binding.btnCaptcha.setOnClickListener { v -> onSubmitClick(v) }
        binding.etCaptcha.requestFocus()
        binding.ivCaptcha.setImageBitmap(captcha.image)
    }
}
