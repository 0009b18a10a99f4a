package unnamed

/**
 * A parse request as the handlers see it; cookiePath is the cookie file written for the site.
 */
class SiteRequest(val url: String, val websiteName: CharSequence) {
    /**
     * Null until a cookie file has been written for the site.
     */
    var cookiePath: String? = null
}
