package unnamed

/**
 * A link to parse and the title of its site.
 */
class ShareInfo(val url: String, val title: String?)
