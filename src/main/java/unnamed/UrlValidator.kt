package unnamed

import android.util.Patterns

/**
 * matches needs the whole text to match, so surrounding words make it invalid.
 */
object UrlValidator {
    /** Whether the whole text is a web URL. */
    fun isValid(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()
}
