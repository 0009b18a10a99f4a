/*
 * Shows a URL passed in through its arguments. When SiteRegistry recognises the URL, it also shows
 * that site's icon and name. Download opens a ParsingBottomSheetDialogFragment for the URL. Once
 * MainActivity.parseTimes reaches 25, a VerificationDialog appears first, and on success it resets
 * the counter and continues with the same analysis. Instances come from newInstance, so the URL is
 * kept in the arguments across recreation.
 */
package com.d4.videodownloader.sheet

import android.os.Build
import android.os.Bundle
import android.view.View
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.databinding.BottomSheetClipboardBinding
import com.d4.videodownloader.view.VerificationDialog
import unnamed.Analytics
import unnamed.setOnSafeClickListener
import unnamed.SiteRegistry

class ClipboardBottomSheetDialog : AbstractBottomSheetDialogFragment<BottomSheetClipboardBinding>() {
    lateinit var url: CharSequence
    /**
     * A negative value means no site matched; it is still passed to the parsing sheet unchanged.
     */
    var sourceIndex: Int = 0

    companion object Factory {
        fun analyzeFromDialog(self: ClipboardBottomSheetDialog) {
            self.analyzeUrl()
        }

        fun verifyFromDialog(self: ClipboardBottomSheetDialog) {
            self.showVerification()
        }

        fun newInstance(url: String): ClipboardBottomSheetDialog {
            val dialog = ClipboardBottomSheetDialog()
            val args = Bundle()
            args.putCharSequence("url", url)
            dialog.arguments = args
            return dialog
        }
    }

    override fun initViews() {
        // Missing arguments leave an empty URL.
        this.url = arguments?.getCharSequence("url") ?: ""
        sheetBinding.editQuery.setText(url)
        sourceIndex = SiteRegistry.indexOf(url)
        if (sourceIndex > -1) {
            sheetBinding.websiteIcon.setImageResource(SiteRegistry.getSiteIcons()[sourceIndex])
            sheetBinding.clipboardTitle.setText(SiteRegistry.siteNames[sourceIndex])
        }
        sheetBinding.btnDownload.setOnSafeClickListener { v: View? ->
            if (MainActivity.parseTimes >= 25) {
                verifyFromDialog(this@ClipboardBottomSheetDialog)
                return@setOnSafeClickListener
            }
            analyzeFromDialog(this@ClipboardBottomSheetDialog)
        }
    }

    fun analyzeUrl() {
        Analytics.logEventWithCategory(requireContext(), "URL_Add", "Y")
        // The sheet dismisses itself before the parsing sheet is shown, so the two are never open
        // together.
        dismiss()
        DownloaderApp.verboseLogger?.log("ClipboardBottomSheetDialog click analyze, url:$url")
        ParsingBottomSheetDialogFragment.newInstance(sourceIndex, url)
            .show(requireActivity().supportFragmentManager, null)
    }

    fun showVerification() {
        val verificationDialog = VerificationDialog()
        verificationDialog.setListener {
            // After verification the parse counter starts again before analysis continues.
            MainActivity.parseTimes = 0
            analyzeFromDialog(this@ClipboardBottomSheetDialog)
        }
        verificationDialog.show(requireActivity().supportFragmentManager, null)
    }
}
