package unnamed

import android.util.Patterns

/**
 * find takes the leftmost match, so "watch X now" gives X.
 */
object UrlParser {
    /** The first web URL in the text, or null. */
    fun extractUrl(text: String): String? = Patterns.WEB_URL.matcher(text).let { if (it.find()) it.group() else null }
}
