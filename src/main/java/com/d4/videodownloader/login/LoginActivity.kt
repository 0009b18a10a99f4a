/*
 * Runs Google sign-in and hands the result to LoginVM for the server login. A silent attempt runs
 * on every start, and the login button launches the interactive flow through loginLauncher. Both
 * paths end in handleAccount, which calls loginVM.login. The observer set up in onCreate closes
 * the screen on success or shows an error toast on failure.
 */
package com.d4.videodownloader.login

import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.d4.base.component.BaseActivityVB
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.ActivityLoginBinding
import unnamed.Analytics
import unnamed.GoogleSignInHelper
import unnamed.SignInResult

class LoginActivity : BaseActivityVB<ActivityLoginBinding>() {
    private lateinit var loginVM: LoginVM
    /**
     * Registered as a property so the launcher exists before the activity starts, as the activity
     * result API requires.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLoginResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
        // Must run in onCreate, before the silent sign-in in onStart can reach handleAccount and
        // use the lateinit loginVM.
        setupViewModel()

        Analytics.logEventWithCategory(this,"Sign_source", "Profile")
    }

    override fun onStart() {
        super.onStart()
        // If no account comes back here, handleAccount logs a failure and shows the error toast.
        GoogleSignInHelper.signInSilently(this) { account -> handleAccount(account) }
    }

    private fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            GoogleSignInHelper.handleSignInResult(this, result.data)
            { account ->
                if (account == null || account.isError) {
                    Analytics.logEventWithCategory(this, "Sign_in", "Fail")
                    showToastRes(R.string.login_error_text)
                } else {
                    handleAccount(account)
                }
            }
        } else {
            Analytics.logEventWithCategory(this,"Sign_in", "Cancel")
        }
    }

    private fun setupViewModel() {
        loginVM = ViewModelProvider(this).get(LoginVM::class.java)
        loginVM.userLiveData.observe(this) {
            // Clears the blank toast that was shown while the server call ran.
            dismissToasts()
            if (it != null) {
                onBackPressed()
                Analytics.logEventWithCategory(this,"Sign_in", "Success")
            } else {
                Analytics.logEventWithCategory(this,"Sign_in", "Fail")
                showToastRes(R.string.login_error_text)
            }
        }
    }

    private fun setupClickListeners() {
        binding.loginBack.setOnClickListener { finish() }
        binding.loginBtn.setOnClickListener {
            loginLauncher.launch(GoogleSignInHelper.getSignInIntent(activity = this))
        }
    }

    private fun handleAccount(account: SignInResult?) {
        if (account != null && !account.isError) {
            showBlankToast()
            loginVM.login(this, account)
        } else {
            Analytics.logEventWithCategory(this,"Sign_in", "Fail")
            showToastRes(R.string.login_error_text)
        }
    }
}
