/*
 * Shows a spinning loading icon while a ParseViewModel parses a shared link, then moves on to the
 * next step or reports the failure. newInstance stores a site index and the link in the arguments,
 * and initViews reads them back. If the index is negative, initViews detects the site from the
 * link and sets the sheet's icon and title. It then registers the observers, starts the rotation
 * and asks the view model to parse. A result opens ParseBottomSheetDialogFragment and dismisses
 * this sheet. An error stops the spinner and shows the message with a retry button, and a retry
 * restarts the same parse.
 */
package com.d4.videodownloader.sheet

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.databinding.BottomSheetParsingBinding
import com.d4.videodownloader.sheet.vm.ParseViewModel
import unnamed.SiteRegistry
import unnamed.setOnSafeClickListener

class ParsingBottomSheetDialogFragment : AbstractBottomSheetDialogFragment<BottomSheetParsingBinding>() {
    /**
     * -1 means no site is known yet; initViews either reads it from the arguments or resolves it
     * from the link.
     */
    private var index = -1
    private lateinit var link: CharSequence
    /**
     * Holds the most recent animator so stopRotation can reach it; each startRotation call
     * replaces it.
     */
    private var rotationAnimator: ObjectAnimator? = null
    /**
     * Built by calling the constructor directly on first access, not taken from a
     * ViewModelProvider.
     */
    private val viewModel: ParseViewModel by lazy(::ParseViewModel)

    companion object {
        // The "index" and "string" keys written here are the ones initViews reads back.
        fun newInstance(index: Int, link: CharSequence): ParsingBottomSheetDialogFragment {
            return ParsingBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putCharSequence("string", link)
                }
            }
        }
    }

    /**
     * One full turn (0 to 360 degrees) every 2000 ms, repeating until cancelled.
     */
    private fun startRotation(icon: View) {
        val rotationAnimator =
            ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f)
        rotationAnimator.apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
        this.rotationAnimator = rotationAnimator
    }

    private fun showLoadingState() {
        sheetBinding.iconLoading.visibility = View.VISIBLE
        sheetBinding.failedText.visibility = View.GONE
        startRotation(sheetBinding.iconLoading)
    }

    /**
     * Null-safe, so this is a no-op when no rotation was ever started.
     */
    private fun stopRotation() {
        rotationAnimator?.pause()
        rotationAnimator?.cancel()
    }

    /**
     * Stops the spinner first so it does not keep animating while hidden.
     */
    private fun showFailedState(failedMsg: String) {
        stopRotation()
        sheetBinding.btnRetry.visibility = View.VISIBLE
        sheetBinding.iconLoading.visibility = View.GONE
        sheetBinding.failedText.text = failedMsg
        sheetBinding.failedText.visibility = View.VISIBLE
    }

    private fun observeViewModel(index: Int) {
        // A null result is ignored and the sheet keeps waiting.
        viewModel.resultLiveData.observe(viewLifecycleOwner) { parseListWrapper ->
            if (parseListWrapper == null) {
                return@observe
            }
            // Shown on the activity's fragment manager rather than this fragment's, so dismissing
            // this sheet on the next lines does not take the new one with it.
            ParseBottomSheetDialogFragment.newInstance(
                index, parseListWrapper, link.toString()
            ).show(
                requireActivity().supportFragmentManager, "bottomFragment"
            )
            stopRotation()
            dismiss()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) { failedMsg ->
            DownloaderApp.appLogger?.log("ParsingBottomSheetDialogFragment failedMsg: $failedMsg")
            showFailedState(failedMsg)
        }
    }

    override fun initViews() {
        // If arguments exist but lack "index", Bundle.getInt yields 0 rather than -1, which
        // selects the first site.
        arguments?.let { index = it.getInt("index") }
        // Missing text becomes an empty string, so link is always initialised before use.
        link = arguments?.getCharSequence("string") ?: ""

        // No site index was passed in: detect it from the link itself
        if (index < 0) {
            // If this is still negative, the check below leaves the layout's default icon and
            // title.
            index = SiteRegistry.indexOf(link)
        }
        if (index > -1) {
            sheetBinding.websiteIcon.setImageResource(SiteRegistry.getSiteIcons()[index])
            sheetBinding.bottomSheetTitle.setText(SiteRegistry.siteNames[index])
        }

        // The title text passed to the parse is whatever was set above: the site name, or the
        // layout default when no site matched.
        sheetBinding.btnRetry.setOnSafeClickListener {
            showLoadingState()
            // Set after showLoadingState so the button stays out of sight but keeps its space
            // while loading.
            sheetBinding.btnRetry.visibility = View.INVISIBLE
            viewModel.parseResult(link.toString(), sheetBinding.bottomSheetTitle.text)
        }

        observeViewModel(index)
        startRotation(sheetBinding.iconLoading)
        // Rotation starts before parsing so the loading state is visible at once. Each analysis
        // counts towards the captcha that MainActivity asks for after 25.
        MainActivity.parseTimes++
        viewModel.parseIfIdle(link.toString(), sheetBinding.bottomSheetTitle.text)
    }
}
