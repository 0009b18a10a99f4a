/*
 * Receives the outcome of a sign-in, which may be null.
 */
package unnamed

interface SignInResultListener {
    fun onSignInResult(result: SignInResult?)
}
