/*
 * Profile screen where the avatar opens LoginActivity, the settings icon opens SettingActivity and
 * back finishes. onResume fills in the email, username and a circular avatar from stored user
 * data.
 */
package com.d4.videodownloader.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.d4.base.component.BaseActivityVB
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.d4.videodownloader.databinding.ActivityMineBinding
import com.d4.videodownloader.login.LoginActivity
import unnamed.AppPreferences

class MineActivity : BaseActivityVB<ActivityMineBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opens sign-in on every tap, whether or not user data is already stored.
        binding.userIcon.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        binding.settingsIcon.setOnClickListener {
            openSettings(it)
        }

        binding.personalBack.setOnClickListener {
            onPersonalBackClicked(it)
        }
    }

    /** Reads the user data each time the screen shows, so a sign-in it opened shows on return. */
    override fun onResume() {
        super.onResume()
        val userData = AppPreferences.getUserData(this)
        // With no stored user data, the views keep whatever the layout or an earlier resume put in
        // them.
        if (userData != null) {
            binding.email.text = userData.email
            binding.username.text = userData.username
            // Loads the avatar from headPic into userIcon, cropped to a circle through transform.
            Glide.with(this)
                .load(userData.getHeadPic())
                .transform(CircleCrop())
                .into(binding.userIcon)
        }
    }

    private fun openSettings(view: View) {
        val intent = Intent(this, SettingActivity::class.java)
        // Plain start, so this screen stays on the back stack beneath settings.
        startActivity(intent)
    }

    private fun onPersonalBackClicked(view: View) {
        finish()
    }
}
