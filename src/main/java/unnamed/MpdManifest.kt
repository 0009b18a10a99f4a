/*
 * Models the manifest as a nested tree of period, adaptation sets, representations and segment
 * lists. Most fields are nullable, so readers must handle attributes that are missing.
 */
package unnamed

/** What MpdParser reads from an MPD manifest. */
data class MpdManifest(val baseUrl: String?, val period: Period?)

data class Period(val adaptationSets: List<AdaptationSet>)

data class AdaptationSet(val contentType: String?, val representations: List<Representation>)

data class Representation(
    val id: String?,
    val baseUrl: String?,
    val segmentList: SegmentList?,
    val mimeType: String?,
    val codecs: String?,
    val height: Int?
)

data class SegmentList(val initialization: String?, val segmentUrls: List<String>)
