/*
 * Maps sample links to site names through SiteRegistry, where a negative index means no site. The
 * music subdomain must resolve to its own entry, not to YouTube.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class SiteRegistryTest {
    /**
     * indexOf gives a position into siteNames.
     */
    private fun siteOf(url: String) = SiteRegistry.indexOf(url).let { if (it < 0) null else SiteRegistry.siteNames[it] }

    @Test
    fun linksFindTheirSiteInAnyCase() {
        assertEquals("YouTube", siteOf("https://www.youtube.com/watch?v=abc"))
        assertEquals("YouTube", siteOf("https://youtu.be/abc"))
        assertEquals("Youtube Music", siteOf("https://music.youtube.com/watch?v=abc"))
        assertEquals("Bilibili", siteOf("https://b23.tv/xyz"))
        assertEquals("TikTok", siteOf("https://www.tiktok.com/@a/video/1"))
        assertEquals("Twitter", siteOf("https://twitter.com/a/status/1"))
        assertEquals(null, siteOf("https://example.org/video.mp4"))
    }
}
