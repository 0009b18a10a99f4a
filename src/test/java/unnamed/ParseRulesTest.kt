/*
 * Tests the parsing pieces with hand-built inputs and literal expected values. It covers the chain
 * of resource filters for YouTube, how the retrying parser treats two exception types, the Twitter
 * cookie export, and the MPD manifest parser.
 */
package unnamed

import android.webkit.CookieManager
import com.d4.videodownloader.sheet.bean.ParseList
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.bean.Resource
import com.d4.videodownloader.sheet.exception.ParseOthersException
import com.d4.videodownloader.sheet.exception.ParseUnsupportedException
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParseRulesTest {
    /**
     * Passes the url in two slots plus the text after its first dot, for example mp4 for v720.mp4.
     * Apart from the codecs, height and abr given, the other slots are null or 0.
     */
    private fun format(url: String, vcodec: String, acodec: String, height: Int? = null, abr: Float? = null) =
        Resource(abr, acodec, url.substringAfter('.'), null, null, height, url, vcodec, null, url, 0)

    @Test
    fun formatsSplitByCodecOnePerHeightAndTheBestAudioContainer() {
        val formats = listOf(
            format("v1080.webm", "vp9", "none", 1080), format("v1080.mp4", "avc1.640028", "none", 1080),
            format("v720.mp4", "avc1.4d401f", "mp4a.40.2", 720), format("v360.mp4", "avc1", "mp4a.40.2", 360),
            format("a.webm", "none", "opus", abr = 160f), format("a1.m4a", "none", "mp4a.40.2", abr = 128f),
            format("a2.m4a", "none", "mp4a.40.2", abr = 128f), format("a3.m4a", "none", "mp4a.40.5", abr = 48f),
            format("storyboard.mhtml", "none", "none"),
        )
        val wrapper = ParseListWrapper(ParseList(null, "t", null, formats, null))
        // The three filters run in this order on one wrapper, and its lists are read afterwards.
        listOf(ResourceSorter(), VideoResourceSelector(), ResourceSelector()).forEach { it.filter(wrapper, "YouTube") }
        // Only avc1 video may remain, one per height: v360 goes and the vp9 1080 loses to the mp4
        // one, and they come back tagged 1 and 2.
        assertEquals(listOf("v720.mp4" to 1, "v1080.mp4" to 2), wrapper.videoList.map { it.url to it.type })
        // The webm audio, the second 128 kbps m4a and the storyboard must all be gone.
        assertEquals(listOf("a1.m4a" to 0, "a3.m4a" to 0), wrapper.audioList.map { it.url to it.type })
    }

    @Test
    fun retryStopsOnAParseFailureButNotOnOthers() {
        var calls = 0
        fun retrying(e: Exception) = RetryingParser(object : ParseComponent {
            override fun parseLink(url: String, title: String?): ParseListWrapper? { calls++; throw e }
        }, 2)
        assertThrows(ParseUnsupportedException::class.java) { retrying(ParseUnsupportedException("no")).parse(ShareInfo("u", null)) }
        // An unsupported-link failure is rethrown after the first call, with no retry.
        assertEquals(1, calls)
        assertNull(retrying(ParseOthersException("again")).parse(ShareInfo("u", null)))
        // Any other failure makes three calls in all, one plus two retries, and ends in null
        // rather than an exception.
        assertEquals(4, calls)
    }

    @Test
    fun twitterCookiesAreWrittenWholeToItsCookieFile() {
        CookieManager.getInstance().setCookie("https://Twitter", "tok=YWJj==")
        CookieManager.getInstance().setCookie("https://Twitter", "flag")
        val request = SiteRequest("https://twitter.com/i/status/1", "Twitter")
        assertNull(CookieExporter().handleRequest(request))
        val rows = File(request.cookiePath!!).readLines().drop(1).map { it.split('\t').takeLast(2) }
        // After the first line, the last two tab-separated fields of each row are name and value.
        // A value containing = is kept whole, and a cookie with no = gets an empty value.
        assertEquals(listOf(listOf("tok", "YWJj=="), listOf("flag", "")), rows)
    }

    @Test
    fun mpdParserReadsASmallManifest() {
        val xml = """<?xml version="1.0"?><MPD><BaseURL>http://h/</BaseURL><Period><AdaptationSet>
            <ContentComponent contentType="video"/><Representation id="v1" mimeType="video/mp4" codecs="avc1" height="480">
            <BaseURL>v1/</BaseURL><SegmentList><Initialization sourceURL="init.mp4"/><SegmentURL media="s1.m4s"/>
            <SegmentURL media="s2.m4s"/></SegmentList></Representation></AdaptationSet></Period></MPD>"""
        val representation = Representation("v1", "v1/", SegmentList("init.mp4", listOf("s1.m4s", "s2.m4s")), "video/mp4", "avc1", 480)
        // Compares the parsed tree with a hand-built one, which relies on these types comparing by
        // value.
        assertEquals(MpdManifest("http://h/", Period(listOf(AdaptationSet("video", listOf(representation))))),
            MpdParser.parse(xml.byteInputStream()))
    }
}
