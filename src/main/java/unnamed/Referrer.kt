/*
 * Holds install-attribution fields, all nullable; Analytics reads only source, medium, term,
 * content and campaign.
 */
package unnamed

data class Referrer(
    val url: String?,
    val source: String?,
    val medium: String?,
    val term: String?,
    val content: String?,
    val campaign: String?,
    val anid: String?,
    val clickTime: Long?,
    val installTime: Long?,
    val instant: Boolean?
)
