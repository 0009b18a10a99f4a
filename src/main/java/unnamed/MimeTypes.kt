package unnamed

/**
 * Case is ignored, so "a/b.M3U8?x=1#t" counts as m3u8.
 */
object MimeTypes {
    /** Whether the URL's path, without query or fragment, ends in ".[ext]". */
    fun hasExtension(url: String, ext: String): Boolean =
        url.substringBefore('#').substringBefore('?').endsWith(".$ext", ignoreCase = true)

    /** An HLS playlist (m3u8). */
    fun isHls(url: String): Boolean = hasExtension(url, "m3u8")
}
