/*
 * Shows the home screen: a four-column grid of sites and a text box for a pasted link. Tapping a
 * site first tries that site's installed app and falls back to MainActivity's web view at the same
 * position. Submitting text goes through startAnalysis, which debounces taps. Once
 * MainActivity.parseTimes reaches the limit, it routes through a verification dialog before the
 * parsing sheet opens. The text watcher keeps the clear button and the analysis button in step
 * with whether the box is empty.
 */
package com.d4.videodownloader.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.d4.base.component.BaseFragmentVB
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.FragmentHomeBinding
import com.d4.videodownloader.setting.SettingActivity
import com.d4.videodownloader.sheet.ParsingBottomSheetDialogFragment
import com.d4.videodownloader.view.VerificationDialog
import unnamed.Analytics
import unnamed.UrlParser
import unnamed.SiteRegistry

class HomeFragment : BaseFragmentVB<FragmentHomeBinding>() {
    /**
     * Time of the last accepted analysis tap in epoch milliseconds; it starts at 0, so the first
     * tap always passes.
     */
    private var lastClickTime: Long = 0
    val clickIntervalMs = 1000

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = WebsiteAdapter()
        // The callback position indexes both SiteRegistry.siteNames and the web view, so the
        // adapter order and the config order must stay the same.
        adapter.onItemClickListener = {
            Analytics.logEventWithCategory(requireContext(), "Home_icon", SiteRegistry.siteNames[it])
            DownloaderApp.verboseLogger?.log("HomeFragment click position: $it")
            if (!launchWebsiteApp(SiteRegistry.siteNames[it])) {
                (activity as MainActivity).openWebView(it)
            }
        }
        binding.websiteList.adapter = adapter
        binding.websiteList.layoutManager = GridLayoutManager(requireContext(), 4)

        binding.analysis.setOnClickListener {
            startAnalysis()
        }
        binding.profile.setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // Returns true for every action, so each keyboard action is consumed, but only a search
        // action on non-empty text starts analysis.
        binding.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (binding.editText.text.isNotEmpty()) {
                    startAnalysis()
                }
            }
            true
        }
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Runs after each edit, including the clear done by textClear, so an empty box hides
            // the clear button and disables analysis.
            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null && p0.isNotEmpty()) {
                    binding.textClear.visibility = View.VISIBLE
                    binding.analysis.isEnabled = true
                } else {
                    binding.textClear.visibility = View.GONE
                    binding.analysis.isEnabled = false
                }
            }

        })
        binding.textClear.setOnClickListener {
            binding.editText.text.clear()
        }
        binding.textGuide.setOnClickListener {
            try {
                // Any failure to start the viewer, such as no app handling the link, is logged
                // instead of crashing the fragment.
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://guide-site.example/guide/get-started.html")
                    )
                startActivity(intent)
            } catch (e: Exception) {
                DownloaderApp.appLogger?.logError(e)
            }
        }
    }

    private fun showParsingSheet() {
        val editStr = binding.editText.text.toString()
        // When no link is found in the text the sheet still opens, with an empty string as its
        // link.
        val url = UrlParser.extractUrl(editStr) ?: ""
        Analytics.logEventWithCategory(requireContext(), "URL_Add", "N")
        val bottomFragment = ParsingBottomSheetDialogFragment.newInstance(-1, url)
        bottomFragment.show(requireActivity().supportFragmentManager, "bottomFragment")
    }

    private fun startAnalysis() {
        val currentTime = System.currentTimeMillis()
        // The gap must be strictly greater than the interval: with lastClickTime 5000, a tap at
        // 6000 (gap 1000) is ignored and one at 6001 is accepted; ignored taps do not move
        // lastClickTime.
        if (currentTime - lastClickTime > clickIntervalMs) {
            lastClickTime = currentTime
            // After 25 parses the user has to pass a verification first
            if (MainActivity.parseTimes >= 25) {
                showVerificationDialog()
            } else {
                showParsingSheet()
            }
        }
    }

    // Opens the site's own app if installed; false when the site has no app mapping
    private fun launchWebsiteApp(name: String): Boolean {
        // Only four names have package lists; any other name returns false at once, which the grid
        // click handler takes as the cue to open the web view.
        val packageNames = when (name) {
            "TikTok" -> arrayOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")
            "Facebook" -> arrayOf("com.facebook.katana")
            "Reddit" -> arrayOf("com.reddit.frontpage")
            "Bilibili" -> arrayOf("com.bilibili.app.in")
            else -> return false
        }

        // Tries the packages in order and launches the first one that has a launch intent.
        for (pkg in packageNames) {
            val intent = requireContext().packageManager.getLaunchIntentForPackage(pkg)
            if (intent != null) {
                startActivity(intent)
                return true
            }
        }
        // No listed package is installed: a toast is shown and true is still returned, so the
        // caller does not open the web view.
        Toast.makeText(
            requireContext(),
            getString(R.string.app_not_found),
            Toast.LENGTH_SHORT
        ).show()
        return true
    }

    private fun showVerificationDialog() {
        val dialog = VerificationDialog()
        // Passing verification resets the shared counter to 0 before opening the sheet, so later
        // analyses go straight to the sheet until the count reaches the limit again.
        dialog.setListener {
            MainActivity.parseTimes = 0
            showParsingSheet()
        }
        dialog.show(requireActivity().supportFragmentManager, null)
    }
}
