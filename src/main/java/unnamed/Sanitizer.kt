package unnamed

/** Makes a media title usable as a file name: no path or reserved characters, not too long. */
object Sanitizer {
    private val reserved = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    /**
     * Replaced first, then trimmed, then cut to 100 characters, e.g. "a/b?" becomes "a_b_".
     */
    fun sanitize(title: String): String = title.replace(reserved, "_").trim().take(100)
}
