package unnamed

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/** The parts of a Google account that the auth server and the profile use. */
class SignInResult {
    var id: String? = null
    var email: String? = null
    /** The Google id token that the auth server resolves. */
    var token: String? = null
    var displayName: String? = null
    var photoUrl: String? = null
    private var expired: Boolean? = null

    /** An account without an id token cannot be resolved by the auth server. */
    val isError: Boolean
        get() = token == null

    /**
     * A null account clears every field, which leaves the result both empty and in error.
     */
    fun fromAccount(account: GoogleSignInAccount?): SignInResult {
        id = account?.id
        email = account?.email
        token = account?.idToken
        displayName = account?.displayName
        photoUrl = account?.photoUrl?.toString()
        // Stays null when no account was given, so needsRefresh then returns null.
        expired = account?.isExpired
        return this
    }

    /**
     * Only id is checked, so a result with an email but no id still counts as empty.
     */
    fun isEmpty(): Boolean = id == null

    fun needsRefresh(): Boolean? = expired
}
