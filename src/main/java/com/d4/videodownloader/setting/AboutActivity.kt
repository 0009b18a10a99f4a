/*
 * Settings sub-screen whose back control finishes it and whose two links open the privacy and
 * terms pages in whichever app handles a view intent for the URL.
 */
package com.d4.videodownloader.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.d4.base.component.BaseActivityVB
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.databinding.ActivityAboutBinding

class AboutActivity : BaseActivityVB<ActivityAboutBinding>() {

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.aboutBack.setOnClickListener {
            onBackClicked(it)
        }

        binding.privacy.setOnClickListener {
            onPrivacyClicked(it)
        }

        binding.policy.setOnClickListener {
            onPolicyClicked(it)
        }
    }

    private fun onPrivacyClicked(view: View) {
        openPage("https://www.appsite.example/privacy.html")
    }

    private fun onPolicyClicked(view: View) {
        openPage("https://www.appsite.example/terms-of-use.html")
    }

    /** As SettingActivity's links: a failure to open the page is logged instead of crashing. */
    private fun openPage(url: String) {
        try {
            // When no app can handle the URL, startActivity throws ActivityNotFoundException,
            // which the catch takes.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // appLogger is nullable, and when it is null the error is dropped without a trace.
            DownloaderApp.appLogger?.logError(e)
        }
    }
}
