/*
 * Wraps Google Sign-In: builds a client that asks for an ID token and email, reads an account from
 * a sign-in intent or from the last signed-in account, and hands a SignInResult to a callback. An
 * empty result never reaches the callback. When needsRefresh() reports true, a silent sign-in
 * starts instead, and its task result reaches the callback through a listener that drops null or
 * empty results. handleSignInResult prints and swallows its exceptions. onSignInTaskComplete turns
 * them into a null result.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignInHelper {

    fun onSignInTaskComplete(listener: SignInResultListener, task: Task<*>) {
        try {
            // getResult rethrows an ApiException when the task failed, and the cast throws if the
            // result is some other type; both cases land in the catch.
            val account = task.getResult(ApiException::class.java) as GoogleSignInAccount?
            listener.onSignInResult(SignInResult().fromAccount(account))
        }catch (e: Exception) {
            e.printStackTrace()
            // The listeners in this object ignore null, so a failed silent sign-in ends without
            // any callback.
            listener.onSignInResult(null)
        }
    }

    fun createSignInClient(activity: Activity?): GoogleSignInClient? {
        // A null activity gives a null client, so attachSignInListener then does nothing and
        // getSignInIntent returns null.
        return if(activity != null) {
            val config = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
            GoogleSignIn.getClient(activity, config)
        } else null
    }

    fun handleSignInResult(activity: Activity?, data: Intent?, block: (SignInResult?)->Unit) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = task.getResult(ApiException::class.java)
            val result = SignInResult()
            result.fromAccount(account)
            if(!result.isEmpty()) {
                // needsRefresh() may return null; only true starts a refresh, while false or null
                // hands the current result straight to the callback.
                if(result.needsRefresh() == true) {
                    // The refreshed account arrives later through the silent sign-in task, not
                    // from this result.
                    attachSignInListener(activity, ResultCallbackListener(block))
                } else {
                    block.invoke(result)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun signInSilently(activity: Activity?, block: (SignInResult?)->Unit) {
        if(activity != null) {
            // This reads the cached account and returns null when no one has signed in, which
            // gives an empty result and no callback.
            val account = GoogleSignIn.getLastSignedInAccount(activity)
            val result = SignInResult()
            result.fromAccount(account)
            if(!result.isEmpty()) {
                if(result.needsRefresh() == true) {
                    attachSignInListener(activity, RetryCallbackListener(block))
                } else {
                    block.invoke(result)
                }
            }
        }
    }

    private class ResultCallbackListener(private val block: (SignInResult?)->Unit): SignInResultListener{
        override fun onSignInResult(result: SignInResult?) {
            if(result != null && !result.isEmpty()) {
                block.invoke(result)
            }
        }

    }

    private class RetryCallbackListener(private val block: (SignInResult?)->Unit): SignInResultListener{
        override fun onSignInResult(result: SignInResult?) {
            if(result != null && !result.isEmpty()) {
                block.invoke(result)
            }
        }
    }

    fun attachSignInListener(activity: Activity?, listener: SignInResultListener) {
        val client = createSignInClient(activity)
        if(client != null ) {
            val task = client.silentSignIn()
            // The listener runs once the task finishes, whether it succeeds or fails, and
            // onSignInTaskComplete tells the two apart.
            task?.addOnCompleteListener { task ->
                onSignInTaskComplete(listener, task)
            }
        }
    }

    fun getSignInIntent(activity: Activity?): Intent? {
        return createSignInClient(activity)?.getSignInIntent()
    }

}
