package com.d4.videodownloader.login

import android.app.Activity
import android.content.Intent
import com.d4.videodownloader.setting.MineActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.StubServer
import unnamed.idleUntil

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val data = TemporaryFolder()

    @Test
    fun googleAccountReachesTheAuthServerAndMineShowsTheAccount() {
        // The profile screen's picture opens the sign-in; the profile shows the account on return.
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup()
        mine.get().binding.userIcon.performClick()
        // Stopped so that restart and resume below reload the account, as on return from sign-in.
        mine.pause().stop()
        StubServer(data.root).use {
            // The intent MineActivity started opens the sign-in screen.
            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(mine.get()).nextStartedActivity).setup().get()
            login.binding.loginBtn.performClick()
            val signIn = shadowOf(login).nextStartedActivityForResult.intent
            // The account as Google's sign-in activity hands it back (GoogleSignInAccount.zaa takes
            // id, id token, email, display, given and family name, photo, expiry in seconds,
            // obfuscated id and scopes).
            val account = GoogleSignInAccount.zaa("1080", "google-id-token", "ann@example.com", "Ann", null, null,
                null, System.currentTimeMillis() / 1000 + 3600, "1080", emptySet())
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
            // Finishing means the auth server answered and the account was stored.
            idleUntil("signed in") { login.isFinishing }
        }
        mine.restart().resume()
        assertEquals("ann@example.com", mine.get().binding.email.text.toString())
        // The username is the email's part before "@", not the display name "Ann".
        assertEquals("ann", mine.get().binding.username.text.toString())
    }
}
